/*
 * Contract for attaching the approvals view when it is created and detaching it when it is
 * destroyed.
 */
package com.sec.mobileprint.printservice.plugin.ui.approvals.presenter;

import com.sec.mobileprint.printservice.plugin.ui.approvals.view.IApprovalsView;

public interface IApprovalsPresenter {
    void bindView(IApprovalsView newView);

    void unbindView();
}
