/*
 * Asks for a username and password for one printer and saves the outcome in CredentialsStore under
 * the printer's id. It is opened through a PendingIntent that launches TransparentActivity with
 * the printer info and a flag saying whether earlier credentials were refused. OK stores the typed
 * pair; cancel, the negative button or back store Credentials.EMPTY. Either way the dialog is
 * dismissed and the host activity finished.
 */
package com.sec.mobileprint.printservice.plugin.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.print.PrinterInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.calnolin.CredentialsStore;
import com.sec.mobileprint.printservice.plugin.ui.notification.NotificationReceiver;

import org.calnolin.printlibrary.Credentials;

import timber.log.Timber;

public class CredentialsDialog extends TransparentDialogFragment {
  static final String DIALOG_TYPE = CredentialsDialog.class.getName();
  private static final String EXTRA_PRINTER_INFO = "printer-info";
  private static final String EXTRA_PRIOR_FAILED = "prior-failed";

  public static PendingIntent pendingIntent(Context context, PrinterInfo printerInfo, boolean priorFailed) {
    return Utils.getActivityPendingIntent(context, 0, new Intent(context, TransparentActivity.class)
            .putExtra("dialog-type", DIALOG_TYPE)
            .putExtra(EXTRA_PRINTER_INFO, printerInfo)
            .putExtra(EXTRA_PRIOR_FAILED, priorFailed),
        NotificationReceiver.getUpdateFlag());
  }

  private PrinterInfo mPrinterInfo;
  private TextInputEditText mUsernameText;
  private TextInputEditText mPasswordText;
  private Button mOkButton;

  public CredentialsDialog() {
    super(DIALOG_TYPE);
  }

  /**
   * The bundle must hold the printer info under EXTRA_PRINTER_INFO, because onCreateDialog reads
   * it and uses its name and id.
   */
  CredentialsDialog(final Bundle bundle) {
    this();
    setArguments(bundle);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Timber.d("onCreateDialog(%s)", getArguments());

    mPrinterInfo = getArguments().getParcelable(EXTRA_PRINTER_INFO);

    final View view = View.inflate(getContext(), R.layout.credentials_dialog, null);
    mUsernameText = view.findViewById(R.id.username);
    mPasswordText = view.findViewById(R.id.password);

    TextInputLayout passwordLayout = view.findViewById(R.id.password_layout);
    passwordLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);

    final boolean priorFailed = getArguments().getBoolean(EXTRA_PRIOR_FAILED, false);
    // A refused earlier attempt is shown as an error on the username field.
    if (priorFailed) {
      mUsernameText.setError(getString(R.string.calnolin_credentials_not_accepted));
    }

    final AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(mPrinterInfo.getName())
        .setOnCancelListener(dialogInterface -> finish(false))
        .setNegativeButton(R.string.common_cancel, ((dialogInterface, i) -> finish(false)))
        .setPositiveButton(R.string.common_ok, ((dialogInterface, i) -> finish(true)))
        .setView(view)
        .create();
    // FLAG_SECURE keeps this password screen out of screenshots and off non-secure displays.
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    dialog.setCanceledOnTouchOutside(false);

    // The OK button exists only once the dialog is shown, so it is looked up and disabled here.
    dialog.setOnShowListener(dialogInterface -> {
      mOkButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      mOkButton.setEnabled(false);

      final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          // OK is enabled only while both fields contain non-whitespace text; for example, a
          // password made only of spaces keeps it disabled. The values that get stored are not
          // trimmed.
          mOkButton.setEnabled(!mUsernameText.getText().toString().trim().isEmpty() && !mPasswordText.getText().toString().trim().isEmpty());
        }
      };
      mUsernameText.addTextChangedListener(watcher);
      mPasswordText.addTextChangedListener(watcher);

    });

    ShowScreenEvent.Screen.SCREEN_CREDENTIALS_DIALOG.send(getContext());

    return dialog;
  }

  @Override
  public void onCancel(@NonNull DialogInterface dialog) {
    // Back cancels land here and store empty credentials, the same as pressing cancel.
    super.onCancel(dialog);
    finish(false);
  }

  /**
   * When update is true, the typed username and password are saved; otherwise Credentials.EMPTY is
   * saved for the printer. The dialog and its host activity are then both closed, so the fragment
   * must still be attached to its activity.
   */
  private void finish(boolean update) {
    final CredentialsStore store = new CredentialsStore(getContext());
    if (update) {
      store.setCredentials(mPrinterInfo.getId(), new Credentials(mUsernameText.getText().toString(), mPasswordText.getText().toString()));
    } else {
      store.setCredentials(mPrinterInfo.getId(), Credentials.EMPTY);
    }
    dismiss();
    getActivity().finish();
  }
}
