/*
 * Connects the Android print framework to cloud-print agent services reached through
 * SCPServiceConnector binders. Printer listing, capability queries and job submission each start a
 * background thread. That thread asks the connector to connect, waits until it reports all
 * services connected, then calls the binder with an ISCPCallback stub; cancelJob does the same on
 * the caller's own thread. Callback results become DeviceInfoWithCaps objects posted to the main
 * looper for the OnDeviceDiscovery listener, and job outcomes go to the status and completion
 * listeners. Reported printers are kept in a static set that a timer-driven status tracker reads
 * back. Each request overwrites the listener, job id and file path fields, so a handler follows
 * only its latest job and listener.
 */
package com.sec.mobileprint.kitkat.plugin.scp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.print.PrintAttributes;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.util.Log;

import com.sec.cloudprint.extrarequest.plugin.ErrorCode;
import com.sec.cloudprint.extrarequest.plugin.ISCPCallback;
import com.sec.cloudprint.extrarequest.plugin.ISCPService4Plugin;
import com.sec.cloudprint.extrarequest.plugin.SCPPrintOptions;
import com.sec.cloudprint.extrarequest.plugin.SCPPrinter;
import com.sec.cloudprint.extrarequest.plugin.SCPPrinterCapability;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.print.DeviceInfoWithCaps;
import com.sec.mobileprint.core.print.OnDeviceDiscovery;
import com.sec.mobileprint.core.print.SamsungPrintJob;
import com.sec.mobileprint.core.print.SamsungPrintingTask;
import com.sec.mobileprint.core.utils.SCPServiceConnector;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.kitkat.plugin.KitKatConstants;
import com.sec.mobileprint.kitkat.plugin.utils.KitKatUtils;
import com.sec.mobileprint.kitkat.plugin.utils.MediaLookupKitKat;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/** 
 * Handler class to communicate with the SamsungCloudPrint application.
 * It has methods to submit the job to the SamsungCloudPrint application and call the callback methods on success and failure.
 */
@SuppressLint({ "InlinedApi", "NewApi", "DefaultLocale" })
public class SamsungCloudPrintAppHandler {
	// Printer used for capability replies that carry no printer id of their own; written by
	// getSCPCapability.
	private PrinterId mPrinterId;
	// Single object reused by every status-tracking tick; the timer thread and the main thread
	// both write to it.
	private DeviceInfoWithCaps mDeviceInfo = new DeviceInfoWithCaps();
	
	// Temporary print file, deleted once the job is canceled, fails or completes.
	private String mFilePath;
	// Together with the two listeners below, written by submitSCPJob before the binder call so
	// that mCallBack reports against the current job.
	private int mJobId;
	private SamsungPrintingTask.IJobCompletedListener mJobCompletedListener;
	private SamsungPrintingTask.IUpdateJobStatus mJobManagerStatusCallBack;
	// Must be set by getPrinterList or getSCPCapability before any callback or status tick posts
	// an update to it.
	private OnDeviceDiscovery mListener = null;
	private static final String TAG = "SamsungCloudPrintAppHandler";
	// Static, so printers reported to any handler instance are visible to all of them; every
	// access synchronizes on the set itself.
	private static HashSet<SCPPrinter> mScpPrinterList = new HashSet<SCPPrinter>();
	
	// Binder stub the agent services call back on; instances other than mCallBack carry the
	// printer id of the capability request they were made for.
	private class SCPCallback extends ISCPCallback.Stub{
		private PrinterId mRequestPrinterId;

		public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
			super.linkToDeath(recipient, flags);
		}
		
		/**
		 * Only the two error codes below are acted on; any other code is just logged and leaves
		 * the job open.
		 */
		public void onError(ErrorCode code, String msg)	throws RemoteException {
			Log.d(TAG, "NNN: onError called with  " + code);
			if (code == ErrorCode.ERROR_CODE_JOB_SUBMISSION_CANCELED ) {
				mJobManagerStatusCallBack.onJobStatusUpdated(mJobId, SamsungPrintJob.PRINT_JOB_STATUS_CANCELED, 0);
				deleteTempfiles(mFilePath);
				mJobCompletedListener.onJobCompleted(mJobId);
			}else if(code == ErrorCode.ERROR_CODE_ERROR_IN_SUBMITTING_JOB){
				mJobManagerStatusCallBack.onJobStatusUpdated(mJobId, SamsungPrintJob.PRINT_JOB_STATUS_ERROR, SamsungPrintJob.PRINT_JOB_ERROR_STATUS_OUTPUT_STREAM_ERROR);
				deleteTempfiles(mFilePath);
				mJobCompletedListener.onJobCompleted(mJobId);
			}
		}

		/**
		 * Deletes the file and signals completion before the final status update, which passes 1
		 * where the other updates pass 0.
		 */
		public void onJobSubmitionComplete() throws RemoteException {
			Log.d(TAG, "NNN: onJobSubmitionComplete called ");
			deleteTempfiles(mFilePath);
			mJobCompletedListener.onJobCompleted(mJobId);
			mJobManagerStatusCallBack.onJobStatusUpdated(mJobId, SamsungPrintJob.PRINT_JOB_STATUS_COMPLETED_JOB, 1);
		}

		public void onJobSubmitionStart() throws RemoteException {
			Log.d(TAG, "NNN: onJobSubmitionStart called ");
			mJobManagerStatusCallBack.onJobStatusUpdated(mJobId, SamsungPrintJob.PRINT_JOB_STATUS_PREPARING, 0);
		}

		/**
		 * Runs on a binder thread; the capability object is built and delivered on the main
		 * looper.
		 */
		public synchronized void onPrinterCapabilityReceived(final SCPPrinterCapability scpCapability) throws RemoteException {
			Log.d(TAG, "NNN: onPrinterCapabilityReceived called with printer Name :" + scpCapability.getPrinterDetails().getRepresentativePrinter());
			if (KitKatConstants.DEBUG)
				Log.d(TAG, scpCapability.toString());
			
			// Per-request callbacks keep their own id, so a later getSCPCapability call that
			// overwrites mPrinterId does not redirect this reply.
			final PrinterId printerId = (mRequestPrinterId != null) ? mRequestPrinterId : mPrinterId;
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				
				public void run() {
					DeviceInfoWithCaps deviceInfoWithCaps = new DeviceInfoWithCaps();
					deviceInfoWithCaps.setDeviceIpAddress(scpCapability.getAgentId());
					deviceInfoWithCaps.setSCPFreindsUUID(scpCapability.getFreindsUUID());
					deviceInfoWithCaps.setSCPAppPackage(scpCapability.getPrinterDetails().getAppPackage());
					deviceInfoWithCaps.setDeviceType(KitKatConstants.TYPE_VAL_SCP_ADDED);
					PrinterCapabilitiesInfo.Builder mCapsBuilder = new PrinterCapabilitiesInfo.Builder(printerId);
					// Monochrome is always supported and colour is added when the printer reports
					// it; the default follows the same flag, e.g. isColor true gives supported
					// MONOCHROME|COLOR and default COLOR.
					mCapsBuilder.setColorModes(PrintAttributes.COLOR_MODE_MONOCHROME	| (scpCapability.isColor()? PrintAttributes.COLOR_MODE_COLOR : 0),
							(scpCapability.isColor()? PrintAttributes.COLOR_MODE_COLOR : PrintAttributes.COLOR_MODE_MONOCHROME) );
					SCPMediaToGoogleMedia(mCapsBuilder, scpCapability.getMediaSize());
					// Every printer gets one fixed 300 dpi resolution, marked as the default.
					PrintAttributes.Resolution mResolution = new PrintAttributes.Resolution("300" , "300dpi" , 300, 300);
					mCapsBuilder.addResolution(mResolution, true);
					
					// Android margins are in mils, so this is 0.05 inch on each side.
					PrintAttributes.Margins margins = new PrintAttributes.Margins(50, 50, 50, 50);
					mCapsBuilder.setMinMargins(margins);
					
	  	            // Duplex modes are only set from Marshmallow on; two-sided printing is offered
	  	            // only when the duplex string is exactly "SIMPLEX/DUPLEX", and the default
	  	            // stays one-sided either way.
	  	            if(KitKatUtils.isMarshMallowAndAbove()){
	  	            	if(scpCapability.getDuplex().equals("SIMPLEX/DUPLEX")){
	  	                    mCapsBuilder.setDuplexModes(PrintAttributes.DUPLEX_MODE_LONG_EDGE | PrintAttributes.DUPLEX_MODE_SHORT_EDGE | PrintAttributes.DUPLEX_MODE_NONE, PrintAttributes.DUPLEX_MODE_NONE);
	  	            	}else{
	  	            		mCapsBuilder.setDuplexModes(PrintAttributes.DUPLEX_MODE_NONE, PrintAttributes.DUPLEX_MODE_NONE);
	  	            	}
	  	            }
					
					// Media sizes come only from SCPMediaToGoogleMedia, so an empty or null media
					// string leaves the builder with none.
					deviceInfoWithCaps.setPrinterCapabilityInfo(mCapsBuilder.build());
					
					deviceInfoWithCaps.setDeviceName(getPrinterName(scpCapability.getPrinterDetails()));
					// "idl" is the status string this class uses for a reachable printer.
					deviceInfoWithCaps.setDeviceStatus("idl");
					Log.d(TAG, "NNN: onPrinterCapabilityReceived got name :" + deviceInfoWithCaps.getDeviceName());
					// Update codes passed here: 2 for capabilities, 1 for each listed printer, 4
					// with null after a list, 3 from status tracking.
					mListener.onDeviceDiscoveredOrUpdated(deviceInfoWithCaps, 2);
				}
			});
		}
				
		/**
		 * May run once per agent, since getPrinterList hands the same callback to every connected
		 * service.
		 */
		public synchronized void onPrinterListReceived(final List<SCPPrinter> scpPrinterList) throws RemoteException {
			Log.d(TAG, "NNN: onPrinterListReceived called ");
			
			synchronized (mScpPrinterList) {
				for (SCPPrinter printer : scpPrinterList) {
					// Printers are kept in a static set shared by all instances. An older entry
					// with the same agent id and package is replaced. Status tracking looks
					// printers up here.
					Iterator<SCPPrinter> it = mScpPrinterList.iterator();
					while (it.hasNext()) {
						SCPPrinter old = it.next();
						// A printer whose agent id or package is null never matches, so it is
						// added without replacing anything.
						if (printer.getAgentId() != null && printer.getAgentId().equals(old.getAgentId())
								&& printer.getAppPackage() != null && printer.getAppPackage().equals(old.getAppPackage()))
							it.remove();
					}
					mScpPrinterList.add(printer);
				}
			}
			// The listener is notified on the main thread, after the shared set has already been
			// updated.
			final Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				public void run() {
					for (SCPPrinter scpPrinter : scpPrinterList) {
						DeviceInfoWithCaps deviceInfoWithCaps = new DeviceInfoWithCaps();
						deviceInfoWithCaps.setDeviceName(getPrinterName(scpPrinter));
						deviceInfoWithCaps.setDeviceIpAddress(scpPrinter.getAgentId());
						deviceInfoWithCaps.setSCPFreindsUUID(scpPrinter.getUuid());
						// agentOnline equal to 1 maps to "idl"; any other value maps to "other".
						deviceInfoWithCaps.setDeviceStatus(scpPrinter.getAgentOnline()==1?"idl":"other");
						deviceInfoWithCaps.setSCPAppPackage(scpPrinter.getAppPackage());
						deviceInfoWithCaps.setDeviceType(KitKatConstants.TYPE_VAL_SCP_ADDED);
						mListener.onDeviceDiscoveredOrUpdated(deviceInfoWithCaps, 1);
					}
					// Sent once after each agent's list, with a null device.
					mListener.onDeviceDiscoveredOrUpdated(null, 4);
				}
			});
			
		}	
	}
	// Shared by getPrinterList and submitSCPJob; it has no request printer id, so capability
	// replies on it use mPrinterId.
	private SCPCallback mCallBack = new SCPCallback();
	
	/**
	 * Retrieves the list of SCP printers via each of the installed SCP agent plugins.
	 * 
	 * @param listener : Reference of instance on which notification needs to be received.
	 */
	public void getPrinterList(final OnDeviceDiscovery listener) {
		
		(new Thread(new Runnable() {
			public void run() {
				// Assigned on the worker thread, so callbacks from an earlier request may still
				// reach the previous listener until this runs.
				mListener = listener;
				
				SCPServiceConnector.getInstance().ConnectSCPService(null);
				if (KitKatConstants.DEBUG)
					Log.d(TAG, "NNN: Waiting for all services to be connected at getPrinterList ");
				
				// Connect is requested first and then awaited; calling a binder earlier could find
				// the service list incomplete.
				waitForSCPServiceTobeConnected();
				
				if (KitKatConstants.DEBUG)
					Log.d(TAG, "NNN: WaitCompleted for getPrinterList.. ");
				
				try {
					List<ISCPService4Plugin> serviceJobs = SCPServiceConnector.getInstance().getServiceBinderList();
					
					if (serviceJobs != null) {
						// Each service replies asynchronously through onPrinterListReceived.
						for (ISCPService4Plugin binder : serviceJobs) {
							Log.d(TAG, "NNN: Calling getPrinterList... ");
							binder.getPrinterList(mCallBack);
						}
					}
					
				} catch (RemoteException e) {
					// The try encloses the whole loop, so a RemoteException from one service skips
					// all services after it.
					e.printStackTrace();
				}
			}
		})).start();
	}
	
	// The result of delete is ignored; a null path makes the File constructor throw, which is
	// caught here.
	private void deleteTempfiles(String filePath) {
		try {
			File file = new File(filePath);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Returns at once when all services are connected; otherwise waits once on the connector's
	// monitor and continues after a notify or an interrupt without checking again.
	private void waitForSCPServiceTobeConnected() {
		synchronized (SCPServiceConnector.getInstance().mAllServiceConnected) {
			if (!SCPServiceConnector.getInstance().areAllServicesConnected()) {
				try 
				{
					Log.d(TAG, "NNN: Waiting...");
					SCPServiceConnector.getInstance().mAllServiceConnected.wait();
				} catch (InterruptedException e) 
				{
					// Interrupted; proceed without waiting further.
				}
			}
		}
	}
	// Timer and task behind status tracking; stopTrackingStatus clears only the timer.
	Timer mNetworkCheckTimer;
	TimerTask mNetworkCheckTask;
	
	/**
	 * Gets capabilities for the specified SCP printer.
	 * 
	 * @param printerId : Printer id whose capability needs to be retrieved.
	 * @param listener : Reference of instance on which notification needs to be received.
	 */
	public void getSCPCapability(final PrinterId printerId, final OnDeviceDiscovery listener) {
		(new Thread(new Runnable() {
			public void run() {
				mListener = listener;
				mPrinterId = printerId;
				
				SCPServiceConnector.getInstance().ConnectSCPService(null);
				if (KitKatConstants.DEBUG)
					Log.d(TAG, "NNN: Waiting for all services to be connected at getSCPCapability ");
				
				waitForSCPServiceTobeConnected();
				
				if (KitKatConstants.DEBUG)
					Log.d(TAG, "NNN: WaitCompleted for getSCPCapability.. ");

				try {
					// The agent package, agent IP and friend user id are all taken from the
					// printer id.
					String package_TO_Select = KitKatUtils.getPackageFromPrinterID(mPrinterId);
					ISCPService4Plugin binder = SCPServiceConnector.getInstance().getServiceBinder(package_TO_Select);
					// When no binder matches the package, nothing is reported and the listener
					// gets no reply.
					if (binder != null) {
						String agentIP = KitKatUtils.getIPFromPrinterID(mPrinterId);
						String friendsSCPUUID = KitKatUtils.getUserIDFromPrinterID(mPrinterId);
						Log.d(TAG, "NNN: getPrinterCapability for  " + package_TO_Select);
						// A fresh callback per request binds the reply to this printer id.
						SCPCallback capsCallBack = new SCPCallback();
						capsCallBack.mRequestPrinterId = printerId;
						binder.getPrinterCapability(agentIP, friendsSCPUUID, capsCallBack);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		})).start();
	}
	
	/**
	 * Submits the print job for printing on the specified destination printer.
	 * 
	 * @param package_To_Select : Package name of the SCP Agent for the destination printer.
	 * @param jobId : Print job id.
	 * @param agentIP : Agent IP address of the destination printer.
	 * @param friendsUUID : Friends UUID of the destination printer.
	 * @param SCPOptions : Print Options object for the print job.
	 * @param fileName : File path of the file that needs to be printed.
	 * @param jobListener : Reference of the instance to received the notification for completion of the print job.
	 */
	public void submitSCPJob(final String package_To_Select, final int jobId, final String agentIP, final String friendsUUID, final SCPPrintOptions SCPOptions, final String fileName, final SamsungPrintingTask.IUpdateJobStatus jobListener) {
		(new Thread(new Runnable() {
			public void run() {
				mJobManagerStatusCallBack = jobListener;
				// The status listener is cast to the completion interface, so it must implement
				// both.
				mJobCompletedListener = (SamsungPrintingTask.IJobCompletedListener) jobListener;
				mJobId = jobId;
				mFilePath = fileName;
				
				SCPServiceConnector.getInstance().ConnectSCPService(null);
				if (KitKatConstants.DEBUG)
					Log.d(TAG, "NNN: Waiting for all services to be connected at submitSCPJob ");
				
				waitForSCPServiceTobeConnected();
				
				if (KitKatConstants.DEBUG)
					Log.d(TAG, "NNN: WaitCompleted for submitSCPJob.. ");
				
				try {
					ISCPService4Plugin binder = SCPServiceConnector.getInstance().getServiceBinder(package_To_Select);
					if (binder != null) {
						Log.d(TAG, "NNN: submitJob for  " + package_To_Select);
						binder.submitJob(agentIP, friendsUUID, SCPOptions, fileName, mCallBack);
						// On success the outcome arrives only through mCallBack; returning skips
						// the local failure path.
						return;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Reached when no binder matches or the call throws; reports the same
				// output-stream error, file deletion and completion as an ERROR_IN_SUBMITTING_JOB
				// callback.
				jobListener.onJobStatusUpdated(jobId, SamsungPrintJob.PRINT_JOB_STATUS_ERROR, SamsungPrintJob.PRINT_JOB_ERROR_STATUS_OUTPUT_STREAM_ERROR);
				deleteTempfiles(fileName);
				((SamsungPrintingTask.IJobCompletedListener) jobListener).onJobCompleted(jobId);
			}
		})).start();
	}
	
	/**
	 * Cancels a job that is being run on the specified SCP agent.
	 * 
	 * @param pkg : Package name of the SCP agent on which job needs to be cancelled.
	 */
	public void cancelJob(String pkg) {
		
		// Blocks the calling thread until the services are connected.
		SCPServiceConnector.getInstance().ConnectSCPService(null);
		if (KitKatConstants.DEBUG)
			Log.d(TAG, "NNN: Waiting for all services to be connected at cancelJob ");
		
		waitForSCPServiceTobeConnected();
		
		if (KitKatConstants.DEBUG)
			Log.d(TAG, "NNN: WaitCompleted for cancelJob.. ");
		
		try {
			ISCPService4Plugin binder = SCPServiceConnector.getInstance().getServiceBinder(pkg);
			if (binder != null) {
				Log.d(TAG, "NNN: cancelJob for  " + pkg);
				// No job id is passed; the agent decides what to cancel.
				binder.cancelPrintJob();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	// Splits the comma-separated media list, trims each token and adds every Android size whose
	// name the token contains, ignoring case. For example "Letter, A4" gives the tokens "Letter"
	// and " A4", which add NA_LETTER and ISO_A4. The default flag for each size comes from
	// MediaLookupKitKat.isDefaultMedia.
	private void SCPMediaToGoogleMedia(PrinterCapabilitiesInfo.Builder mCapsBuilder, String scpSupportedMedia) {
		if (KitKatConstants.DEBUG)
			Log.d(TAG, "Supported Media = " + scpSupportedMedia);
		if(scpSupportedMedia== null || scpSupportedMedia.length() <= 0){
			return;
		}
		
		StringTokenizer st2 = new StringTokenizer(scpSupportedMedia,",");
		while (st2.hasMoreElements()) {
			String scpMedia = (String) st2.nextElement();
			// Removes at most one space at each end; any leftover spaces do not matter because
			// matching uses contains.
			scpMedia = scpMedia.replaceAll("(^ )|( $)", "");
			try
			{
				// Substring matching lets one token add several sizes, e.g. "A4/Letter" adds both
				// A4 and Letter.
				if(scpMedia.toLowerCase().contains("A4".toLowerCase()))
				{
					mCapsBuilder.addMediaSize(PrintAttributes.MediaSize.ISO_A4, MediaLookupKitKat.isDefaultMedia(PrintAttributes.MediaSize.ISO_A4));
				}
			} catch (Exception e) {
				Log.d("NNN", "NNN: Exception ocured while checking A4. SCP Media= "+ scpMedia);
				}

			// A4 and Letter each have their own try, but an exception on A5 through Folio skips
			// the remaining checks for that token only.
			try
			{
				try
				{
					if(scpMedia.toLowerCase().contains("Letter".toLowerCase()))
					{
						mCapsBuilder.addMediaSize(PrintAttributes.MediaSize.NA_LETTER, MediaLookupKitKat.isDefaultMedia(PrintAttributes.MediaSize.NA_LETTER));
					}
				} catch (Exception e) {
					Log.d("NNN", "NNN: Exception ocured while checking Letter. SCP Media= "+ scpMedia);
				}
				
				if(scpMedia.toLowerCase().contains("A5".toLowerCase()))
				{
					mCapsBuilder.addMediaSize(PrintAttributes.MediaSize.ISO_A5, MediaLookupKitKat.isDefaultMedia(PrintAttributes.MediaSize.ISO_A5));
				}
				
				if(scpMedia.toLowerCase().contains("A6".toLowerCase()))
				{
					mCapsBuilder.addMediaSize(PrintAttributes.MediaSize.ISO_A6, MediaLookupKitKat.isDefaultMedia(PrintAttributes.MediaSize.ISO_A6));
				}

				if(scpMedia.toLowerCase().contains("A3".toLowerCase()))
				{
					mCapsBuilder.addMediaSize(PrintAttributes.MediaSize.ISO_A3, MediaLookupKitKat.isDefaultMedia(PrintAttributes.MediaSize.ISO_A3));
				}
				
				if(scpMedia.toLowerCase().contains("Legal".toLowerCase()))
				{
					mCapsBuilder.addMediaSize(PrintAttributes.MediaSize.NA_LEGAL, MediaLookupKitKat.isDefaultMedia(PrintAttributes.MediaSize.NA_LEGAL));
				}

				if(scpMedia.toLowerCase().contains("Executive".toLowerCase()))
				{
					// Executive maps to JIS_EXEC and Folio to NA_FOOLSCAP, the same pairs
					// GoogleMediaToSCPMedia maps back.
					mCapsBuilder.addMediaSize(PrintAttributes.MediaSize.JIS_EXEC, MediaLookupKitKat.isDefaultMedia(PrintAttributes.MediaSize.JIS_EXEC));
				}
				
				if(scpMedia.toLowerCase().contains("Folio".toLowerCase()))
				{
					mCapsBuilder.addMediaSize(PrintAttributes.MediaSize.NA_FOOLSCAP, MediaLookupKitKat.isDefaultMedia(PrintAttributes.MediaSize.NA_FOOLSCAP));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// Reverse of the media mapping using upper-case names; any size not listed falls back to "A4".
	public static String GoogleMediaToSCPMedia(PrintAttributes.MediaSize mediaSize) {
		
		if(mediaSize.equals(PrintAttributes.MediaSize.ISO_A4))
		{
			return "A4";
		}else if(mediaSize.equals(PrintAttributes.MediaSize.NA_LETTER)){
			return "LETTER";
		}else if(mediaSize.equals(PrintAttributes.MediaSize.ISO_A5)){
			return "A5";
		}else if(mediaSize.equals(PrintAttributes.MediaSize.ISO_A6)){
			return "A6";
		}else if(mediaSize.equals(PrintAttributes.MediaSize.ISO_A3)){
			return "A3";
		}else if(mediaSize.equals(PrintAttributes.MediaSize.NA_LEGAL)){
			return "LEGAL";
		}else if(mediaSize.equals(PrintAttributes.MediaSize.JIS_EXEC)){
			return "EXECUTIVE";
		}else if(mediaSize.equals(PrintAttributes.MediaSize.NA_FOOLSCAP)){
			return "FOLIO";
		}
		
		// Default value
		return "A4";
	}

	/**
		 *  Start tracking the SCP Printer Statuses after 4 seconds, repeating every 2 seconds.
		 */
	public void startTrackingPrinterStatus(final PrinterId printerId) {
		
		try {
			// Any earlier timer is cancelled first, so only one tracker runs per handler.
			stopTrackingStatus();
			mNetworkCheckTimer = new Timer();
			mNetworkCheckTask = new TimerTask() {
				
				@Override
				public void run() {
						// Looks up the cached printer by agent IP and package parsed from the
						// printer id; with no cached match the tick does nothing.
						SCPPrinter Oprinter = getSCPPrinterFormList(KitKatUtils.getIPFromPrinterID(printerId), KitKatUtils.getPackageFromPrinterID(printerId));
						if(Oprinter!=null){
							mDeviceInfo.setDeviceName(getPrinterName(Oprinter));
							mDeviceInfo.setDeviceIpAddress(Oprinter.getAgentId());
							mDeviceInfo.setSCPFreindsUUID(Oprinter.getUuid());
							// This value is overwritten by the posted runnable below, which sets
							// the status from internet connectivity instead.
							mDeviceInfo.setDeviceStatus(Oprinter.getAgentOnline()==1?"idl":"other");
							mDeviceInfo.setSCPAppPackage(Oprinter.getAppPackage());
							mDeviceInfo.setDeviceType(KitKatConstants.TYPE_VAL_SCP_ADDED);
							
							if(! (Utils.isInternetConnected() ) ){
								Handler mainHandler = new Handler(Looper.getMainLooper());
								mainHandler.post(new Runnable() {
									
									@Override
									public void run() {
										// A null status is reported while there is no internet
										// connection.
										mDeviceInfo.setDeviceStatus(null);
										mListener.onDeviceDiscoveredOrUpdated(mDeviceInfo, 3);
									}
								});
							}else
							{
								Handler mainHandler = new Handler(Looper.getMainLooper());
								mainHandler.post(new Runnable() {
									
									@Override
									public void run() {
										mDeviceInfo.setDeviceStatus("idl");
										mListener.onDeviceDiscoveredOrUpdated(mDeviceInfo, 3);
									}
								});
							}
						}
				}
			};
			// First tick after 4000 ms, then every 2000 ms, on the Timer's own thread.
			mNetworkCheckTimer.scheduleAtFixedRate(mNetworkCheckTask, 4*1000, 2*1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stop tracking for all SCP printer status.
	 */
	public void stopTrackingStatus() {
		try {
			if(mNetworkCheckTimer!=null){
				// cancel stops further ticks, purge drops cancelled tasks, and nulling lets the
				// next start create a new Timer.
				mNetworkCheckTimer.cancel();
				mNetworkCheckTimer.purge();
				mNetworkCheckTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Builds the display name from the prefix and the representative printer. A printer without a
	// uuid gets no owner part; otherwise the owner is the first name, else the last name, else
	// "Freind". For example prefix "P ", first name "Kim" and printer "M1" give "P Kim's M1".
	private String getPrinterName(SCPPrinter scpPrinter ) {
		String deviceName = "";
		
		if(scpPrinter!=null){
			if(scpPrinter.getUuid()==null){
				deviceName = scpPrinter.getPrefixForPrinterName()+scpPrinter.getRepresentativePrinter();
			}else if(scpPrinter.getFirstName()!=null && scpPrinter.getFirstName().length()>0){
				deviceName = scpPrinter.getPrefixForPrinterName()+scpPrinter.getFirstName()+"'s "+scpPrinter.getRepresentativePrinter();
			}else if(scpPrinter.getLastName()!=null && scpPrinter.getLastName().length()>0){
				deviceName = scpPrinter.getPrefixForPrinterName()+scpPrinter.getLastName()+"'s "+scpPrinter.getRepresentativePrinter();
			}else{
				deviceName = scpPrinter.getPrefixForPrinterName()+"Freind"+"'s "+scpPrinter.getRepresentativePrinter();
			}
		}
		
		// Return null when no name could be built.
		if(deviceName.length()> 0 ){
			if (KitKatConstants.DEBUG)
				Log.d(TAG, "NNN: getPrinterName got name :" +deviceName);
		}else{
			Log.d(TAG, "NNN: getPrinterName got name : null");
			deviceName =null;
		}
		return deviceName;
	}
	
	// Linear scan under the set's lock that returns the first cached printer matching both agent
	// id and package; an exception during the scan, such as a cached null agent id, yields null.
	private SCPPrinter getSCPPrinterFormList(String agentIP, String scpPackageName) {
		try {
			if(mScpPrinterList!=null)
				synchronized (mScpPrinterList) {
					for (SCPPrinter mscpPrinter : mScpPrinterList) {
						if(mscpPrinter.getAgentId().equals(agentIP) && mscpPrinter.getAppPackage().equals(scpPackageName))
							return mscpPrinter;

					}
				}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
	
}
