/*
 * Monitors one printer's status for one client messenger: the constructor builds a
 * SamsungPrinterStatus for the given address with this object as its listener, and startMonitoring
 * and stopMonitoring pass straight through to it. Each status callback becomes an
 * ACTION_RETURN_GET_PRINTER_STATUS intent carrying the state and the address, and each failure
 * becomes an ACTION_RETURN_PRINT_ERROR intent with communication-error. Replies always go to the
 * messenger given at construction, which nothing else assigns.
 */
package com.sec.mobileprint.intentsdk.print;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sec.mobileprint.core.print.ISpsStatusListener;
import com.sec.mobileprint.core.print.SamsungPrinterStatus;
import com.sec.print.mobileprint.dm.DMPrinterStatus;
import com.sec.print.mobileprint.dm.api.DMNetworkDeviceInfo;

import java.util.List;

import timber.log.Timber;

public class SamsungIntentPrinterStatus implements ISpsStatusListener {
	
	private Messenger mReturnMessenger;
	private final String mIPAddress;
    private SamsungPrinterStatus mSamsungPrinterStatus;
	
	public SamsungIntentPrinterStatus(final String ipAddress, Messenger messenger) {
		super();
		mIPAddress = ipAddress;
        mReturnMessenger = messenger;
        
        DMNetworkDeviceInfo nwDevice = new DMNetworkDeviceInfo(mIPAddress);
        // Monitoring does not begin here; the owner must call startMonitoring, and later
        // stopMonitoring.
        mSamsungPrinterStatus = new SamsungPrinterStatus(nwDevice,this);
	}
	
	public void startMonitoring() {
	    mSamsungPrinterStatus.startMonitoring();
	}
	
	public void stopMonitoring() {
	    mSamsungPrinterStatus.stopMonitoring();
	}


	@Override
	public void onDeviceStatus(DMPrinterStatus deviceStatus) {
		publishStatus(deviceStatus);
    }

    @Override
    public void onDeviceStatusFailed(Throwable ex) {
        Timber.e("onDeviceStatusFailed(): ", ex);
        // A failure is passed to publishStatus as null, which sends the client an error intent
        // instead of dropping it.
        publishStatus(null);
    }
    
    private void publishStatus(DMPrinterStatus printerStatus) {
    	
    	final Intent retIntent = new Intent();
    	
    	if (printerStatus != null) {
    		retIntent.setAction("org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_STATUS");
    		retIntent.putExtras(fillBundle(printerStatus));    		
    	}
    	else {
    		retIntent.setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR");
    		retIntent.putExtra("print-error",
					       "communication-error");
    	}
    	
    	// request-action is set on both outcomes, so the client can match an error intent to its
    	// status request.
    	retIntent.putExtra("request-action",
			   "org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_STATUS");
    	
    	// A failed send is only logged; monitoring continues and later updates still try the same
    	// messenger.
    	try {
			mReturnMessenger.send(Message.obtain(null, 0, retIntent));
		} catch (RemoteException e) {
			Timber.e("Remote exception: ", e);
		}
	}
    
    /**
     * Builds the status extras from the device status code; example: status 4 with alerts
     * containing jam gives print-state-blocked and print-job-blocked-info jam.
     */
    private Bundle fillBundle(DMPrinterStatus status) {
    	
    	String reason = "unknown";
    	String printstatus;
    	
    	// Codes 1, 2, 4 and 5 map to idle, running, blocked and unknown; any other code, such as
    	// 3, is reported as idle.
    	switch (status.getStatus()) {
    	case 4:
    		printstatus = "print-state-blocked";
    		// Only the blocked state reads the alerts; in every other state the reason stays
    		// unknown and is not put in the bundle.
    		reason = SamsungIntentPrinterStatus.getHPAlertString(status.getAlerts());
    		break;
    	case 1: 
    		printstatus = "print-state-idle";
    		break;
    	case 2:
    		printstatus = "print-state-running";
    		break;
    	case 5:
    		printstatus = "print-state-unknown";
    		break;
    	default:
    		printstatus = "print-state-idle";
    	}
		
		Bundle b = new Bundle();
		b.putString("printer-status", printstatus);
		if (printstatus.equals("print-state-blocked")) {
			b.putString("print-job-blocked-info",
					reason);
		}
        // The address is echoed back so a client can tell which printer the status is for.
        b.putString("printer-address", mIPAddress);
    	return b;
    }
	
	
    // Maps the device alert list to a blocked-reason string; the first match wins
    private static String getHPAlertString(List<String> alerts) {
    	
    	// Checks run in the order written, so order sets priority: alerts jam and coveropen give
    	// cover-open because coveropen is tested first, while marker_toner_empty and jam give jam.
    	// An empty list, or one with none of these names, gives unknown.
    	return alerts.contains("coveropen") ? "cover-open" :
    		alerts.contains("jam") ? "jam" :
    		alerts.contains("subunit_missing") ? "service-request" :
    		alerts.contains("subunit_life_almost_over") ? "service-request" :
    		alerts.contains("subunit_life_over") ? "service-request" :
    		alerts.contains("subunit_almost_empty") ? "service-request" :
    		alerts.contains("subunit_empty") ? "service-request" :
    		alerts.contains("subunit_almost_full") ? "service-request" :
    		alerts.contains("subunit_full") ? "service-request" :
    		alerts.contains("subunit_near_limit") ? "service-request" :
    		alerts.contains("subunit_at_limit") ? "service-request" :
    		alerts.contains("subunit_opened") ? "service-request" :
    		alerts.contains("subunit_closed") ? "service-request" :
    		alerts.contains("subunit_turned_on") ? "service-request" :
    		alerts.contains("subunit_turned_off") ? "service-request" :
    		alerts.contains("subunit_offline") ? "service-request" :
    		alerts.contains("subunit_power_saver") ? "service-request" :
    		alerts.contains("subunit_warming_up") ? "service-request" :
    		alerts.contains("subunit_added") ? "service-request" :
    		alerts.contains("subunit_removed") ? "service-request" :
    		alerts.contains("subunit_resource_added") ? "service-request" :
    		alerts.contains("subunit_resource_removed") ? "service-request" :
    		alerts.contains("subunit_recoverable_failure") ? "service-request" :
    		alerts.contains("subunit_unrecoverable_failure") ? "service-request" :
    		alerts.contains("subunit_recoverable_storage_error") ? "service-request" :
    		alerts.contains("subunit_unrecoverable_storage_error") ? "service-request" :
    		alerts.contains("subunit_motor_failure") ? "service-request" :
    		alerts.contains("subunit_memory_exhausted") ? "service-request" :
    		alerts.contains("subunit_under_temperature") ? "service-request" :
    		alerts.contains("subunit_over_temperature") ? "service-request" :
    		alerts.contains("subunit_timing_failure") ? "service-request" :
    		alerts.contains("subunit_thermistor_failure") ? "service-request" :
    		alerts.contains("dooropen") ? "cover-open" :
    		alerts.contains("power_down") ? "device-offline" :
    		alerts.contains("input_media_tray_missing") ? "input-media-supply-empty" :
    		alerts.contains("input_media_supply_empty") ? "input-media-supply-empty" :
    		alerts.contains("marker_fuser_under_temperature") ? "unknown" :
    		alerts.contains("marker_fuser_over_temperature") ? "unknown" :
    		alerts.contains("marker_fuser_timing_failure") ? "unknown" :
    		alerts.contains("marker_fuser_thermistor_failure") ? "service-request" :
    		alerts.contains("marker_toner_empty") ? "marker-toner-empty" :
    		alerts.contains("marker_ink_empty") ? "marker-ink-empty" :
    		alerts.contains("marker_toner_almost_empty") ? "marker-toner-almost-empty" :
    		alerts.contains("marker_ink_almost_empty") ? "marker-ink-almost-empty" :
    		alerts.contains("marker_waste_toner_receptacle_almost_full") ? "service-request" :
    		alerts.contains("marker_waste_ink_receptacle_almost_full") ? "service-request" :
    		alerts.contains("marker_waste_toner_receptacle_full") ? "service-request" :
    		alerts.contains("marker_waste_ink_receptacle_full") ? "service-request" :
    		alerts.contains("marker_opc_life_almost_over") ? "service-request" :
    		alerts.contains("marker_opc_life_over") ? "service-request" :
    		alerts.contains("marker_developer_almost_empty") ? "service-request" :
    		alerts.contains("marker_developer_empty") ? "service-request" :
    		alerts.contains("marker_toner_cartridge_missing") ? "service-request" :
    		alerts.contains("media_path_media_tray_missing") ? "service-request" :
    		alerts.contains("media_path_media_tray_almost_full") ? "service-request" :
    		alerts.contains("media_path_media_tray_full") ? "service-request" :
    		alerts.contains("media_path_cannot_duplex_media_selected") ? "service-request" :
    			"unknown";
    }
}
