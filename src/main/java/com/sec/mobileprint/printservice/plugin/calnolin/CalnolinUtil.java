/*
 * Static helpers for the print service: building connection info from a printer address, and
 * turning HTML text in a TextView into clickable links routed to a listener. They also open the
 * system print settings, tag help URLs with locale and device data, and check service state, OS
 * level and location access. The helpers share no state, so they can be called in any order.
 */
package com.sec.mobileprint.printservice.plugin.calnolin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.Manifest;
import android.print.PrintManager;
import android.print.PrinterId;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;

import java.util.Locale;

import org.calnolin.common.PrintServiceUtil;
import org.calnolin.printlibrary.PrinterConnectionInfo;

public class CalnolinUtil {

    public static final String PRINT_SERVICE_STATE_ENABLE = "enable";
    public static final String PRINT_SERVICE_STATE_DISABLE = "disable";
    private static final String EXTRA_PRINT_SERVICE_COMPONENT_NAME = "EXTRA_PRINT_SERVICE_COMPONENT_NAME";

    public static PrinterConnectionInfo getPrinterConnectionInfo(String address,
                                                                 PrinterId printerId) {
        // A port above zero found in the address selects the constructor that takes it; otherwise
        // the address is passed alone.
        int port = PrintServiceUtil.getPort(address);

        if (port > 0) {
            return new PrinterConnectionInfo(address, port,
                    printerId, null, null);
        } else {
            return new PrinterConnectionInfo(address, printerId,
                    null, null);
        }
    }

    /**
     * Parses the TextView's text as HTML and swaps each link span for a ClickableSpan with the
     * same range and flags, so a tap hands the link's URL to urlClickedListener instead of opening
     * it. With a null listener the link spans are still removed, which leaves the link text
     * unclickable.
     */
    public static void htmlize(TextView textView, Utils.UrlClickedListener urlClickedListener) {
        final Spanned spanned = Html.fromHtml(textView.getText().toString(), 0);
        final SpannableStringBuilder strBuilder = new SpannableStringBuilder(spanned);
        final URLSpan[] spans = strBuilder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : spans) {
            if (urlClickedListener != null) {
                final ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        urlClickedListener.onClick(span.getURL());
                    }
                };
                strBuilder.setSpan(clickableSpan, strBuilder.getSpanStart(span), strBuilder.getSpanEnd(span), strBuilder.getSpanFlags(span));
            }
            // Removed only after its range is copied, since getSpanStart and getSpanEnd return -1
            // once a span is gone.
            strBuilder.removeSpan(span);
        }
        textView.setText(strBuilder);
        // Without LinkMovementMethod the TextView would not dispatch taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the system print settings. The extra carries the flattened ComponentName built from
     * SamsungPrintService.
     */
    public static void openPrintServiceEnableScreen(Context context) {
        ComponentName name = new ComponentName(context, SamsungPrintService.class);
        Intent intent = new Intent(Settings.ACTION_PRINT_SETTINGS);
        intent.putExtra(EXTRA_PRINT_SERVICE_COMPONENT_NAME, name.flattenToString());
        context.startActivity(intent);
    }

    /**
     * Appends query parameters to baseUrl as they are, with no encoding, so baseUrl must not
     * already carry a query. A default locale of English in the US gives lang=en&region=US.
     */
    public static String getTaggedUrl(String baseUrl, String page) {
        return baseUrl
                + "?lang=" + Locale.getDefault().getLanguage()
                + "&region=" + Locale.getDefault().getCountry()
                + "&app=sps"
                + "&app_ver=3.12.260319"
                + "&mfr=" + Build.MANUFACTURER
                + "&page=" + page;
    }

    public static String getPrintServiceState(Context context) {
        String packageName = context.getPackageName();
        PrintManager printManager =
                (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        // The component is built from this app's own package name, so the check concerns this
        // app's SamsungPrintService.
        final boolean isPrintServiceEnabled =
                printManager.isPrintServiceEnabled(new ComponentName(packageName,
                        SamsungPrintService.class.getName()));

        if (isPrintServiceEnabled) {
            return PRINT_SERVICE_STATE_ENABLE;
        } else {
            return PRINT_SERVICE_STATE_DISABLE;
        }

    }

    public static boolean isAndroidQorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroidSorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAndroidTorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * True when fine location is granted and the device location setting is on.
     */
    public static boolean isLocationPermissionEnabled(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as location being off.
        return locationManager != null && locationManager.isLocationEnabled();
    }
}
