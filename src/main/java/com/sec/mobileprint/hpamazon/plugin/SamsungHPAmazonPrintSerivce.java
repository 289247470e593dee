/*
 * A bound service that takes client requests as Messages carrying Intents and dispatches them by
 * action in IncomingHandler. Print requests become HPAmazonPrintJob objects; each valid one is
 * handed to the shared job manager, which returns an integer id. mJobMap links the client's job
 * handle to that id. The job manager then calls onJobStatusUpdated with an id, an event type and a
 * value. The service turns each event into an Intent and sends it to every messenger registered
 * for status. Discovery, capability queries and printer monitoring are delegated to helpers that
 * reply directly to the requester's messenger.
 */
package com.sec.mobileprint.hpamazon.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.print.SamsungPrintingTask;
import com.sec.mobileprint.intentsdk.SamsungIntentDeviceDiscovery;
import com.sec.mobileprint.intentsdk.print.SamsungIntentDeviceCapability;
import com.sec.mobileprint.intentsdk.print.SamsungIntentPrinterStatus;
import com.sec.print.mobileprint.dm.exceptions.DMException;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Print service bound by print service consumers.
 * 
 * Starts print jobs, follows their status and notifies the registered
 * consumers.
 * 
 */
public class SamsungHPAmazonPrintSerivce extends Service implements SamsungPrintingTask.IUpdateJobStatus {
	private static String TAG = "SamsungHPAmazonPrintSerivce";

	/**
	 * Client job handle to job manager id. Entries are added when a print request is accepted and
	 * removed on the completed, canceled and error events. Hashtable rejects null keys, and
	 * validatePrintJob guarantees the handle is not null.
	 */
	Hashtable<String, Integer> mJobMap;
	/**
	 * Messengers that asked for status events. The list is created here and again in onCreate.
	 */
	private LinkedList<Messenger> mStatusCallbacks = new LinkedList<Messenger>();
	SamsungIntentPrinterStatus mPrinterStatus = null;
	/**
	 * Set by each start-job event and reported by later page events. This is one field for the
	 * whole service, not one per job.
	 */
	private int mJobTotalPages = 0;

	/**
	 * Target we publish for clients to send messages to IncomingHandler.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler(this));

	@Override
	public IBinder onBind(Intent arg0) {
		return mMessenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The service is not recreated after being killed while started; it is meant to live
		// through binding.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mJobMap = new Hashtable<String, Integer>();
		mStatusCallbacks = new LinkedList<Messenger>();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// Receives job status for the print job
	@Override
	public void onJobStatusUpdated(int id, int type, int value) {
		String typeValue = "";
		String valueValue = "";
		Bundle mBundle = new Bundle();
		
		// The total is copied before the switch, so a start-job event in this same call does not
		// change the value reported; page events report the total from the latest start-job event.
		int mTotalPageNumber = mJobTotalPages;
		
		
		// The intent gets an action here only for prepare and error. Every other type falls
		// through to the job-status action below, with a bundle that stays empty for start job,
		// printing, unknown types, and completed or canceled events whose id has no handle.
		Intent intent = new Intent();

		switch (type) {
		case 0: // prepare
			typeValue = "prepare";
			valueValue+= value;
			intent.setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_STARTED");
			intent.putExtra("request-action","org.androidprinting.intent.ACTION_PRINT");
			intent.putExtra("printer-address",App.getJobManager().getSamsungPrintJob(id).getIPAddress());
			intent.putExtra("print-job-handle",getJobHandlefromMap(id));
		  
			break;
		case 1: // start job
			typeValue = "start job";
			valueValue = "Total Page=" + value;
			mJobTotalPages = value;
			break;
		case 2: // start page
			typeValue = "start page";
			valueValue = "Page No=" + value;
			
			mBundle.putString("print-job-handle",getJobHandlefromMap(id));
			mBundle.putBoolean("status-printer-state", true);
			mBundle.putString("print-job-status","print-job-running");
			mBundle.putBoolean("status-page-info", true);
			mBundle.putBoolean("page-start-info", true);
			// Copy and page numbers come from the running page counter and the number of files.
			// With 2 files, page 5 gives copy 3 and page 1.
			mBundle.putInt("copy-num",getCopyNumber(value, App.getJobManager().getSamsungPrintJob(id).getPrintJobSettings().getCopies(), App.getJobManager().getSamsungPrintJob(id).getFilePaths().length));
			mBundle.putInt("page-num",getPageNumber(value, App.getJobManager().getSamsungPrintJob(id).getPrintJobSettings().getCopies(), App.getJobManager().getSamsungPrintJob(id).getFilePaths().length));
			mBundle.putInt("current-page", value);
			mBundle.putInt("total-pages", mTotalPageNumber);
			
			break;
		case 3: // printing
			typeValue = "printing";
			valueValue = "percentage=" + value;
			break;
		case 4: // completed page
			typeValue = "completed page";
			valueValue = "completed page No=" + value;
			
			mBundle.putString("print-job-handle",getJobHandlefromMap(id));
			mBundle.putBoolean("status-printer-state", true);
			mBundle.putString("print-job-status","print-job-running");
			mBundle.putBoolean("status-page-info", true);
			mBundle.putBoolean("page-start-info", false);
			mBundle.putInt("copy-num",getCopyNumber(value, App.getJobManager().getSamsungPrintJob(id).getPrintJobSettings().getCopies(), App.getJobManager().getSamsungPrintJob(id).getFilePaths().length));
			mBundle.putInt("page-num",getPageNumber(value, App.getJobManager().getSamsungPrintJob(id).getPrintJobSettings().getCopies(), App.getJobManager().getSamsungPrintJob(id).getFilePaths().length));
			mBundle.putInt("current-page", value);
			mBundle.putInt("total-pages", mTotalPageNumber);
			 

			break;
		case 5: // completed job
			String job = getJobHandlefromMap(id);
			if (job != null) {
				typeValue = "completed job";
				valueValue = "total Page=" + value;
				
				mBundle.putString("print-job-handle",job);
				mBundle.putBoolean("status-printer-state", true);
				mBundle.putString("print-job-status","print-job-complete");
				mBundle.putString("print-job-done-result","job-success");
				// Once the mapping is removed, later events for this id find no handle, so no
				// further completion is reported for it.
				mJobMap.remove(job);
			}
			break;
		case 6: // canceled
			job = getJobHandlefromMap(id);
			if (job != null) {
				typeValue = "canceled";
				valueValue = ""+value;
				
				mBundle.putString("print-job-handle",job);
				mBundle.putBoolean("status-printer-state", true);
				mBundle.putString("print-job-status","print-job-complete");
				mBundle.putString("print-job-done-result","job-cancelled");
				mJobMap.remove(job);
			}
			break;
		case 7: // error
			typeValue = "error";
			// The error reply is always communication-error; value only chooses the text kept in
			// valueValue.
			intent.setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR");
			intent.putExtra("print-error","communication-error");
			job = getJobHandlefromMap(id);
			if (job != null) {
				mJobMap.remove(job);
			}
			switch (value) {
			case 1:
				valueValue = "Out of memory";
				break;
			case 2:
				valueValue = "printing option error";
				break;
			case 3:
				valueValue = "not supported contents";
				break;
			case 4:
				valueValue = "Output stream error";
				break;
			case 6:
				valueValue = "NOT_SUPPORTED_PRINTER";
				break;
			case 5:
				valueValue = "PrintService STILL_RUNNING";
				break;
			case 7:
				valueValue = "Invalid contents";
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
		
		String result = "type : "+typeValue+" value : "+valueValue;
		// The status action and bundle are used only when no action was chosen above, so prepare
		// and error intents carry none of mBundle.
		if (intent.getAction() == null || intent.getAction().length() == 0) {
			intent.setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_JOB_STATUS");
			intent.putExtras(mBundle);
		}

		// Removing through the iterator drops a messenger whose send fails without breaking the
		// loop. The same Intent object goes to every receiver.
		for (Iterator<Messenger> it = mStatusCallbacks.iterator(); it.hasNext();) {
			Messenger msgr = it.next();
			try {
				msgr.send(Message.obtain(null, 0, intent));
			} catch (RemoteException e) {
				e.printStackTrace();
				it.remove();
			}
		}
	}
	
	/**
	 * Rounds pageNum / pages up: pages 2 and pageNum 4 give 2, while pageNum 5 gives 2 + 1 = 3. A
	 * pages value of 0 throws ArithmeticException.
	 */
	public int getCopyNumber(int pageNum , int numberOfCopies,int pages){
		int copyNumber=0;
		copyNumber = (pageNum/pages);
		if(pageNum%pages == 0){
			copyNumber+=0;
		}
		else{
			copyNumber+=1;
		}
		
		return copyNumber;
	}
	/**
	 * Gives the page's position within its copy, from 1 to pages: with pages 2, pageNum 5 gives 1
	 * and pageNum 4 gives 2 rather than 0.
	 */
	public int getPageNumber(int pageNum , int numberOfCopies,int pages){
		int pageNumber=0;
		pageNumber=pageNum%pages;
		if(pageNumber==0){
			pageNumber=pages;
		}
		
		return pageNumber;
	}

	/**
	 * Reverse lookup by linear scan. It returns the first handle mapped to id, or null if none is.
	 */
	private String getJobHandlefromMap(int id) {
		for (Map.Entry<String, Integer> e : mJobMap.entrySet()) {
			String key = e.getKey();
			Integer val = e.getValue();
			if (val == id) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Handler of incoming messages from clients.
	 */
	static class IncomingHandler extends Handler {
		/**
		 * The weak reference lets the service be collected even while this handler is still
		 * reachable through the published Messenger.
		 */
		private final WeakReference<SamsungHPAmazonPrintSerivce> mServiceRef;

		public IncomingHandler(SamsungHPAmazonPrintSerivce service) {
			mServiceRef = new WeakReference<SamsungHPAmazonPrintSerivce>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			SamsungHPAmazonPrintSerivce service = mServiceRef.get();
			// msg.obj must be an Intent with an action; a null action throws NullPointerException
			// at the first equals.
			Intent intent = (Intent) msg.obj;
			Bundle data = intent.getExtras();
			String action = intent.getAction();
			Log.e(TAG, "Action Recvd:" + action);
			if (action.equals("org.androidprinting.intent.ACTION_START_DEVICE_DISCOVERY")) {
				// Service knows it is discovering for Printers
				try {
					// Discovery results are sent straight to the requester's replyTo messenger,
					// not through this service.
					new SamsungIntentDeviceDiscovery(msg.replyTo, 2).startDeviceDiscovery();
				} catch (DMException e) {
					Log.e(TAG, "Can't start discovery", e);
				}
			} else if (action.equals("org.androidprinting.intent.ACTION_GET_PRINT_OPTIONS")) {
				// Get DeviceCapability Service is invoked
				String deviceAddress = data.getString("printer-address");
				SamsungIntentDeviceCapability mSDC = new SamsungIntentDeviceCapability(deviceAddress, msg.replyTo, 3);
				mSDC.start();

			} else if (action.equals("org.androidprinting.intent.ACTION_GET_FINAL_PRINT_SETTINGS")) {
				// The static helper builds and sends the reply itself.
				HPAmazonPrintJob.replyFinalSetings(msg);
			} 
			else if (action.equals("org.androidprinting.intent.ACTION_PRINT")) {
				// Once user is done with print options and clicks Print
				// button, input parameters for printing are validated here.
				HPAmazonPrintJob mPrintJob = new HPAmazonPrintJob(data,msg.replyTo);
				// An invalid request is dropped here without any reply to the client.
				if (mPrintJob.validatePrintJob() == true) {
					
					int printid = App.getJobManager().addPrintJob(mPrintJob.getSamsungPrintJob());
					App.getJobManager().addUpdateListener(service);

					// The handle is mapped only after addPrintJob has returned the id.
					service.mJobMap.put(mPrintJob.getJobHandle(), printid);
					
				}
			} else if (action.equals("org.androidprinting.intent.ACTION_CANCEL_PRINT_JOB")) {
				// Request for cancelling the Print Job
				// Cancelling operation is performed here.
				String printJobHandle = data.getString("print-job-handle");
				// An unknown or already finished handle is ignored.
				Integer jobKey = service.mJobMap.get(printJobHandle);
				if (jobKey != null) {
					App.getJobManager().cancelPrint(jobKey);
				}
			}
			else if (action.equals("org.androidprinting.intent.ACTION_CANCEL_ALL_PRINT_JOBS")) {
				// Request for cancelling all the Print Jobs
				// Cancelling operation is performed here.
				Enumeration<String> printJobHandleList = Collections.enumeration(service.mJobMap.keySet());
				// Each mapped job is cancelled; its mapping is removed later, when the canceled
				// event arrives in onJobStatusUpdated.
				while(printJobHandleList.hasMoreElements()){
					int jobKey =  service.mJobMap.get(printJobHandleList.nextElement());
					App.getJobManager().cancelPrint(jobKey);
				}
			}
			else if (action.equals("org.androidprinting.intent.ACTION_REGISTER_STATUS_RECEIVER")) {
				if (msg.replyTo != null) {
					// The contains check keeps a client from being registered twice, so it
					// receives one copy of each event.
					if (!service.mStatusCallbacks.contains(msg.replyTo)) {
						service.mStatusCallbacks.add(msg.replyTo);
					}
				}

			} else if (action.equals("org.androidprinting.intent.ACTION_UNREGISTER_STATUS_RECEIVER")) {
				if (msg.replyTo != null) {
					service.mStatusCallbacks.remove(msg.replyTo);
				}
			} else if (action.equals("org.androidprinting.intent.ACTION_GET_JOB_STATUS") || action.equals("org.androidprinting.intent.ACTION_START_MONITORING_PRINTER_STATUS")) {
				// A job status request also starts printer monitoring
				if (service.mPrinterStatus != null) {
					service.mPrinterStatus.stopMonitoring();
				}
				service.mPrinterStatus = new SamsungIntentPrinterStatus(intent.getStringExtra("printer-address"), msg.replyTo);
				service.mPrinterStatus.startMonitoring();
			} else if (action.equals("org.androidprinting.intent.ACTION_STOP_MONITORING_PRINTER_STATUS")) {
				// Stopping when nothing is monitored does nothing.
				if (service.mPrinterStatus != null) {
					service.mPrinterStatus.stopMonitoring();
					service.mPrinterStatus = null;
				}
			}
		}
	}
}
