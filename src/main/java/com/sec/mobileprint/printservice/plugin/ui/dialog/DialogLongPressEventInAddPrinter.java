/*
 * Dialog for a manually added printer, titled with its friendly name and built from a layout with
 * forget and modify buttons. The device info is passed as a parcelable argument by newInstance and
 * read in onCreate, so onCreateDialog and onClick depend on that order. Forget removes the entry
 * from ManualDeviceList, sends a PrinterRemovedEvent with the mapped printer type and dismisses.
 * Modify replaces any fragment tagged "dialog_add" with a DialogAddPrinter in modify mode and
 * dismisses. Every click ends by setting the host activity's result to RESULT_CANCELED.
 */
package com.sec.mobileprint.printservice.plugin.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.analytics.Analytics;
import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrinterRemovedEvent;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceInfo;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceList;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import java.io.IOException;

import timber.log.Timber;

/**
 * Dialog offering to forget or modify a manually added printer.
 */
public class DialogLongPressEventInAddPrinter extends DialogFragment implements View.OnClickListener {
    private ManualDeviceInfo mManualDeviceInfo;

    /**
     * Storing the device in the arguments bundle lets the framework restore it when the fragment
     * is recreated.
     */
    public static DialogLongPressEventInAddPrinter newInstance(ManualDeviceInfo deviceInfo) {
        DialogLongPressEventInAddPrinter f = new DialogLongPressEventInAddPrinter();

        Bundle args = new Bundle();
        args.putParcelable("device_info", deviceInfo);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No custom style now.
        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        setStyle(style, theme);

        Bundle tmpBundle = getArguments();
        // Expects creation through newInstance; a fragment built directly has no arguments and
        // getArguments returns null here.
        mManualDeviceInfo = tmpBundle.getParcelable("device_info");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_long_press_event_in_add_printer, null);
        // Buttons
        Button btnForgetPrinter = (Button) v.findViewById(R.id.button_forget_printer);
        Button btnModifyPrinter = (Button) v.findViewById(R.id.button_modify_printer);
        // The fragment handles both buttons itself and tells them apart by view id in onClick.
        btnForgetPrinter.setOnClickListener(this);
        btnModifyPrinter.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(mManualDeviceInfo.getDeviceFriendlyName())
                .setView(v)
                .setCancelable(true);

        AlertDialog dialog = builder.create();
        // Showing the dialog here creates its button views, which getButton needs on the next
        // line.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_forget_printer:
                try {
                    // A failed removal is logged; no event is sent and the dialog stays open.
                    ManualDeviceList.getInstance(App.context).remove(mManualDeviceInfo);
                } catch (IOException e) {
                    Timber.e(e,"Error removing manual device info: ");
                    // Leaves the switch early, skipping the event and dismiss, but the result is
                    // still set below.
                    break;
                }

                // The stored manual type is converted to the analytics PrinterType before the
                // event is built.
                PrinterType type = PluginUtils.manualPrinterType2Analytics(mManualDeviceInfo.getType());
                Analytics.getInstance((Application) App.context.getApplicationContext())
                        .sendEvent(new PrinterRemovedEvent(App.context, type));

                dismiss();
                break;

            case R.id.button_modify_printer:
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Any earlier add/modify dialog with the same tag is removed first so only one is
                // shown.
                Fragment prev = getFragmentManager().findFragmentByTag("dialog_add");
                if (prev != null)
                    ft.remove(prev);
                // Committing while state may be saved avoids an exception from a late click, at
                // the cost of possibly losing this removal.
                ft.commitAllowingStateLoss();

                ft = getFragmentManager().beginTransaction();
                // The modify title and the same device info are handed over so the add dialog
                // opens prefilled.
                DialogFragment dF = DialogAddPrinter.newInstance(getString(R.string.dialog_modify_printer), mManualDeviceInfo);
                try {
                    // A failure to show is only logged; this dialog is dismissed regardless.
                    dF.show(ft, "dialog_add");
                } catch (IllegalStateException e) {
                    Timber.e(e);
                }

                dismiss();
                break;
        }

        // Runs after both buttons and after a failed removal, so the host activity always gets
        // RESULT_CANCELED.
        getActivity().setResult(Activity.RESULT_CANCELED);
    }
}
