/*
 * Lets the user edit advanced options for one print job handed in through intent extras, and
 * returns the edited job when the user goes back. onCreate clears the page range from the incoming
 * PrintJobInfo, shows a non-cancelable spinner and asks the running SamsungPrintService for a
 * settings provider asynchronously; the callback places AdvancedPrintingSettingsFragment over that
 * provider. The back callback has the provider apply its settings to a copy of the job and returns
 * it as the result, or cancels if no provider arrived. onDestroy dismisses the spinner and closes
 * the pending provider request.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.print.PrintDocumentInfo;
import android.print.PrintJobInfo;
import android.printservice.PrintService;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.ISettingsProvider;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.ui.preference.AdvancedPrintingSettingsFragment;

import timber.log.Timber;

/**
 * Print settings activity.
 */
public class ActivityAdvancedPrintSettings extends AppCompatActivity {

    /**
     * Tag under which the settings fragment replaces the root content view.
     */
    private static final String TAG_ADVANCED_PRINT = ActivityAdvancedPrintSettings.class.getSimpleName();

    private ProgressDialog mProgressDialog;
    private AdvancedPrintingSettingsFragment mAdvancedPrintingFragment;
    private PrintJobInfo mPrintJobInfo;
    private SamsungPrintService mSamsungPrintService;
    private ISettingsProvider mSettingsProvider;
    /**
     * Handle returned by the async provider request; it is closed in onDestroy, and any exception
     * from close is ignored.
     */
    private AutoCloseable mJobOptionsRequest;

    /**
     * Read from the same starting intent as the job info and passed to the provider request;
     * getParcelableExtra yields null when the extra is absent.
     */
    private PrintDocumentInfo getPrintDocumentInfo() {
        Intent intent = getIntent();
        return intent.getParcelableExtra(PrintService.EXTRA_PRINT_DOCUMENT_INFO);
    }

    /**
     * Skipped while the activity is finishing. The dialog cannot be cancelled by the user, so only
     * hideProgressDialog removes it.
     */
    private void showProgressDialog() {
        if (this.isFinishing()) {
            return;
        }
        this.mProgressDialog = new ProgressDialog(ActivityAdvancedPrintSettings.this);
        this.mProgressDialog.setIndeterminate(true);
        this.mProgressDialog.setMessage(getString(R.string.sps_loading));
        this.mProgressDialog.setCancelable(false);
        this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.mProgressDialog.show();
    }

    /**
     * The null check makes repeated calls harmless; the provider callback, the no-service path and
     * onDestroy all call this.
     */
    private void hideProgressDialog() {
        if (this.mProgressDialog != null) {
            this.mProgressDialog.dismiss();
            this.mProgressDialog = null;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Timber.d("onCreate()");
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_advanced_print_settings);

        ShowScreenEvent.Screen.SCREEN_ADVANCED_OPTIONS.send(getApplication());

        this.mPrintJobInfo = getIntent().getParcelableExtra(PrintService.EXTRA_PRINT_JOB_INFO);

        // The callback is enabled from the start, so system back and the toolbar up button both
        // end here.
        getOnBackPressedDispatcher().addCallback(
                ActivityAdvancedPrintSettings.this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        Timber.d("handleOnBackPressed()");
                        // mSettingsProvider stays null until the async callback runs, so backing
                        // out before loading finishes returns RESULT_CANCELED with no job.
                        if (mSettingsProvider != null) {
                            // The copy starts from mPrintJobInfo, which by then has had its pages
                            // cleared.
                            PrintJobInfo.Builder builder = new PrintJobInfo.Builder(mPrintJobInfo);
                            mSettingsProvider.applySettings(builder);
                            final Intent intent = new Intent();
                            intent.putExtra(PrintService.EXTRA_PRINT_JOB_INFO, builder.build());
                            setResult(Activity.RESULT_OK, intent);
                        } else {
                            setResult(Activity.RESULT_CANCELED);
                        }
                        finish();
                    }
                });

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }

        // Without a job or a printer id, nothing is requested and no spinner appears; the activity
        // stays open showing only its layout.
        if ((this.mPrintJobInfo != null) &&
                (this.mPrintJobInfo.getPrinterId() != null)) {
            Timber.d("PrinterId: %s", this.mPrintJobInfo.getPrinterId());

            PrintDocumentInfo printDocumentInfo = getPrintDocumentInfo();
            PrintJobInfo.Builder builder = new PrintJobInfo.Builder(this.mPrintJobInfo);
            // The cleared job is stored back into mPrintJobInfo, so the provider request, the
            // fragment and the result built on back all start from a job without pages.
            builder.setPages(null);
            this.mPrintJobInfo = builder.build();

            showProgressDialog();

            // The service comes from a static field on App; when it is null the spinner is removed
            // and the activity finishes at once.
            this.mSamsungPrintService = (SamsungPrintService) App.service;
            if (this.mSamsungPrintService != null) {
                this.mJobOptionsRequest = this.mSamsungPrintService.getSettingsProviderAsync(
                        this.mPrintJobInfo.getPrinterId(), this.mPrintJobInfo, printDocumentInfo, settingsProvider -> {
                            // Runs when the provider is ready: it stores the provider, replaces
                            // the content view with the settings fragment through the support
                            // fragment manager, and hides the spinner.
                            ActivityAdvancedPrintSettings.this.mSettingsProvider = settingsProvider;

                            ActivityAdvancedPrintSettings.this.mAdvancedPrintingFragment = AdvancedPrintingSettingsFragment
                                    .getInstance(settingsProvider, ActivityAdvancedPrintSettings.this.mPrintJobInfo);
                            ActivityAdvancedPrintSettings.this.getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(android.R.id.content, ActivityAdvancedPrintSettings.this.mAdvancedPrintingFragment, TAG_ADVANCED_PRINT)
                                    .commitAllowingStateLoss();

                            hideProgressDialog();
                        });
            } else {
                Timber.w("Showing activity without active print service");
                hideProgressDialog();
                finish();
            }
        } else {
            Timber.e("Invalid parameters provided in extras");
        }
    }

    /**
     * Forwards to the fragment field, which is set only in the provider callback, so these
     * forwarders rely on that callback having run first.
     */
    public void onNumberUpReturnValues(final int numberUp, final int layout) {
        this.mAdvancedPrintingFragment.onNumberUpReturnValues(numberUp, layout);
    }

    public void onFinishingReturnValues(final int finishingType, final int sides, final int leadingEdge, final boolean retStaple, final boolean hole, final boolean fold) {
        this.mAdvancedPrintingFragment.onFinishingReturnValues(finishingType, sides, leadingEdge, retStaple, hole, fold);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Routing up through the back dispatcher gives it the same result handling as the
                // back key.
                getOnBackPressedDispatcher().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy()");
        super.onDestroy();

        hideProgressDialog();

        if (this.mJobOptionsRequest != null) {
            try {
                this.mJobOptionsRequest.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The null check covers clicks that arrive before the provider callback has created the
     * fragment.
     */
    public void clicked(final View v) {
        if (this.mAdvancedPrintingFragment != null) {
            this.mAdvancedPrintingFragment.refreshFinishings();
        }
    }
}
