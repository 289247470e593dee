/*
 * Builds analytics events that record which screen, dialog or notification was shown, each named
 * after its Screen constant. A caller either sends one at once through Screen.send, or takes an
 * unsent one from Screen.getEvent, adds referrer details with setReferrer and then sends it.
 * Because the constructor is private, Screen is the only way to create one.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;

import timber.log.Timber;

public class ShowScreenEvent extends Event {

    public enum Screen {
        SCREEN_LAUNCHER,
        SCREEN_DISCOVERY,
        SCREEN_SELECTION,
        SCREEN_OPEN_SOURCE,
        SCREEN_ADVANCED_OPTIONS,
        SCREEN_SETTINGS,
        SCREEN_ADD_PRINTER,
        SCREEN_SHARE_TO_PRINT,
        SCREEN_SETTINGS_TUTORIAL_AND_SUPPORT,
        SCREEN_SETTINGS_APP_INFO,
        SCREEN_FAQ,
        SCREEN_LICENSE,
        SCREEN_P2P_SETUP_DIALOG,
        SCREEN_NUMBER_UP_DIALOG,
        SCREEN_CREDENTIALS_DIALOG,
        SCREEN_P2P_ENABLE_DIALOG,
        SCREEN_ADD_PRINTER_DIALOG,
        SCREEN_APPROVAL_DIALOG,
        SCREEN_CREDENTIALS_NOTIFICATION,
        SCREEN_APPROVAL_NOTIFICATION,
        SCREEN_P2P_CONNECTION_NOTIFICATION,
        SCREEN_P2P_ENABLE_NOTIFICATION,
        SCREEN_CERTIFICATE_CHANGE_NOTIFICATION,
        SCREEN_CONFIDENTIAL_DIALOG,
        SCREEN_JOB_ACCOUNTING_DIALOG,
        SCREEN_SECURE_RELEASE_DIALOG,
        SCREEN_DUPLEX_CONFIRMATION_NOTIFICATION,
        SCREEN_ABOUT,
        SCREEN_SCP_DIALOG;

        /**
         * Creates and sends a fresh event in one step, so no referrer can be added to it.
         */
        public void send(Context context) {
            new ShowScreenEvent(this).send(context);
        }

        /**
         * Returns an unsent event so that setReferrer can be called before sending.
         */
        public ShowScreenEvent getEvent() {
            return new ShowScreenEvent(this);
        }
    }

    private Screen mScreen;

    private ShowScreenEvent(Screen screen) {
        mScreen = screen;
    }

    public void setReferrer(Context context, Uri referrer) {
        BaseBundle bundle = getBundle();
        bundle.putString("referrer", truncateParameter(referrer.toString()));
        if ("android-app".equals(referrer.getScheme())) {
            String packageName = referrer.getHost();
            if (packageName != null) {
                PackageManager pm = context.getPackageManager();
                try {
                    ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                    String label = pm.getApplicationLabel(ai).toString();
                    bundle.putString("referrer_app_name", label);
                } catch (Exception e) {
                    Timber.w(e);
                }
            }
        }
    }

    /**
     * The event name is the enum constant's name, for example SCREEN_FAQ.
     */
    @Override
    public String getName() {
        return mScreen.toString();
    }

}
