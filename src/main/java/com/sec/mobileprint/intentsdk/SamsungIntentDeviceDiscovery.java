/*
 * Relays printer discovery results to an Android Messenger. Discovery starts with a fixed 60000
 * and 3 and the caller's type mask. For each device found, the device's name and network address
 * are packed into an Intent and sent to the messenger.
 */
package com.sec.mobileprint.intentsdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sec.mobileprint.core.print.ISpsDiscoveryListener;
import com.sec.mobileprint.core.print.SamsungDeviceDiscovery;
import com.sec.print.mobileprint.dm.DMFoundDevice;
import com.sec.print.mobileprint.dm.api.DMNetworkDeviceInfo;
import com.sec.print.mobileprint.dm.exceptions.DMException;

import timber.log.Timber;

public class SamsungIntentDeviceDiscovery implements ISpsDiscoveryListener
{
    private final SamsungDeviceDiscovery mDeviceDiscovery;
    private final Messenger mMessenger;
    private final int mDeviceTypeMask;

    public SamsungIntentDeviceDiscovery(Messenger messenger, int deviceTypeMask)
            throws DMException
    {
        super();

        mMessenger = messenger;
        mDeviceTypeMask = deviceTypeMask;

        mDeviceDiscovery = new SamsungDeviceDiscovery(this);
    }

    public void startDeviceDiscovery()
            throws DMException
    {
        mDeviceDiscovery.startDeviceDiscovery(60000L, 3, mDeviceTypeMask);
    }

    @Override
    public void onDeviceDiscovered(DMFoundDevice device)
    {

        // The cast assumes each found device carries network info; any other info type throws
        // ClassCastException here.
        DMNetworkDeviceInfo deviceInfo = (DMNetworkDeviceInfo) device.getDeviceInfo();
        Bundle data = new Bundle();
        data.putString("device.discovery.device_name", device.getName());
        data.putString("device.discovery.device_address", deviceInfo.getAddress());


        Intent intent = new Intent("org.androidprinting.intent.ACTION_RETURN_DEVICE_RESOLVED");
        intent.putExtras(data);


        // Wraps the Intent as the Message's obj, with what code 0.
        Message msg = Message.obtain(null, 0, intent);


        try
        {
            mMessenger.send(msg);

        }
        catch (RemoteException e)
        {
            // A failed send is only logged; the device is not resent.
            Timber.e(e);
        }
    }

}
