/*
 * Decides whether the approvals dialog must be shown and reacts to what the user does with it.
 * bindView either finishes the view as accepted straight away or asks it to show the dialog. It
 * passes a listener whose callbacks store acceptance, notify ApprovalsObservable, send the
 * analytics opt-in, route link taps to view screens, or finish as cancelled. The listener reads
 * mView when each callback runs, so the view must stay bound while the dialog is open.
 */
package com.sec.mobileprint.printservice.plugin.ui.approvals.presenter;

import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.ui.approvals.ApprovalsObservable;
import com.sec.mobileprint.printservice.plugin.ui.approvals.view.IApprovalsView;
import com.sec.mobileprint.printservice.plugin.utils.AnalyticsOptInOutUtils;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

public class ApprovalsPresenter implements IApprovalsPresenter {
    private IApprovalsView mView;
    private AnalyticsOptInOutUtils mAnalyticsOptInOutUtils;

    public ApprovalsPresenter() {
        mAnalyticsOptInOutUtils = App.getAnalyticsOptInOutUtils();
    }

    @Override
    public void bindView(IApprovalsView newView) {
        mView = newView;

        // When no dialog is needed, report acceptance so the caller carries on as if the user had
        // approved.
        if (!PluginUtils.isApprovalDialogNeeded(mView.getApplication())) {
            mView.finish(true);
        } else {
            // isUpdated makes the dialog show its terms-changed notices.
            boolean isUpdated = PluginUtils.isApprovalDialogUpdate(mView.getApplication());

            mView.showApprovalDialog(isUpdated, new IApprovalsView.ApprovalListener() {
                @Override
                public void onComplete() {
                    // Acceptance is persisted, then broadcast, then the view finishes with an
                    // accepted result.
                    PluginUtils.setApprovalDialogAccepted(mView.getApplication());
                    ApprovalsObservable.getInstance().notifyObservers();

                    // Analytics Opt-In
                    mAnalyticsOptInOutUtils.sendOptInOutIfChanged(true);

                    mView.finish(true);
                }

                @Override
                public void onLinkClicked(String linkRef) {
                    // These keys are the link targets that ApprovalsDialog substitutes into its
                    // agreement text; any other value is ignored.
                    switch (linkRef) {
                        case "license":
                            mView.startLicenceViewActivity();
                            break;
                        case "privacy":
                            mView.startPrivacyStatementActivity();
                            break;
                        case "data_collection":
                            mView.startDataCollectionActivity();
                            break;
                        case "settings":
                            mView.startSettingsActivity();
                            break;
                    }
                }

                @Override
                public void onCancel() {
                    mView.finish(false);
                }
            });
        }
    }

    @Override
    public void unbindView() {
        mView = null;
    }
}
