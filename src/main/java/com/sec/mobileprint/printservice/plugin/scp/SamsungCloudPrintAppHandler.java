/*
 * Hands a print job to an external cloud-print plugin service over a binder, and turns that
 * service's callbacks into job-status updates. submitSCPJob stores the job id, file path and
 * listeners in instance fields on a worker thread. It then registers an SCPCallback with the
 * shared callback aggregator and calls submitJob. The callback reads those same fields when the
 * service reports start, completion or error. On completion or a handled error, the temp job file
 * is deleted, the completed listener is told, and the callback removes itself from the aggregator,
 * so a second submit on the same instance overwrites the fields the first job's callback reads.
 */
package com.sec.mobileprint.printservice.plugin.scp;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.os.RemoteException;
import android.print.PrintAttributes;
import android.text.TextUtils;

import com.sec.cloudprint.extrarequest.plugin.ErrorCode;
import com.sec.cloudprint.extrarequest.plugin.ISCPCallback;
import com.sec.cloudprint.extrarequest.plugin.ISCPService4Plugin;
import com.sec.cloudprint.extrarequest.plugin.SCPPrintOptions;
import com.sec.cloudprint.extrarequest.plugin.SCPPrinter;
import com.sec.cloudprint.extrarequest.plugin.SCPPrinterCapability;
import com.sec.mobileprint.core.print.SamsungPrintJob;
import com.sec.mobileprint.core.print.SamsungPrintingTask;
import com.sec.mobileprint.printservice.plugin.utils.BiMap;
import com.sec.mobileprint.printservice.plugin.utils.MediaLookupKitKat;
import com.sec.print.mobileprint.dm.DMCore;
import com.sec.print.mobileprint.dm.exceptions.DMException;
import com.sec.print.mobileprint.dm.scp.ScpCallbackAggregator;
import com.sec.print.mobileprint.dm.scp.ScpService;

import java.io.File;
import java.util.List;

import timber.log.Timber;

@SuppressLint({ "InlinedApi", "NewApi", "DefaultLocale" })
public class SamsungCloudPrintAppHandler {
	
	private SCPCallback mCallBack;
	
	private String mFilePath;

	private SamsungPrintingTask.IUpdateJobStatus mJobManagerStatusCallBack;

	private int mJobId;

	private SamsungPrintingTask.IJobCompletedListener mJobCompletedListener;
	
	// Lazily built and shared by all instances; maps the plugin's media names to framework media
	// sizes, and getInverse gives the reverse lookup.
	private static BiMap<String, PrintAttributes.MediaSize> sMediaSizeMap;

    private static BiMap<String, PrintAttributes.MediaSize> getMediaSizeMap() {
        if (sMediaSizeMap == null) {
            sMediaSizeMap = new BiMap<String, PrintAttributes.MediaSize>() {{
                put("A4", PrintAttributes.MediaSize.ISO_A4);
                put("LETTER", PrintAttributes.MediaSize.NA_LETTER);
                put("A5", PrintAttributes.MediaSize.ISO_A5); 
                put("A6", PrintAttributes.MediaSize.ISO_A6);
                put("A3", PrintAttributes.MediaSize.ISO_A3); 
                put("LEGAL", PrintAttributes.MediaSize.NA_LEGAL);
                put("EXECUTIVE", PrintAttributes.MediaSize.JIS_EXEC);
                put("FOLIO", PrintAttributes.MediaSize.NA_FOOLSCAP);
            }};
        }
        return sMediaSizeMap;
    }
    
    // For an unmapped size such as ISO_B5, the inverse lookup yields no name, so the name of
    // MediaLookupKitKat's default media is used instead; if that default is unmapped too, the
    // result is still empty.
    public static String googleMediaToSCPMedia(PrintAttributes.MediaSize size) {
        String result = getMediaSizeMap().getInverse(size);
        if (TextUtils.isEmpty(result)) {
            result = getMediaSizeMap().getInverse(MediaLookupKitKat.getDefaultMedia());
        }
        return result;
    }

	// The service is given the aggregator, not this object, so this instance hears events only
	// while the constructor's addCallback registration is in place.
	private class SCPCallback extends ISCPCallback.Stub {
		
		private ScpCallbackAggregator mGlobalCallback;


		public SCPCallback(ScpCallbackAggregator globalCallback){
			mGlobalCallback = globalCallback;
			mGlobalCallback.addCallback(this);
		}

		@Override
		public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
			super.linkToDeath(recipient, flags);
		}

		@Override
		public void onError(ErrorCode code, String errMsg) throws RemoteException {
			// Only these three codes end the job; any other code is ignored and leaves the
			// callback registered. A file-read error ends the job with no status update, cancel
			// posts CANCELED, and a submit error posts ERROR with the output-stream detail.
			if ((code == ErrorCode.ERROR_CODE_ERROR_IN_SUBMITTING_JOB) || (code == ErrorCode.ERROR_CODE_JOB_SUBMISSION_CANCELED) || (code == ErrorCode.ERROR_CODE_ERROR_IN_READING_JOB_FILE)) {
				Timber.d("onError called with  " + code);
				if (code == ErrorCode.ERROR_CODE_JOB_SUBMISSION_CANCELED) {
					mJobManagerStatusCallBack.onJobStatusUpdated(mJobId,SamsungPrintJob.PRINT_JOB_STATUS_CANCELED,0);					
				} else if (code == ErrorCode.ERROR_CODE_ERROR_IN_SUBMITTING_JOB) {
					mJobManagerStatusCallBack.onJobStatusUpdated(mJobId,SamsungPrintJob.PRINT_JOB_STATUS_ERROR,SamsungPrintJob.PRINT_JOB_ERROR_STATUS_OUTPUT_STREAM_ERROR);
				}
				deleteTempfiles(mFilePath);
				mJobCompletedListener.onJobCompleted(mJobId);
				unsubscribe();
			}
		}

		@Override
		public void onJobSubmitionComplete() throws RemoteException {
			Timber.d("onJobSubmitionComplete called ");
			// The temp file is removed and the completed listener told before the COMPLETED status
			// is posted.
			deleteTempfiles(mFilePath);
			mJobCompletedListener.onJobCompleted(mJobId);
			mJobManagerStatusCallBack.onJobStatusUpdated(mJobId,SamsungPrintJob.PRINT_JOB_STATUS_COMPLETED_JOB,1);
			unsubscribe();
		}

		@Override
		public void onJobSubmitionStart() throws RemoteException {
			Timber.d("onJobSubmitionStart called ");  
			mJobManagerStatusCallBack.onJobStatusUpdated(mJobId,SamsungPrintJob.PRINT_JOB_STATUS_PREPARING, 0);
		}

		/**
		 * Capability and printer-list events play no part in job submission, so both are left
		 * empty.
		 */
		@Override
		public synchronized void onPrinterCapabilityReceived(SCPPrinterCapability scpCapability) throws RemoteException {

		}

		@Override
		public synchronized void onPrinterListReceived(List<SCPPrinter> scpPrinterList) throws RemoteException {

		}

		/**
		 * Must run once the job ends, or the aggregator keeps this callback and its job fields
		 * alive.
		 */
		public void unsubscribe() {
			mGlobalCallback.removeCallback(this);
		}

	}

	public SamsungCloudPrintAppHandler()
	{
		Timber.d("SamsungCloudPrintAppHandler()");
	}
	
	public void submitSCPJob(final String aPluginPackage, int aJobId, String aUserAuthToken, String aPrinterID, SCPPrintOptions aPrintOptions, String aJobFileName, SamsungPrintingTask.IUpdateJobStatus scanJobManagerCallBack)
	{
		final String pPackage = aPluginPackage;
		final int pJobId = aJobId;
		final String pUserAuthToken = aUserAuthToken;
		final String pPrinterID = aPrinterID;
		final SCPPrintOptions pPrintOptions = aPrintOptions;
		final String pJobFileName = aJobFileName;
		final SamsungPrintingTask.IUpdateJobStatus statusCallback  = scanJobManagerCallBack;
		
		// The binder lookup and submitJob run on a new thread, so this method returns before the
		// job is submitted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mJobManagerStatusCallBack = statusCallback;
				// Casting assumes the status callback also implements IJobCompletedListener; if it
				// does not, a ClassCastException is thrown on the worker thread.
				mJobCompletedListener = (SamsungPrintingTask.IJobCompletedListener) statusCallback;
				mJobId = pJobId;
				mFilePath = pJobFileName;
				SCPCallback callback = null;
				try {
					Timber.d("submit start" + pPackage);
					ScpService scpService = DMCore.getInstance().getScpService();
					ScpCallbackAggregator globalCallBack = scpService.getGlobalCallback();

					ISCPService4Plugin service = scpService.getConnector().getServiceBinder(pPackage);
					if (service == null)
						throw new DMException("Can't submit job: binder is null");

					Timber.d("submitJob for  " + pPackage);
					// Registered before submitJob so that events the service fires during that
					// call reach this callback.
					callback = new SCPCallback(globalCallBack);
					mCallBack = callback;
					service.submitJob(pUserAuthToken, pPrinterID, pPrintOptions, pJobFileName, globalCallBack);
				} catch (RemoteException e) {
					Timber.e("Exception submitting print job: "
							+ e);
					// callback is still null when failure came before registration, for example a
					// null binder, so there is nothing to unsubscribe.
					if (callback != null){
						callback.unsubscribe();
						mCallBack = null;
					}
					mJobManagerStatusCallBack.onJobStatusUpdated(mJobId,SamsungPrintJob.PRINT_JOB_STATUS_ERROR,SamsungPrintJob.PRINT_JOB_ERROR_STATUS_OUTPUT_STREAM_ERROR);
					mJobCompletedListener.onJobCompleted(mJobId);
				} catch (DMException e) {
					Timber.e("Exception submitting print job: "
							+ e);
					if (callback != null){
						callback.unsubscribe();
						mCallBack = null;
					}
					mJobManagerStatusCallBack.onJobStatusUpdated(mJobId,SamsungPrintJob.PRINT_JOB_STATUS_ERROR,SamsungPrintJob.PRINT_JOB_ERROR_STATUS_OUTPUT_STREAM_ERROR);
					mJobCompletedListener.onJobCompleted(mJobId);
				}
			}
		}).start();

	}

    // Runs on the caller's thread; errors are only logged, and a missing binder does nothing. The
    // outcome is reported later through onError if the service sends the canceled code.
    public void cancelJob(String aPluginPackage)
    {
    	try {
            ScpService scpService = DMCore.getInstance().getScpService();
            ISCPService4Plugin service = scpService.getConnector().getServiceBinder(aPluginPackage);
            if (service != null) {
            	Timber.d("cancelJob for  " + aPluginPackage);
                service.cancelPrintJob();
            }
        } catch (RemoteException e) {
            Timber.e(e);
        } catch (DMException e) {
        	Timber.e(e);
        }
    }
    
    // A null path makes the File constructor throw, which is caught and logged; the boolean that
    // delete returns for a missing file is ignored.
    private void deleteTempfiles(String aFilePath) {
		try
		{
			File pfile = new File(aFilePath);
			pfile.delete();
		}
		catch(Exception localException)
		{
			Timber.e(localException);
		}
	}	

}
