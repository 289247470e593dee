/*
 * Stores Wi-Fi Direct preferences in a private SharedPreferences file. Each device gets two
 * booleans, keyed by its address plus a suffix, and one connection answer is shared by all
 * devices. The answer can be set, cleared, or awaited through listenForAnswer, which reports the
 * first non-null change to a callback.
 */
package com.sec.mobileprint.printservice.plugin.calnolin;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.util.Consumer;

import com.sec.mobileprint.printservice.plugin.utils.BooleanPreference;

import org.calnolin.util.SafeCloseable;

public class P2pSettingsStore {
    private static final String P2P_PREFERENCE = "p2p-preference";
    private static final String SUFFIX_CONNECT_AUTOMATICALLY = "-connect-automatically";
    private static final String SUFFIX_STAY_CONNECTED = "-stay-connected";
    private static final String CONNECTION_ANSWER = "connection-answer";

    private final SharedPreferences mPrefs;
    private final BooleanPreference mConnectionAnswerPreference;

    public P2pSettingsStore(Context context) {
        mPrefs = context.getSharedPreferences(P2P_PREFERENCE, Context.MODE_PRIVATE);
        mConnectionAnswerPreference = new BooleanPreference(mPrefs, CONNECTION_ANSWER);
    }

    public void setP2pConnectionAnswer(boolean connect) {
        mConnectionAnswerPreference.set(connect);
    }

    public void removeP2pConnectionAnswer() {
        mConnectionAnswerPreference.clear();
    }

    public void setP2pSettings(P2pDeviceInfo deviceInfo, P2pSettings settings) {
        // Both flags are written in one edit and applied asynchronously. A device address "x"
        // yields the keys "x-connect-automatically" and "x-stay-connected".
        mPrefs.edit().putBoolean(deviceInfo.address + SUFFIX_CONNECT_AUTOMATICALLY, settings.connectAutomatically)
                .putBoolean(deviceInfo.address + SUFFIX_STAY_CONNECTED, settings.stayConnected)
                .apply();
    }

    public P2pSettings getP2pSettings(P2pDeviceInfo deviceInfo) {
        // Only the connect-automatically key marks a device as having saved settings; a missing
        // stay-connected key then reads as false.
        if (!mPrefs.contains(deviceInfo.address + SUFFIX_CONNECT_AUTOMATICALLY))
            return null;

        return new P2pSettings(
                mPrefs.getBoolean(deviceInfo.address + SUFFIX_CONNECT_AUTOMATICALLY, false),
                mPrefs.getBoolean(deviceInfo.address + SUFFIX_STAY_CONNECTED, false)
        );
    }

    public SafeCloseable listenForAnswer(Consumer<Boolean> callback) {
        // A null change is not forwarded. The returned handle comes straight from the preference
        // listener.
        return mConnectionAnswerPreference.listenForFirstChange(bool -> {
            if (bool != null) callback.accept(bool);
        });
    }

    public static class P2pSettings {
        public final boolean connectAutomatically;
        public final boolean stayConnected;

        public P2pSettings(boolean connectAutomatically, boolean stayConnected) {
            this.connectAutomatically = connectAutomatically;
            this.stayConnected = stayConnected;
        }
    }
}
