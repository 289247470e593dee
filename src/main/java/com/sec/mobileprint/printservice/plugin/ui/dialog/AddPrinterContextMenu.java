/*
 * Shows a dialog titled with a manually added printer's friendly name, with a button to forget
 * that printer. newInstance puts the ManualDeviceInfo into the fragment arguments and onCreate
 * reads it back. Both onCreateDialog and onClick depend on that value, so the fragment must be
 * created through newInstance. Forgetting removes the device from the ManualDeviceList singleton,
 * reports a PrinterRemovedEvent and dismisses the dialog.
 */
package com.sec.mobileprint.printservice.plugin.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrinterRemovedEvent;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceInfo;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceList;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import java.io.IOException;

import timber.log.Timber;

public class AddPrinterContextMenu extends DialogFragment implements View.OnClickListener{
    private static final String EXTRA_DEVICE_INFO = "device_info";
    private ManualDeviceInfo mManualDeviceInfo;

    public static AddPrinterContextMenu newInstance(ManualDeviceInfo deviceInfo) {
        AddPrinterContextMenu frag = new AddPrinterContextMenu();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DEVICE_INFO, deviceInfo);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
        // Reading from the arguments lets the device info survive fragment recreation, because the
        // framework restores fragment arguments.
        mManualDeviceInfo = getArguments().getParcelable(EXTRA_DEVICE_INFO);
    }

    @NonNull @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.add_printer_context_menu, null);
        Button mButton = contentView.findViewById(R.id.button_forget_printer);
        mButton.setOnClickListener(this);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(mManualDeviceInfo.getDeviceFriendlyName()).setView(contentView).setCancelable(true).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // printerType is computed before the id check, so it is derived for every click.
        PrinterType printerType = PluginUtils.manualPrinterType2Analytics(mManualDeviceInfo.getType());
        if (v.getId() == R.id.button_forget_printer) {
            try {
                ManualDeviceList.getInstance(App.context).remove(mManualDeviceInfo);
            } catch (IOException e) {
                // A failed removal is only logged; the removal event is still sent and the dialog
                // still dismissed.
                Timber.w(e, "Error removing manual device info");
            }
            (new PrinterRemovedEvent(printerType)).send(getContext());
            dismiss();
        }
        // Runs for every click, so the host activity's result is set to canceled whether or not
        // the printer was forgotten.
        getActivity().setResult(Activity.RESULT_CANCELED);
    }
}
