/*
 * Asks a scanner at a given address for its capabilities on a background executor and replies
 * through a Messenger with either a set of option lists or a communication error. The device
 * answer only decides success and whether ADF is offered; resolution, size, mode and file type
 * lists are fixed. Both replies carry the scanner address and a request-action extra naming the
 * options query they answer.
 */
package com.sec.mobileprint.core.scan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sec.mobileprint.core.utils.SPSThreadPoolExceutor;
import com.sec.mobileprint.printservice.plugin.utils.Log;
import com.sec.print.mobileprint.sf.ScannerLib;

import java.util.ArrayList;

public class SamsungScannerCapability extends AsyncTask<Void, Void, int[]>{
	private static final String TAG = "SScannerCapability";

    /** Used to pass the capabilities back to the mobile printing framework */
    private Messenger mMessenger = null;
    /** Used to hold the scanner capabilities */
    private Bundle mCapsBundle = null;
    /** The target scanner IP address */
    private String mIPAddress = null;

	public SamsungScannerCapability(String ipAddress, Messenger returnMessenger) {
		mMessenger = returnMessenger;
        mIPAddress = ipAddress;
        mCapsBundle = new Bundle();
	}
	
	public void getCapability(){
		this.executeOnExecutor(SPSThreadPoolExceutor.THREAD_POOL_EXECUTOR, (Void[]) null);	// 병렬처리
	}

	@Override
	protected int[] doInBackground(Void... params) {
		ScannerLib aScannerLib = new ScannerLib();
        int caps[] = aScannerLib.getCapabilities(mIPAddress);
        // A nonzero first element is an error code; turning the array into null lets onPostExecute
        // treat every failure the same way.
        if (caps[0] != 0) {
        	caps = null; 
        }
		return caps;
	}
	
	@Override
	protected void onPostExecute(int[] caps) {
		super.onPostExecute(caps);

        // Without a Messenger the result is dropped and nothing is sent.
        if (mMessenger != null) {
        	Intent returnIntent = new Intent();
        	
        	if (caps != null){
	            ArrayList<String> scanSource = new ArrayList<String>();
	            scanSource.add("Flatbed");
	            // Flatbed is always offered; ADF is added only when bit value 2 is set in caps[5],
	            // so for example 3 adds it and 1 does not.
	            if ((caps[5] & 2) == 2){
	            	scanSource.add("ADF");
	            }
	            
	            ArrayList<String> scanQuality = new ArrayList<String>();
                scanQuality.add("Low");
            	scanQuality.add("Medium");
            	// These strings match what SamsungScan compares against, including the spelling
            	// Heigh, which maps to quality 4 there.
            	scanQuality.add("Heigh");
	            
                ArrayList<String> scanSize = new ArrayList<String>();
                scanSize.add("A4");
                scanSize.add("Letter");
                scanSize.add("Legal");
                scanSize.add("3.5x5in");
                scanSize.add("4x6in");
                scanSize.add("5x7in");
                
                ArrayList<String> scanMode = new ArrayList<String>();
                scanMode.add("Color");
                scanMode.add("Grayscale");

                ArrayList<String> scanFileType = new ArrayList<String>();
                scanFileType.add("JPG");
                scanFileType.add("PNG");
                scanFileType.add("PDF");
	            
	            mCapsBundle.putStringArrayList("scan_source", scanSource);
	            mCapsBundle.putStringArrayList("scan_resolution", scanQuality);
	            mCapsBundle.putStringArrayList("scan_size", scanSize);
	            mCapsBundle.putStringArrayList("scan_mode", scanMode);
	            mCapsBundle.putStringArrayList("scan_file_type", scanFileType);
        	}
            
            // The error reply carries only the address and the fixed error string, not the
            // library's numeric code.
            if (caps == null) {
                returnIntent.setAction("org.androidprinting.intent.ACTION_RETURN_SCAN_ERROR");
                returnIntent.putExtra("scanner-address", mIPAddress);
                returnIntent.putExtra("scan-error", "communication-error");
            } else {
                returnIntent.setAction("org.androidprinting.intent.ACTION_RETURN_SCAN_CAPABILITIES");
                returnIntent.putExtra("scanner-address", mIPAddress);
                returnIntent.putExtras(mCapsBundle);
            }
            
            returnIntent.putExtra("request-action", "org.androidscanning.intent.ACTION_GET_SCAN_OPTIONS");
            
            Message msg = Message.obtain(null, 0, returnIntent);
            try {
                mMessenger.send(msg);
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception sending scan caps", e);
            }
        }
	}
}
