/*
 * Runs a bound service that takes org.androidprinting intents through a Messenger, handles each
 * action in IncomingHandler, and replies to the sender's replyTo messenger directly or through
 * helper classes. Print requests are checked for storage permission, then turned into
 * SamsungIntentPrintJob objects and queued with the app's job manager, and mJobMap links each
 * client job handle to the returned job id. The job manager calls back onJobStatusUpdated, which
 * turns progress codes into intents and sends them to every messenger registered as a status
 * receiver. At most one SamsungIntentPrinterStatus monitors a printer at a time, and DMCore is
 * retained in onCreate and released in onDestroy.
 */
package com.sec.mobileprint.intentsdk.print;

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
import android.os.RemoteException;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.SamsungNdefMessage;
import com.samsung.mobileprint.nfclib.hs.NFCHandOverSelect;
import com.samsung.mobileprint.nfclib.mp_ver1.NFCMPConnectV1;
import com.samsung.mobileprint.nfclib.mp_ver2.NFCMPConnectV2;
import com.samsung.mobileprint.nfclib.mp_ver3.NFCMPConnectV3;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.PermissionActivity;
import com.sec.mobileprint.core.print.SamsungPrintingTask;
import com.sec.mobileprint.intentsdk.SamsungIntentDeviceDiscovery;
import com.sec.mobileprint.printservice.plugin.analytics.Analytics;
import com.sec.mobileprint.printservice.plugin.analytics.events.StartIntentPrintServiceEvent;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;
import com.sec.print.mobileprint.dm.DMCore;
import com.sec.print.mobileprint.dm.exceptions.DMException;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class SamsungIntentPrintSerivce extends Service implements SamsungPrintingTask.IUpdateJobStatus {
	
	
	/**
	 * Single printer monitor; a new monitoring request stops and replaces it, and onDestroy stops
	 * it.
	 */
	private SamsungIntentPrinterStatus mPrinterStatus;
	/**
	 * Messengers that asked for job status; each job event goes to all of them, and any whose send
	 * throws RemoteException is dropped from the list.
	 */
	private LinkedList<Messenger> mStatusCallbacks = new LinkedList<Messenger>();
	/**
	 * Maps the client's print-job-handle to the job id from the job manager; entries are removed
	 * when a job completes, is canceled or fails, and status events find the handle by scanning
	 * the values.
	 */
	private Hashtable<String, Integer> mJobMap;
	/**
	 * Total page count from the latest start-job event (type 1), reported as total-pages in later
	 * page events; one field serves every job, not one per job.
	 */
	private int mJobTotalPages = 0;
	
    /**
     * Reply messenger and a copy of the extras of the latest ACTION_PRINT, kept in fields so
     * startPrintJob can still read them after the permission activity answers.
     */
    private Messenger mPrintMessenger;
    private Bundle mPrintBundle;

    @Override
    public IBinder onBind(Intent intent) {
	// The binder returned belongs to mMessenger, so every client request reaches IncomingHandler;
	// the analytics event is sent on each bind.
	Analytics.getInstance( getApplication() ).sendEvent(
		new StartIntentPrintServiceEvent() );
	return mMessenger.getBinder();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
		mJobMap = new Hashtable<String, Integer>();
		mStatusCallbacks = new LinkedList<Messenger>();
		// DMCore stays retained for the service's lifetime; onDestroy releases it after stopping
		// any monitor.
		DMCore.getInstance().retain(this);
	}

	@Override
	public void onDestroy() {
		if (mPrinterStatus != null) {
			mPrinterStatus.stopMonitoring();
			mPrinterStatus = null;
		}
		DMCore.getInstance().release();
		super.onDestroy();
	}

	@Override
	public void onJobStatusUpdated(int jobID, int type, int value) {

		String tag = "";
		String msg = "";
		// Read before the switch, so a type 1 event does not report the total it stores; later
		// page events report it.
		int numPages = mJobTotalPages;
			
        Bundle b = new Bundle();
		Intent i = new Intent();
		
		switch (type) {
		case 0: {
			tag = "prepare";
			msg = value + "";
	        // The start intent carries the printer IP and the client handle; bundle b is not
	        // attached to it because the action is already set.
	        i.setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_STARTED");
	        i.putExtra("request-action",
	                "org.androidprinting.intent.ACTION_PRINT");
	        i.putExtra("printer-address",
	    		App.getJobManager().getSamsungPrintJob(jobID).getIPAddress());
	        i.putExtra("print-job-handle",
			    getJobHandlefromMap(jobID));
		}
			break;
		case 1: {
			tag = "start job";
			msg = "Total Page=" + value;
			mJobTotalPages = value;
			break;
		}
		case 2: {
			tag = "start page";
			msg = "Page No=" + value;
			b.putString("print-job-handle",
					getJobHandlefromMap(jobID));
			b.putBoolean("status-printer-state",
					true);
			b.putString("print-job-status",
					"print-job-running");
			b.putBoolean("status-page-info",
					true);
			b.putBoolean("page-start-info",
					true);
			// Pages are counted across copies, with one page per file path; example: 3 files, 2
			// copies, value 5 gives copy-num 2 and page-num 2.
			b.putInt("copy-num",
					getCopyNumber(value, App.getJobManager()
							.getSamsungPrintJob(jobID)
							.getPrintJobSettings().getCopies(), App
							.getJobManager().getSamsungPrintJob(jobID)
							.getFilePaths().length));
			b.putInt("page-num",
					getPageNumber(value, App.getJobManager()
							.getSamsungPrintJob(jobID)
							.getPrintJobSettings().getCopies(), App
							.getJobManager().getSamsungPrintJob(jobID)
							.getFilePaths().length));
			b.putInt("current-page",
					value);
			b.putInt("total-pages",
					numPages);
			break;
		}
		case 3: {
			tag = "printing";
			msg = "percentage=" + value;
			
			break;
		}
		case 4: {
			tag = "completed page";
			msg = "completed page No=" + value;
			b.putString("print-job-handle",
					getJobHandlefromMap(jobID));
			b.putBoolean("status-printer-state",
					true);
			b.putString("print-job-status",
					"print-job-running");
			b.putBoolean("status-page-info",
					true);
			b.putBoolean("page-start-info",
					false);
			b.putInt("copy-num",
					getCopyNumber(value, App.getJobManager()
							.getSamsungPrintJob(jobID)
							.getPrintJobSettings().getCopies(), App
							.getJobManager().getSamsungPrintJob(jobID)
							.getFilePaths().length));
			b.putInt("page-num",
					getPageNumber(value, App.getJobManager()
							.getSamsungPrintJob(jobID)
							.getPrintJobSettings().getCopies(), App
							.getJobManager().getSamsungPrintJob(jobID)
							.getFilePaths().length));
			b.putInt("current-page",
					value);
			b.putInt("total-pages",
					numPages);
			break;
		}
		case 5: {
			final String jobHandle = getJobHandlefromMap(jobID);
			if (jobHandle != null) {
				tag = "completed job";
				msg = "total Page=" + value;
				b.putString("print-job-handle",
						jobHandle);
				b.putBoolean("status-printer-state",
						true);
				b.putString("print-job-status",
						"print-job-complete");
				b.putString("print-job-done-result",
						"job-success");
				
				// Once the handle is removed, later events for this job id find no handle and
				// produce a status intent without job extras.
				mJobMap.remove(jobHandle);
			}

		}
			break;
		case 6: {
			final String jobHandle = getJobHandlefromMap(jobID);
			if (jobHandle != null) {
				tag = "canceled";
				msg = value + "";
				b.putString("print-job-handle",
						jobHandle);
				b.putBoolean("status-printer-state",
						true);
				b.putString("print-job-status",
						"print-job-complete");
				b.putString("print-job-done-result",
						"job-cancelled");
				
				mJobMap.remove(jobHandle);
			}
		}
			break;
		case 7: {
			tag = "error";
			i.setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR");

            try {
                // Hashtable.remove throws on a null key, so an error for a job with no handle is
                // logged here and the error is still broadcast.
                mJobMap.remove(getJobHandlefromMap(jobID));
            } catch(Exception e) {
                Timber.e(e);
            }

			// Value codes outside 1 to 7 leave msg empty.
			switch (value) {
			case 1:
				msg = "Out of memory";
				break;
			case 2:
				msg = "printing option error";
				break;
			case 3:
				msg = "not supported contents";
				break;
			case 4:
				msg = "Output stream error";
				break;
			case 5:
				msg = "PrintService STILL_RUNNING";
				break;
			case 6:
				msg = "NOT_SUPPORTED_PRINTER";
				break;
			case 7:
				msg = "Invalid contents";
				break;
			}
		}
			break;
		}

		// print-error is added to every intent, status ones included, holding whatever msg the
		// case produced.
		i.putExtra("print-error", msg);
		String wantLog = "type : " + tag + " value : " + msg;

		// Anything that is neither a start nor an error is reported as job status
		if (i.getAction() == null || i.getAction().length() == 0) {
			i.setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_JOB_STATUS");
			i.putExtras(b);
		}
		
        // Removing through the iterator drops a dead receiver without a
        // ConcurrentModificationException.
        for (Iterator<Messenger> it = mStatusCallbacks.iterator(); it.hasNext();) {
            Messenger callback = it.next();
            try {
                callback.send(Message.obtain(null, 0, i));
            }
            catch (RemoteException e) {
                Timber.e(e, "Error sending message: ");
                it.remove();
            }
        }
	}
	
	
    /**
     * pageCount must be nonzero, or the integer division throws ArithmeticException.
     */
    public int getCopyNumber(int currentPage, int requestedCopies, int pageCount) {
	/*
	 * e.g. : print 3page and 2copy // correct sequence order :
	 * STATUS_PAGE_CURRENT | STATUS_PAGE_NUM | STATUS_COPY_NUM // value :
	 * 1 | 1 | 1 // 2 | 2 | 1 // 3 | 3 | 1 // 4 | 1 | 2 // 5 | 2 | 2 //
	 * 6 | 3 | 2
	 */

    int copyNum = ((currentPage - 1) / pageCount) + 1;

        return copyNum;
    }
    
    /**
     * Returns the 1-based position within the current copy: with pageCount 3, currentPage 4 gives
     * 1, and currentPage 6 gives remainder 0, which becomes 3.
     */
    public int getPageNumber(int currentPage, int requestedCopies, int pageCount) {
	int pageNum = currentPage % pageCount;
	if (pageNum == 0)
	    pageNum = pageCount;
	return pageNum;
    }
    
    /**
     * Reverse lookup from job id to handle; returns null when no entry holds the id, and if two
     * handles share an id, the one the Hashtable iterates first wins.
     */
    private String getJobHandlefromMap(int jobID) {

       Set set = mJobMap.entrySet();
       Iterator iterator = set.iterator();
       while(iterator.hasNext()) {
               Map.Entry mentry = (Map.Entry)iterator.next();
               String key = (String)mentry.getKey();
               int val = (Integer)mentry.getValue();
               if (val == jobID) {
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
    	 * Held weakly so the handler, which the service's own Messenger holds, does not keep the
    	 * service reachable by itself.
    	 */
    	private final WeakReference<SamsungIntentPrintSerivce> mServiceRef;
    	
        public IncomingHandler(SamsungIntentPrintSerivce serviceRef) {
			mServiceRef = new WeakReference<SamsungIntentPrintSerivce>(serviceRef);
		}

		@Override
        public void handleMessage(Message msg) {
			SamsungIntentPrintSerivce serviceRef = mServiceRef.get();
			
			// Each message must carry an Intent in obj; its action picks the branch below and its
			// extras hold the request parameters.
			Intent intent = (Intent)msg.obj;
	        Bundle printMessage = intent.getExtras();
	        String action = intent.getAction();
	        Timber.e("Action Recvd:"+action);
	
	        //Show consent dialog if necessary
	        if (PluginUtils.showConsentDialogIfNeeded(serviceRef)) {
	            return; //Throw away action - user needs to take action before proceeding
	        }
	
	        if (action.equals("org.androidprinting.intent.ACTION_START_DEVICE_DISCOVERY")) {
	            try {
	                SamsungIntentDeviceDiscovery discoveryTask =
			    new SamsungIntentDeviceDiscovery(msg.replyTo,
							     2);
	                discoveryTask.startDeviceDiscovery();
	            } catch (DMException e) {
	                Timber.e(e, "IOException when starting discovery: ");
	            }
	        } else if (action.equals("org.androidprinting.intent.ACTION_GET_PRINT_OPTIONS")) {
	            String ipAddress = printMessage.getString("printer-address");
	            // Capability replies go to the requesting messenger, not to the registered status
	            // receivers.
	            SamsungIntentDeviceCapability caps =
		    		new SamsungIntentDeviceCapability(ipAddress, msg.replyTo,
		    						4);
	            
	            caps.start();
	        } else if (action.equals("org.androidprinting.intent.ACTION_GET_FINAL_PRINT_SETTINGS")) {
	            SamsungIntentPrintJob.replyFinalSetings(msg);
	        } else if (action.equals("org.androidprinting.intent.ACTION_PRINT")) {
	        	
	        	// A copy of the extras is stored, not the message's own Bundle, together with the
	        	// messenger the job will reply to.
	        	serviceRef.mPrintBundle = (Bundle) printMessage.clone();
	        	serviceRef.mPrintMessenger = msg.replyTo;    	
	        	
	    		final String[] PERMISSIONS = {
	    				"android.permission.READ_EXTERNAL_STORAGE",
	      		        "android.permission.WRITE_EXTERNAL_STORAGE"	    				
	       		};
	    		
	    	    // Below Marshmallow, or when both storage permissions are held, the job starts at
	    	    // once; otherwise PermissionActivity is started from the service context, hence
	    	    // FLAG_ACTIVITY_NEW_TASK, and mMessageReceiver waits for its result.
	    	    if (PluginUtils.isMarshMallowAndAbove() && !PermissionActivity.checkPermission(serviceRef, PERMISSIONS)) {
	    	    	Intent startPermissionRequest = PermissionActivity.createStartingIntent(serviceRef, PERMISSIONS);
	    	    	startPermissionRequest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	    	// Registered before the activity starts so its result broadcast cannot arrive
	    	    	// before the receiver exists.
	    	    	LocalBroadcastManager.getInstance(serviceRef).registerReceiver(serviceRef.mMessageReceiver, PermissionActivity.getIntentFilter());
	    	    	serviceRef.startActivity(startPermissionRequest);
	    	    }
	    	    else {
	    	    	serviceRef.startPrintJob();
	    	    }
	        	
			} else if (action.equals("org.androidprinting.intent.ACTION_CANCEL_PRINT_JOB")) {
				String jobHandle = printMessage
						.getString("print-job-handle");
				// Unknown handles are ignored; the map entry is removed later by the job's cancel
				// event, not here.
				Integer JobID = serviceRef.mJobMap.get(jobHandle);
				if (JobID != null) {
					App.getJobManager().cancelPrint(JobID);
				}
			} else if (action
					.equals("org.androidprinting.intent.ACTION_CANCEL_ALL_PRINT_JOBS")) {
				// Every mapped job is canceled; entries stay in the map until each job reports its
				// cancel event.
				Enumeration<String> jobHandleEnum = Collections
						.enumeration(serviceRef.mJobMap.keySet());
				while (jobHandleEnum.hasMoreElements()) {
					String jobHandle = jobHandleEnum.nextElement();
					int JobID = serviceRef.mJobMap.get(jobHandle);
					App.getJobManager().cancelPrint(JobID);
				}
			} else if (action
					.equals("org.androidprinting.intent.ACTION_REGISTER_STATUS_RECEIVER")) {
		        // Null or already registered messengers are skipped, so each receiver gets one
		        // copy of each event.
		        if (msg.replyTo != null && !serviceRef.mStatusCallbacks.contains(msg.replyTo)) {
		            serviceRef.mStatusCallbacks.add(msg.replyTo);
		        }
			} else if (action.equals("org.androidprinting.intent.ACTION_UNREGISTER_STATUS_RECEIVER")) {
		        if (msg.replyTo != null) {
		            serviceRef.mStatusCallbacks.remove(msg.replyTo);
		        }
			} else if (action.equals("org.androidprinting.intent.ACTION_GET_JOB_STATUS")
					|| action
							.equals("org.androidprinting.intent.ACTION_START_MONITORING_PRINTER_STATUS")) {
				String printerAddress = ((Intent) msg.obj)
						.getStringExtra("printer-address");
				if (TextUtils.isEmpty(printerAddress)) {
					printerAddress = "";
				}

				// Any earlier monitor is stopped before being replaced, even if it watched another
				// printer or replied to another client.
				if (serviceRef.mPrinterStatus != null) {
					serviceRef.mPrinterStatus.stopMonitoring();
				}
				serviceRef.mPrinterStatus = new SamsungIntentPrinterStatus(printerAddress, msg.replyTo);
				serviceRef.mPrinterStatus.startMonitoring();
			} else if (action.equals("org.androidprinting.intent.ACTION_GET_ALL_JOBS_STATUS")
					|| action
							.equals("org.androidprinting.intent.ACTION_GET_PRINTER_STATUS")) {
				// These requests are accepted but not answered
			} else if (action
					.equals("org.androidprinting.intent.ACTION_STOP_MONITORING_PRINTER_STATUS")) {
			    if (serviceRef.mPrinterStatus != null) {
			        serviceRef.mPrinterStatus.stopMonitoring();
			        serviceRef.mPrinterStatus = null;
			    }
			} else if (action
					.equals("org.androidprinting.intent.ACTION_CONNECT_PRINTER_USING_WIFIDIRECT")) {
                // Only the first record of the first NDEF message is used; its type picks which
                // connectWFD runs, with replies to the sender, and other record types or a missing
                // array do nothing.
                NdefMessage[] messages = null;
				Parcelable[] rawMsgs = printMessage
						.getParcelableArray("printer_ndef_message");

				if (rawMsgs != null) {
					messages = new NdefMessage[rawMsgs.length];
					for (int i = 0; i < rawMsgs.length; i++) {
						messages[i] = (NdefMessage) rawMsgs[i];
					}
				}

                if(messages != null) {
                    messages[0].getRecords()[0].getPayload();
                    final SamsungNdefMessage myMessage = SamsungNdefMessage
                            .createSamsungNdefMessage(messages[0]);
                    final INFCRecord specificRecord = myMessage
                            .getRecordAtIndex(0);

                    if (specificRecord != null) {
                        if (specificRecord instanceof NFCHandOverSelect) {
                            // connectWFD
                            ((NFCHandOverSelect) specificRecord).connectWFD(
                                    serviceRef, msg.replyTo);
                        } else if (specificRecord instanceof NFCMPConnectV1) {
                            // connectWFD
                            ((NFCMPConnectV1) specificRecord).connectWFD(
                                    serviceRef, msg.replyTo);
                        } else if (specificRecord instanceof NFCMPConnectV2) {
                            // connectWFD
                            ((NFCMPConnectV2) specificRecord).connectWFD(
                                    serviceRef, msg.replyTo);
                        } else if (specificRecord instanceof NFCMPConnectV3) {
                            // connectWFD
                            ((NFCMPConnectV3) specificRecord).connectWFD(
                                    serviceRef, msg.replyTo);
                        }
                    }
                }
			}
        }
    }
    
	/**
	 * A failed native library check shows a message and creates no job, and an invalid job is
	 * dropped; on success the service listens for job updates and maps the client's handle to the
	 * new job id.
	 */
	private void startPrintJob() {

		if(!App.getNativeLibChecker().checkNativeLibraries()){
			UiUtils.showNativeLibrariesFailureMessage(this);
		}
		else {
    		SamsungIntentPrintJob newJob = new SamsungIntentPrintJob(mPrintBundle, mPrintMessenger);
    		
            if(newJob.validatePrintJob()) {
            	    int jobid = App.getJobManager().addPrintJob(newJob.getSamsungPrintJob());

                App.getJobManager().addUpdateListener(this);
                mJobMap.put(newJob.getJobHandle(), jobid);
            }
		}
	}
	
    
    /**
     * Target we publish for clients to send messages to IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler(this));
    

    /**
     * One-shot receiver for PermissionActivity's result: it unregisters itself first, then starts
     * the stored job only if PERMISSION_GRANTED is true, while a denial is only logged and the
     * client gets no reply.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
    		LocalBroadcastManager
    			.getInstance( App.context )
    			.unregisterReceiver( mMessageReceiver );

			boolean permGranted = intent.getBooleanExtra(
					"PERMISSION_GRANTED", false );
			if( permGranted )
			{
				startPrintJob();
			}
			else
			{
				Timber.e( "Insufficient permission error" );
			}

	    }
	};



}
