/*
 * Shows a long-press menu for one saved manual printer, with a modify button and a forget button.
 * Modify opens a DialogAddPrinter in modify mode for the same entry and listener, under the tag
 * "dialogadd", and then closes this menu. Forget passes the entry to listener.removePrinter and
 * closes the menu. The entry is set by newInstance and read back from the arguments in onCreate,
 * before onCreateDialog uses its friendly name as the title.
 */
package com.sec.mobileprint.kitkat.plugin.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.kitkat.plugin.ui.ActivityAddPrinter;
import com.sec.mobileprint.kitkat.plugin.utils.ManualDeviceInfo;

@SuppressLint({"ValidFragment","NewApi"})
public class  DialogLongPressEventInAddPrinter extends DialogFragment implements View.OnClickListener {
	View dialogView;
	Button btnModifyPrinter;
	Button btnForgetPrinter;	
	ManualDeviceInfo manualDeviceInfo;
	ActivityAddPrinter.DialogAddPrinterListener listener;
	AlertDialog dialog;
	static DialogLongPressEventInAddPrinter _instance;

	//---new instance with bundle args---//
	public static DialogLongPressEventInAddPrinter newInstance(ManualDeviceInfo manualDeviceInfo,ActivityAddPrinter.DialogAddPrinterListener  listener) {
		// The constructor stores itself in _instance, so the following lines configure the new
		// object.
		new DialogLongPressEventInAddPrinter();	
		_instance.manualDeviceInfo=manualDeviceInfo;
		_instance.listener=listener;
		Bundle args = new Bundle();
        args.putSerializable("ManualDeviceInfo", manualDeviceInfo);	
        _instance.setArguments(args);   
        return _instance;
    }	
	public DialogLongPressEventInAddPrinter() {
		_instance=this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    int style = DialogFragment.STYLE_NORMAL, theme = 0;
	    setStyle(style, theme);
	    // Reading the entry from the arguments restores it after the fragment is re-created, when
	    // the field set by newInstance would be null.
	    Bundle args=getArguments();
		/********************************************
	     * null check for be sure bundle is available
		 ********************************************/
		if(args!=null){			
		manualDeviceInfo=(ManualDeviceInfo) args.getSerializable("ManualDeviceInfo");
		}
	}
		
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		 
		 dialogView =LayoutInflater.from(getActivity()).inflate(R.layout.dialog_long_press_event_in_add_printer, null);
		 btnForgetPrinter=(Button)dialogView.findViewById(R.id.button_forget_printer);		 
		 btnModifyPrinter=(Button)dialogView.findViewById(R.id.button_modify_printer);		 
		 btnForgetPrinter.setOnClickListener(this);
		 btnModifyPrinter.setOnClickListener(this);
		 
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
	         .setTitle(manualDeviceInfo.getDeviceFreindlyName())
	         .setView(dialogView)
	         .setCancelable(true);
		dialog = builder.create();
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);		
		return dialog;	
	}	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_modify_printer:
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// Any earlier fragment tagged "dialogadd" is removed in the same transaction, so only
			// one edit dialog is shown.
			Fragment prev = getFragmentManager().findFragmentByTag("dialogadd");
			if (prev != null) {
				ft.remove(prev);
			 }
			// This menu's entry and listener are passed on, so saving the edit calls modifyPrinter
			// with this entry as the old one.
			DialogAddPrinter didalogAddPrinter=DialogAddPrinter.newInstance(getString(R.string.dialog_modify_printer), manualDeviceInfo, listener);
			didalogAddPrinter.show(ft, "dialogadd");	
			dismiss();
			break;
			
    	case R.id.button_forget_printer:
    		listener.removePrinter(manualDeviceInfo);
    		dismiss();
    		break;
    		
    	default:
    		break;
		}
		// Runs after every click, including ids not handled above, and sets the hosting activity's
		// result to RESULT_CANCELED.
		getActivity().setResult(Activity.RESULT_CANCELED);
	}	
	
	
	public void setListener(ActivityAddPrinter.DialogAddPrinterListener listener) {
		this.listener = listener;
	}

}
