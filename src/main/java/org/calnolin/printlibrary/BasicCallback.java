package org.calnolin.printlibrary;

import android.content.Intent;

import org.calnolin.printservice.Wprint;

/**
 * A response listener that only wants to know that its request ended, whatever the outcome.
 * onComplete gets the reply, the error reply, or null when the request could not be sent.
 */
public abstract class BasicCallback implements Wprint.OnResponseListener {
    public abstract void onComplete(Intent intent);

    @Override
    public boolean onResponse(Intent responseIntent) {
        onComplete(responseIntent);
        return true;
    }

    @Override
    public void onFailure(Intent intent) {
        onComplete(intent);
    }
}
