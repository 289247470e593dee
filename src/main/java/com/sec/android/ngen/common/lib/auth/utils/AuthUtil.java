/*
 * Static helpers for the device's authentication flow. They broadcast context-change causes that
 * drive the login screens, keep a "~"-joined recent-user list and a home URL in shared
 * preferences, and reset or remove accounts on logout. They also encrypt a password into the
 * device account's metadata, load a login wallpaper from a content provider, check which activity
 * is on top, and map an auth sequence or password kind to a login screen type. resetAccount writes
 * its arguments into static fields that the asynchronous AuthRevokeTokenCallback reads later, so a
 * second reset before that callback runs replaces the state the first callback will see.
 */
package com.sec.android.ngen.common.lib.auth.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;

import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.services.CreateTokenIntentService;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthBranchInfo;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequence;
import net.obsalio.ws.v1.authc.authsequences.authsequence.BranchParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.PasswordParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.PinParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.UserNameParamDescription;
import net.obsalio.ws.v1.authc.providers.AuthMode;
import net.obsalio.ws.v1.authc.providers.local.PwdKind;
import net.obsalio.ws.v1.device.systemdev.DateMode;
import net.obsalio.ws.v1.device.systemdev.TimeMode;
import net.obsalio.ws.v1.device.systemdev.cardreader.LastCardInfoAddedEv;

/**
 * This class contains utility methods for authentication
 *
 */
public class AuthUtil {

    private static final String TAG = "AA";

    private static final String UTF = "UTF-8";
    /**
     * Transformation string for Cipher.getInstance. In ECB mode with PKCS5 padding, every 16-byte
     * block is encrypted on its own, and the output length is rounded up to the next multiple of
     * 16.
     */
    private static final String PADDING = "AES/ECB/PKCS5Padding";
    private static final String SHA = "SHA-1";
    private static final String AES = "AES";
    /**
     * Separates entries in the stored recent-user string; a user name containing "~" would come
     * back as two entries when the string is split.
     */
    private static final String USER_SEPERATOR = "~";

    /**
     * Passphrase that setKey hashes into the AES key; encryption only stays decodable while this
     * value and the derivation in setKey stay unchanged.
     */
    private static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

    /**
     * Rebuilt on every setKey call; encrypt calls setKey first, so secretKey is set before the
     * cipher is initialised.
     */
    private static SecretKeySpec secretKey;
    private static byte skey[] ;

    /**
     * Extra key under which the logout origin travels on the auto-logout broadcast.
     */
    private static final String IS_FROM = "isFrom";

    public static final String TIME_FORMAT_HH_MM = "HH:mm";
    public static final String TIME_FORMAT_AM_PM = "hh:mm aa";
    public static final String DATE_FORMAT_MM_DD_YYYY = "MMMM-dd-yyyy";
    public static final String DATE_FORMAT_DD_MM_YYYY = "dd-MMMM-yyyy";
    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MMMM-dd";
    /**
     * The only pattern used in this file (by getJobSummissionTime): a short weekday name, the full
     * month name (four or more M letters) and a two-digit day.
     */
    public static final String DATE_FORMAT_EEE_DD_MMM = "EEE, MMMMMMMMMMM dd";

    /**
     * These four fields are written together by resetAccount and read by AuthRevokeTokenCallback
     * once the account manager finishes removing an account.
     */
    private static Context sContext = null;
    private static Account sAccount = null;
    private static Account sDeviceAccount = null;
    private static String sIsLogoutFrom = null;

    /**
     * Logout origin that makes the callback clear the device token and secret, then start creating
     * a new token.
     */
    private static final String SESSION_REMOVED = "SessionRemoved";

    /**
     * Cap on the recent-user list; putRecentUser drops the oldest entry once the list holds this
     * many.
     */
    private static final int MAX_RECENT_USER_SIZE = 30;

    /**
     * Determine if the activity needs to go on the previous activity or not.
     * @param context   context
     * @param mode      authentication mode
     * @param cause     auth cause
     */
    public static void checkForRefresh(final Context context, final AuthMode mode, final String cause) {
        XLog.i(TAG, "checkForRefresh");
        // Basic mode always cancels the login. Other modes are decided by comparing the cause
        // string with a mode name, so cause must be non-null in those branches. Modes other than
        // basic, device and application broadcast nothing.
        if ( mode == AuthMode.AM_BASIC) {
            AAContextChangedIntent.broadcast(TAG, context, AAContextChangedIntent.Cause.AACC_CANCEL_LOGIN);
        } else {
            // Application mode with a device-mode cause broadcasts CANCEL_LOGIN here and then also
            // AUTH_CHECK from the application branch below. That is two broadcasts in that order.
            if (cause.equals(AuthMode.AM_DEVICE.name())
                    && mode == AuthMode.AM_APPLICATION) {
                AAContextChangedIntent.broadcast(TAG, context, AAContextChangedIntent.Cause.AACC_CANCEL_LOGIN);
            }
            if ( mode == AuthMode.AM_DEVICE) {
                // Only logs; a logged-in user does not change which cause is broadcast.
                if (UserDetails.getUserName(context) != null) {
                    XLog.i(TAG, "Skipping web env login");
                }
                if (cause.equals(AuthMode.AM_APPLICATION.name())
                        && mode == AuthMode.AM_DEVICE) {
                    // A cause of AM_APPLICATION while in device mode refreshes the login screen if
                    // it is already on top; otherwise a general auth check is requested.
                    if (isLoginActivityInForeground(context)) {
                        AAContextChangedIntent.broadcast(TAG, context, AAContextChangedIntent.Cause.AACC_REFRESH_LOGIN);
                    } else {
                        AAContextChangedIntent.broadcast(TAG, context, AAContextChangedIntent.Cause.AACC_AUTH_CHECK);
                    }
                } else {
                    AAContextChangedIntent.broadcast(TAG, context, AAContextChangedIntent.Cause.AACC_AUTH_CHECK);
                }
            } else if ( mode == AuthMode.AM_APPLICATION) {
                AAContextChangedIntent.broadcast(TAG, context, AAContextChangedIntent.Cause.AACC_AUTH_CHECK);
            }
        }
    }

    /**
     * Wipes the whole "recentusersstring" file with a synchronous commit, so the next
     * getRecentUserList call returns null.
     */
    public static void resetRecentUser(final Context context) {
        XLog.i(TAG, "resetRecentUser");
        SharedPreferences sp = context.getSharedPreferences("recentusersstring", Context.MODE_PRIVATE);
        if (sp != null) {
            XLog.i(TAG, "resetRecentUser cleared all user list");
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Wipes the "homeurl" file; after this, launchPssHomeIfReq finds no URL and starts the default
     * home screen.
     */
    public static void resetHomeUrl(final Context context) {
        XLog.i(TAG, "resetHomeUrl");
        SharedPreferences sp = context.getSharedPreferences("homeurl", Context.MODE_PRIVATE);
        if (sp != null) {
            XLog.i(TAG, "resetHomeUrl cleared all user list");
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Keeps the list oldest-first with the newest user last. Example: stored "a~b~c~", then adding
     * "b" splits to [a,b,c], removes b and appends it, giving [a,c,b], which is written as
     * "a~c~b~". When the list is full and the user is already in it, both the oldest entry and the
     * old copy are removed before the append, leaving 29 entries.
     */
    public static void putRecentUser(final Context context, final String userAccount) {
        XLog.i(TAG, "putRecentUser");
        SharedPreferences sharedPreference = context.getSharedPreferences("recentusersstring", Context.MODE_PRIVATE);
        if (sharedPreference != null) {
            SharedPreferences.Editor editor = sharedPreference.edit();
            String usersString = sharedPreference.getString("recentusersstring", null);
            List<String> userList = getUsersList(usersString);
            List<String> modifyUserList;
            if ( userList == null) {
                modifyUserList = new ArrayList<String>();
            } else {
                modifyUserList = userList;
                // Removes by value, which drops the first occurrence of the oldest entry.
                if (userList.size() >= AuthUtil.MAX_RECENT_USER_SIZE) {
                    modifyUserList.remove(userList.iterator().next());
                }
                if (userList.contains(userAccount)) {
                    modifyUserList.remove(userAccount);
                }
            }
            modifyUserList.add(userAccount);
            String newUserString = createSerializedUsersString(modifyUserList);
            // Within one editor, clear is applied before the puts regardless of call order, so the
            // file ends up holding only this key. apply writes asynchronously, unlike the commit
            // used by resetRecentUser.
            editor.clear();
            editor.putString("recentusersstring", newUserString);
            editor.apply();
        }
    }

    /**
     * Returns null when nothing has been stored; otherwise the entries come back oldest-first, as
     * putRecentUser wrote them.
     */
    public static List<String> getRecentUserList(final Context context) {
        XLog.i(TAG, "getRecentUserList");
        List<String> list = null;
        SharedPreferences sharedPreference = context.getSharedPreferences("recentusersstring", Context.MODE_PRIVATE);
        if (sharedPreference == null) {
            XLog.e(TAG, "getRecentUserFromSP null");
        } else {
            String usersString = sharedPreference.getString("recentusersstring", null);
            list = getUsersList(usersString);
        }
        return list;
    }

    /**
     * String.split drops trailing empty strings, so the trailing "~" written by
     * createSerializedUsersString adds no empty entry. An empty stored string still yields a
     * one-element list holding "". The result is a mutable ArrayList so putRecentUser can edit it
     * in place.
     */
    private static List<String> getUsersList(final String inputUserList) {
        List<String> tempList = null;
        String[] tempArray;
       if ( inputUserList != null) {
            tempArray = inputUserList.split(USER_SEPERATOR);
           tempList = new ArrayList<>(Arrays.asList(tempArray));
       }
        return tempList;
    }

    /**
     * Every entry, including the last, is followed by "~"; an empty list serialises to an empty
     * string.
     */
    private static String createSerializedUsersString(final List<String> userList) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = userList.iterator();
        while ( iterator.hasNext()){
            sb.append(iterator.next());
            sb.append(USER_SEPERATOR);
        }
        return sb.toString();
    }

    /**
     * Before any removal, the id-only flag and the stored password on the device account are
     * cleared. A null local account stops there. A name starting with "device" keeps the device
     * account: the logged-in user's account, if any, is removed asynchronously, and the device
     * token, user name and secret are cleared at once. Any other account is removed, and
     * AuthRevokeTokenCallback finishes the reset.
     */
    public static void resetAccount(final AccountManager AccountManager, final Account deviceAccount,
                                    final Account localAccount, final String loginType, final Context context,
                                    final String logoutFrom) {
        sContext = context;
        sAccount = localAccount;
        sDeviceAccount = deviceAccount;
        sIsLogoutFrom = logoutFrom;
        AccountMetaInfo.setIsIDOnlyScreen(AccountManager,sDeviceAccount,"false");
        AccountMetaInfo.setUserPassword(AccountManager,sDeviceAccount,"");
        if (sAccount == null) {
            XLog.e(TAG, "account null");
        } else {
            if (localAccount != null) {
                XLog.e(TAG, "Resetting account ", AAUtil.extractLoggableUserAccount(localAccount.name));
            }
            if (sAccount.name.startsWith("device")) {
                XLog.i(TAG,"Logout Reason session removed / token sync for device account");
                if ( UserDetails.getUserName(context) != null) {
                    XLog.i(TAG,"Removing token /secret for user account");
                    // Looks up the user account from the printer info and the user principal, so
                    // that only the per-user account is removed while the device account stays.
                    Account AccountToReset = AAUtil.getUserAccount(
                            AccountManager,
                            AAUtil.getPrinterInfo(sContext),
                            UserDetails.getUserPrincipal(context));
                    AccountManager.removeAccount(AccountToReset,new AuthRevokeTokenCallback(),null);
                }
                XLog.i(TAG, "Resetting token /secret for device");
                // Token type must match the one createTokenForDeviceAccount peeks, so that a new
                // token is created for the device account later.
                AccountManager.setAuthToken(sDeviceAccount,
                        "com.sec.android.ngen.common.lib.auth", null);
                AccountMetaInfo.setUserName(AccountManager,sDeviceAccount,null);
                AccountMetaInfo.setUserSecret(AccountManager,sDeviceAccount,null);
            } else {
                XLog.i(TAG, "Removing account");
                AccountManager.removeAccount(localAccount,new AuthRevokeTokenCallback(),null);
            }
        }
    }
    /**
     * Runs after AccountManager.removeAccount completes. It reads the static reset state to clear
     * device-account metadata, optionally request a new token, and send the logout broadcasts, or
     * it reports a failed logout.
     */
    private static class AuthRevokeTokenCallback implements AccountManagerCallback<Boolean> {

       private final AccountManager mAccountManager;

        /**
         * Gets its AccountManager from sContext at construction time; resetAccount assigns
         * sContext before creating this callback.
         */
        public AuthRevokeTokenCallback() {
            super();
            mAccountManager = AccountManager.get(sContext);
        }

        @Override
        public void run(AccountManagerFuture<Boolean> future) {
            XLog.i(TAG, "AuthRevokeTokenCallback ",future);
            if (isRemoved(future)) {
                XLog.i(TAG, "AuthRevokeTokenCallback.removeAccount is done");
                // Clearing the token here, before the token request further down, makes
                // peekAuthToken return null so that createTokenForDeviceAccount actually starts
                // the service.
                if ( sIsLogoutFrom != null && sIsLogoutFrom.equals(SESSION_REMOVED)){
                    XLog.i(TAG, "Logout Reason session removed / token sync for device account.  setting authtoken and user secret = null for device account");
                    mAccountManager.setAuthToken(sDeviceAccount,
                                                     "com.sec.android.ngen.common.lib.auth", null);
                    AccountMetaInfo.setUserSecret(mAccountManager, sDeviceAccount, null);
                }
                XLog.i(TAG, "AuthRevokeTokenCallback account is reset. setting user name as null and ");

                AccountMetaInfo.setUserName(mAccountManager, sDeviceAccount, null);
                if ( sAccount != null) {
                    XLog.i(TAG, "User account to reset is", AAUtil.extractLoggableUserAccount(sAccount.name));
                }
                // Per-user metadata is reset only for non-device accounts; the device account's
                // own data was already handled above.
                if (!sAccount.name.startsWith("device")) {
                    AccountMetaInfo.resetUser(mAccountManager, sAccount);
                }
                if ( sIsLogoutFrom != null && sIsLogoutFrom.equals(SESSION_REMOVED) ) {
                    XLog.i(TAG, "Creating token secret again");
                    createTokenForDeviceAccount(sContext,AccountManager.get(sContext),AAUtil.getPrinterInfo(sContext));
                }
                // Logout broadcasts are skipped for a password change
                if ( (sIsLogoutFrom != null && !sIsLogoutFrom.equals("changePassword")) || sIsLogoutFrom == null) {
                    // This intent is not broadcast itself; it only carries the logout origin as an
                    // extra with the AUTO_LOGOUT cause.
                    Intent i = new Intent();
                    i.putExtra(IS_FROM, sIsLogoutFrom);
                    Intent logoutIntent = new Intent("net.obsalio.intent.action.LOGOUT_DONE");
                    sContext.sendBroadcast(logoutIntent);
                    Intent loginProps = new Intent("net.obsalio.intent.action.LOGIN_ENABLE");
                    // Hides the login entry in the notification panel and blanks its id.
                    loginProps.putExtra("visible", false);
                    loginProps.putExtra("id", "");
                    sContext.sendBroadcast(loginProps);
                    XLog.i(TAG, "Broadcast sent for notification panel update");
                    AAContextChangedIntent.broadcast(TAG, sContext, AAContextChangedIntent.Cause.AACC_AUTO_LOGOUT, i);
                }
            } else {
                XLog.i(TAG, "Logout failed");
                AAContextChangedIntent.broadcast(TAG, sContext, AAContextChangedIntent.Cause.AACC_LOGOUT_FAILED);
            }
        }

        /**
         * True only when the future yields Boolean.TRUE. A false or null result, or any exception
         * from getResult (cancel, authenticator or I/O), counts as not removed and leads to
         * LOGOUT_FAILED.
         */
        private static boolean isRemoved(AccountManagerFuture<Boolean> future) {
            try {
                return Boolean.TRUE.equals(future.getResult());
            } catch (Exception e) {
                XLog.e(TAG, "removeAccount result error", e.getMessage());
                return false;
            }
        }

    }


    /**
     * Reads resource_blob from the first row matching the default-login-user filter. It returns
     * [activity, bitmap], or null when the cursor is null, has no rows, or throws. A blob that
     * cannot be decoded still yields a list, with a null bitmap in slot 1. An empty varargs array
     * throws before the try block, which getWallpaper's catch absorbs.
     */
    private static List<Object> fetchWallpaper(Activity... params)
    {
        XLog.i(TAG, "Auth Util fetching wallpaper");
        List<Object> resultList = null;
        String[] proj = {"resource_blob"};
        ContentResolver cr = params[0].getContentResolver();
        Cursor cursor = cr.query(Uri.parse("content://com.samsung.android.launcher2.xapplicationprovider/wallpapers"), proj,
                "user_id = 'DEFAULT_LOGIN_USER' and target_type = 1001", null, null);
        try {
            byte[] blob = null;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                blob = cursor.getBlob(0);

                Bitmap bm = null;
                try {
                    // Returns null for data it cannot decode; catching Throwable also covers an
                    // OutOfMemoryError on a large image and a null blob.
                    bm = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                    XLog.i(TAG, "Downloaded image = ", bm);
                } catch (Throwable t) {
                    XLog.e(TAG, "got exception while decoding byte array", t);
                }

                resultList = new LinkedList<Object>();
                resultList.add(params[0]); // Add the activity to result list
                resultList.add(bm); // Add the bitmap to result list
            }
        } catch (Exception e) {
            XLog.e(TAG, "got exception in cursor", e.getMessage());
        } finally {
            // The cursor is closed on every path, including when reading it throws.
            if (cursor!=null){
                cursor.close();
            }
        }

        return resultList;
    }

    /**
     * Returns null unless both the activity and the decoded bitmap are present, so a missing
     * provider row, an empty argument list and a decode failure all end as null.
     */
    public static BitmapDrawable getWallpaper(Activity... params) {

        BitmapDrawable BD = null;
        try {
            XLog.i(TAG, "Auth Util getWallpaper");
            List<Object> resultList = fetchWallpaper(params);
            if (resultList != null && resultList.get(0) != null && resultList.get(1) != null) {

                XLog.i(TAG, "Setting background for LoginActivity");

                // bitmap to drawable
                BD = new BitmapDrawable((Bitmap) resultList.get(1));
            } else {
                XLog.e(TAG, "Either list is null or wallpaper is null");
            }
        } catch (Exception e) {
            XLog.e(TAG, "Exception in DownloadFilesTask", e);
        }
        return BD;
    }

    /**
     * Hashes the key, AES-encrypts the UTF-8 bytes and Base64-encodes them, then stores the result
     * as the device account's user password. Base64.DEFAULT adds a trailing newline; for example,
     * a five-byte password pads to 16 bytes, which encodes to 24 characters plus the newline,
     * giving a logged length of 25. Any failure is logged and nothing is stored.
     */
    public static void encrypt(String str, Context context){

        try {
            setKey();
            Cipher cipher = Cipher.getInstance(PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            byte[] encryptedBytes=cipher.doFinal(str.getBytes(UTF));
            String encryptedPassword=Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            if(encryptedPassword != null){
                XLog.d(TAG, "encryptedPassword length", encryptedPassword.length());
            }
            AccountManager accountManager = AccountManager.get(context);
            Account deviceAccount = AAUtil.getDeviceAccount(accountManager, AAUtil.getPrinterInfo(context));
            AccountMetaInfo.setUserPassword(accountManager, deviceAccount, encryptedPassword);
        } catch (Exception e) {
            XLog.e(TAG, "Error occured  : " , e.getMessage());
        }

    }

    /**
     * UTF-8 bytes of the passphrase go through SHA-1, giving 20 bytes. Only the first 16 are kept,
     * making a 128-bit AES key. The derivation is deterministic, so every call produces the same
     * key. If it throws, secretKey keeps its earlier value, or stays null on the first call, in
     * which case cipher.init in encrypt fails and is caught there.
     */
    public static void setKey() {
        try {

            skey = ENCRYPT_KEY.getBytes(UTF);
            MessageDigest sha = MessageDigest.getInstance(SHA);
            skey = sha.digest(skey);
            skey = Arrays.copyOf(skey, 16);
            secretKey = new SecretKeySpec(skey, AES);
        } catch (Exception e) {
            XLog.i(TAG, "Exception setKey",e.getMessage());
        }
    }

    /**
     * Formats the current moment with SimpleDateFormat in the device's default locale and time
     * zone, using the weekday, full month name and day pattern.
     */
    public static String getJobSummissionTime(DateMode dateMode,TimeMode timeMode){
        XLog.i(TAG, "dateFormat:",dateMode,",TimeFormat:",timeMode);

        String format = AuthUtil.DATE_FORMAT_EEE_DD_MMM;

        Date currDate = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(currDate);
    }


    /**
     * Broadcasts WEBENV_LOGOUT with an empty intent only while the web environment is not in the
     * foreground; otherwise it only logs.
     */
    public static void handleCardLogout(Context ctx, LastCardInfoAddedEv params) {
        XLog.i(TAG,"Handle card logout");
        if (!AAUtil.isWebEnvInForeground(ctx)) {
            XLog.i(TAG,"Handling card logout");
            Intent i = new Intent();
            AAContextChangedIntent.broadcast(TAG, ctx, AAContextChangedIntent.Cause.AACC_WEBENV_LOGOUT, i);
        }else {
            XLog.i(TAG,"web env in foreground no need to handle");
        }
    }

    /**
     * Same check and broadcast as the overload above, for callers without card-event data.
     */
    public static void handleCardLogout(Context ctx) {
        XLog.i(TAG,"Handle card logout");
        if (!AAUtil.isWebEnvInForeground(ctx)) {
            XLog.i(TAG,"Handling card logout");
            Intent i = new Intent();
            AAContextChangedIntent.broadcast(TAG, ctx, AAContextChangedIntent.Cause.AACC_WEBENV_LOGOUT, i);
        }else {
            XLog.i(TAG,"web env in foreground no need to handle");
        }
    }

    /**
     * Scans every running service the ActivityManager reports (Integer.MAX_VALUE is the limit) for
     * an exact class-name match; a null manager or list gives false.
     */
    public static boolean isAuthCredServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(manager != null){
            List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
            if(list != null){
                Iterator<ActivityManager.RunningServiceInfo> iterator = list.iterator();
                while(iterator.hasNext()){
                    ActivityManager.RunningServiceInfo runningServiceInfo = iterator.next();
                    if("com.sec.android.ngen.common.lib.auth.services.AuthCredentialInfoUpdator".equals(runningServiceInfo.service.getClassName())){
                        XLog.i(TAG, "Yes the service is already running...");
                        return true;
                    }
                }
            }else{
                XLog.e(TAG, "RunningServiceInfo List is null");
            }
        }else{
            XLog.e(TAG, "ActivityManager is null");
        }
        return false;
    }

    /**
     * Starts CreateTokenIntentService only when no token is cached or the cached token is "n/a".
     * peekAuthToken reads the cache without calling the authenticator, so an existing token is
     * never refreshed here. A missing device account does nothing beyond a log line.
     */
    public static void createTokenForDeviceAccount(final Context ctx, final AccountManager accountManager,
                                                   final PrinterInfo printerInfo) {

        Account deviceAccount = AAUtil.getDeviceAccount(accountManager, printerInfo);
        if (deviceAccount == null) {
            XLog.e(TAG, "account null");
        } else {
            XLog.i(TAG, "Creating token for device account");
            String authToken = accountManager.peekAuthToken(deviceAccount,
                                                            "com.sec.android.ngen.common.lib.auth");
            XLog.i(TAG, "token present", authToken != null);
            if (authToken == null || authToken.equals("n/a")) {
                XLog.i(TAG, "Starting create token intent service");
                Intent intent = new Intent(ctx, CreateTokenIntentService.class);
                ctx.startService(intent);
            } else {
                XLog.e(TAG, "Token is not null");
            }
        }
    }

    /**
     * Takes the top task from getRunningTasks(1) and compares its top activity's class name with a
     * fixed fully qualified name. Any null step gives false. The next three checks follow the same
     * pattern with other class names, and isCopyinForeground compares the package name instead.
     */
    public static boolean isLoginActivityInForeground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        if(am!=null){
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if(list!=null && !list.isEmpty()){
                if(list.get(0)!=null && list.get(0).topActivity!=null) {
                    String className = list.get(0).topActivity.getClassName();
                    XLog.i(TAG, "[locale]Class:", className);
                    if (className != null) {
                        if (className.equals("com.sec.android.common.alib.auth.activities.LoginActivity")) {
                            XLog.i(TAG, "[locale]Login Activity foreground");
                            return true;
                        }
                    } else {
                        XLog.d(TAG, "[locale]className:Null");
                        return false;
                    }
                }else{
                    XLog.d(TAG, "[locale]topActivity:Null");
                    return false;
                }
            }else{
                XLog.d(TAG, "[locale]getRunningTasks:Null");
                return false;
            }
        }else{
            XLog.d(TAG, "[locale]ActivityManager:Null");
            return false;
        }
        return false;
    }

    /**
     * True only when the app-installer login activity is the top activity of the most recent task.
     */
    public static boolean isAppInstallerinForeground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        if(am!=null){
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if(list!=null && !list.isEmpty()){
                if(list.get(0)!=null && list.get(0).topActivity!=null) {
                    String className = list.get(0).topActivity.getClassName();
                    XLog.i(TAG, "[locale]Class:", className);
                    if (className != null) {
                        if (className.equals("com.sec.android.common.alib.auth.activities.AppInstallerLoginActivity")) {
                            XLog.i(TAG, "[locale]APPINSTALLER Activity foreground");
                            return true;
                        }
                    } else {
                        XLog.d(TAG, "[locale]className:Null");
                        return false;
                    }
                }else{
                    XLog.d(TAG, "[locale]topActivity:Null");
                    return false;
                }
            }else{
                XLog.d(TAG, "[locale]getRunningTasks:Null");
                return false;
            }
        }else{
            XLog.d(TAG, "[locale]ActivityManager:Null");
            return false;
        }
        return false;
    }

    /**
     * True only when the NFC progress activity is the top activity of the most recent task.
     */
    public static boolean isNFCActivityInForeground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        if(am!=null){
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if(list!=null && !list.isEmpty()){
                if(list.get(0)!=null && list.get(0).topActivity!=null) {
                String className = list.get(0).topActivity.getClassName();
                XLog.i(TAG, "[locale]Class:", className);
                    if (className != null) {
                        if (className.equals("com.sec.android.common.alib.auth.activities.NFCProgressActivity")) {
                            XLog.i(TAG, "[locale]NFC_PROGRESS_INTENT foreground");
                            return true;
                        }
                    } else {
                        XLog.d(TAG, "[locale]className:Null");
                        return false;
                    }
                }else{
                    XLog.d(TAG, "[locale]topActivity:Null");
                    return false;
                }
            }else{
                XLog.d(TAG, "[locale]getRunningTasks:Null");
                return false;
            }
        }else{
            XLog.d(TAG, "[locale]ActivityManager:Null");
            return false;
        }
        return false;
    }


    /**
     * True only when the accounting login activity is the top activity of the most recent task.
     */
    public static boolean isAccountingActivityInForeground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        if(am!=null){
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if(list!=null && !list.isEmpty()){
                if(list.get(0)!=null && list.get(0).topActivity!=null) {
                    String className = list.get(0).topActivity.getClassName();
                    XLog.i(TAG, "[locale]Class:", className);
                    if (className != null) {
                        if (className.equals("com.sec.android.common.alib.auth.activities.AccountingLoginActivity")) {
                            XLog.i(TAG, "[locale]ACCOUNTING Activity foreground");
                            return true;
                        }
                    } else {
                        XLog.d(TAG, "[locale]className:Null");
                        return false;
                    }
                }else{
                    XLog.d(TAG, "[locale]topActivity:Null");
                    return false;
                }
            }else{
                XLog.d(TAG, "[locale]getRunningTasks:Null");
                return false;
            }
        }else{
            XLog.d(TAG, "[locale]ActivityManager:Null");
            return false;
        }

        return false;
    }

    /**
     * Matches on the package name, so any activity of the copy package on top counts, not just one
     * class.
     */
    public static boolean isCopyinForeground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        if(am!=null){
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if(list!=null && !list.isEmpty()){
                if(list.get(0)!=null && list.get(0).topActivity!=null) {
                    String packageName = list.get(0).topActivity.getPackageName();
                    XLog.i(TAG, "[locale]Class:", packageName);
                    if (packageName != null) {
                        if (packageName.equals("com.sec.android.ngen.app.copy")) {
                            XLog.i(TAG, "[locale]Copy Activitys foreground");
                            return true;
                        }
                    } else {
                        XLog.d(TAG, "[locale]className:Null");
                        return false;
                    }
                }else{
                    XLog.d(TAG, "[locale]topActivity:Null");
                    return false;
                }
            }else{
                XLog.d(TAG, "[locale]getRunningTasks:Null");
                return false;
            }
        }else{
            XLog.d(TAG, "[locale]ActivityManager:Null");
            return false;
        }
        return false;
    }

    /**
     * Besides returning the screen type, this sets fields on the shared NFC model when the
     * sequence asks for a card.
     */
    public static final LoginType getLoginScreenType(AuthSequence authSequence) {
        return decideLoginScreenType(authSequence);
    }

    /*
    Iterate through all the next required parameters and decide the login screen type.
     */
    private static LoginType decideLoginScreenType(AuthSequence authSequence) {
        LoginType loginType = LoginType.LOGIN_SCREEN_TYPE_DEFAULT;

        boolean isUserNamePresent = false;
        boolean isPasswordPresent = false;
        boolean isPinPresent = false;

        // nextParametersRequired must be non-null; its elements are told apart by their runtime
        // class with instanceof.
        final List nextParamsList = authSequence.nextParametersRequired;
        int listSize = nextParamsList.size();

        for (int i = 0 ; i < listSize; i++) {
            XLog.i(TAG, "NextParamsList Size is ", nextParamsList.size());
            if (nextParamsList.get(i) instanceof UserNameParamDescription) {
                isUserNamePresent = true;
                XLog.i(TAG, "Param is UserNameParamDescription");
            }
            if(nextParamsList.get(i) instanceof PasswordParamDescription) {
                isPasswordPresent = true;
                XLog.d(TAG, "Param is PasswordParamDescription");
            }
            if (nextParamsList.get(i) instanceof PinParamDescription) {
                isPinPresent = true;
                XLog.i(TAG, "Param is PinParamDescription");
            }
            // A top-level card parameter turns NFC on and records the sequence id, but only when
            // the NFC model exists.
            if (nextParamsList.get(i) instanceof CardParamDescription) {
                XLog.i(TAG, "Param is CardParamDescription");
                if(AuthenticationApplication.getModel().getmNFCModel() != null) {
                    XLog.i(TAG, "Setting NFC model");
                    AuthenticationApplication.getModel().getmNFCModel().setmAuthSequenceId(authSequence.id);
                    AuthenticationApplication.getModel().getmNFCModel().setmIsNFCEnabled(true);
                }
            }
            // Each branch's parameters are merged into the same three flags. For example, one
            // branch asking for a user name and another asking for a password together give the
            // default screen. For a card in a branch, the NFC branch id is overwritten by each
            // later card branch, so the last one wins.
            if(nextParamsList.get(i) instanceof BranchParamDescription) {
                XLog.i(TAG, "Verify branch id BranchParamDescription");
                List branches = ((BranchParamDescription)(nextParamsList.get(i))).branches;
                if ( branches != null) {
                    int len = branches.size();
                    XLog.i(TAG,"Number of branches received", len);
                    for (int j = 0; j < len; j++) {
                        // Null branch entries are skipped so that the cast below does not fail.
                        if ( branches.get(j) == null) {
                            XLog.e(TAG,"List content null" );
                            continue;
                        }
                        int branchId = ((AuthBranchInfo) branches.get(j)).branchId;
                        final List nextParamsListOfBranch = ((AuthBranchInfo) branches.get(j)).nextParametersRequired;
                        if ( nextParamsListOfBranch != null) {
                            int count = nextParamsListOfBranch.size();
                            XLog.i(TAG,"iterating next param for branches");
                            for (int k = 0; k < count; k++) {
                                if (nextParamsListOfBranch.get(k) instanceof CardParamDescription) {
                                    XLog.i(TAG,"Setting NFC model...", authSequence.id, branchId);
                                    AuthenticationApplication.getModel().getmNFCModel().setmAuthSequenceId(authSequence.id);
                                    AuthenticationApplication.getModel().getmNFCModel().setmIsNFCEnabled(true);
                                    AuthenticationApplication.getModel().getmNFCModel().setmNFCBranchId(branchId);
                                } else if (nextParamsListOfBranch.get(k) instanceof UserNameParamDescription) {
                                    isUserNamePresent = true;
                                    XLog.i(TAG, "Param is UserNameParamDescription");
                                } else if (nextParamsListOfBranch.get(k) instanceof PasswordParamDescription) {
                                    isPasswordPresent = true;
                                    XLog.i(TAG, "Param is PasswordParamDescription");
                                } else if (nextParamsListOfBranch.get(k) instanceof PinParamDescription) {
                                    isPinPresent = true;
                                    XLog.i(TAG, "Param is PinParamDescription");
                                }
                            }
                        } else {
                            XLog.e(TAG,"nextparamlist is null");
                        }
                    }
                } else {
                    XLog.e(TAG,"branchinfo is null");
                }
            }
        }
        String url = "";
        if(isLoginPageUrl(url)) {
            loginType = LoginType.LOGIN_SCREEN_TYPE_URL;
        }

        // Default will always have user name and password
        else if (isUserNamePresent && isPasswordPresent) {
            loginType = LoginType.LOGIN_SCREEN_TYPE_DEFAULT;
        }
        else if (isUserNamePresent) {
            // A user name without a password selects the id-only screen even when a PIN is also
            // present, because the user-name test comes first.
            loginType = LoginType.LOGIN_SCREEN_TYPE_ID_ONLY;
        }
        else if (isPinPresent) {
            // A PIN alone gives the PIN screen; a password alone, or no recognised parameter at
            // all, keeps the default set at the start.
            loginType = LoginType.LOGIN_SCREEN_TYPE_PINCODE;
        }

        XLog.i(TAG, "Returning login type as ", loginType);
        return loginType;
    }


    /**
     * Returns logintype based on PwdKind
     * PK_ID_AND_PWD,PK_ID_ONLY,PK_PIN
     * @param PwdKind
     * @return LoginType
     */
    public static LoginType getLoginScreenType(PwdKind PwdKind) {

        // PK_ID_AND_PWD and any kind not listed below both give the default screen; a null
        // argument throws on the first equals call.
        LoginType loginType=LoginType.LOGIN_SCREEN_TYPE_DEFAULT;

        if (PwdKind.equals(PwdKind.PK_ID_AND_PWD)) {
            loginType = LoginType.LOGIN_SCREEN_TYPE_DEFAULT;
        } else if (PwdKind.equals(PwdKind.PK_ID_ONLY)){
            loginType = LoginType.LOGIN_SCREEN_TYPE_ID_ONLY;
        } else if (PwdKind.equals(PwdKind.PK_PIN)) {
            loginType = LoginType.LOGIN_SCREEN_TYPE_PINCODE;
        }

        XLog.i(TAG, "Login screen type ", loginType);
        return loginType;
    }

    /**
     * True only for a non-empty string starting with "/": "/login" gives true, while "login" and
     * "" give false.
     */
    private static boolean isLoginPageUrl(String url) {
        return (url == null || url.length() == 0 || url.charAt(0) != '/') ? false
                : true;
    }

    public static void launchPssHomeIfReq(Context context)  {

        XLog.e(TAG, "launchPssHomeIfReq");
        SharedPreferences sp = context.getSharedPreferences("homeurl", Context.MODE_PRIVATE);
        if (sp == null) {
            XLog.d(TAG, "starting default home");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
        } else  {
            String url = sp.getString("homeurl", null);
            XLog.i(TAG, "if url is not blank it will be launched", url);
            if (url != null && !url.trim().isEmpty()
                    && !url.trim().equals("APP://HOME")) {
                ComponentName cn = new ComponentName("com.sec.android.ngen.common.alib.webenvlib",
                        "com.sec.android.ngen.common.alib.webenvlib.activity.WebEnv");

                Intent i = new Intent();
                i.putExtra("uriString", "xoaweb:///" + url);
                i.putExtra("scheme", "xoaweb");
                i.setData(Uri.parse("xoaweb:///" + url));
                i.putExtra("WEB_URL", url);
                i.setAction(Intent.ACTION_VIEW);
                i.setComponent(cn);
                // setFlags replaces any flags set earlier rather than adding to them.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                try {
                    context.startActivity(i);
                } catch (Exception e) {
                    XLog.d(TAG, "exception occoured starting  home", e);

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(intent);

                }

            } else{
                XLog.d(TAG, "starting default home");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(intent);
            }
        }
    }


    /**
     * Writes the initialised flag onto the device account only when the content provider returns
     * printer info; otherwise nothing is stored.
     */
    public static void resetAAInitilize(String isAAInitilize, Context ctx) {
        AccountManager accountManager = AccountManager.get(ctx);
        PrinterInfo info = LSMContentProviderHelper.getPrinter(ctx);
        if(info != null){
            Account deviceAccount = AAUtil.getDeviceAccount(accountManager, info);
        XLog.d(TAG, "AA INITILIZE ", isAAInitilize);
            AccountMetaInfo.setIsAAInitilized(accountManager, deviceAccount, isAAInitilize);
        }
    }
}
