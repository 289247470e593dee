/*
 * Hosts the approvals flow: on creation it binds itself to an ApprovalsPresenter, which either
 * finishes it at once or has it show an ApprovalsDialog. The presenter calls back into it to open
 * the license, privacy, data-collection or settings screens. It also finishes it with RESULT_OK or
 * RESULT_CANCELED for callers that used startForResult. onDestroy dismisses any open dialog before
 * unbinding the presenter.
 */
package com.sec.mobileprint.printservice.plugin.ui.approvals.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sec.mobileprint.printservice.plugin.ui.ActivityPluginSettings;
import com.sec.mobileprint.printservice.plugin.ui.LicenceViewActivity;
import com.sec.mobileprint.printservice.plugin.ui.approvals.presenter.ApprovalsPresenter;
import com.sec.mobileprint.printservice.plugin.ui.approvals.presenter.IApprovalsPresenter;
import com.sec.mobileprint.printservice.plugin.ui.datacollection.DataCollectionActivity;

public class ApprovalsActivity extends Activity implements IApprovalsView {
    private IApprovalsPresenter mPresenter;
    private ApprovalsDialog mApprovalsDialog;

    public ApprovalsActivity() {
        // The presenter is created with the activity instance, so it exists before onCreate binds
        // it.
        mPresenter = new ApprovalsPresenter();
    }

    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, ApprovalsActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, such as an Application
     * or Service context.
     */
    public static void startAsNewTask(Context context) {
        Intent intent = new Intent(context, ApprovalsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter.bindView(this);
    }

    @Override
    protected void onDestroy() {
        hideApprovalDialog();
        mPresenter.unbindView();

        super.onDestroy();
    }

    //region IApprovalsView

    @Override
    public void showApprovalDialog(boolean isUpdated, ApprovalListener listener) {
        // A finishing activity gets no dialog; any previous dialog is closed first, so at most one
        // is open.
        if (!isFinishing()) {
            hideApprovalDialog();
            mApprovalsDialog = new ApprovalsDialog(this, isUpdated, listener);
        }
    }

    /**
     * Does nothing when no dialog is open, so onDestroy can call it unconditionally.
     */
    public void hideApprovalDialog() {
        if (mApprovalsDialog != null) {
            mApprovalsDialog.close();
            mApprovalsDialog = null;
        }
    }

    @Override
    public void startPrivacyStatementActivity() {
        LicenceViewActivity.start(this, "sps://privacy_statement");
    }

    @Override
    public void startLicenceViewActivity() {
        LicenceViewActivity.start(this, "sps://eula");
    }

    @Override
    public void startDataCollectionActivity() {
        DataCollectionActivity.start(this, false);
    }

    @Override
    public void startSettingsActivity() {
        Intent intent = ActivityPluginSettings.crateStartingIntent(this,
                ActivityPluginSettings.DESTINATION_APP_INFO);
        startActivity(intent);
    }

    @Override
    public void finish(boolean isAccepted) {
        // true gives RESULT_OK and false gives RESULT_CANCELED for startForResult callers, then
        // the activity closes.
        setResult(isAccepted ? RESULT_OK: RESULT_CANCELED);
        finish();
    }

    //endregion
}
