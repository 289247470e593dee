package org.calnolin.printlibrary;

import android.content.Intent;

import org.calnolin.printservice.Wprint;

/**
 * Listener for ACTION_GET_CACHED_CREDENTIALS. onResult gets an intent whose "error" extra is
 * SUCCESS when cached credentials came back (user name in Intent.EXTRA_TEXT), else ERROR_GENERIC.
 */
public abstract class GetAuthenticationCredentialsCallback implements Wprint.OnResponseListener {
    public static final int SUCCESS = 0;
    public static final int ERROR_GENERIC = 1;

    public abstract void onResult(Intent intent);

    @Override
    public boolean onResponse(Intent responseIntent) {
        onResult(responseIntent);
        return true;
    }

    @Override
    public void onFailure(Intent intent) {
        onResult(new Intent().putExtra("error", ERROR_GENERIC));
    }
}
