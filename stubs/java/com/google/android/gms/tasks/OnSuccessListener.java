/*
 * Stand-in for the Google Play services Tasks API, which can't be had here: only what the app
 * calls. Every task of these stand-ins is complete when it is handed out.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
