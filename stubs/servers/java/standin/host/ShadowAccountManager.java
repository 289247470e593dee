/*
 * Stand-in for the system's account manager service behind android.accounts.AccountManager under
 * Robolectric, whose own AccountManager answers getAuthToken from its token map and calls no
 * authenticator. As Android does, a token the account holds is answered from that map; else the
 * request goes to the authenticator that the manifest declares for the account's type (a service
 * with action android.accounts.AccountAuthenticator whose meta-data names an account-authenticator
 * of that accountType): the service is bound and asked through its binder, as the system, and its
 * answer (a token, a login intent or an error) is the future's result, handed to the callback on
 * the handler (the main thread without one). Set for every run in robolectric.properties.
 */
package standin.host;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;
import org.xmlpull.v1.XmlPullParser;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@Implements(AccountManager.class)
public class ShadowAccountManager extends org.robolectric.shadows.ShadowAccountManager {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        if (peekAuthToken(account, authTokenType) != null) {
            return super.getAuthToken(account, authTokenType, options, notifyAuthFailure, callback, handler);
        }
        Context context = RuntimeEnvironment.getApplication();
        Answer answer = new Answer(callback, handler);
        ComponentName authenticator = authenticatorOf(context, account.type);
        if (authenticator == null) {
            answer.fail(new AuthenticatorException("no authenticator for " + account.type));
            return answer;
        }
        context.bindService(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setComponent(authenticator), new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) {
                // The system process, which holds ACCOUNT_MANAGER, is the caller.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Process.myPid(), Process.SYSTEM_UID, Manifest.permission.ACCOUNT_MANAGER);
                ShadowBinder.setCallingUid(Process.SYSTEM_UID);
                try {
                    IAccountAuthenticator.Stub.asInterface(binder).getAuthToken(answer.response, account, authTokenType,
                            options == null ? new Bundle() : options);
                } catch (Exception e) {
                    answer.fail(e);
                } finally {
                    ShadowBinder.setCallingUid(Process.myUid());
                    context.unbindService(this);
                }
            }

            @Override public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        return answer;
    }

    /** The service of this package that the manifest declares as the authenticator of this account type. */
    private static ComponentName authenticatorOf(Context context, String accountType) {
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(context.getPackageName());
        for (ResolveInfo ri : context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA)) {
            if (ri.serviceInfo.metaData == null) continue;
            int xml = ri.serviceInfo.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME);
            try (XmlResourceParser p = context.getResources().getXml(xml)) {
                while (p.next() != XmlPullParser.START_TAG) { }
                if (accountType.equals(p.getAttributeValue(ANDROID_NS, "accountType"))) {
                    return new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
                }
            } catch (Exception e) {
                // not an authenticator description
            }
        }
        return null;
    }

    /** The request's future: set by the authenticator's response, then handed to the callback. */
    private static class Answer extends FutureTask<Bundle> implements AccountManagerFuture<Bundle> {
        final AccountManagerCallback<Bundle> mCallback;
        final Handler mHandler;
        final IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle result) { set(result); }

            @Override public void onRequestContinued() { }

            @Override public void onError(int code, String message) { fail(new AuthenticatorException(code + ": " + message)); }
        };

        Answer(AccountManagerCallback<Bundle> callback, Handler handler) {
            super(() -> null);
            mCallback = callback;
            mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
        }

        void fail(Exception e) {
            setException(e);
        }

        @Override protected void done() {
            if (mCallback != null) mHandler.post(() -> mCallback.run(this));
        }

        @Override public Bundle getResult() throws AuthenticatorException {
            try {
                return get();
            } catch (InterruptedException | ExecutionException e) {
                throw new AuthenticatorException(e.getCause() != null ? e.getCause() : e);
            }
        }

        @Override public Bundle getResult(long timeout, TimeUnit unit) throws AuthenticatorException {
            try {
                return get(timeout, unit);
            } catch (Exception e) {
                throw new AuthenticatorException(e.getCause() != null ? e.getCause() : e);
            }
        }
    }
}
