/*
 * Static UI helpers for the print plugin. They build and show dialogs, post the one-time install
 * notification, and show short toasts for Wi-Fi, Do Not Disturb and native library problems. They
 * also show a dialog that sends the user to enable the print service, open the FAQ web screen,
 * build a summary string for job accounting settings, and handle night mode for web views. Dialog
 * display checks whether the dialog's context unwraps to an activity, which decides whether the
 * dialog must be an overlay window. The class keeps no state beyond two notification constants.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.print.SamsungJobAccountingSettings;
import com.sec.mobileprint.printservice.plugin.analytics.events.FirstLaunchNotificationEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.ui.HomeActivity;
import com.sec.mobileprint.printservice.plugin.ui.webview.WebViewActivity;

import timber.log.Timber;

public class UiUtils {

    /**
     * Callbacks for the two buttons of showPrintServiceDisabledDialog; each is invoked before the
     * dialog is dismissed.
     */
    public interface IServiceDisabledDialogListener {
        public void onSettingsClicked ();

        public void onCancelClicked ();
    }

    /**
     * The fixed notification id means a repeated call replaces the earlier notification instead of
     * stacking a second one.
     */
    private static final String FIRST_LAUNCH_CHANNEL_ID = "setup_default";
    private static final int FIRST_LAUNCH_NOTIFICATION_ID = 1007;

    private UiUtils() {}

    /**
     * Context with the device default alert dialog theme, for dialogs and their layouts.
     */
    public static Context getDialogBuilderContext(Context context) {
        return new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }

    /**
     * Builds through the themed wrapper, so dialogs get the device default alert look regardless
     * of the caller's theme.
     */
    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(getDialogBuilderContext(context));
    }

    /**
     * Shows the dialog. A dialog built outside an activity (a service, the application) is shown
     * as an overlay window, which needs the overlay permission.
     *
     * @return false when the dialog could not be shown
     */
    public static boolean safeShowToastDialog(AlertDialog dialog) {
        // Only non-activity contexts get the overlay type, since activity dialogs attach to the
        // activity's window; without this type, showing from a service or application context
        // throws.
        final Window window = dialog.getWindow();
        if (window != null && !isActivityContext(dialog.getContext())) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        try {
            dialog.show();
            return true;
        } catch (RuntimeException e) {
            Timber.w(e, "Can't show dialog");
            return false;
        }
    }

    /**
     * Walks the wrapper chain because getDialogBuilderContext puts a theme wrapper on top of the
     * caller's context; for example, ContextThemeWrapper over an Activity returns true, while a
     * chain ending in the application's base context returns false.
     */
    private static boolean isActivityContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return true;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    public static boolean hasOverlayPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * Tells the user once that the app is installed; tapping it opens the app.
     */
    public static void showFirstLaunchNotification(Context context) {
        // Does nothing if the notification service is unavailable.
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // The channel must exist before notify on API 26 and later; creating it again on each call
        // is allowed and keeps the user's settings for an existing channel.
        manager.createNotificationChannel(new NotificationChannel(FIRST_LAUNCH_CHANNEL_ID,
                context.getString(R.string.channel_setup), NotificationManager.IMPORTANCE_DEFAULT));
        // NEW_TASK lets the activity start from the notification, outside any existing activity
        // task.
        final Intent intent = new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Auto-cancel removes the notification once tapped; FLAG_IMMUTABLE is required for pending
        // intents on recent Android versions.
        manager.notify(FIRST_LAUNCH_NOTIFICATION_ID, new NotificationCompat.Builder(context, FIRST_LAUNCH_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon_mask)
                .setContentTitle(context.getString(R.string.sps_name))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .build());
        // The analytics event is sent each time the notification is posted.
        new FirstLaunchNotificationEvent().send(context);
    }

    public static void showWfdJobInProgressAlert (Context context) {
        Toast.makeText (context, context.getString (R.string.calnolin_printer_message_already_connected),
                Toast.LENGTH_LONG).show ();
    }

    public static void showEnableWifiToast (Context context) {
        Toast.makeText (context, context.getString(R.string.calnolin_join_wifi_printer_discovery), Toast.LENGTH_SHORT).show ();
    }

    public static void toastIfDnd(Context context) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            int filter = notificationManager.getCurrentInterruptionFilter();
            // ALL means nothing is filtered and UNKNOWN means the state can't be read, so both
            // return without a toast; any other filter means a Do Not Disturb mode is on.
            if (filter == NotificationManager.INTERRUPTION_FILTER_ALL
                    || filter == NotificationManager.INTERRUPTION_FILTER_UNKNOWN) {
                return;
            }

            try {
                // A non-zero bitmask means at least one visual effect is suppressed; any exception
                // while reading the policy is logged and no toast is shown.
                int suppressedEffects = notificationManager.getNotificationPolicy().suppressedVisualEffects;
                if (suppressedEffects != 0) {
                    Toast.makeText(context, context.getString(R.string.do_not_disturb), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Timber.w(e, "Unable to show DND message:");
            }
        }
    }

    public static void showPrintServiceDisabledDialog (Activity activity,
                                                       IServiceDisabledDialogListener listener) {
        // A finishing activity can't host a new dialog, so the request is logged and dropped, and
        // the listener is never called.
        if (activity.isFinishing ()) {
            Timber.w ("Can't show dialog on the finished activity");
        } else {
            // Not cancelable, so back presses and outside taps are ignored and the dialog closes
            // through one of its two buttons.
            new AlertDialog.Builder (activity)
                    .setCancelable (false)
                    .setTitle (R.string.sps_name)
                    .setMessage (R.string.sps_service_disabled_message)
                    .setPositiveButton (R.string.action_settings, (dialog, which) -> {
                        listener.onSettingsClicked ();
                        dialog.dismiss ();
                    })
                    .setNegativeButton (R.string.common_cancel, (dialog, which) -> {
                        listener.onCancelClicked ();
                        dialog.dismiss ();
                    })
                    .create ()
                    .show ();
        }
    }

    public static void showFaqActivity(Context context, String faqUrl, boolean isNight) {
        // The screen-view analytics event is sent before the web view activity starts.
        ShowScreenEvent.Screen.SCREEN_FAQ.send(context);
        WebViewActivity.start(context, faqUrl, context.getString(R.string.sps_launcher_menu_faq), isNight);
    }

    public static String getSamsungJacSummary (Context context, SamsungJobAccountingSettings settings) {
        // A disabled setting shows the off label; an enabled one shows the PIN-code label for mode
        // 2 and otherwise the stored user id as is.
        if (settings.isEnabled()) {
            // mode 2: PIN code
            if (settings.getMode() == 2) {
                return context.getString(R.string.sps_jac_mode_pincode);
            } else {
                return settings.getUserId();
            }
        } else {
            return context.getString(R.string.off);
        }
    }

    public static void showNativeLibrariesFailureMessage (Context context) {
        // The app name is formatted into the error string.
        Toast.makeText (context, context.getString (R.string.sps_native_libraries_error,
                context.getString (R.string.sps_name)), Toast.LENGTH_LONG).show();
    }

    public static boolean isNightMode(Context context) {
        // Masks uiMode down to its night bits; for example, NIGHT_YES combined with any UI type
        // bits still matches, while NIGHT_UNDEFINED counts as not night.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /*
     * Forces dark rendering of web content when the app is in night mode.
     */
    public static void setDarkModeIfSupportedByWebView(Context context, WebView mWebView) {
        // Outside night mode nothing is changed on the web view.
        if (isNightMode(context)) {
            // Each feature is checked separately because support depends on the installed WebView
            // version.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(mWebView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            }

            // Prefers the page's own dark theme over automatic darkening where the strategy
            // setting is supported.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                WebSettingsCompat.setForceDarkStrategy(mWebView.getSettings(), WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING);
            }
        }
    }

}
