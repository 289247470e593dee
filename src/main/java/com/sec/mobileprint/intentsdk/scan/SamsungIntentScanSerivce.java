/*
 * Runs as a bound Android service that takes requests as Messages, each carrying an Intent, and
 * dispatches on the intent action: device discovery, scanner capability query, scan start and
 * cancel, and NFC-driven Wi-Fi Direct connection. Each request goes to a helper object that
 * answers through the message's replyTo Messenger. Scan state is kept in static fields, so a scan
 * request can be parked while a storage permission prompt runs and resumed by a local broadcast
 * receiver. DMCore is retained when the service is created and released when it is destroyed.
 */
package com.sec.mobileprint.intentsdk.scan;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.SamsungNdefMessage;
import com.samsung.mobileprint.nfclib.hs.NFCHandOverSelect;
import com.samsung.mobileprint.nfclib.mp_ver1.NFCMPConnectV1;
import com.samsung.mobileprint.nfclib.mp_ver2.NFCMPConnectV2;
import com.samsung.mobileprint.nfclib.mp_ver3.NFCMPConnectV3;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.PermissionActivity;
import com.sec.mobileprint.core.scan.SamsungScan;
import com.sec.mobileprint.core.scan.SamsungScannerCapability;
import com.sec.mobileprint.intentsdk.SamsungIntentDeviceDiscovery;
import com.sec.mobileprint.printservice.plugin.analytics.Analytics;
import com.sec.mobileprint.printservice.plugin.analytics.events.StartIntentScanServiceEvent;
import com.sec.mobileprint.printservice.plugin.utils.Log;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.print.mobileprint.dm.DMCore;
import com.sec.print.mobileprint.dm.exceptions.DMException;

import java.lang.ref.WeakReference;

public class SamsungIntentScanSerivce extends Service {
	private static String TAG = SamsungIntentScanSerivce.class.getSimpleName();
	/**
	 * Copy of the last ACTION_SCAN message, kept so startScanJob can still read the request after
	 * handleMessage has returned, when the start is deferred until the permission result arrives.
	 */
	private static Message mScanMsg = null;
	/**
	 * Most recently started scan job; null until the first scan starts, so cancel requests must
	 * check it.
	 */
	private static SamsungScan mScan = null;
    private static BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself before acting, so each registration handles exactly one
            // permission result; it is registered again for every scan that needs a prompt.
            LocalBroadcastManager.getInstance(App.context).unregisterReceiver(
                    mMessageReceiver);
            // A result broadcast without this extra counts as a denial, and the parked scan is
            // then dropped.
            boolean permissionGranted = intent.getBooleanExtra("PERMISSION_GRANTED", false);
            if (permissionGranted) {
                startScanJob();
            }
            else {
            	Log.e(TAG, "Insufficient permission error");
            }
        }
    };

	@Override
	public IBinder onBind(Intent intent) {
        // One analytics event is sent per bind.
        Analytics.getInstance(getApplication()).sendEvent(new StartIntentScanServiceEvent());
		return mMessenger.getBinder();
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Work arrives through binding, not start commands, so the system is told not to recreate
        // the service after killing it.
        return START_NOT_STICKY ;
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Paired with the release in onDestroy; the core stays held for the whole service
		// lifetime.
		DMCore.getInstance().retain(this);
	}
	
	@Override
	public void onDestroy() {
		DMCore.getInstance().release();
		super.onDestroy();
	}
	
	/**
	 * Its binder is what onBind returns, so every client Message is delivered to IncomingHandler
	 * on this service's thread.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler(this));
    static class IncomingHandler extends Handler {
        /**
         * Weak reference so the static handler does not keep a destroyed service alive.
         */
        private final WeakReference<SamsungIntentScanSerivce> mServiceRef; 
        public IncomingHandler(SamsungIntentScanSerivce serviceRef) {
            mServiceRef = new WeakReference<SamsungIntentScanSerivce>(serviceRef);
        }
		@Override
        public void handleMessage(Message msg){
			final SamsungIntentScanSerivce serviceRef = mServiceRef.get();
			// Callers must put an Intent in msg.obj; its action string selects one of the branches
			// below, and unknown actions do nothing.
			Intent intent = (Intent)msg.obj;
			Bundle bundle = intent.getExtras();
			String action =intent.getAction();
			Log.e(TAG,"Action Recvd:"+action);
			boolean newtaskFlag = false;
			
			PluginUtils.showConsentDialogIfNeeded(serviceRef);
			
			if(action.equals("org.androidscanning.intent.ACTION_START_DEVICE_DISCOVERY")){
				//start Device Discovery process here
				try {
                    SamsungIntentDeviceDiscovery deviceDiscovery = new SamsungIntentDeviceDiscovery(msg.replyTo, 1);
                    deviceDiscovery.startDeviceDiscovery();
				}catch(DMException e){
					Log.e(TAG,"Can't start device discovery: ", e);
				}
			}
			else if (action.equals("org.androidscanning.intent.ACTION_GET_SCAN_OPTIONS")){
				//Start capability query here.
				String ipAddress = bundle.getString("scanner-address");
				// Queries the scanner at the address from the "scanner-address" extra and replies
				// to the caller's Messenger.
				SamsungScannerCapability deviceCapability = new SamsungScannerCapability(ipAddress, msg.replyTo);
				deviceCapability.getCapability();
			}
			else if (action.equals("org.androidscanning.intent.ACTION_SCAN")){
				// Start Scan job here
				mScanMsg = new Message();
		        // A copy is stored because the original Message belongs to the handler only during
		        // this call, and the scan may start later from the receiver.
		        mScanMsg.copyFrom(msg);

	            final String[] PERMISSIONS = {
	                    Manifest.permission.READ_EXTERNAL_STORAGE,
	                    Manifest.permission.WRITE_EXTERNAL_STORAGE };

	            // From Android 6 on, storage permissions must be granted at runtime; without them
	            // the scan waits for PermissionActivity, otherwise it starts at once.
	            if (PluginUtils.isMarshMallowAndAbove() &&
	            !PermissionActivity.checkPermission(serviceRef, PERMISSIONS)) {
	                Intent permissionActivity = PermissionActivity.createStartingIntent(serviceRef, PERMISSIONS);
	                // Starting an activity from a Service context requires a new task.
	                permissionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                // Registered before the activity is launched so its result broadcast cannot
	                // arrive before the receiver listens.
	                LocalBroadcastManager.getInstance(serviceRef).registerReceiver(mMessageReceiver,
	                        PermissionActivity.getIntentFilter());
	                serviceRef.startActivity(permissionActivity);
	            } else {
	                startScanJob();
	            }
			}
			else if (action.equals("org.androidscanning.intent.ACTION_CANCEL_SCAN_JOB")){
				// no scan job may have been started yet
				if (mScan != null) {
					mScan.cancelScan();
				}
			}
			else if (action.equals("org.androidprinting.intent.ACTION_CONNECT_PRINTER_USING_WIFIDIRECT")){
				//Start WiFi direct connection here.
                Parcelable messages[];
                NdefMessage[] ndefMessages = null;
                SamsungNdefMessage samsungNdefMessage = null;
                // Each parcelable in the array is cast to NdefMessage; a missing array skips the
                // connection entirely.
                messages = bundle.getParcelableArray("printer_ndef_message");
                if (messages != null) {
                        ndefMessages = new NdefMessage[messages.length];
                        for (int i = 0; i < messages.length; i++) {
                                ndefMessages[i] = (NdefMessage)messages[i];
                        }
                }
                if (ndefMessages != null){
                	try{
                        // Only the first NDEF message and its first record are examined; the
                        // record's concrete type picks the handover-select or one of the three
                        // MP-connect versions, and any other type is ignored.
                        samsungNdefMessage = SamsungNdefMessage.createSamsungNdefMessage(ndefMessages[0]);
                        INFCRecord record  = samsungNdefMessage.getRecordAtIndex(0);
                        if(record != null) {
                            if(record instanceof NFCHandOverSelect) {
                                    NFCHandOverSelect handOverSelectRecord = (NFCHandOverSelect)record;
                                    handOverSelectRecord.connectWFD(serviceRef, msg.replyTo);
                            }else if(record instanceof NFCMPConnectV1) {
                                    NFCMPConnectV1 mpConnectV1 = (NFCMPConnectV1)record;
                                    mpConnectV1.connectWFD(serviceRef, msg.replyTo);
                            }else if(record instanceof NFCMPConnectV2) {
                                    NFCMPConnectV2 mpConnectV2 = (NFCMPConnectV2)record;
                                    mpConnectV2.connectWFD(serviceRef, msg.replyTo);
                            }else if(record instanceof NFCMPConnectV3) {
                                    NFCMPConnectV3 mpConnectV3 = (NFCMPConnectV3)record;
                                    mpConnectV3.connectWFD(serviceRef, msg.replyTo);
                            } 
                        }
                	}catch(Exception e){
                		 // Parsing or connection failures are logged and no reply is sent from
                		 // here.
                		 Log.e(TAG, "NFC Error: ",e);
                	}
                }
			}
        }
    }

	private static void startScanJob() {
		 // Replaces any earlier job reference, so a later cancel only reaches the newest scan.
		 mScan = new SamsungScan(mScanMsg, 6);
		 mScan.startScan();
		
	}
	
}
