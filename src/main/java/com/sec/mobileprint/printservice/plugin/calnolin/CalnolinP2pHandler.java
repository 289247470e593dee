/*
 * Handles Wi-Fi Direct connection requests from the Calnolin core. A request for a named device
 * shows a status notification. If the stored settings allow automatic connection it connects at
 * once; otherwise it waits for the user's answer through P2pSettingsStore. A yes starts the
 * connection with the stored stay-connected choice, and a no cancels it in the core. Failure,
 * cancel, disconnect and a refused answer each go through cleanup(), which closes the notification
 * and the answer listener, and analytics events record attempts and results.
 */
package com.sec.mobileprint.printservice.plugin.calnolin;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.text.TextUtils;
import android.widget.Toast;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.analytics.events.P2pConnectAttemptEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.P2pConnectEvent;
import com.sec.mobileprint.printservice.plugin.ui.notification.P2pStatusNotification;

import java.util.HashMap;
import java.util.Map;

import org.calnolin.printlibrary.CalnolinCore;
import org.calnolin.printlibrary.P2pConnectionListener;
import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

class CalnolinP2pHandler implements P2pConnectionListener {

    /**
     * Fail codes 4, 6 and 7 get their own message. Any other code falls back to a failure title
     * naming the device.
     */
    private static final Map<Integer, Integer> sFailuresToStringIds = new HashMap<Integer, Integer>() {{
        put(4, R.string.calnolin_printer_message_already_connected);
        put(6, R.string.calnolin_p2p_calnolin_unsupported);
        put(7, R.string.calnolin_p2p_query_failed);
    }};

    private final Context mContext;
    private final CalnolinCore mCalnolinCore;
    private final P2pSettingsStore mP2pApprovalStore;
    private SafeCloseable mNotification;
    private SafeCloseable mListenForResponse;
    /**
     * Device of the current request, later replaced by onQueryingPrinter. showNotificationStatus
     * builds its notification from it.
     */
    private WifiP2pDevice mDevice;

    CalnolinP2pHandler(Context context, CalnolinCore calnolinCore) {
        mContext = context;
        mCalnolinCore = calnolinCore;
        mP2pApprovalStore = new P2pSettingsStore(context);
    }


    @Override
    public void onRequestConnect(WifiP2pDevice device) {
        // Stored before validation, so a null device also replaces the previous one.
        // onConnectionAvailable then skips its notification.
        mDevice = device;

        Timber.d("onRequestConnect(%s)", device == null ? "null" : device.deviceName);

        if (!isValid(device)) return;
        // The notification and listener from an earlier request are closed before new ones are
        // made.
        cleanup();

        P2pDeviceInfo deviceInfo = new P2pDeviceInfo(device);
        P2pSettingsStore.P2pSettings p2pSettings = mP2pApprovalStore.getP2pSettings(deviceInfo);
        boolean autoConnect = p2pSettings != null && p2pSettings.connectAutomatically;

        mNotification = new P2pStatusNotification.Builder(mContext, deviceInfo)
                .setIsConnecting(autoConnect)
                .show();

        if (autoConnect) {
            startConnect(device, true);
        } else {
            listenForAnswer(device);
        }
    }

    private void listenForAnswer(WifiP2pDevice device) {
        // Only one answer listener is kept; an earlier one is closed first.
        if (mListenForResponse != null) {
            mListenForResponse.close();
            mListenForResponse = null;
        }
        mListenForResponse = mP2pApprovalStore.listenForAnswer(response -> {
            Timber.d("answer for connecting %s: %s", device.deviceName, response);
            if (response) {
                startConnect(device, false);
            } else {
                mCalnolinCore.cancelP2pConnection();
                cleanup();
            }
        });
    }

    private void startConnect(WifiP2pDevice device, boolean autoConnect) {
        P2pDeviceInfo deviceInfo = new P2pDeviceInfo(device);
        P2pSettingsStore.P2pSettings p2pSettings = mP2pApprovalStore.getP2pSettings(deviceInfo);
        // With no stored settings, stayConnected is false.
        boolean stayConnected = p2pSettings != null && p2pSettings.stayConnected;
        Timber.d("startConnect(%s): stayConnected=%s", device.deviceName, stayConnected);

        new P2pConnectAttemptEvent()
                .setPersistent(stayConnected)
                .setAutomatic(autoConnect)
                .send(mContext);

        // The second argument is the inverse of stayConnected. When no settings are stored, true
        // is passed.
        mCalnolinCore.initiateP2pConnection(device.deviceAddress, !stayConnected);
        // After connecting starts, the notification is rebuilt and a new answer listener is
        // registered.
        showNotificationStatus();
    }

    @Override
    public void onQueryingPrinter(WifiP2pDevice printer) {
        Timber.d("onQueryingPrinter(%s)", printer.deviceName);
        mDevice = printer;
        new P2pConnectEvent(P2pConnectEvent.RESULT_SUCCESS).send(mContext);
    }

    @Override
    public void onCancelConnectRequest() {
        Timber.d("onCancelConnectRequest");
        new P2pConnectEvent(P2pConnectEvent.RESULT_CANCEL).send(mContext);
        cleanup();
    }

    @Override
    public void onFailure(WifiP2pDevice device, int failReason) {
        String name = device == null ? "unknown" : device.deviceName;
        Timber.d("onFailure(%s, %s)", name, failReason);

        cleanup();

        new P2pConnectEvent(failReason).send(mContext);

        Integer stringRes = sFailuresToStringIds.get(failReason);
        // Unmapped codes use the title with the device name, which is "unknown" for a null device.
        String text = (stringRes == null) ? mContext.getString(R.string.calnolin_p2p_title_failed, name)
                : mContext.getString(stringRes);
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionAvailable() {
        Timber.d("onConnectionAvailable()");
        // Guarded because showNotificationStatus wraps mDevice in P2pDeviceInfo.
        if (mDevice != null) {
            showNotificationStatus();
        }
    }

    @Override
    public void onDisconnect() {
        Timber.d("onDisconnect()");
        cleanup();
    }

    private void showNotificationStatus() {
        Timber.d("showNotificationStatus() %s", mDevice);
        P2pDeviceInfo deviceInfo = new P2pDeviceInfo(mDevice);
        // Built without setIsConnecting, unlike the notification made in onRequestConnect.
        mNotification = new P2pStatusNotification.Builder(mContext, deviceInfo)
                .show();
        listenForAnswer(mDevice);
    }

    /**
     * Closing each resource and nulling its field lets cleanup run any number of times.
     */
    void cleanup() {
        if (mNotification != null) {
            Timber.d("closing notification");
            mNotification.close();
            mNotification = null;
        }
        if (mListenForResponse != null) {
            mListenForResponse.close();
            mListenForResponse = null;
        }
    }

    /**
     * A null device, or one with an empty name, is rejected. It also triggers cleanup, so the
     * notification from an earlier request is removed.
     */
    private boolean isValid(WifiP2pDevice device) {
        if (device == null || TextUtils.isEmpty(device.deviceName)) {
            cleanup();
            return false;
        }
        return true;
    }
}
