package com.sec.mobileprint.printservice.plugin.ui.launcher.view;

import android.app.Activity;
import android.app.Application;

/**
 * getApplication is used for analytics and getActivity for starting activities.
 */
public interface ILauncherView {
    void setPageIndicator(int position);
    void scrollPage(int position, boolean withAnimation);

    void setFaqMenuVisible(boolean isVisible);

    Application getApplication();
    Activity getActivity();
}
