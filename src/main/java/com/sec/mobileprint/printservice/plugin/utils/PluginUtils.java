/*
 * Static helpers for the print-service plugin. They cover package and OS-version checks, a
 * country-support decision built from telephony or locale data and remote-config lists, printer
 * id, model-name, MAC and IP string handling, and placeholder IP strings built from id digits.
 * They also toggle logging across several libraries, track consent versions through
 * SpsPreferenceMgr, and launch browser, email, shortcut and approval activities. The one shared
 * state is sGlobalShareReferrer: createSharedPrintingFlowPrintJob writes it and
 * getAnalyticsPrintingFlow reads it, so the share call must come first for the referrer to be
 * reported. The approval methods all compare against SpsPreferenceMgr.CURRENT_APPROVAL_VERSION.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.samsung.mobileprint.nfclib.NFCLog;
import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.log.utils.FirebaseUtils;
import com.sec.mobileprint.printservice.plugin.analytics.Analytics;
import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.mobileprint.printservice.plugin.analytics.events.LauncherCreateShortcut;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceInfo;
import com.sec.mobileprint.printservice.plugin.printerid.BasePrinterId;
import com.sec.mobileprint.printservice.plugin.printerid.WFDPrinterId;
import com.sec.mobileprint.printservice.plugin.samsung.SamsungModelNameException;
import com.sec.mobileprint.printservice.plugin.ui.approvals.view.ApprovalsActivity;
import com.sec.mobileprint.printservice.plugin.ui.launcher.view.LauncherActivity;
import com.sec.print.mobileprint.MPLogger;
import com.sec.print.mobileprint.df.DiscoveryLog;
import com.sec.print.mobileprint.dm.DMLog;
import com.sec.print.sf.usbsdk.SUSBLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.calnolin.printlibrary.PrinterIds;

import timber.log.Timber;

public class PluginUtils {
    /**
     * One process-wide value. Each call to createSharedPrintingFlowPrintJob overwrites it, so
     * every tagged job name reports the most recent referrer, not the one it was created with.
     */
    private static Uri sGlobalShareReferrer;
    public PluginUtils() {
    }

    /**
     * Returns 0 when the package is absent, 1 when its versionCode is 29 or less, and 2 above
     * that; versionCode 30 gives 2. It reads App.context, so the application context must already
     * be set.
     */
    public static int isSCPInstalled() {
        PackageManager packageManager = App.context.getPackageManager();
        try {
            PackageInfo pInfo = packageManager.getPackageInfo("com.sec.cloudprint", PackageManager.GET_ACTIVITIES);
            if (pInfo != null) {
                Timber.d("Scp version: " + pInfo.versionCode);
                if (pInfo.versionCode > 29) {
                    Timber.d("SCP_NEW_INSTALLED");
                    return 2;
                } else {
                    Timber.d("SCP_OLD_INSTALLED");
                    return 1;
                }
            } else {
                Timber.d("NNN: SCP_NOT_INSTALLED");
                return 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Timber.d("NNN: SCP_NOT_INSTALLED");
            return 0;
        }
    }

    /**
     * The country code is taken from the SIM first, then from the network, then from the
     * configuration locale. An empty remote supported list falls back to KR or US only. A list
     * entry "ALL" accepts any country not in the unsupported list; otherwise an exact
     * case-insensitive entry is needed. An empty country code always yields false.
     */
    public static boolean isSupportedCountry() {
        String supportedCountryString;
        String unSupportedCountryString;
        String cc = "";
        boolean cc_exists = false;
        try {
            TelephonyManager tm = (TelephonyManager) App.context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                cc = tm.getSimCountryIso();
                // The network country is consulted only on non-CDMA phones, and only when the SIM
                // value is null or not two letters; a network value replaces it only if it is
                // itself two letters.
                if ((cc == null || cc.length() != 2) && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String networkCc = tm.getNetworkCountryIso();
                    if (networkCc != null && networkCc.length() == 2) {
                        cc = networkCc;
                    }
                }
            }
        } catch (Exception e) {
            // An exception here keeps whatever cc already held and continues to the locale
            // fallback below.
            Timber.e(e);
        }
        if (!TextUtils.isEmpty(cc)) {
            Timber.d("CountryCode from Network is " + cc);
            cc_exists = true;
        }
        // Only an empty cc reaches the locale; a non-empty SIM value of odd length (e.g. from a
        // CDMA phone) is kept as is.
        if (!cc_exists) {
            Configuration config = App.context.getResources().getConfiguration();
            Locale locale = config.locale;
            cc = locale.getCountry();
        }
        if (!TextUtils.isEmpty(cc)) {
            Timber.d("CountryCode found is  " + cc);
            cc = cc.toUpperCase(Locale.ENGLISH);
            supportedCountryString = RemoteConfigHandler.getInstance().getSupportedCounties();
            Timber.d("SCP Supported Countries: " + supportedCountryString);
            if (TextUtils.isEmpty(supportedCountryString)) {
                Timber.d("FirbaseConfig did not work");
                FirebaseUtils.log("FirbaseConfig did not work");
                return cc.equals("KR") || cc.equals("US");
            } else {
                // Splits on commas with any surrounding whitespace: "US, KR ,DE" becomes
                // ["US","KR","DE"].
                List<String> supportedCountryList = Arrays.asList(supportedCountryString.split("\\s*,\\s*"));
                for (String supportedCountry : supportedCountryList) {
                    // Entries are checked in order. An exact match before "ALL" returns true at
                    // once, and the first "ALL" ends the loop, so entries after it are never
                    // examined.
                    if (supportedCountry.trim().toUpperCase().equals("ALL")) {
                        unSupportedCountryString = RemoteConfigHandler.getInstance().getUnsupportedCounties();
                        Timber.d("SCP UnSupported Countries=" + unSupportedCountryString);
                        if (TextUtils.isEmpty(unSupportedCountryString)) {
                            return true;
                        }
                        // With "ALL" present, the country is rejected only by a case-insensitive
                        // match in this list: cc "DE" against "FR, DE" returns false, and against
                        // "FR" returns true.
                        List<String> unSupportedCountryList = Arrays.asList(unSupportedCountryString.split("\\s*,\\s*"));
                        for (String unSupportedCountry : unSupportedCountryList) {
                            if (unSupportedCountry.trim().toUpperCase().equals(cc.toUpperCase()))
                                return false;
                        }
                        return true;
                    } else if (supportedCountry.trim().toUpperCase().equals(cc.toUpperCase())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isMarshMallowAndAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    }

    public static boolean isAndroidNAndAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * True only when the package exists and its versionName contains "4."; an absent package or
     * any other version name gives false.
     */
    public static boolean isSamsungDeviceWithMobilePrintV4() {
        PackageManager packageManager = App.context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo("com.sec.android.app.mobileprint", PackageManager.GET_ACTIVITIES);
            if (info != null) {
                Timber.i("NNN: MobilePrint version = " + info.versionName);
                boolean isPre4 = info.versionName.contains("4.");
                if (isPre4) {
                    Timber.i("NNN: MobilePrint v4 Installed.");
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    // Reg ex to extract model name.
    private static final Pattern MODELNAME_HOSTNAME_MATCHER = Pattern.compile("^(.+)[\\(\\[].+[\\)\\]]$");
    /**
     * With the share-model-name preference off, the literal "masked" is returned. Otherwise the
     * trimmed text before a trailing bracketed part is kept: "Model X (host1)" gives "Model X".
     * Because the first group is greedy, "A (b) (c)" gives "A (b)". Opening and closing bracket
     * kinds need not pair, so "X (y]" also matches.
     */
    public static String getMaskedModelName(final Context context, String printerModelName) {
        String maskedModelName = "masked";
        if (SpsPreferenceMgr.getInstance(context).getAnalyticsShareModelnamePref()) {
            Matcher matcher = MODELNAME_HOSTNAME_MATCHER.matcher(printerModelName);
            if (matcher.matches()) {
                final MatchResult matchResult = matcher.toMatchResult();
                maskedModelName = matchResult.group(1).trim();
            } else {
                // If the input string does not have the (xxxx) or the [xxxx] model/host name pair' bracketing pair, then
                // assumption is that it is the printer host name that is being provided, and there is no
                // model name to mask.
                maskedModelName = printerModelName;
            }
        }
        return maskedModelName;
    }

    /**
     * Only the two manual device types map to local printer types; any other int gives
     * PRINTERTYPE_UNKNOWN.
     */
    public static PrinterType manualPrinterType2Analytics(int manualPrinterType) {
        PrinterType printerType;
        switch(manualPrinterType) {
            case ManualDeviceInfo.TYPE_CALNOLIN:
                printerType = PrinterType.PRINTERTYPE_CALNOLIN_LOCAL;
                break;
            case ManualDeviceInfo.TYPE_SAMSUNG:
                printerType = PrinterType.PRINTERTYPE_SAMSUNG_LOCAL;
                break;
            default:
                printerType = PrinterType.PRINTERTYPE_UNKNOWN;
                break;
        }
        return printerType;
    }

    private static final Pattern PATTERN = Pattern.compile(
            "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    public static boolean isIPAddress(String ipAddr)
    {
        // ipAddr must be non-null; getValidIpAddress performs that check before calling here.
        return PATTERN.matcher(ipAddr).matches();
    }

    /**
     * The address when it is a dotted IPv4 address, otherwise "".
     */
    public static String getValidIpAddress(String address) {
        return address != null && isIPAddress(address) ? address : "";
    }

    public static String nonNullString(String s) {
        return s == null ? "" : s;
    }

    /**
     * Type of a Samsung (BasePrinterId) local id; UNKNOWN for any other id.
     */
    public static PrinterIds.Type getSamsungPrinterType(String localId) {
        // A null from fromLocalIdString means the string is not one of these ids. A WFDPrinterId
        // is Wi-Fi Direct, and any other parsed BasePrinterId counts as local network.
        final BasePrinterId printerId = BasePrinterId.fromLocalIdString(localId);
        if (printerId == null) {
            return PrinterIds.Type.UNKNOWN;
        }
        return printerId instanceof WFDPrinterId ? PrinterIds.Type.WIFI_DIRECT : PrinterIds.Type.LOCAL_NETWORK;
    }

    public static boolean isWifiDirect(String localId) {
        return getSamsungPrinterType(localId) == PrinterIds.Type.WIFI_DIRECT;
    }

    /**
     * Reports a printer served by the Samsung device library whose model name does not name
     * Samsung.
     */
    public static void checkForSamsungModelName(String modelName) {
        // A null name, or one whose English-lowercased form lacks the vendor word, is sent as an
        // exception to FirebaseUtils.report; nothing is thrown to the caller.
        if (modelName == null || !modelName.toLowerCase(Locale.ENGLISH).contains("samsung")) {
            FirebaseUtils.report(new SamsungModelNameException("Unexpected model name: " + modelName));
        }
    }

    /**
     * Components of all installed services that answer the intent.
     */
    public static List<ComponentName> getAllInstalledSCPServices(Context context, Intent intent) {
        final List<ComponentName> components = new ArrayList<>();
        // Flags 0 runs a plain query. Each match becomes a package/class ComponentName, and no
        // match gives an empty list.
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            components.add(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        }
        return components;
    }

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. A missing handler
     * is only logged, so the caller gets no signal that nothing opened.
     */
    public static void startBrowser(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "No browser for %s", url);
        }
    }

    public static String getCalnolinPrefixString(Context context) {
        boolean showCalnolinPrefix = RemoteConfigHandler.getInstance().getShowCalnolinPrefix();
        // The prefix is shown only when remote config enables it and the OS is below N; otherwise
        // the empty string is returned.
        return (showCalnolinPrefix && !PluginUtils.isAndroidNAndAbove())
                ? context.getString(R.string.sps_calnolin_printer_prefix)
                : "";
    }

    public static String tidyMac(String mac) {
        // Removes colons, hyphens, dots and spaces, then lowercases: "AA:BB-cc.dd ee" becomes
        // "aabbccddee".
        return mac.replaceAll(":|-|\\.| ", "").toLowerCase();
    }

    public static boolean isSamsungMacAddress(String mac) {
        final String tidyMac = tidyMac(mac);
        // The prefix test runs on the normalised form, so separators and letter case in the input
        // do not matter.
        return tidyMac.startsWith("32cda7") || tidyMac.startsWith("021599");
    }

    /**
     * Uses only the last 16 characters, read as four 4-character chunks parsed as ints. For
     * example "xx1234567890123456" gives [1234,5678,9012,3456]. A chunk that fails to parse stays
     * 0, and input shorter than 16 characters returns null.
     */
    private static int[] parse16DigitsStrEnd(String inputStr) {
        int[] res = null;
        if (inputStr.length() >= 16) {
            res = new int[4];
            String s = inputStr.substring(inputStr.length() - 16, inputStr.length());
            for (int i = 0, j = 0; i < 4 && j < s.length(); i++, j += 4) {
                String numStr = s.substring(j, Math.min(j + 4, s.length()));
                try {
                    res[i] = Integer.parseInt(numStr);
                } catch (NumberFormatException e) { /* just leave res[i] as 0 if we couldn't parse the numStr */ }
            }
        }
        return res;
    }

    private static String formatDummyIpStr(int[] ipWords, int[] userIdWords) {
        StringBuilder dummyIP = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int x = ipWords[i];
            if (userIdWords != null) {
                x += userIdWords[i];
            }
            x = x % 997;
            dummyIP.append(x).append(i < 3 ? "." : "");
        }
        return dummyIP.toString();
    }

    /**
     * Both strings empty give the fixed zero address. An ipAddress of "-1" gives the fixed
     * "...001" form whatever userID holds. An IP alone is formatted alone, and both together are
     * combined. Returns "" when ipAddress is empty but userID is not, or when either present
     * string is shorter than 16 characters.
     */
    public static String getDummyIPAddress(String ipAddress, String userID) {
        String res = "";

        if (TextUtils.isEmpty(ipAddress) && TextUtils.isEmpty(userID)) {
            // Fixed placeholder address used for hashing.
            res = "000.000.000.000";
        } else if ("-1".equals(ipAddress)) {
            res  = "000.000.000.001";
        }
        else if (!TextUtils.isEmpty(ipAddress) && TextUtils.isEmpty(userID)) {
            int[] ipParsed = parse16DigitsStrEnd(ipAddress);
            if (ipParsed != null) {
                res = formatDummyIpStr(ipParsed, null);
            }
        } else if (!TextUtils.isEmpty(ipAddress) && !TextUtils.isEmpty(userID)) {
            int[] ipParsed = parse16DigitsStrEnd(ipAddress);
            int[] userIdParsed = parse16DigitsStrEnd(userID);
            if (ipParsed != null && userIdParsed != null) {
                res = formatDummyIpStr(ipParsed, userIdParsed);
            }
        }
        return res;
    }

    /**
     * Enabling sets the two debug modes and passes level 2 to the other three loggers. Disabling
     * passes 8 instead, and Timber.uprootAll removes every planted tree, not only the DebugTree
     * planted here. The first Timber.i call is printed only if a tree is already planted.
     */
    public static void setLogging(boolean enable) {
        Timber.i("Logging: " + Boolean.toString(enable));
        final int logLevel = enable ? 2 : 8;
        MPLogger.setDebugMode(enable);
        SUSBLogger.setDebugMode(enable);
        DiscoveryLog.setLogLevel(logLevel);
        DMLog.setLogLevel(logLevel);
        NFCLog.setLogLevel(logLevel);
        if (enable) {
            Timber.plant(new Timber.DebugTree());
        } else {
            Timber.uprootAll();
        }
    }

    /**
     * The accepted version is compared against CURRENT_APPROVAL_VERSION, the version that the
     * approval dialog stores. This method, isApprovalDialogUpdate and setApprovalDialogAccepted
     * must use the same number.
     */
    public static boolean isApprovalDialogNeeded(Context context) {
        return SpsPreferenceMgr.getInstance(context).getApprovalDialogAcceptedVersion() <
                SpsPreferenceMgr.CURRENT_APPROVAL_VERSION;
    }

    public static boolean isApprovalDialogUpdate(Context context) {
        // Check if the dialog has been accepted previously and needs accepting once more
        int version = SpsPreferenceMgr.getInstance(context).getApprovalDialogAcceptedVersion();
        // A stored version of 0 is treated as never accepted, so only a nonzero version below the
        // current one counts as an update.
        return version != 0 && isApprovalDialogNeeded(context);
    }

    public static void setApprovalDialogAccepted(Context context) {
        // After this write, isApprovalDialogNeeded returns false until CURRENT_APPROVAL_VERSION is
        // raised.
        SpsPreferenceMgr.getInstance(context).setApprovalDialogAcceptedVersion(SpsPreferenceMgr.CURRENT_APPROVAL_VERSION);
    }

    public static String getFaqUrl() {
        return RemoteConfigHandler.getInstance().getFaqPageUrl();
    }

    public static String getEulaUrl(Context context) {
        return "https://www.hp.com/go/sweula";
    }

    public static String getPrivacyStatementUrl(Context context) {
        return "https://www.hp.com/go/privacy";
    }

    public static String getHpPrivacyStatementUrl(Context context) {
        // Delegates, so both methods always return the same link.
        return getPrivacyStatementUrl(context);
    }

    public static String getGooglePrivacyStatementUrl(Context context) {
        return "https://www.google.com/policies/privacy/partners";
    }

    public static String getSupportEmail() {
        return RemoteConfigHandler.getInstance().getSupportEmail();
    }

    public static String getCalnolinLicenceUrl() {
        return "file:///android_asset/calnolin_EULA.html";
    }

    public static String getCalnolinEulaUrl() {
        // Delegates, so the EULA and licence links always match.
        return getCalnolinLicenceUrl();
    }

    public static String getCalnolinOpenSourceLicenceUrl() {
        return "file:///android_asset/calnolin_open_source_licenses.html";
    }

    public static String getOpenSourceLicenceUrl() {
        return "file:///android_asset/LICENSE_MobilePrint_Android.html";
    }

    /**
     * Flags 0 asks only for basic package data. A NameNotFoundException yields null, which the two
     * callers below map to 0 and "unknown".
     */
    private static PackageInfo getAppPackageInfo(Context context) {
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Can't get app info: ");
            pInfo = null;
        }
        return pInfo;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo pInfo = getAppPackageInfo(context);
        return pInfo != null ? pInfo.versionCode : 0;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo pInfo = getAppPackageInfo(context);
        return pInfo != null ? pInfo.versionName : "unknown";
    }

    private static String createSupportMailBody(Context context) {
        // Arguments are passed in a fixed order: manufacturer, model, release, SDK int, version
        // name, version code. The string resource's placeholders must take six values in that
        // order.
        return context.getString(R.string.sps_support_mail_template,
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                getAppVersionName(context),
                getAppVersionCode(context));
    }

    public static void contactUs(Context context) {
        // Passes the chooser title, the remote-config support address, the app name and the
        // device/version body to EmailSendHelper.send.
        EmailSendHelper sendHelper = new EmailSendHelper(context);
        String choserTitle = context.getString(R.string.sps_launcher_menu_contact_us);
        sendHelper.send(choserTitle,
                getSupportEmail(),
                context.getString(R.string.sps_name),
                createSupportMailBody(context));
    }

    public static boolean createLauncherShortcut(Context context) {
        // The analytics event is sent before the support check, so attempts on launchers without
        // pinning are counted too.
        Analytics.getInstance((App) context.getApplicationContext()).sendEvent(new LauncherCreateShortcut());
        boolean result = false;
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Timber.w("Shortcut pinning is not supported");
            result = false;
        } else {
            Intent shortcutIntent = new Intent(context, LauncherActivity.class);
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK lets the shortcut start the activity from outside an existing task, and
            // CLEAR_TOP finishes activities above an existing LauncherActivity in its task.
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, "LAUNCHER")
                    .setIntent(shortcutIntent)
                    .setShortLabel(context.getString(R.string.sps_name))
                    .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
                    .build();
            try {
                // A null callback intent means no notification on success. Any exception leaves
                // result false, so false covers both unsupported pinning and a failed request.
                result = ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return result;
    }

    public static void checkFirstLaunchNotification(Context context) {
        SpsPreferenceMgr spsPreferenceMgr = SpsPreferenceMgr.getInstance(context);
        // The stored version is set to 1 before the notification is shown, so it is not shown
        // again even if showing fails. Raising the threshold means changing both numbers.
        if (spsPreferenceMgr.getFirstLaunchNotificationShowVersion() < 1) {
            spsPreferenceMgr.setFirstLaunchNotificationShowVersion(1);
            UiUtils.showFirstLaunchNotification(context);
        }
    }

    public static boolean showConsentDialogIfNeeded(Context context) {
        boolean dialogStarted;
        if (isApprovalDialogNeeded(context)) {
            // With a plain Context, the approvals screen starts in a new task and no result comes
            // back to the caller.
            ApprovalsActivity.startAsNewTask(context);
            dialogStarted = true;
        } else {
            dialogStarted = false;
        }
        return dialogStarted;
    }

    /**
     * Started for result, so the calling activity receives the outcome in onActivityResult under
     * requestCode; returns whether the dialog was launched.
     */
    public static boolean showConsentDialogIfNeeded(Activity activity, int requestCode) {
        boolean dialogStarted;
        if (isApprovalDialogNeeded(activity)) {
            ApprovalsActivity.startForResult(activity, requestCode);
            dialogStarted = true;
        } else {
            dialogStarted = false;
        }
        return dialogStarted;
    }

    public static void increaseGlobalPrintJobCounter(Context context) {
        SpsPreferenceMgr preferenceMgr = SpsPreferenceMgr.getInstance(context);
        // Reads the stored count and writes it back plus one.
        int value = preferenceMgr.getPrintHistoryCount() + 1;
        preferenceMgr.setPrintHistoryCount(value);
    }

    public static String createSharedPrintingFlowPrintJob(String printJobName, Uri shareReferrer) {
        sGlobalShareReferrer = shareReferrer;
        // The " [SHARED]" suffix is how getAnalyticsPrintingFlow recognises a shared job: "Doc"
        // becomes "Doc [SHARED]".
        return printJobName + " [SHARED]";
    }

    public static String getAnalyticsPrintingFlow(String printJobName) {
        // A suffixed name gives "share(" plus the stored referrer, or "share(unknown)" when none
        // was stored; any other name gives "direct".
        return printJobName.endsWith(" [SHARED]")
                ? "share(" + (sGlobalShareReferrer != null? sGlobalShareReferrer.toString() : "unknown") + ")"
                : "direct";
    }

    // Check if the kernel version supports wifi-direct, determined as kernel ver >= 3.4
    public static boolean isWifiDirectCapable() {
        // From Lollipop upward, the device is reported capable without reading the kernel version.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            try {
                // Only the first line is read, and the reader is closed in finally even if
                // readLine throws.
                BufferedReader br = new BufferedReader(new FileReader("/proc/version"), 256);
                String procVersionStr;
                try {
                    procVersionStr = br.readLine();
                } finally {
                    br.close();
                }
                // Group 1 captures the release token after the first two words. "Linux version
                // 3.4.0-g1 (user@host) (gcc version 4.6 (GCC) ) #1 SMP" gives "3.4.0-g1", which
                // splits into major 3 and minor 4 and returns true.
                final String PROC_VERSION_REGEX =
                        "\\w+\\s+\\w+\\s+([^\\s]+)\\s\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+([^\\s]+)\\s+(?:PREEMPT\\s+)?(.+)";
                Pattern p = Pattern.compile(PROC_VERSION_REGEX);
                Matcher m = p.matcher(procVersionStr);
                if (m.matches()) {
                    if (m.groupCount() >= 4) {
                        Timber.d("Kernel version=%s", m.group(1));
                        String[] versionstrs = m.group(1).split("\\.");
                        int major;
                        int minor;
                        // "3.10" gives true and "2.6.35" gives false. A release with no dot, or a
                        // minor part such as "4-rc1" that fails to parse, skips the comparison and
                        // ends in the final true.
                        if (versionstrs.length >= 2) {
                            try {
                                major = Integer.parseInt(versionstrs[0]);
                                minor = Integer.parseInt(versionstrs[1]);
                                if (major >= 3) {
                                    if (major > 3) {
                                        return true;
                                    } else {
                                        return minor >= 4;
                                    }
                                } else {
                                    return false;
                                }
                            } catch (NumberFormatException ex) {
                            }
                        }
                    } else {
                        Timber.w("Regex match on /proc/version only returned %d groups", m.groupCount());
                    }
                } else {
                    Timber.e("Regex did not match on /proc/version %s", procVersionStr);
                }
            } catch (IOException e) {
                Timber.e(e, "IO Exception when getting kernel version for Device Info screen");
            }
        }

        // Any IO error, non-matching text or unparsable version reaches this line, so the device
        // is reported capable.
        return true;
    }
}
