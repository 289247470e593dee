/*
 * Operations the presenter drives on the approvals screen, plus the listener the dialog reports
 * to: acceptance, cancellation, or a tapped link's key.
 */
package com.sec.mobileprint.printservice.plugin.ui.approvals.view;

import android.app.Application;

public interface IApprovalsView {

    interface ApprovalListener {
        void onComplete();

        void onCancel();

        void onLinkClicked(String uri);
    }

    void showApprovalDialog(boolean isUpdate, ApprovalListener listener);

    void startPrivacyStatementActivity();

    void startLicenceViewActivity();

    void startDataCollectionActivity();

    void startSettingsActivity();

    void finish(boolean isAccepted);

    /**
     * The presenter passes this Application to PluginUtils to read and store the approval state.
     */
    Application getApplication();
}
