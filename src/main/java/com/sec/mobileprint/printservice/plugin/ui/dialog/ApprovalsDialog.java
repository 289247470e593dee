/*
 * Shows the approval dialog, hosted by TransparentActivity, where the user accepts the licence
 * terms and may opt in to usage data. It also handles a re-ask case: when Approvals reports the
 * app is approved but the opt-in interval has finished, the licence section is hidden and only the
 * usage choice is asked again. OK saves the analytics choice, asks AlpacaGateway to post consent,
 * records licence acceptance if that section was shown, and then calls showNextSetupStep.
 */
package com.sec.mobileprint.printservice.plugin.ui.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.alpaca.AlpacaGateway;
import com.sec.mobileprint.printservice.plugin.analytics.events.ApprovalOptInEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.ui.LicenseViewActivity;
import com.sec.mobileprint.printservice.plugin.ui.notification.Approvals;
import com.sec.mobileprint.printservice.plugin.utils.AnalyticsOptInOutUtils;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import java.util.Date;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import timber.log.Timber;

public class ApprovalsDialog extends TransparentDialogFragment {
  static final String DIALOG_TYPE = ApprovalsDialog.class.getName();

  public static boolean isShowing() {
    return TransparentActivity.isShowing(DIALOG_TYPE);
  }

  /**
   * REORDER_TO_FRONT brings an existing TransparentActivity to the front instead of stacking a new
   * one. The dialog-type extra tells that activity which dialog to host.
   */
  public static Intent launchIntent(Context context) {
    Timber.d("launchIntent()");
    return new Intent(context, TransparentActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("dialog-type", DIALOG_TYPE);
  }

   private SpsPreferenceMgr mPrefs;
   private CheckBox mUsageCheckbox;
   /**
    * Set when the opt-in text came from the stored statement, and passed to ApprovalOptInEvent.
    */
   private boolean mRemoteOptInText = false;
   //For Alpaca
    private final AlpacaGateway mAlpacaGateway = new AlpacaGateway();

  public ApprovalsDialog() {
    super(DIALOG_TYPE);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Timber.d("onCreateDialog()");
    mPrefs = SpsPreferenceMgr.getInstance(getActivity().getApplication());

    final View view = View.inflate(getContext(), R.layout.approvals_dialog, null);

    AlertDialog dialog = new AlertDialog.Builder(getContext())
        .setView(view)
        .setTitle(R.string.sps_name)
        .setIcon(R.mipmap.ic_launcher)
        .setPositiveButton(android.R.string.ok, null)
        .setCancelable(true)
        .create();
    dialog.setCanceledOnTouchOutside(false);
    // Shown here because the androidx AlertDialog creates its buttons only when shown, and the
    // positive button is needed just below.
    dialog.show();

    final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        String optinText = SpsPreferenceMgr.getInstance(App.context).getAlpacaStatement().get("");
    // The stored statement is preferred; when it is empty, the bundled purpose statement is used
    // instead.
    if (!optinText.isEmpty()){
        Timber.d("onCreateDialog() when optinText not empty preference getAlpacaStatement present");

        TextView optinTextView = view.findViewById(R.id.optin_text);
        optinTextView.setText(Html.fromHtml(optinText));
        optinTextView.setMovementMethod(LinkMovementMethod.getInstance());

        mRemoteOptInText = true;
    }else {
        Timber.d("onCreateDialog() when optinText empty");
        optinText = App.context.getResources().getString(R.string.sps_purpose_statement);

        TextView optinTextView = view.findViewById(R.id.optin_text);
        optinTextView.setText(Html.fromHtml(optinText));
        optinTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

        // The usage checkbox is offered when analytics is off or the opt-in buffer days are over.
        // Otherwise its layout is hidden and mUsageCheckbox stays null, which makes the OK handler
        // skip saving any analytics choice.
        if (!mPrefs.getAnalyticsPreference().get(false) ||
                    AnalyticsOptInOutUtils.isOptInBufferDaysFinish(mPrefs)) {
            mUsageCheckbox = view.findViewById(R.id.usage_data_checkbox);
        }else{
            view.findViewById(R.id.usage_data_layout).setVisibility(View.GONE);
        }

        final CheckBox eulaCheckbox = view.findViewById(R.id.eula);

    addHtml(view.findViewById(R.id.eula_text), requireContext().getApplicationContext());

    // OK starts disabled and follows the licence checkbox, so the licence must be accepted before
    // continuing.
    eulaCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> positiveButton.setEnabled(isChecked));

    positiveButton.setEnabled(false);

    // In the re-ask case the licence section is hidden and OK is enabled at once. Checking the
    // usage box then shows an appreciation message.
    if (Approvals.isApprovedButOptIntervalDaysFinished(getContext())) {
      Timber.d("Hide eula layout");
      view.findViewById(R.id.eula_layout).setVisibility(View.GONE);
      positiveButton.setEnabled(true);

      mUsageCheckbox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        View appreciationLayout = view.findViewById(R.id.usage_data_appreciation_layout);
        if (isChecked) {
          TextView appreciationText = view.findViewById(R.id.appreciation_text);
          appreciationText.setText(Html.fromHtml(App.context.getResources().getString(R.string.sps_analytics_appreciation)));
          appreciationLayout.setVisibility(View.VISIBLE);
        } else {
          appreciationLayout.setVisibility(View.GONE);
        }
      });
    }

    // Setting the listener directly on the button replaces the dialog's own click handling, so OK
    // does not dismiss the dialog; showNextSetupStep takes over instead.
    positiveButton.setOnClickListener(v -> {
      if (mUsageCheckbox != null) {
        boolean enableAnalytics = mUsageCheckbox.isChecked();
        mPrefs.getAnalyticsPreference().set(enableAnalytics);
        if(enableAnalytics) {
            ApprovalOptInEvent mOptInEvent = new ApprovalOptInEvent(mRemoteOptInText);
            mOptInEvent.force(getContext());

        }
        mPrefs.setLastOptInOutDecisionDate(new Date().getTime());
        mPrefs.getAnalyticsOptIntervalDaysFinishPreference().set(false);

        // A failure talking to AlpacaGateway is only logged and does not stop the setup flow.
        try{
            mAlpacaGateway.getTokenAndPostConsent();
        }catch (Exception mE){
            Timber.w(mE, "Unable to communicate with Alpaca");
        }


      }
      // The licence section is visible only outside the re-ask case, so re-asking leaves the
      // stored approval and licence date unchanged.
      if((view.findViewById(R.id.eula_layout).getVisibility() == View.VISIBLE)) {
        mPrefs.getApprovalPreference().set(27);
        ((App) getActivity().getApplication()).setEulaAccepted();
        mPrefs.setLastEulaApprovalDate(new Date().getTime());
      }
      showNextSetupStep();
    });

    ShowScreenEvent.Screen.SCREEN_APPROVAL_DIALOG.send(getContext());
    return dialog;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    // Cancelling the re-ask still records a decision date and clears the interval flag. Cancelling
    // otherwise clears the approval preference.
    if (Approvals.isApprovedButOptIntervalDaysFinished(getContext())) {
      mPrefs.setLastOptInOutDecisionDate(new Date().getTime());
      mPrefs.getAnalyticsOptIntervalDaysFinishPreference().set(false);
      finish();
    } else {
      mPrefs.getApprovalPreference().clear();
      finish();
    }
  }

  @Override
  public void onResume() {
    Timber.d("onResume()");
    super.onResume();
    // An already approved app that is not in the re-ask case skips straight to the next setup
    // step.
    if (Approvals.isApproved(getContext()) && !Approvals.isApprovedButOptIntervalDaysFinished(getContext())) {
      showNextSetupStep();
    }
  }

    /**
     * Re-parses the view's existing text as HTML and routes link clicks by fragment name to the
     * matching privacy or licence page. Unknown links do nothing but are still reported as
     * handled, and when no browser is available a toast is shown.
     */
    private void addHtml(TextView tv, Context context) {
        tv.setText(Html.fromHtml(tv.getText().toString()));

        BetterLinkMovementMethod m = BetterLinkMovementMethod.linkifyHtml(tv);
        m.setOnLinkClickListener((textView, url) -> {
            Timber.d("Request to visit %s", url);


            try {
                switch (url) {
                    case "#google_privacy":
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(PluginUtils.getGooglePrivacyStatementUrl(context))));
                        break;
                    case "#hp_privacy":
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(PluginUtils.getHpPrivacyStatementUrl(context))));
                        break;
                    case "#hp_eula":
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(PluginUtils.getEulaUrl(context))));
                        break;
                    case "#calnolin_eula":
                        LicenseViewActivity.start(getActivity(), PluginUtils.getCalnolinEulaUrl());
                        break;
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.browser_fail, Toast.LENGTH_LONG).show();
            }
            return true;
        });
    }
}
