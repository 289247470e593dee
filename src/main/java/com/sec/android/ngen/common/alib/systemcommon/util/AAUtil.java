/*
 * Static helpers for an Android printer-side auth layer: building and registering accounts of one
 * fixed account type, masking user identifiers for logs, caching printer connection details and
 * small flags in SharedPreferences, and checking which package owns the top running task. Printer
 * data comes first from LSMContentProviderHelper; setPrinterInfo keeps a copy in the "priterInfo"
 * preference file, which getPrinterInfo reads back when the provider returns nothing. Account
 * names follow the pattern "<principal>@<printer uid>", with "device" standing in for the
 * principal of the device account and "anonymous" as a bare name. Each set/get preference pair
 * shares one constant as both file name and key, so readers see only what the matching setter
 * committed.
 */
package com.sec.android.ngen.common.alib.systemcommon.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.Platform;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.UPState;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;

import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.providers.AuthMode;

public class AAUtil {
    /**
     * Each string constant below that names a preference is used twice: as the SharedPreferences
     * file name and as the key inside it. Every flag or value therefore lives alone in its own
     * file.
     */
    private static final String AUTHMODE = "authMode";
    private static final String AUTHORIZATION = "Authorization";
    private static final String BASEURI = "BASEURI";
    private static final String CONSUMERKEY = "CONSUMERKEY";
    private static final String CONSUMERSECRET = "CONSUMERSECRET";
    private static final String ISFDISCREENREQD = "isFdiScreenReqd";
    private static final String POWERSAVE = "powersave";
    private static final String TAG = "AAUtil";
    private static final String THEME = "theme";
    private static final String UID = "UID";
    private static final String UPSTATE = "UPSTATE";
    private static final String URL = "url";

    /**
     * Returns the package of the top running task, or "" when the context, ActivityManager, task
     * list, task or top activity is null or empty. Callers can therefore compare the result
     * without a null check.
     */
    public static String checkforApp(Context context) {
        if (context == null) {
            XLog.i(TAG, "context null");
            return "";
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // Asking for one task limits the list to the most recent task, so index 0 is the top
            // of the stack.
            List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
            if (info != null && !info.isEmpty()) {
                if (info.get(0) == null || info.get(0).topActivity == null) {
                    XLog.d(TAG, "[locale]topActivity:Null");
                    return "";
                }
                String packageName = info.get(0).topActivity.getPackageName();
                XLog.i(TAG, "[locale]Package:", packageName, ",Class:", info.get(0).topActivity.getClassName());
                return packageName;
            }
            XLog.d(TAG, "[locale]getRunningTasks:Null");
            return "";
        }
        XLog.d(TAG, "[locale]ActivityManager:Null");
        return "";
    }

    /**
     * Registers the shared "anonymous" account with no password and no user data.
     * addAccountExplicitly returns false when the account already exists, and that result is not
     * checked here.
     */
    public static void createDefaultAccount(AccountManager am) {
        am.addAccountExplicitly(new Account("anonymous", "com.sec.android.ngen.common.lib.auth"), null, null);
        XLog.d(TAG, "anonymous");
    }

    /**
     * Registers "device@<uid>" under the same account type that getDeviceAccount rebuilds, so both
     * produce equal Account values. Equality compares name and type. A null PrinterInfo only logs.
     */
    public static void createDeviceAccount(AccountManager am, PrinterInfo pi) {
        if (pi != null) {
            String deviceAccountName = "device@" + pi.mUId;
            am.addAccountExplicitly(new Account(deviceAccountName, "com.sec.android.ngen.common.lib.auth"), null, null);
            XLog.i(TAG, "Device account ", extractLoggableUserAccount(deviceAccountName), " created.");
            return;
        }
        XLog.d(TAG, "pi is null");
    }

    public static String extractLoggableUserAccount(String userAccount) {
        XLog.d(TAG, "extractLoggableUserAccount");
        try {
            StringBuilder sb = new StringBuilder();
            if (userAccount == null) {
                return "";
            }
            // Without an '@', arr has one element, so arr[1] throws; the catch then turns that
            // into "". With several '@', only the first two segments are kept.
            String[] arr = userAccount.split("@");
            if (arr[0] == null) {
                return "";
            }
            sb.append(extractLoggableUserPrinciple(arr[0]));
            sb.append('@').append(arr[1]);
            return sb.toString();
        } catch (Exception e) {
            XLog.d(TAG, "Exception occured wile logging", e.getMessage());
            return "";
        }
    }

    // Keeps at most the first two characters and masks the rest.
    public static String extractLoggableUserName(String userName) {
        StringBuilder loggableUserName = new StringBuilder();
        if (userName != null) {
            if (userName.length() == 1) {
                loggableUserName.append(userName.charAt(0));
            } else if (userName.length() >= 2) {
                loggableUserName.append(userName.charAt(0)).append(userName.charAt(1));
            }
            loggableUserName.append("***");
        } else {
            loggableUserName.append("null");
        }
        return loggableUserName.toString();
    }

    /**
     * Splits the principal at its last backslash (char code 92), keeps the domain prefix including
     * that backslash, and masks the user part. When there is no backslash, both parts are set to
     * "", so the whole principal is logged as "***".
     */
    public static String extractLoggableUserPrinciple(String userPrinciple) {
        XLog.d(TAG, "extractLoggableUserPrinciple");
        String domain = "";
        String userName = "";
        try {
            StringBuilder loggableUserPrinciple = new StringBuilder();
            if (userPrinciple == null) {
                return "";
            }
            int idx = userPrinciple.lastIndexOf(92);
            if (idx != -1) {
                domain = userPrinciple.substring(0, idx + 1);
                userName = userPrinciple.substring(idx + 1);
            } else {
                domain = "";
                userName = "";
            }
            loggableUserPrinciple.append(domain).append(extractLoggableUserName(userName));
            return loggableUserPrinciple.toString();
        } catch (Exception e) {
            XLog.d(TAG, "Exception occured wile logging", e.getMessage());
            return "";
        }
    }

    /**
     * Returns null when nothing was ever stored, because that is the default passed to getString.
     */
    public static String getAuthModeFromSP(Context mContext) {
        XLog.d(TAG, "getAuthModeFromSP");
        SharedPreferences sharedPref = mContext.getSharedPreferences(AUTHMODE, Context.MODE_PRIVATE);
        if (sharedPref == null) {
            XLog.d(TAG, "getAuthModeFromSP null");
            return null;
        }
        return sharedPref.getString(AUTHMODE, null);
    }

    /**
     * Builds the Account value locally from "device@" plus the printer uid, without checking that
     * the account is registered. A null uid gives the name "device@null".
     */
    public static Account getDeviceAccount(AccountManager am, PrinterInfo pi) {
        Account deviceAccount = null;
        if (pi == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("device@");
        sb.append(pi.mUId);
        deviceAccount = new Account(sb.toString(), "com.sec.android.ngen.common.lib.auth");
        return deviceAccount;
    }

    public static String getDomainFromPrincipal(String principal) {
        int idx1 = principal.indexOf(92);
        int idx2 = principal.lastIndexOf(92);
        if (idx2 > idx1) {
            return principal.substring(idx1 + 1, idx2);
        }
        return null;
    }

    public static boolean getIsFdiScreenReqdSP(Context mContext) {
        XLog.d(TAG, "getIsFdiScreenReqdSP");
        SharedPreferences sharedPref = mContext.getSharedPreferences(ISFDISCREENREQD, Context.MODE_PRIVATE);
        if (sharedPref == null) {
            XLog.d(TAG, "getIsFdiScreenReqdSP null");
            return false;
        }
        return sharedPref.getBoolean(ISFDISCREENREQD, false);
    }

    /**
     * The content provider wins. The preference copy is used only when the provider gives null,
     * and the method returns null only if that copy is also empty.
     */
    public static PrinterInfo getPrinterInfo(Context mContext) {
        PrinterInfo info = LSMContentProviderHelper.getPrinter(mContext);
        if (info == null) {
            XLog.d(TAG, "getPrinterInfo");
            SharedPreferences sharedPref = mContext.getSharedPreferences("priterInfo", Context.MODE_PRIVATE);
            String baseUri = sharedPref.getString(BASEURI, null);
            String consumerKey = sharedPref.getString(CONSUMERKEY, null);
            String consumerSecret = sharedPref.getString(CONSUMERSECRET, null);
            String uid = sharedPref.getString(UID, null);
            String upstate = sharedPref.getString(UPSTATE, null);
            PrinterInfo pi = new PrinterInfo();
            XLog.d(TAG, "mbaseuri", baseUri);
            XLog.d(TAG, "consumerkey", consumerKey);
            XLog.d(TAG, "consumersecret", consumerSecret != null ? "***" : null);
            XLog.d(TAG, "muid", uid);
            XLog.d(TAG, "upstate", upstate);
            // consumerSecret is left out of this test, so a file holding only a secret still
            // counts as empty.
            if (baseUri == null && consumerKey == null && uid == null && upstate == null) {
                XLog.d(TAG, "returning printer null in SP");
                return null;
            }
            if (baseUri != null) {
                pi.mBaseUri = Uri.parse(baseUri);
            } else {
                pi.mBaseUri = null;
            }
            pi.mConsumerKey = consumerKey;
            pi.mConsumerSecret = consumerSecret;
            if (upstate != null) {
                // valueOf accepts only an exact enum constant name and throws
                // IllegalArgumentException otherwise.
                pi.mUpState = UPState.valueOf(upstate);
            }
            pi.mUId = uid;
            XLog.d(TAG, "returning printer info from SP");
            return pi;
        }
        XLog.d(TAG, "returning printer from LSM");
        return info;
    }

    public static String getThemefromSP(Context mContext) {
        XLog.d(TAG, "getThemefromSP");
        SharedPreferences sharedPref = mContext.getSharedPreferences(THEME, Context.MODE_PRIVATE);
        if (sharedPref == null) {
            XLog.d(TAG, "getThemefromSP null");
            return null;
        }
        return sharedPref.getString(THEME, null);
    }

    public static String getURLfromSP(Context mContext) {
        XLog.d(TAG, "getURLfromSP");
        SharedPreferences sharedPref = mContext.getSharedPreferences(URL, Context.MODE_PRIVATE);
        if (sharedPref == null) {
            XLog.d(TAG, "getURLfromSP null");
            return null;
        }
        return sharedPref.getString(URL, null);
    }

    /**
     * Unlike getPrinterInfo, this reads only the provider, so the preference copy is never used
     * and null comes back when the provider has no printer. The Authorization header is built from
     * the consumer key and secret, with the last two arguments passed as null.
     */
    public static UpClient getUpClientWithAuthHeader(Context mContext) {
        XLog.d(TAG, "Using LSM to get the UP client info - connected printer info");
        PrinterInfo info = LSMContentProviderHelper.getPrinter(mContext);
        if (info != null) {
            XLog.d(TAG, "Printer info received, uri : ", info.mBaseUri);
            UpClient client = new UpClient(info.mBaseUri);
            client.addHeader(AUTHORIZATION, UpClientUtil.makeAuthHeaderValue(info.mConsumerKey, info.mConsumerSecret, null, null));
            return client;
        }
        XLog.e(TAG, "Unable to get the registered printer from LSM");
        return null;
    }

    /**
     * Builds "<principal>@<uid>" without registering it. A null principal becomes the text "null"
     * through StringBuilder.
     */
    public static Account getUserAccount(AccountManager am, PrinterInfo pi, String userPrinciple) {
        Account deviceAccount = null;
        if (pi == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(userPrinciple);
        sb.append('@');
        sb.append(pi.mUId);
        deviceAccount = new Account(sb.toString(), "com.sec.android.ngen.common.lib.auth");
        return deviceAccount;
    }

    /**
     * Same naming as getUserAccount, but the principal is read from UserDetails, which needs the
     * context. That is why a null context is rejected before the printer is checked.
     */
    public static Account getUserAccountForDAB(AccountManager am, PrinterInfo pi, Context mContext) {
        Account deviceAccount;
        if (mContext == null) {
            XLog.d(TAG, "context null");
            return null;
        }
        if (pi != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(UserDetails.getUserPrincipal(mContext));
            sb.append('@');
            sb.append(pi.mUId);
            deviceAccount = new Account(sb.toString(), "com.sec.android.ngen.common.lib.auth");
            XLog.i(TAG, "un", extractLoggableUserAccount(deviceAccount.name));
        } else {
            deviceAccount = null;
        }
        return deviceAccount;
    }

    /**
     * Returns everything after the last backslash. With no backslash, lastIndexOf gives -1, the
     * start index becomes 0, and the whole principal is returned.
     */
    public static String getUserFromPrincipal(String principal) {
        return principal.substring(principal.lastIndexOf(92) + 1);
    }

    /**
     * Returns null when there is no printer, no account of the fixed type, or no stored name and
     * no auth mode.
     */
    public static final List<String> getUsers(Context mContext) {
        XLog.d(TAG, "getUsers");
        PrinterInfo pi = getPrinterInfo(mContext);
        if (pi == null) {
            return null;
        }
        List<String> users = new ArrayList();
        AccountManager am = AccountManager.get(mContext);
        Account[] accounts = am.getAccountsByType("com.sec.android.ngen.common.lib.auth");
        if (accounts.length == 0) {
            XLog.i(TAG + "getUsers" + "is 0");
            return null;
        }
        // Decision order: a user name stored for the device account wins and becomes the only
        // entry. Otherwise a null auth mode gives null. If the mode is AM_BASIC, the list stays
        // empty and is returned empty.
        String authMode = UserDetails.getAuthMode(mContext);
        String name = UserCredInfo.getUserName(mContext, getDeviceAccount(am, pi));
        if (name != null) {
            users.add(name);
        } else if (authMode == null) {
            XLog.i(TAG + "getUsers" + "is null");
            return null;
        } else if (!authMode.equals(AuthMode.AM_BASIC.name())) {
            // On mobile, each registered account whose name contains the printer uid, and whose
            // name does not contain "device", is added. For uid "u1" with accounts "device@u1" and
            // "bob@u1", only "bob@u1" is kept.
            if (Platform.isMobile()) {
                for (Account curAccount : accounts) {
                    if (pi.mUId != null && curAccount.name.contains(pi.mUId)) {
                        if (!curAccount.name.contains("device")) {
                            users.add(curAccount.name);
                        }
                    }
                }
            }
            // If no account matched, or the platform is not mobile, the fallback entry is
            // "anonymous", so a non-basic mode never returns an empty list.
            if (users.isEmpty()) {
                users.add("anonymous");
            }
        }
        return users;
    }

    /**
     * Defaults to false when the flag was never written, mirroring getIsFdiScreenReqdSP.
     */
    public static boolean getisFromPowersave(Context mContext) {
        XLog.d(TAG, "getisFromPowersave");
        SharedPreferences sharedPref = mContext.getSharedPreferences(POWERSAVE, Context.MODE_PRIVATE);
        if (sharedPref == null) {
            XLog.d(TAG, "getisFromPowersave null");
            return false;
        }
        return sharedPref.getBoolean(POWERSAVE, false);
    }

    /**
     * Same top-task lookup as checkforApp, but it returns true only when that package equals the
     * service-mode package name; every missing piece gives false. The context must be non-null,
     * because it is not checked here.
     */
    public static boolean isServiceModeInForeground(Context context) {
        XLog.i(TAG, "isServiceModeInForeground");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
            if (info != null && !info.isEmpty()) {
                if (info.get(0) == null || info.get(0).topActivity == null) {
                    XLog.d(TAG, "[locale]topActivity:Null");
                    return false;
                }
                String packageName = info.get(0).topActivity.getPackageName();
                XLog.i(TAG, "[locale]Package:", packageName, ",Class:", info.get(0).topActivity.getClassName());
                if (packageName != null) {
                    if (packageName.equals("com.sec.android.ngen.app.servicemode")) {
                        XLog.d(TAG, "[locale]Service mode foreground");
                        return true;
                    }
                    return false;
                }
                XLog.d(TAG, "[locale]packageName:Null");
                return false;
            }
            XLog.d(TAG, "[locale]getRunningTasks:Null");
            return false;
        }
        XLog.d(TAG, "[locale]ActivityManager:Null");
        return false;
    }

    /**
     * Returns true only for the web environment library package. Null handling is the same as in
     * isServiceModeInForeground.
     */
    public static boolean isWebEnvInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
            if (info != null && !info.isEmpty()) {
                if (info.get(0) == null || info.get(0).topActivity == null) {
                    XLog.d(TAG, "[locale]topActivity:Null");
                    return false;
                }
                String packageName = info.get(0).topActivity.getPackageName();
                XLog.d(TAG, "[locale]Package:", packageName, ",Class:", info.get(0).topActivity.getClassName());
                if (packageName != null) {
                    if (packageName.equals("com.sec.android.ngen.common.alib.webenvlib")) {
                        XLog.d(TAG, "[locale]webenv mode foreground");
                        return true;
                    }
                    return false;
                }
                XLog.d(TAG, "[locale]packageName:Null");
                return false;
            }
            XLog.d(TAG, "[locale]getRunningTasks:Null");
            return false;
        }
        XLog.d(TAG, "[locale]ActivityManager:Null");
        return false;
    }

    /**
     * Returns true only for the XOA web environment library package. Null handling is the same as
     * in the other foreground checks.
     */
    public static boolean isXOAWebInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
            if (info != null && !info.isEmpty()) {
                if (info.get(0) == null || info.get(0).topActivity == null) {
                    XLog.d(TAG, "[locale]topActivity:Null");
                    return false;
                }
                String packageName = info.get(0).topActivity.getPackageName();
                XLog.d(TAG, "[locale]Package:", packageName, ",Class:", info.get(0).topActivity.getClassName());
                if (packageName != null) {
                    if (packageName.equals("com.sec.android.ngen.common.alib.xoawebenvlib")) {
                        XLog.d(TAG, "[locale]XOA WEB  foreground");
                        return true;
                    }
                    return false;
                }
                XLog.d(TAG, "[locale]packageName:Null");
                return false;
            }
            XLog.d(TAG, "[locale]getRunningTasks:Null");
            return false;
        }
        XLog.d(TAG, "[locale]ActivityManager:Null");
        return false;
    }

    /**
     * Writes the value getAuthModeFromSP reads. commit() writes synchronously, so a read straight
     * afterwards sees the new value; its boolean result is ignored.
     */
    public static void setAuthModeFromSP(String authMode, Context mContext) {
        XLog.d(TAG, "getAuthModeFromSP");
        SharedPreferences sharedPref = mContext.getSharedPreferences(AUTHMODE, Context.MODE_PRIVATE);
        if (sharedPref == null) {
            XLog.d(TAG, "getAuthModeFromSP null");
            return;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(AUTHMODE, authMode);
        editor.commit();
    }

    /**
     * Stores the flag that getIsFdiScreenReqdSP reads. When the flag is false, that getter cannot
     * tell it apart from a flag that was never set.
     */
    public static void setIsFdiScreenReqdSP(boolean isFdiScreenReqd, Context mContext) {
        XLog.d(TAG, "setIsFdiScreenReqdSP");
        SharedPreferences sharedPref = mContext.getSharedPreferences(ISFDISCREENREQD, Context.MODE_PRIVATE);
        if (sharedPref == null) {
            XLog.d(TAG, "setIsFdiScreenReqdSP null");
            return;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(ISFDISCREENREQD, isFdiScreenReqd);
        editor.commit();
    }

    /**
     * Stores the flag that getisFromPowersave reads back, using the same file name and key.
     */
    public static void setIsFromPowerSave(boolean isFromPowerSave, Context mContext) {
        XLog.d(TAG, "setIsFromPowerSave");
        SharedPreferences sharedPref = mContext.getSharedPreferences(POWERSAVE, Context.MODE_PRIVATE);
        if (sharedPref == null) {
            XLog.d(TAG, "setIsFromPowerSave null");
            return;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(POWERSAVE, isFromPowerSave);
        editor.commit();
    }

    /**
     * Saves the printer fields so getPrinterInfo can rebuild them when the provider is
     * unavailable. The application context is used, so the same preference file is shared
     * regardless of which context was passed. A null PrinterInfo writes nothing.
     */
    public static void setPrinterInfo(PrinterInfo pi, Context mApplication) {
        XLog.d(TAG, "setPrinterInfo");
        if (pi != null) {
            XLog.d(TAG, "Pi not null");
            SharedPreferences sharedPref = mApplication.getApplicationContext().getSharedPreferences("priterInfo", Context.MODE_PRIVATE);
            if (sharedPref != null) {
                String baseuri = pi.mBaseUri != null ? pi.mBaseUri.toString() : null;
                String consumerKey = pi.mConsumerKey != null ? (String) pi.mConsumerKey : null;
                String consumerSecret = pi.mConsumerSecret != null ? (String) pi.mConsumerSecret : null;
                String uid = pi.mUId != null ? (String) pi.mUId : null;
                String upState = null;
                // The stored text comes from toString(), and getPrinterInfo parses it back with
                // UPState.valueOf.
                if (pi.mUpState != null) {
                    upState = pi.mUpState.toString();
                }
                XLog.d(TAG, "mbaseuri", baseuri);
                XLog.d(TAG, "consumerkey", consumerKey);
                XLog.d(TAG, "consumersecret", consumerSecret != null ? "***" : null);
                XLog.d(TAG, "muid", uid);
                XLog.d(TAG, "upstate", upState);
                XLog.d(TAG, "saving data in SP");
                // putString with null removes that key, so a null field here reads back as null in
                // getPrinterInfo rather than keeping an older value.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(BASEURI, baseuri);
                editor.putString(CONSUMERKEY, consumerKey);
                editor.putString(CONSUMERSECRET, consumerSecret);
                editor.putString(UID, uid);
                editor.putString(UPSTATE, upState);
                editor.commit();
            }
        }
    }

    /**
     * Stores the theme read by getThemefromSP. A null theme removes the key, so that getter then
     * returns null.
     */
    public static void setThemeinSp(String theme, Context mContext) {
        XLog.d(TAG, "setThemeinSp");
        SharedPreferences sharedPref = mContext.getSharedPreferences(THEME, Context.MODE_PRIVATE);
        if (sharedPref == null) {
            XLog.d(TAG, "setThemeinSp null");
            return;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(THEME, theme);
        editor.commit();
    }

    /**
     * Stores the URL read by getURLfromSP, in its own "url" preference file, with the same
     * null-removes-key behaviour.
     */
    public static void setURLinSp(String url, Context mContext) {
        XLog.d(TAG, "setURLinSp");
        SharedPreferences sharedPref = mContext.getSharedPreferences(URL, Context.MODE_PRIVATE);
        if (sharedPref == null) {
            XLog.d(TAG, "setURLinSp null");
            return;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(URL, url);
        editor.commit();
    }
}
