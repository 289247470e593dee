/*
 * Hosts the screen for managing manually added printers. On first creation it places the manual
 * printer list fragment into the details container, and an action-bar item opens the add-printer
 * dialog. Dialogs report additions, removals and edits through one DialogAddPrinterListener, which
 * forwards each call to the list fragment's shared instance. The listener is created anew with
 * each activity instance, so onCreate re-attaches it to any dialogs the fragment manager restored
 * after recreation.
 */
package com.sec.mobileprint.kitkat.plugin.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.kitkat.plugin.ui.dialog.DialogAddPrinter;
import com.sec.mobileprint.kitkat.plugin.ui.dialog.DialogLongPressEventInAddPrinter;
import com.sec.mobileprint.kitkat.plugin.utils.ManualDeviceInfo;

@SuppressLint("NewApi")
public class ActivityAddPrinter extends Activity{
	public static final int MENU_ADD_PRINTER = Menu.FIRST;
	/**
	 * Created in onCreate and handed to the list fragment and to every dialog shown from here; it
	 * holds no state of its own.
	 */
	private DialogAddPrinterListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_printer);
		ActionBar actionBar = getActionBar();
		
		actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        listener = new DialogAddPrinterListener();
        // A null bundle means a fresh start, so the list fragment is added only then. On
        // recreation the framework restores the fragments itself, and only the dialogs found by
        // their tags need the new listener.
        if (savedInstanceState == null) {
        	
        	Log.e("NNN", "modifyPrinter");
        	FragmentTransaction ft = getFragmentManager().beginTransaction();
        	ft.add(R.id.details, FragmentManualPrinterList.newInstance(listener) );
    		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    		ft.commit();
        } else {
        	DialogAddPrinter dap = ((DialogAddPrinter)getFragmentManager().findFragmentByTag("dialogadd") );
        	if ( null != dap ) {
	        	dap.setListener(listener);
        	}
        	
        	DialogLongPressEventInAddPrinter dle = ((DialogLongPressEventInAddPrinter)getFragmentManager().findFragmentByTag("dialogmenu") );
        	if (null != dle) {
	        	dle.setListener(listener);
        	}
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item's id is MENU_ADD_PRINTER, which onOptionsItemSelected matches, and it is always
		// shown in the action bar.
		menu.add(Menu.NONE, MENU_ADD_PRINTER, Menu.FIRST, R.string.dialog_title__add_printer).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ADD_PRINTER:
			// Any dialog still registered under "dialogadd" is removed in the same transaction
			// before the new one is shown, so only one add dialog exists at a time. The back-stack
			// entry lets Back undo the show.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialogadd");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
			DialogAddPrinter.newInstance(listener).show(ft, "dialogadd");
			break;
		case android.R.id.home:
            // app icon in action bar clicked; close this screen.
            finish();
            break;	
			
		}
		return super.onOptionsItemSelected(item);
	}
	

	
	/**
	 * Callback contract for reporting a new, removed or edited ManualDeviceInfo; modifyPrinter
	 * receives both the old entry and its replacement.
	 */
	public interface DialogAddDeviceInterface {
        public void addDeviceList(ManualDeviceInfo manualDeviceInfo);
        void removePrinter(ManualDeviceInfo manualDeviceInfo);
        void modifyPrinter(ManualDeviceInfo beforeManualDeviceInfo, ManualDeviceInfo afterManualDeviceInfo);
    }
	
	/**
	 * Each call goes through FragmentManualPrinterList.getInstance(), so it reaches whichever list
	 * fragment that static accessor currently returns rather than one held here.
	 */
	public class DialogAddPrinterListener implements DialogAddDeviceInterface {
			
	
			@Override
	        public void addDeviceList(ManualDeviceInfo manualDeviceInfo) {
				FragmentManualPrinterList.getInstance().addPrinter(manualDeviceInfo);
	        }

	        @Override
	        public void removePrinter(ManualDeviceInfo manualDeviceInfo) {
	        	FragmentManualPrinterList.getInstance().removePrinter(manualDeviceInfo);
	        }

	        @Override
	        public void modifyPrinter(ManualDeviceInfo beforeManualDeviceInfo, ManualDeviceInfo afterManualDeviceInfo) {
	        	Log.e("NNN", "modifyPrinter");
	        	FragmentManualPrinterList.getInstance().modifyPrinter(beforeManualDeviceInfo, afterManualDeviceInfo);
	        }
	}
	
	/**
	 * Hides or shows textView1 in the current layout; when that view is absent the call does
	 * nothing.
	 */
	public void showTextBox(boolean show) {
		TextView mTextView = (TextView) findViewById(R.id.textView1);
		if( mTextView != null ) {
			if( !show ) {
				mTextView.setVisibility(TextView.GONE);
			}
			else {
				mTextView.setVisibility(TextView.VISIBLE);
			}
		}
	}
}
