/*
 * Contract for the launcher screen's presenter: binding a view, pause and resume hooks, page moves
 * between the indicator and the pager, and menu actions.
 */
package com.sec.mobileprint.printservice.plugin.ui.launcher.presenter;

import com.sec.mobileprint.printservice.plugin.ui.launcher.view.ILauncherView;

public interface ILauncherPresenter {
    void bindView(ILauncherView view);
    void unbindView();

    void onResume();
    void onPause();

    void onPageIndicatorClicked(int position);
    void onPageScrolled(int position);

    void onMenuFaq();
    void onMenuContactUs();
    void onMenuSettings();
}
