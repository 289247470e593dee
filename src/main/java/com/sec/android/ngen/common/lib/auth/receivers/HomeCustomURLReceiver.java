/*
 * Saves the URL carried in a broadcast's defaultUrl extra as the only entry in the private homeurl
 * preferences file.
 */
package com.sec.android.ngen.common.lib.auth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class HomeCustomURLReceiver extends BroadcastReceiver {

    private static final String DEFAULT_URI = "defaultUrl";

    @Override
    public void onReceive(Context context, Intent intent) {
        XLog.i("AA", "HomeCustomURLReceiver");
        // A null intent returns before the preferences are touched, so the previously stored URL
        // is kept.
        if (intent == null) {
            XLog.i("AA", "arg1 null");
            return;
        }
        XLog.i("AA", "action is", intent.getAction());
        String uri = intent.getStringExtra(DEFAULT_URI);
        XLog.i("AA", "URI RECEIVED", uri);

        SharedPreferences preference = context
                .getSharedPreferences("homeurl",
                        Context.MODE_PRIVATE);
        if (preference != null) {
            XLog.i("AA", "putting data in shared pref");
            SharedPreferences.Editor editor = preference.edit();
            // clear() wipes every key in the file before the new value goes in, and apply() writes
            // to disk asynchronously. A missing extra puts null, which SharedPreferences treats as
            // removing the key, so the file ends up empty.
            editor.clear();
            editor.putString("homeurl", uri);
            editor.apply();
        } else {
            XLog.i("AA", "preference is null");
        }
    }
}
