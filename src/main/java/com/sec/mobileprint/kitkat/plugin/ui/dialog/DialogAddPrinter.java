/*
 * Collects a printer name and an IPv4 address for a manually added printer, and keeps OK enabled
 * only while both are filled and the address matches Patterns.IP_ADDRESS. Pressing OK queries the
 * device at that address for its capabilities, and both the success and failure callbacks lead
 * into onDeviceDiscoveredOrUpdated. On success that method builds a ManualDeviceInfo from the two
 * fields and the reported device name. If the stored list has no duplicate, it passes the entry to
 * the listener as an add or a modify, depending on mode. Mode and the entry being edited are set
 * by newInstance and read back from the fragment arguments in onAttach: arguments present means
 * modify, none means add.
 */
package com.sec.mobileprint.kitkat.plugin.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.print.DeviceInfoWithCaps;
import com.sec.mobileprint.core.print.ISpsCapabilitiesListener;
import com.sec.mobileprint.core.print.OnDeviceDiscovery;
import com.sec.mobileprint.core.print.SamsungDeviceCapability;
import com.sec.mobileprint.kitkat.plugin.ui.ActivityAddPrinter;
import com.sec.mobileprint.kitkat.plugin.utils.ManualDeviceIO;
import com.sec.mobileprint.kitkat.plugin.utils.ManualDeviceInfo;
import com.sec.print.mobileprint.dm.DMPrinterCaps;
import com.sec.print.mobileprint.dm.api.DMNetworkDeviceInfo;

import java.util.ArrayList;

@SuppressLint({"ValidFragment","NewApi"})
public class DialogAddPrinter extends DialogFragment implements TextWatcher,  OnDeviceDiscovery, View.OnFocusChangeListener, TextView.OnEditorActionListener {
	// mode holds one of these two values; onDeviceDiscoveredOrUpdated treats any value other than
	// ADD_MODE as modify.
	public static final int ADD_MODE=1;
	public static final int MODIFY_MODE=2;	
	Context   mContext = getActivity();
	View dialogView;
	EditText textPrinterName; 
	// The saved entry being edited in modify mode; it pre-fills both fields and is passed as the
	// old entry to modifyPrinter.
	ManualDeviceInfo manualDeviceInfoOld;
	String title;
	AlertDialog dialog;
	EditText textIPAddress;
	ActivityAddPrinter.DialogAddPrinterListener listener;
	private static DialogAddPrinter _instance;
	int mode;	
	// Set by showProgressDialog and cleared to null only in onStop; onSaveInstanceState records
	// whether it is non-null.
	ProgressDialog pd;
	
	public DialogAddPrinter() {
		// Records the newest instance in the static field so newInstance can configure and return
		// the object it just constructed.
		_instance=this;
	}

	@Override
	public void onStop() {
		super.onStop();
		if(pd!=null && pd.isShowing())
			pd.dismiss();
		pd=null;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    // ADJUST_RESIZE shrinks the dialog window when the keyboard opens, so the keyboard does
	    // not cover the two fields.
	    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    super.onViewCreated(view, savedInstanceState);
	}
	//---new instance without bundle args for,add mode---//
	public static DialogAddPrinter newInstance(ActivityAddPrinter.DialogAddPrinterListener listener) {
		// The constructor stores itself in _instance, so the lines below configure this new
		// object.
		new DialogAddPrinter();	
		_instance.listener=listener;
		_instance.mode=1;
        return _instance;
    }
	//---new instance with bundle args for modify mode---//
	public static DialogAddPrinter newInstance(String title,ManualDeviceInfo manualDeviceInfo,ActivityAddPrinter.DialogAddPrinterListener  listener) {
		new DialogAddPrinter();	
		_instance.listener=listener;
		// Arguments survive fragment re-creation; onAttach reads them back, and their presence
		// alone switches mode to modify.
		Bundle args = new Bundle();
        args.putSerializable("ManualDeviceInfo", manualDeviceInfo);
        args.putString("title", title);
        /*
         * Set Bundle argument
         */
        _instance.setArguments(args);
        _instance.title=title;
        _instance.manualDeviceInfoOld=manualDeviceInfo;
		_instance.listener=listener;
		_instance.mode=2;		
        return _instance;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // A theme of 0 lets the framework pick the default theme for STYLE_NORMAL.
	    int style = DialogFragment.STYLE_NORMAL, theme = 0;
	    setStyle(style, theme);
	}
	
	/********************************************
     * Receive the bundle argument if available(modify Printer)
     ********************************************/	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle args=getArguments();
		/********************************************
	     * null check for be sure bundle is available
	     * Bundle is null when DialogAddPrinter called with addMode
	     ********************************************/
		if(args!=null){
		// Restores the edited entry and title from the arguments, because fields set directly by
		// newInstance are lost when the fragment is re-created.
		manualDeviceInfoOld=(ManualDeviceInfo) args.getSerializable("ManualDeviceInfo");
		title=args.getString("title");	
		_instance.mode=2;	
		}else
			_instance.mode=1;
	}
	
	
	@Override
	public void onDestroyView() {		
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {		
		super.onDetach();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {	
		super.onDismiss(dialog);
	}	
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		 dialogView =LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_printer, null);
		 textPrinterName =(EditText)dialogView.findViewById(R.id.text_dialog_add_printer_name);
		 textIPAddress=(EditText)dialogView.findViewById(R.id.text_dialog_add_printer_ip_address);		 
		 // Both fields share this watcher, so afterTextChanged re-checks the OK button after an
		 // edit to either one; only the address field handles the keyboard action.
		 textPrinterName.addTextChangedListener(this);
		 textIPAddress.addTextChangedListener(this);
		 textPrinterName.setOnFocusChangeListener(this);
		 textIPAddress.setOnFocusChangeListener(this);
		 textIPAddress.setOnEditorActionListener(this);		
		 InputFilter[] FilterArray = new InputFilter[2];		 
		 FilterArray[0] = new InputFilter.LengthFilter(32);
		 // If any character in the inserted chunk is ';', the whole chunk is dropped rather than
		 // just the semicolon: pasting "a;b" inserts nothing, while typing "ab" returns null and
		 // keeps the text as typed.
		 InputFilter filter = new InputFilter() {
			    @Override 
			    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			        for (int i = start; i < end; i++) { 
			            if (source.charAt(i) == ';') {
			                return "";                            
			            }
			        }
			        return null;           
			    }
			};
			FilterArray[1]=filter;
			textPrinterName.setFilters(FilterArray);
			
			
			InputFilter IPfilter = new InputFilter() {

			    @Override
			    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			        boolean keepOriginal = true;
			        StringBuilder sb = new StringBuilder(end - start);
			        for (int i = start; i < end; i++) {
			            char c = source.charAt(i);
			            if (isCharAllowed(c))
			                sb.append(c);
			            else
			                keepOriginal = false;
			        }
			        if (keepOriginal)
			            return null;
			        else {
			            // Spanned input gets its spans copied onto the filtered text, so styling
			            // from the source is carried over.
			            if (source instanceof Spanned) {
			                SpannableString sp = new SpannableString(sb);
			                TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
			                return sp;
			            } else {
			                return sb;
			            }
			        }
			    }

			    private boolean isCharAllowed(char c) {
			        return Character.isDigit(c) || c == '.';
			    }
			};
			InputFilter[] ipFilterArray = new InputFilter[2];		 
			ipFilterArray[0] = new InputFilter.LengthFilter(15);
			ipFilterArray[1] = IPfilter;
			textIPAddress.setFilters(ipFilterArray);

		 // In add mode no title is passed, so the default add title is used.
		 if(title==null)
			 title=getString(R.string.dialog_title__add_printer);
		// Not cancelable, so back or an outside tap does not close it; only the Cancel button
		// does.
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
	         .setTitle(title)
	         .setView(dialogView)
	         .setCancelable(false)
	         .setPositiveButton(R.string.common_ok, null)
	         .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
		            public void onClick(final DialogInterface dialog, final int id) {
		               dialog.cancel();
		            }
		         });
		dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
		   @Override
		   public void onShow(DialogInterface dialog) {
			   // getButton returns the button only once the dialog is shown, which is why the
			   // handler is attached here.
			   Button b = DialogAddPrinter.this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			   b.setOnClickListener(new View.OnClickListener() {
				
				 @SuppressLint("NewApi") @Override
				 public void onClick(View v) {	
					 
					/********************************************
					 * Call SamsungDeviceCapability constructor for specified IP Address
					 * Then start()
					 * the result arrives in onDeviceDiscoveredOrUpdated(...)
					 ********************************************/
					 v.setEnabled(false);										
					 // The OK button is disabled first so repeated taps do not start parallel
					 // queries; it is re-enabled only on the failure path of
					 // onDeviceDiscoveredOrUpdated.
					 showProgressDialog();
					 // start() reports back through the listener, and both callbacks pass
					 // CALLED_AFTER_CAPABILITY. Success forwards only the device name from the
					 // capabilities, and failure forwards null.
					 new SamsungDeviceCapability(new DMNetworkDeviceInfo(textIPAddress.getText().toString()), new ISpsCapabilitiesListener() {
						 @Override
						 public void onCapabilities(DMPrinterCaps caps) {
							 DeviceInfoWithCaps deviceInfo = new DeviceInfoWithCaps();
							 deviceInfo.setDeviceName(caps.getDeviceName());
							 onDeviceDiscoveredOrUpdated(deviceInfo, CALLED_AFTER_CAPABILITY);
						 }

						 @Override
						 public void onCapabilitiesFailed(Throwable th) {
							 onDeviceDiscoveredOrUpdated(null, CALLED_AFTER_CAPABILITY);
						 }
					 }).start();
							
						}
					});
				}
			});
		dialog.show();
		// The fields are still empty at this point, so OK starts disabled; the setText calls below
		// fire afterTextChanged, which enables it again when the pre-filled values are valid.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		
		/********************************************
		 * Modify mode set printerName and Ip address
		 * (Binding for Ui elements)
		 ********************************************/
		if(manualDeviceInfoOld!=null && manualDeviceInfoOld.getDeviceFreindlyName()!=null)
		textPrinterName.setText(manualDeviceInfoOld.getDeviceFreindlyName());	
		if(manualDeviceInfoOld!=null && manualDeviceInfoOld.getIPAdd()!=null)
			textIPAddress.setText(manualDeviceInfoOld.getIPAdd());	
		
		return dialog;	
	}

	
	@Override
	public void afterTextChanged(Editable s) {
		// strIP actually holds the printer name and strPort the address text.
		String strIP = textPrinterName.getText().toString();
		String strPort = textIPAddress.getText().toString();
		
		if (strIP.length() == 0 ||  strPort.length() == 0  ||  !Patterns.IP_ADDRESS.matcher(strPort).matches() )
			 dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);		
		else 
			 dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}	

	
	@Override
	public void onDeviceDiscoveredOrUpdated(DeviceInfoWithCaps deviceInfo, int calledFrom) {		
			// Called from the capability callbacks, so the progress dialog is closed on both
			// outcomes before the result is handled.
			if(pd!=null && pd.isShowing())
			pd.dismiss();
			ArrayList<ManualDeviceInfo> manualDeviceInfoList=null;			
			// A non-empty device name from the printer counts as success; a null info or an empty
			// name goes to the failure branch.
			if(deviceInfo!=null && deviceInfo.getDeviceName()!=null  && deviceInfo.getDeviceName().length()>0){
			// The friendly name and the address come from what the user typed, and only the device
			// name comes from the printer.
			ManualDeviceInfo manualDeviceInfoNew =new ManualDeviceInfo().setDeviceFreindlyName(textPrinterName.getText().toString()).setIPAdd(textIPAddress.getText().toString()).setDeviceName(deviceInfo.getDeviceName());
			manualDeviceInfoList = ManualDeviceIO.loadManualDeviceInfo(App.context);
			// The entry reaches the listener only when ManualDeviceIO.isDuplicate finds no match
			// in the stored list; otherwise a toast is shown and the dialog stays open.
			if(!ManualDeviceIO.isDuplicate(manualDeviceInfoList, manualDeviceInfoNew)){		
				dialog.dismiss();
				if(mode==ADD_MODE)
				listener.addDeviceList(manualDeviceInfoNew);
				else
				listener.modifyPrinter(manualDeviceInfoOld, manualDeviceInfoNew);
			}
			else{
				Toast.makeText(App.context,R.string.txt_printer_duplicate_desc,Toast.LENGTH_LONG).show();				
			}
			}
			
			else
			{	
				// Re-enabling OK lets the user correct the address and try again.
				if(dialog!=null)
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				Toast.makeText(App.context,R.string.txt_printer_problem_desc,Toast.LENGTH_LONG).show();
			}		
	}

	
	public void setListener(ActivityAddPrinter.DialogAddPrinterListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSaveInstanceState(Bundle saveState) {
		super.onSaveInstanceState(saveState);
		// Stores whether a progress dialog is currently held, as "waiting".
		saveState.putBoolean("waiting", pd != null);
	}
	
	
	// When either field gains focus, the cursor moves to the end of its text and the keyboard is
	// forced visible while the field is enabled; any exception raised here is ignored.
	public void onFocusChange(View v, boolean hasFocus) {
	    try {
			   if (v == textPrinterName && hasFocus) {
			   
			    	textPrinterName.setSelection(textPrinterName.getText().length()); 
				    if(textPrinterName.isEnabled()) {
				            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);					    
					}				   
			  }
			  
			  else if (v == textIPAddress && hasFocus) {
				
				  textIPAddress.setSelection(textIPAddress.getText().length()); 
				  if(textIPAddress.isEnabled()) {
			            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);					    
				    }
			     }
			  }catch (Exception e) {
			   
			    }
			}
	
	public void showProgressDialog(){
		
		// Indeterminate and not cancelable, so it stays up until onDeviceDiscoveredOrUpdated or
		// onStop dismisses it.
		pd = new ProgressDialog(getActivity());
		pd.setMessage(getString(R.string.txt_fetching_device_info));
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	// The keyboard's Done action acts like OK only while OK is enabled; returning false lets
    	// the editor's default Done handling still run.
    	if (actionId == EditorInfo.IME_ACTION_DONE &&
    			dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled()){
		    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    	}
		return false;
	}	

	
}
