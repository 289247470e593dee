/*
 * Shows a dialog where the user types a printer address, runs manual discovery on it in the
 * background and, if a printer answers, stores it in the manual device list. Text changes gate the
 * OK button, and OK or the keyboard search action starts a DiscoveryTask. The task registers
 * itself in mDiscoveryTask, disables input, waits for the discovery callback and then hands the
 * result to one of three outcome handlers on the UI thread. The dialog closes itself only after a
 * successful add; duplicates, timeouts and bad ports leave it open with an error on the address
 * field.
 */
package com.sec.mobileprint.printservice.plugin.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrinterAddFailedEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrinterAddedEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceDiscovery;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceInfo;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceList;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.calnolin.common.PrintServiceUtil;

import timber.log.Timber;

public class DialogAddPrinter extends DialogFragment implements TextWatcher, TextView.OnEditorActionListener {

    private ManualDeviceDiscovery mManualDiscovery;

    private EditText mTextIpAddress;
    private ProgressBar mProgress;

    private AlertDialog mAlertDialog;
    private Button mOkButton;

    private AsyncTask<?, ?, ?> mDiscoveryTask = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Resize mode shrinks the window above the soft keyboard so the address field and buttons
        // stay visible.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onViewCreated(view, savedInstanceState);
    }

    public DialogAddPrinter() {

        mManualDiscovery = new ManualDeviceDiscovery();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, 0);
        // Together with the builder's setCancelable(false), back presses and outside touches do
        // not close the dialog; only Cancel or a successful add does.
        setCancelable(false);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        ShowScreenEvent.Screen.SCREEN_ADD_PRINTER_DIALOG.send(getContext());

        View view = View.inflate(getActivity(), R.layout.dialog_add_printer, null);

        mTextIpAddress = view.findViewById(R.id.ip_address);
        mProgress = view.findViewById(R.id.progress);

        mTextIpAddress.addTextChangedListener(this);
        mTextIpAddress.setOnEditorActionListener(this);

        // The positive button gets no listener here; the show listener below replaces its click
        // handling, so tapping OK does not dismiss the dialog on its own.
        mAlertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title__add_printer)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.common_ok, null)
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.cancel())
                .create();

        // The positive button starts discovery instead of closing the dialog right away
        mAlertDialog.setOnShowListener(dialog -> mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(button -> new DiscoveryTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, mTextIpAddress.getText().toString())));

        // show() must run before getButton, because the buttons exist only once the dialog has
        // been created; it also fires the show listener that wires OK to discovery.
        mAlertDialog.show();

        mOkButton = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK starts disabled, and afterTextChanged enables it once the field is non-empty.
        mOkButton.setEnabled(false);

        return mAlertDialog;
    }

    @Override
    public void onDestroyView() {

        if(mDiscoveryTask != null) {

            // cancel(true) interrupts the latch wait, and a cancelled AsyncTask delivers to
            // onCancelled instead of onPostExecute, so no outcome handler touches the destroyed
            // views.
            mDiscoveryTask.cancel(true);
            mDiscoveryTask = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Only an empty field disables OK; a string of spaces still enables it and is passed to
        // discovery as typed.
        mOkButton.setEnabled(!TextUtils.isEmpty(mTextIpAddress.getText().toString()));
    }

    /**
     * A duplicate shows an error and keeps the dialog open, while an IOException is only logged
     * and also leaves it open, with no message. On success, the event's second argument is true
     * when the host address is not an IP address, and then the dialog closes.
     */
    private void onDeviceDiscovered(ManualDeviceInfo devInfo) {

        try {

            ManualDeviceList.getInstance(App.context).add(devInfo);

        } catch(ManualDeviceList.DuplicateDeviceException e) {

            mTextIpAddress.setError(getString(R.string.sps_txt_printer_duplicate_address_desc));
            mTextIpAddress.requestFocus();
            return;

        } catch (IOException e) {

            Timber.w(e, "Can't add or modify manual device info");
            return;
        }

        (new PrinterAddedEvent(PluginUtils.manualPrinterType2Analytics(devInfo.getType()), !PluginUtils.isIPAddress(devInfo.getHostAddress()))).send(getContext());

        mAlertDialog.dismiss();
    }

    private void onDeviceUnavailable() {

        mTextIpAddress.setError(getString(R.string.txt_printer_problem_desc));
        mTextIpAddress.requestFocus();

        (new PrinterAddFailedEvent()).send(getContext());
    }

    private void onInvalidPort() {

        mTextIpAddress.setError(getString(R.string.txt_printer_invalid_port_desc));
        mTextIpAddress.requestFocus();

        (new PrinterAddFailedEvent()).send(getContext());
    }

    /**
     * Called with true before discovery and with false after it, so the address cannot change
     * while a search runs.
     */
    private void setInProgress(boolean inProgress) {

        mTextIpAddress.setEnabled(!inProgress);
        mProgress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        mOkButton.setEnabled(!inProgress);
    }

    /**
     * Runs one lookup per OK press; the latch turns the asynchronous discoverManually callback
     * into a blocking wait on the background thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class DiscoveryTask extends AsyncTask<String, Void, ManualDeviceInfo> {

        private CountDownLatch mLatch = new CountDownLatch(1);
        private ManualDeviceInfo mInfo = null;

        @Override
        protected void onPreExecute() {

            // Registering on the UI thread lets onDestroyView cancel the task.
            mDiscoveryTask = this;

            setInProgress(true);
        }

        @Override
        protected ManualDeviceInfo doInBackground(String... params) {

            mManualDiscovery.discoverManually(params[0], info -> {

                mInfo = info;
                mLatch.countDown();
            });

            try {

                // Waits at most 15 seconds. On timeout the return value is ignored and mInfo is
                // still null, so onPostExecute reports the device as unavailable.
                mLatch.await(15, TimeUnit.SECONDS);

            } catch (InterruptedException e) {

                Timber.d("Gave up waiting for discoverManually");
            }

            return mInfo;
        }

        @Override
        protected void onPostExecute(ManualDeviceInfo result) {

            mDiscoveryTask = null;

            setInProgress(false);

            // null means either no callback arrived within the wait or the callback passed null.
            if(result != null) {

                // -2 marks an invalid port in the entered address
                if(PrintServiceUtil.getPort(result.getHostAddress()) == -2) {

                    onInvalidPort();

                }

                else {

                    onDeviceDiscovered(result);
                }

            } else {

                onDeviceUnavailable();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The search key acts as OK only while OK is enabled, so an empty field or a running
        // search is ignored; returning false leaves the key to default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH && mOkButton.isEnabled())
            mOkButton.performClick();

        return false;
    }
}
