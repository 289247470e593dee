/*
 * Presenter for the launcher screen. bindView sends a screen-view analytics event and resets the
 * pager and indicator to page 0. A page change from either widget is passed back to the other
 * through the view. While resumed it observes RemoteConfigHandler and refreshes the FAQ URL and
 * the FAQ item's visibility on each notification. Each menu action sends its analytics event
 * before opening its screen. Every call except bindView needs a bound view, and unbindView clears
 * it.
 */
package com.sec.mobileprint.printservice.plugin.ui.launcher.presenter;

import android.text.TextUtils;

import com.sec.mobileprint.printservice.plugin.analytics.events.LauncherContactUsEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.LauncherFaqEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.LauncherSettingsEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.ui.ActivityPluginSettings;
import com.sec.mobileprint.printservice.plugin.ui.launcher.view.ILauncherView;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.RemoteConfigHandler;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import java.util.Observable;
import java.util.Observer;

public class LauncherPresenter implements ILauncherPresenter {

    private ILauncherView mView;
    private String mFaqUrl;

    /**
     * Held in a field so the same instance is added in onResume and removed in onPause.
     */
    private Observer mRemoteConfigObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            updateFaqMenuItem();
        }
    };

    @Override
    public void bindView(ILauncherView view) {
        mView = view;
        ShowScreenEvent.Screen.SCREEN_LAUNCHER.send(view.getApplication());
        mView.setPageIndicator(0);
        mView.scrollPage(0, false);
    }

    @Override
    public void onResume() {
        RemoteConfigHandler.getInstance().addObserver(mRemoteConfigObserver);

        // Refreshes right away, because the config may have changed while the observer was
        // removed.
        updateFaqMenuItem();
    }

    @Override
    public void onPause() {
        RemoteConfigHandler.getInstance().deleteObserver(mRemoteConfigObserver);
    }

    /**
     * Caches the URL so that onMenuFaq uses the same value the visibility was based on; a null or
     * empty URL hides the item.
     */
    private void updateFaqMenuItem() {
        mFaqUrl = PluginUtils.getFaqUrl();
        mView.setFaqMenuVisible(!TextUtils.isEmpty(mFaqUrl));
    }

    @Override
    public void unbindView() {
        mView = null;
    }

    @Override
    public void onPageIndicatorClicked(int position) {
        // Scrolls with animation; the pager's page-selected callback then comes back through
        // onPageScrolled and sets the indicator.
        mView.scrollPage(position, true);
    }

    @Override
    public void onPageScrolled(int position) {
        mView.setPageIndicator(position);
    }

    @Override
    public void onMenuFaq() {
        // Guards against a selection arriving while the URL is empty.
        if (!TextUtils.isEmpty(mFaqUrl)) {
            new LauncherFaqEvent().send(mView.getApplication());

            UiUtils.showFaqActivity(mView.getActivity(), mFaqUrl, false);
        }
    }

    @Override
    public void onMenuContactUs() {
        new LauncherContactUsEvent().send(mView.getApplication());

        PluginUtils.contactUs(mView.getActivity());
    }

    @Override
    public void onMenuSettings() {
        new LauncherSettingsEvent().send(mView.getApplication());

        mView.getActivity().startActivity(ActivityPluginSettings.crateStartingIntent(mView.getActivity(), 1));
    }
}
