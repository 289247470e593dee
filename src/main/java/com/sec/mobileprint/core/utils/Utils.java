/*
 * Static helpers that check an image file's decoded mime type against a fixed set, read the screen
 * type and a system property, build a package Uri, turn HTML links in a TextView into spans that
 * call a listener, test internet reachability with an HTTPS request, and build activity
 * PendingIntents with background-start options on newer Android versions. The only state the
 * methods share is the fixed mime-type set.
 */
package com.sec.mobileprint.core.utils;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;

import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

/**
 * Utility methods
 */
public class Utils {

    /**
     *  PING server
     */

    private static final String PING_SERVER_URL = "https://www.google.com";

    /**
     * Supported mime type list
     */
    private static final Set<String> SUPPORTED_MIMETYPES = new HashSet<String>();
    static {
        // Each entry is matched exactly against the mime type that BitmapFactory reports, so any
        // other type is rejected.
        SUPPORTED_MIMETYPES.add("image/gif");
        SUPPORTED_MIMETYPES.add("image/jpg");
        SUPPORTED_MIMETYPES.add("image/png");
        SUPPORTED_MIMETYPES.add("image/jpeg");
        SUPPORTED_MIMETYPES.add("image/bmp");
    }

    /**
     * It prevents create instances of the Utils class
     */
    private Utils() {
    }

    /**
     * Check file can be printed by Mobile Print App.
     * @param fileName
     * @return true file can be printed, false not supported file
     */
    public static boolean isSupportedImage(String fileName) {
        if (fileName == null) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the header is read: the out fields are filled without allocating pixels, and the
        // returned bitmap is ignored.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, opts);

        Timber.d("fileName=%s, outMimeType=%s", fileName, opts.outMimeType);

        // outMimeType stays null when the file is missing or cannot be decoded, which gives false.
        return (opts.outMimeType != null) &&  (SUPPORTED_MIMETYPES.contains(opts.outMimeType));

    }

    /***
     * @return true if the Screen Type is <b>tablet</b>, otherwise <b>false</b>
     */
    public static boolean isTablet(Context context) {
        // Any value other than "phone" counts as a tablet.
        if (!context.getString(R.string.screen_type).equals("phone")) {
            return true;
        }
        return false;
    }

    /***
     *
     * @return true, if it is running on Samsung printer.
     */
    public static boolean isAppRunningOnSamsungPrinter() {
        String ret = null;
        try {
            // Calls the hidden SystemProperties.get(String) by reflection; if the lookup fails,
            // ret stays null.
            ret = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, "ro.printer.panel");
        } catch (Exception e) {
            Timber.d(e);
        }
        // Only the exact value "1" returns true; null, empty or any other value returns false.
        if (!TextUtils.isEmpty(ret) && ret.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Gets the Uri of the package.
     *
     * @param context
     * @return
     */
    public static Uri getPackageUri(Context context) {
        // For example, the package "com.example.app" gives "package:com.example.app".
        return Uri.parse("package:" + context.getPackageName());
    }

    /**
     * It change the URLSpan to clickable text
     *
     * @param clickableTextView it is a text view that set the text in html format
     * @param listener it is a clickable class
     */
    public static void setHtmlText(TextView clickableTextView, final UrlClickedListener listener) {
        // getText().toString() drops any spans already on the view, so the view's text must be the
        // HTML markup itself.
        CharSequence sequence = fromHtml(clickableTextView.getText().toString());
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        int length = sequence.length();
        URLSpan[] urls = strBuilder.getSpans(0, length, URLSpan.class);
        // Every URLSpan is removed. With a listener, it is replaced by a ClickableSpan over the
        // same range that passes the URL to the listener; without one, the link becomes plain
        // text.
        for (final URLSpan span : urls) {
            if (listener != null) {
                ClickableSpan clickable = new ClickableSpan() {
                    public void onClick(View view) {
                        listener.onClick(span.getURL());
                    }
                };
                // The new span is set before removeSpan, because the start, end and flags can be
                // read only while the old span is still attached.
                strBuilder.setSpan(clickable, strBuilder.getSpanStart(span), strBuilder.getSpanEnd(span), strBuilder.getSpanFlags(span));
            }
            strBuilder.removeSpan(span);
        }

        clickableTextView.setText(strBuilder);
        // Without LinkMovementMethod, touches never reach the ClickableSpan onClick.
        clickableTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * It create a Spanned object for text format
     *
     * @param value it is a string value to convert to Spanned object
     * @return Spanned object
     */
    public static Spanned fromHtml(String value) {
        return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * UrlClickedListener interface for clickable text
     */
    public interface UrlClickedListener {

        /**
         * Called when a URL in the text is clicked
         *
         * @param url the clicked URL
         */
        void onClick(String url);
    }

    /**
     * Returns true only when the active network has both INTERNET and VALIDATED capabilities and
     * an HTTPS request to the ping URL returns 200. It blocks on network I/O; any exception is
     * logged and counts as false.
     */
    public static boolean isInternetConnected() {
        // Uses the application context held by App instead of taking one as a parameter.
        ConnectivityManager connectivityManager = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        boolean isNetworkConnected = networkCapabilities != null &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        boolean bConnect = false;
        if (isNetworkConnected) {
            HttpsURLConnection httpsURLConnection = null;

            try {
                Timber.d("ping url: %s", PING_SERVER_URL);

                // The instrumented connection comes back as Object, so it is cast through
                // URLConnection; the https URL makes the HttpsURLConnection cast hold.
                httpsURLConnection = (HttpsURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(new URL(PING_SERVER_URL).openConnection());
                httpsURLConnection.setRequestProperty("User-Agent", "Android");
                httpsURLConnection.setUseCaches(false);
                // The 2000 ms limit covers only connecting; no read timeout is set.
                httpsURLConnection.setConnectTimeout(2000);

                httpsURLConnection.connect();

                int responseCode = httpsURLConnection.getResponseCode();
                // Any status other than 200 leaves the result false.
                bConnect = responseCode == 200;
            } catch (Exception e) {
                Timber.d(e);
            } finally {
                if (httpsURLConnection != null) {
                    // Runs on every path, so the connection is closed after both success and
                    // failure.
                    httpsURLConnection.disconnect();
                }
            }
        }
        boolean isConnected = bConnect;
        Timber.d("isInternetConnected: %s", isConnected);
        return isConnected;
    }

    /**
     * Adds background-activity-start options on API 35 and above (creator mode) and on API 34 only
     * (sender mode). Below 34 the options stay null, and flags are passed through unchanged.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        Bundle pendingIntentOpt = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ActivityOptions ops = ActivityOptions.makeBasic();
            ops.setPendingIntentCreatorBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            pendingIntentOpt = ops.toBundle();
        }
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions val = ActivityOptions.makeBasic();
            val.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            pendingIntentOpt = val.toBundle();
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags, pendingIntentOpt);
    }
}
