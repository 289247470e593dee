/*
 * Serves one account field per ContentProvider.call. The caller names the field in arg and passes
 * the Account in extras. The switch picks the matching AccountMetaInfo getter, which reads the
 * value through the AccountManager, and the value goes back in a Bundle keyed by the same arg. The
 * CRUD overrides do no work and return null or 0, so call is the only path that yields data.
 */
package com.sec.android.ngen.common.lib.auth.provider;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.sec.android.ngen.common.alib.systemcommon.util.UserCredInfo;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;

import net.obsalio.ui.local.android.lib.common.log.XLog;

/**
 * Serves content://com.sec.android.ngen.authority.auth/accounts: a "get" call with a
 * UserCredInfo key as its arg and the account under UserCredInfo.ACCT_KEY answers with that
 * account's value under the same key, read from the AccountManager data. Unknown methods and
 * keys answer null.
 */
public class AuthProvider extends ContentProvider {

    private static final String TAG = "AA";

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start. Nothing is set up here, because each call
        // looks up its own AccountManager.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A wrong method, a null arg or null extras all end the call before the AccountManager is
        // touched. Without the extras check, getParcelable would throw on null.
        if (!UserCredInfo.GET.equals(method) || arg == null || extras == null) {
            XLog.e(TAG, "AuthProvider: unsupported call", method, arg);
            return null;
        }
        // account is null when the extras hold nothing under ACCT_KEY, and that null is handed
        // unchanged to whichever getter the switch picks.
        Account account = extras.getParcelable(UserCredInfo.ACCT_KEY);
        // The manager is fetched from the provider's context on every call, so nothing is cached
        // between calls.
        AccountManager am = AccountManager.get(getContext());
        String value;
        // A String switch needs constant case labels, so each UserCredInfo key here is a
        // compile-time constant. A new key needs both a case and an AccountMetaInfo getter, or it
        // falls to default.
        switch (arg) {
            case UserCredInfo.USER_TOKEN:
                value = AccountMetaInfo.getUserToken(am, account);
                break;
            case UserCredInfo.SECRET_KEY:
                value = AccountMetaInfo.getUserSecret(am, account);
                break;
            case UserCredInfo.PRINCIPAL_ID_KEY:
                value = AccountMetaInfo.getUserPrincipal(am, account);
                break;
            case UserCredInfo.USER_NAME_KEY:
                value = AccountMetaInfo.getUserName(am, account);
                break;
            case UserCredInfo.USER_EMAIL_KEY:
                value = AccountMetaInfo.getUserEmail(am, account);
                break;
            case UserCredInfo.USER_PASSWORD_KEY:
                value = AccountMetaInfo.getUserPassword(am, account);
                break;
            case UserCredInfo.BILLING_CODE_KEY:
                value = AccountMetaInfo.getUserBillingCode(am, account);
                break;
            case UserCredInfo.AUTHORITIES_KEY:
                value = AccountMetaInfo.getUserAuthorities(am, account);
                break;
            case UserCredInfo.USER_ROLE_KEY:
                value = AccountMetaInfo.getUserRole(am, account);
                break;
            case UserCredInfo.AUTH_MODE_KEY:
                value = AccountMetaInfo.getAuthMode(am, account);
                break;
            case UserCredInfo.AACC_PROVIDER_KEY:
                value = AccountMetaInfo.getAccountingProvider(am, account);
                break;
            case UserCredInfo.APP_DATA:
                value = AccountMetaInfo.getAppData(am, account);
                break;
            case UserCredInfo.FDI_DATA_KEY:
                value = AccountMetaInfo.getFdiCredit(am, account);
                break;
            case UserCredInfo.FDI_ENABLED:
                value = AccountMetaInfo.getFdiEnabled(am, account);
                break;
            case UserCredInfo.IS_AA_INITILIZED_KEY:
                value = AccountMetaInfo.getIsAAInitilized(am, account);
                break;
            case UserCredInfo.ID_ONLY_KEY:
                value = AccountMetaInfo.getIsIDOnlyScreen(am, account);
                break;
            // An unknown key returns null, just like the unsupported-call path, so a caller can
            // tell the two apart only from the log.
            default:
                XLog.e(TAG, "AuthProvider: unknown key", arg);
                return null;
        }
        // The value, which may itself be null, is stored under arg. For example, arg USER_NAME_KEY
        // yields a Bundle whose USER_NAME_KEY entry is the user name, so the caller reads the
        // answer back with the key it asked for.
        Bundle result = new Bundle();
        result.putString(arg, value);
        return result;
    }

    /**
     * query, getType, insert, delete and update serve nothing and only return null or 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
