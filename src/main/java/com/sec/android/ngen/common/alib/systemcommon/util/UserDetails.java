package com.sec.android.ngen.common.alib.systemcommon.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;

import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.SimpleAuthority;
import net.obsalio.ws.v1.appmgtext.apps.App;
import net.obsalio.ws.v1.appmgtext.apps.AppEntryPoint;
import net.obsalio.ws.v1.appmgtext.apps.AppsGetWSReturn;

/**
 * Retrieve details of the current logged in user
 *
 */
public class UserDetails {
    private static final String TAG = "AA";
    private static final String FALSE = "false";
    private static final String TRUE = "true";
	public static final String USER_NAME_KEY = "currentUserName";
	public static final String USER_EMAIL_KEY = "currentUserEmail";
    public static final String BILLING_CODE_KEY = "currentBillingCode";
    public static final String AUTHORITIES_KEY = "authorities";
    public static final String IS_AA_INITILIZED_KEY = "isAAInitilized";
    public static final String PRINCIPAL_ID_KEY = "principalId";
    public static final String AUTH_MODE_KEY = "authmode";
    public static final String SECRET_KEY = "secret";

    /**
     * Provides the name of the current logged in user.
     *
     * @param context
     *            the context of the service being called from
     * @return the logged in user's username, or null if there is no name or an
     *         error occurs.
     */
    public static String getUserName(final Context context) {
        String userName = null;
        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);
            if (printerInfo == null) {
                XLog.i(TAG, "PI NULL");
                return userName;
            }
            AccountManager accManager = AccountManager.get(context);
            Account deviceAccount = AAUtil.getDeviceAccount(accManager,
                    printerInfo);

            userName = UserCredInfo.getUserName(context, deviceAccount);
            if (userName != null) {
                String[] split = userName.split("@");
                userName = split[0];
                if (userName != null) {
                    // strip a leading domain part ("DOMAIN\\user")
                    final int indexOfBackSlash = userName.lastIndexOf('\\');
                    if (indexOfBackSlash != -1) {
                        userName = userName.substring(indexOfBackSlash + 1);
                    }
                }
                XLog.i(TAG, "userName returned from UserDetails is :",
                        AAUtil.extractLoggableUserName(userName));
            } else {
                XLog.d(TAG, "no logged in user");
            }
        } catch (Exception ex) {
        	XLog.i(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }

        return userName;
    }

    /**
     * Gives Un-Authenticated application(s) token. Use <code>getUserToken</code>
     * for authenticated application.
     * </P>
     *
     * @param context
     *            a valid context.
     * @return a token or null if there is an error or no device account.
     */
    public static String getUnAuthenticatedToken(final Context context) {
        String attrValue = null;

        try {
            XLog.i(TAG, "Getting un authenticated token");
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

            if (printerInfo == null) {
                XLog.e(TAG, "PI NULL");
                return attrValue;
            }

            AccountManager accManager = AccountManager.get(context);

            Account oemAccount = AAUtil.getDeviceAccount(accManager,
                    printerInfo);

            if (oemAccount == null) {
                XLog.e(TAG, "no device account");
                return attrValue;
            }

            attrValue = UserCredInfo.getUserToken(context, oemAccount);

        } catch (Exception ex) {
            XLog.e(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }

        return attrValue;
    }

    /**
     * Gives Un-Authenticated application(s) user secret. Use
     * <code>getUserSecret</code> for authenticated app.
     * </P>
     *
     * @param context
     *            a valid context.
     * @return a secret or null if there is an error or no device account.
     */
    public static String getUnAuthenticatedSecret(final Context context) {
        String attrValue = null;
        try {
            XLog.i(TAG, "Getting un authenticated secret");
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);
            if (printerInfo == null) {
                XLog.e(TAG, "PI NULL");
                return attrValue;
            }
            AccountManager accManager = AccountManager.get(context);

            Account oemAccount = AAUtil.getDeviceAccount(accManager,
                    printerInfo);
            if (oemAccount == null) {
                XLog.e(TAG, "no device account");
                return attrValue;
            }

            attrValue = UserCredInfo.getUserSecret(context, oemAccount);

        } catch (Exception ex) {
            XLog.e(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }

        return attrValue;
    }

    /**
     * Gives an user token. If a user is logged in but has no user token, the
     * Un-Authenticated token is returned.
     * </P>
     *
     * @param context
     *            a valid context.
     * @return a token or null if there is an error.
     */
    public static String getUserToken(final Context context) {

        String userToken = null;

        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

            if (printerInfo == null) {
                XLog.i(TAG, "PI NULL");
                return userToken;
            }
            AccountManager accManager = AccountManager.get(context);

            Account oemAccount = AAUtil.getDeviceAccount(accManager,
                    printerInfo);
            String userName = UserCredInfo.getUserName(context, oemAccount);

            if (userName != null) {
                String[] split = userName.split("@");
                userName = split[0];
            }

            Account userAccount = AAUtil.getUserAccount(accManager,
                    printerInfo, userName);

            if ((userName != null) && (UserCredInfo.getUserToken(context, userAccount) == null)) {
                return getUnAuthenticatedToken(context);
            }
            userToken = UserCredInfo.getUserToken(context, userAccount);
        } catch (Exception ex) {
        	XLog.i(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }

        return userToken;
    }

    /**
     * Gives User secret attribute. If a user is logged in but has no secret,
     * returns unAuthenticatedSecret.
     * <p>
     *
     * @param context
     *            a valid context.
     * @return the user's user secret. Null if there is an error.
     */
    public static String getUserSecret(final Context context) {

        String attrValue = null;
        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

            if (printerInfo == null) {
                XLog.i(TAG, "PI NULL");
                return attrValue;
            }
            AccountManager accManager = AccountManager.get(context);

            Account oemAccount = AAUtil.getDeviceAccount(accManager,
                    printerInfo);

            String userName = UserCredInfo.getUserName(context, oemAccount);
            if (userName != null) {
                String[] split = userName.split("@");
                userName = split[0];
            }
            Account userAccount = AAUtil.getUserAccount(accManager,
                    printerInfo, userName);
			if ((userName != null) && (UserCredInfo.getUserSecret(context, userAccount) == null)) {
				return getUnAuthenticatedSecret(context);
			}
			attrValue = UserCredInfo.getUserSecret(context, userAccount);
        } catch (Exception ex) {
        	XLog.i(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }

        return attrValue;
    }

    /**
     * Gives User principal attribute.
     * <p>
     *
     * @param context
     *            a valid context.
     * @return the user's principal. Null if there is an error.
     */
    public static String getUserPrincipal(final Context context) {

        String attrValue = null;
        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);
            AccountManager accManager = AccountManager.get(context);

            if (printerInfo == null) {
                XLog.i(TAG, "PI NULL");
                return attrValue;
            }
            Account oemAccount = AAUtil.getDeviceAccount(accManager,
                    printerInfo);

            String userName = UserCredInfo.getUserName(context, oemAccount);

            if (userName != null) {
                String[] split = userName.split("@");
                userName = split[0];
            }

            Account userAccount = AAUtil.getUserAccount(accManager,
                    printerInfo, userName);

            attrValue = UserCredInfo.getUserPrincipal(context, userAccount);

        } catch (Exception ex) {
        	XLog.i(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }

        return attrValue;
    }

    /**
     * Gives maximum authorities granted to a user.
     *
     *
     * @param context
     *            a valid context.
     * @return the user's user authorities. Null if there is an error.
     */
    public static String getUserAuthorities(final Context context) {

        String attrValue = null;
        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

            if (printerInfo == null) {
                XLog.i(TAG, "PI NULL");
                return attrValue;
            }
            AccountManager accManager = AccountManager.get(context);

            Account oemAccount = AAUtil.getDeviceAccount(accManager,
                    printerInfo);

            String userName = UserCredInfo.getUserName(context,
                    oemAccount);
            if (userName != null) {
                String[] split = userName.split("@");
                userName = split[0];
            }

            Account userAccount = AAUtil.getUserAccount(accManager,
                    printerInfo, userName);

            attrValue = UserCredInfo.getUserAuthorities(context,
                    userAccount);

        } catch (Exception ex) {
        	XLog.i(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }

        return attrValue;
    }

    /**
     * Tells if logged in user is Admin or not
     *
     * @param context
     *            a valid context.
     * @return true if logged in user is Admin and false if logged in user is
     *         USER
     */
    public static boolean isUserAdmin(Context context) {
        boolean isAdmin = false;
        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

            if (printerInfo == null) {
                XLog.d(TAG, "PI NULL");
                return isAdmin;
            }

            AccountManager accMgr = AccountManager.get(context);
            String userName = UserCredInfo.getUserName(context,
                    AAUtil.getDeviceAccount(accMgr, printerInfo));

            if (userName != null) {
                String[] split = userName.split("@");
                userName = split[0];
            }

            Account userAccount = AAUtil.getUserAccount(accMgr, printerInfo,
                    userName);

            String userRole = UserCredInfo.getUserRole(context, userAccount);

            if (userRole == null) {
                XLog.i(TAG, "userRole null");
                return isAdmin;
            }

            XLog.i(TAG, "userRole", userRole);
            if (userRole.equals(SimpleAuthority.SA_ADMIN_SETTING_MANAGE
                    .getJsonString())) {
                isAdmin = true;
            }
        } catch (Exception ex) {
            XLog.d(TAG, "Exception occured", ex.getCause(),
                    ex.getMessage());
        }

        return isAdmin;
    }

    /**
     * Retrieves the logged in user password
     * <p>
     * This is null if there is no logged in user, and an empty string if the
     * context is null.
     *
     * @param context
     *            a valid context.
     * @return the user password
     */
    public static String getUserPassword(Context context) {

        String password = null;

        try {

            if (context == null) {
                XLog.e(TAG, "Invalid context");
                return "";
            }

            XLog.i(TAG, "Package name retrieved",context.getPackageName());

            if (context.getPackageName() != null
                    && context.getPackageName().equals(
                            "com.sec.android.ngen.app.send") == false
                    || context.getPackageName() == null) {
                XLog.i(TAG, "Incorrect Authority to access password");
                return password;
            }

            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

            if (printerInfo == null) {
                XLog.e(TAG, "PI NULL");
                return password;
            }
            String userName = UserDetails.getUserName(context);
            if (userName == null) {
                XLog.e(TAG, "No password present for non logged in user");
                return password;
            }
            AccountManager accManager = AccountManager.get(context);
            Account oemAccount = AAUtil.getDeviceAccount(accManager,
                    printerInfo);

            password = UserCredInfo.getUserPassword(context, oemAccount);
        } catch (Exception ex) {
            XLog.e(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }

        return password;
    }

    /**
     * Gives attribute for user email.
     * <p>
     * This may of course be an null if there is no email.
     *
     * @param context
     *            a valid context.
     * @return the user's email or null if there is an error or no user logged
     *         in.
     */
    public static String getUserEmail(Context context) {
        String userEmail = null;

        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

            if (printerInfo == null) {
                XLog.d(TAG, "PI NULL");
                return userEmail;
            }
            AccountManager accManager = AccountManager.get(context);
            String userName = UserCredInfo.getUserName(context,
                    AAUtil.getDeviceAccount(accManager,
                            printerInfo));

            if (userName != null) {
                String[] split = userName.split("@");
                userName = split[0];
            }

            Account userAccount = AAUtil.getUserAccount(accManager,
                    printerInfo, userName);

            userEmail = UserCredInfo.getUserEmail(context,
                    userAccount);

        } catch (Exception ex) {
            XLog.d(TAG,
                 "Exception occoured", ex.getMessage());
        }
        return userEmail;
    }

    /**
     * Gives attribute for the user billing code.
     * <p>
     * This may of course be an null if there is no code.
     *
     * @param context
     *            a valid context.
     * @return the user's billing or null if there is an error or no user logged
     *         in.
     */
    public static String getUserBillingCode(Context context) {
        String billingCode = null;
        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

            if (printerInfo == null) {
                XLog.i(TAG, "PI NULL");
                return billingCode;
            }
            AccountManager accManager = AccountManager.get(context);
            String userName = UserCredInfo.getUserName(context,
                    AAUtil.getDeviceAccount(accManager,
                            printerInfo));

            if (userName != null) {
                String[] split = userName.split("@");
                userName = split[0];
            }

            Account userAccount = AAUtil.getUserAccount(accManager,
                    printerInfo, userName);

            billingCode = UserCredInfo.getUserBillingCode(context,
                    userAccount);

        } catch (Exception ex) {
        	XLog.i(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }
        return billingCode;
    }

    /**
     * Tells if logged in user has Fdi credits or not.
     *
     * @param context
     *            a valid context.
     * @return true if logged in user has Credits and false if logged in user do
     *         not
     */
    public static boolean hasFdiCredits(Context context) {
        boolean isEnabled = false;
        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

            if (printerInfo == null) {
                XLog.i(TAG, "PI NULL");
                return isEnabled;
            }
            AccountManager accManager = AccountManager.get(context);
            String creditStatus = UserCredInfo.getFdiCredits(context,
                    AAUtil.getDeviceAccount(accManager, printerInfo));
            XLog.i(TAG, "fdi credit status", creditStatus);
            if (creditStatus != null) {
                isEnabled = creditStatus.equals(TRUE);
            }
        } catch (Exception ex) {
        	XLog.i(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }
        return isEnabled;
    }

    /**
     * Tells if Fdi is enabled or not.
     *
     * @param context
     *            a valid context.
     * @return true if Fdi is enabled, otherwise false
     */
    public static boolean isFdiEnabled(Context context) {
        boolean isEnabled = false;
        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

            if (printerInfo == null) {
                XLog.i(TAG, "PI NULL");
                return isEnabled;
            }
            AccountManager accManager = AccountManager.get(context);
            String status = UserCredInfo.getFdiEnabledStatus(context,
                    AAUtil.getDeviceAccount(accManager, printerInfo));
            XLog.i(TAG, "fdienabled status", status);
            isEnabled = TRUE.equals(status);
        } catch (Exception ex) {
        	XLog.i(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }
        return isEnabled;
    }

    /**
     * Return the customized behavior of ID only screen.
     *
     * @param context
     * @return
     */
    public static String isIdOnlyScreen(Context context) {
        String isIdOnly = null;
        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

            if (printerInfo == null) {
                XLog.i(TAG, "PI NULL");
                return isIdOnly;
            }
            AccountManager accManager = AccountManager.get(context);

            isIdOnly = UserCredInfo.isIDOnlyScreen(context, AAUtil
                    .getDeviceAccount(accManager, printerInfo));

        } catch (Exception ex) {
        	XLog.i(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }
        return isIdOnly;
    }

    /**
     * This function returns the Authentication mode.
     *
     * @param context
     * @return String result
     */
    public static String getAuthMode(Context context) {
        String authMode = null;

        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

            if (printerInfo == null) {
                XLog.i(TAG, "PI NULL");
                return authMode;
            }
            AccountManager accManager = AccountManager.get(context);

            authMode = UserCredInfo.getAuthMode(context, AAUtil
                    .getDeviceAccount(accManager, printerInfo));

        } catch (Exception ex) {
			XLog.i(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }
        return authMode;
    }

    /**
     * Returns the active accounting provider stored on the device account.
     *
     * @param context
     *            a valid context.
     * @return the provider, or null if it is unavailable or an error occurs
     */
    public static String getActiveAccountingProvider(Context context) {
        String accProvider = null;

        XLog.i(TAG, "Getting getActiveAccountingProvider");
        PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

        if (printerInfo == null) {
            XLog.e(TAG, "PI NULL");
            return accProvider;
        }
        AccountManager accManager = AccountManager.get(context);

        Account oemAccount = AAUtil.getDeviceAccount(accManager, printerInfo);
        if (oemAccount == null) {
            XLog.e(TAG, "no device account");
            return accProvider;
        }

        try {
            accProvider = UserCredInfo.getActiveAccountingProvider(context, oemAccount);
        } catch (Exception ex) {
            XLog.e(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }
        return accProvider;
    }

    /**
     * API to read if AA is initialized or not.
     *
     * @param context
     *            a valid context.
     * @return true if AA is initialized, else false
     */
    public static Boolean isAAInitilized(Context context) {
        Boolean result = null;
        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);
            if (printerInfo == null) {
                XLog.e(TAG, "PI NULL");
                result = false;
                return result;
            }
            AccountManager accManager = AccountManager.get(context);
            // read the initialization flag from the device account
            String accountInitilized = UserCredInfo
                    .getIsAAInitilized(
                            context,
                            AAUtil.getDeviceAccount(accManager, printerInfo));

            result = false;
            if (accountInitilized == null) {
                XLog.i(TAG, "isAAInitilized null");
                return result;
            }
            if (accountInitilized.equals(TRUE)
                    || accountInitilized.equals("false")) {
                Boolean isAAInitilized = Boolean.valueOf(accountInitilized);
                result = isAAInitilized;
            }

        } catch (Exception ex) {
            XLog.e(TAG, "Exception occoured",  ex.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Tells whether the first entry point of the given app requires
     * authentication.
     * 
     * @param context Context required to help AA service
     * @param appId required to know which info is required
     * @return true if authentication is required.
     */
    public static boolean getRequireAuthc(Context context, int appId) {
        boolean requireAuthc = false;
        try {
            PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

            if (printerInfo == null) {
                XLog.i(TAG, "PI NULL");
                return requireAuthc;
            }
            AccountManager accManager = AccountManager.get(context);

            Account oemAccount = AAUtil.getDeviceAccount(accManager,
                    printerInfo);
            XLog.i(TAG, "getRequireAuthc",  appId);
            String result = UserCredInfo.getRequireAuthc(context, oemAccount, appId);
            if (result == null) {
                XLog.i(TAG, "Data from account object null");
                return requireAuthc;
            }

            AppsGetWSReturn wsRet = ObjectMapper.map(result, AppsGetWSReturn.class);

            if (wsRet == null) {
                XLog.i(TAG, "wsRet  null");
                return requireAuthc;
            }

            final List<App> entries = wsRet.apps;
            List<AppEntryPoint> epResult = null;
            int count;
            int i;
            if (entries != null) {
                for (App app : entries) {
                    XLog.i(TAG, "AppId ", app.id);
                    if (app.id == appId) {
                        epResult = app.getAppEntryPoints();
                        XLog.i(TAG, "Received AppEntry Points as ", epResult.toString());
                        count = epResult.size();
                        for (i = 0; i < count; i++) {
                            if (epResult.get(i) != null) {
                                XLog.i(TAG, "entryPoints.get(i).kind ", epResult.get(i).kind);
                                if (epResult.get(i).requiresAuthc != null) {
                                    XLog.i(TAG, "require authc ", epResult.get(i).requiresAuthc);
                                    requireAuthc = epResult.get(i).requiresAuthc;
                                    return requireAuthc;
                                }
                                XLog.i(TAG, "entryPoints.get(i).requiresAuthc ",
                                        epResult.get(i).requiresAuthc);
                                requireAuthc = false;
                                return requireAuthc;
                            }
                        }
                    }
                }
            } else {
                XLog.i(TAG, "null response");
            }
        } catch (Exception ex) {
			XLog.i(TAG, "Exception occured", ex.getCause(), ex.getMessage());
        }
        return requireAuthc;
    }

}
