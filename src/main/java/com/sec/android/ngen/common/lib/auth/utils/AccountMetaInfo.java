/*
 * Static helpers that store and read per-account string settings as AccountManager user data, plus
 * one auth token under a fixed token type. Getters log and return null for a null account, and
 * also return null when a key was never written. Most setters pass the account straight through
 * with no null check. getAuthMode and getIsAAInitilized fall back to the in-memory model from
 * AuthenticationApplication when nothing is stored. resetUser clears a subset of the keys and the
 * token, so those fallbacks take over after a reset.
 */
package com.sec.android.ngen.common.lib.auth.utils;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.Providers;

import net.obsalio.ui.local.android.lib.common.log.XLog;

/**
 * This class is responsible for getting and setting informations to
 * the device account, user account.
 *
 */
public class AccountMetaInfo {

    /**
     * Log tag shared by every XLog call in this class.
     */
    private static final String TAG = "AA";

    /**
     * Each getter reads the same key string that its matching setter writes, so a key renamed in
     * one place must be renamed in the other.
     */
    public static String getUserAuthorities(AccountManager accManager, Account account) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }
        return accManager.getUserData(account, "authorities");
    }

    public static String getUserName(AccountManager accManager, Account account) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }
        return accManager.getUserData(account, "currentUserName");
    }

    public static String getUserRole(AccountManager accManager, Account account) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }
        return accManager.getUserData(account, "userRole");
    }

    public static String getUserEmail(AccountManager accManager, Account account) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }
        return accManager.getUserData(account, "currentUserEmail");
    }

    public static String getUserBillingCode(AccountManager accManager, Account account) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }
        return accManager.getUserData(account, "currentBillingCode");
    }

    public static String getUserToken(AccountManager accManager, Account account) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }
        // peekAuthToken only reads the token already cached for the account and does not start an
        // authentication flow. The token type string here must match the one resetUser passes to
        // setAuthToken.
        return accManager.peekAuthToken(account, "com.sec.android.ngen.common.lib.auth");
    }

    public static String getUserSecret(AccountManager accManager, Account account) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }
        return accManager.getUserData(account, "secret");
    }

    /**
     * A stored "authmode" value always wins. Only when none is stored is the active provider's
     * mode enum converted with name(). Returns null if there is no providers object, no active
     * provider, or no mode.
     */
    public static String getAuthMode(AccountManager accManager, Account account) {

        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }

        // When the key is present, getUserData is called a second time to return it, rather than
        // reusing the first result.
        if (accManager.getUserData(account,
                "authmode") == null) {
            Providers providers = AuthenticationApplication.getModel().getProviders();
            if (providers != null && providers.get() != null && providers.get().getAuthMode() != null) {
                return providers.get().getAuthMode().name();
            }
        } else {
            return accManager.getUserData(account,
                    "authmode");
        }
        return null;
    }

    public static String getUserPrincipal(AccountManager accManager, Account account) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }
        return accManager.getUserData(account, "principalId");
    }

    /**
     * Returns the stored string if one exists. Otherwise it returns "true" only when the model
     * reports initialized; an uninitialized model yields null, never "false".
     */
    public static String getIsAAInitilized(AccountManager accManager, Account account) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }

        String isAAInitilized = accManager.getUserData(account, "isAAInitilized");
        if (isAAInitilized == null && AuthenticationApplication.getModel().isInitialized()) {
            isAAInitilized = String.valueOf(AuthenticationApplication.getModel().isInitialized());
        }
        return isAAInitilized;
    }

    /**
     * No null check on account here or in the setters below, except setIsIDOnlyScreen. A null
     * value clears the key, which is how resetUser works.
     */
    public static void setIsAAInitilized(AccountManager accManager, Account account,
            String isAAInitilized) {
        accManager.setUserData(account, "isAAInitilized", isAAInitilized);
    }

    public static void setUserName(AccountManager accManager, Account account, String value) {
        accManager.setUserData(account, "currentUserName", value);
    }

    public static void setUserEmail(AccountManager accManager, Account account, String value) {
        accManager.setUserData(account, "currentUserEmail", value);
    }

    public static void setUserBillingCode(AccountManager accManager, Account account, String value) {
        accManager.setUserData(account, "currentBillingCode", value);
    }

    public static void setUserSecret(AccountManager accManager, Account account, String value) {
        accManager.setUserData(account, "secret", value);
    }

    public static void setUserPrincipal(AccountManager accManager, Account account, String value) {
        accManager.setUserData(account, "principalId", value);
    }

    public static void setUserAuthorities(AccountManager accManager, Account account, String value) {
        accManager.setUserData(account, "authorities", value);
    }

    public static void setAuthMode(AccountManager accManager, Account account, String value) {
        accManager.setUserData(account, "authmode", value);
    }

    public static void setUserRole(AccountManager accManager, Account account, String value) {
        accManager.setUserData(account, "userRole", value);
    }

    public static void setAppData(AccountManager accManager, Account account, String value) {
        accManager.setUserData(account, "appData", value);
    }

    /**
     * Together with userPassword, fdiEnabled and isIDOnly, this key is not cleared by resetUser,
     * so it survives a user reset.
     */
    public static void setFdiCredit(AccountManager accManager, Account account, String value) {
        accManager.setUserData(account, "fdidata", value);
    }

    public static void setUserPassword(AccountManager accManager, Account account, String value) {
        accManager.setUserData(account, "userPassword", value);
    }

    public static void setFdiEnabled(AccountManager accManager, Account account, String value) {
        accManager.setUserData(account, "fdiEnabled", value);
    }

    public static String getFdiCredit(AccountManager accManager, Account account) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }
        return accManager.getUserData(account, "fdidata");
    }

    public static String getUserPassword(AccountManager accManager, Account account) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }
        return accManager.getUserData(account, "userPassword");
    }

    public static String getFdiEnabled(AccountManager accManager, Account account) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }
        return accManager.getUserData(account, "fdiEnabled");
    }

    /**
     * The only setter that guards against a null account: it logs and skips the write instead of
     * calling AccountManager.
     */
    public static void setIsIDOnlyScreen(AccountManager accManager, Account account,
            String isIdOnlyScreen) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
        } else {
            accManager.setUserData(account, "isIDOnly", isIdOnlyScreen);
        }
    }

    public static String getIsIDOnlyScreen(AccountManager accManager, Account account) {
            if (account == null) {
                XLog.d(TAG, "ACCOUNT NULL");
                return null;
            }
            return accManager.getUserData(account, "isIDOnly");
        }

    public static String getAppData(AccountManager accManager, Account account) {
        if (account == null) {
            XLog.d(TAG, "ACCOUNT NULL");
            return null;
        }
        return accManager.getUserData(account, "appData");
    }
    /**
     * For Provider related Data
     **/

    public static String getAccountingProvider(AccountManager accManager,
            Account account) {

        // Both parameters are unused; the result comes entirely from the model's providers. The
        // guard checks that an auth mode is present, not that an accounting provider is, so this
        // can still return null when a mode exists.
        Providers providers = AuthenticationApplication.getModel().getProviders();
        if (providers != null && providers.get() != null && providers.get().getAuthMode() != null) {
            XLog.d(TAG, "active provider to be returned",
                    providers.get().getActiveAccountingProvider());
            return providers.get().getActiveAccountingProvider();
        }
        return null;
    }

    /**
     * Sets ten user-data keys to null and clears the token. fdidata, userPassword, fdiEnabled and
     * isIDOnly are left in place. After this, getAuthMode and getIsAAInitilized answer from the
     * model instead of stored values.
     */
    public static void resetUser(AccountManager accManager, Account account) {
        XLog.i(TAG, "RESETTING USER DATA");
        accManager.setUserData(account, "currentUserName", null);
        accManager.setUserData(account, "currentUserEmail", null);
        accManager.setUserData(account, "currentBillingCode", null);
        accManager.setUserData(account, "secret", null);
        accManager.setUserData(account, "authorities", null);
        accManager.setUserData(account, "authmode", null);
        accManager.setUserData(account, "principalId", null);
        // Clearing this key means getIsAAInitilized afterwards reports "true" only if the model
        // says it is initialized, and null otherwise.
        accManager.setUserData(account, "isAAInitilized", null);
        accManager.setUserData(account, "userRole", null);
        accManager.setUserData(account, "appData", null);
        // Uses the same token type as getUserToken, so that getter's peek no longer finds the old
        // token.
        accManager.setAuthToken(account, "com.sec.android.ngen.common.lib.auth", null);
    }
}
