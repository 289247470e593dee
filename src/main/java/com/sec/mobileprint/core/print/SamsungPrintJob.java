/*
 * Describes one print job: its destination, which is either a network address with a raw port or a
 * USB device identified by pid and vid, plus the files to print, the settings, and a status record
 * that starts as QUEUED. Static createPrintJob factories build the job. The descriptor variant
 * does not return it; instead it copies the descriptor's bytes to a temporary PDF on an AsyncTask
 * and passes the job to an OnDocumentFileRecvd callback. Ids come from the application's job
 * manager, and SamsungJobManager.addPrintJob replaces them when the job is queued. The manager and
 * the printing task update status through setJobStatus.
 */
package com.sec.mobileprint.core.print;

import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.sec.mobileprint.core.App;
import com.sec.print.mobileprint.utils.TmpFileMgr;
import com.sec.print.mobileprint.utils.TmpFileMgrException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import timber.log.Timber;

public class SamsungPrintJob {
	/** The printer's raw print port is 9100 unless this system property names another. */
	public static final String RAW_PORT_PROPERTY = "com.sec.print.mobileprint.raw.port";

	private int                   mJobId;
	private int                   mPid;
	private int                   mVid;
	private int                   mPortNo;

	private SamsungPrintSettings  mSettings   = null;
	private String[]              mFilePath   = null;
	private String                mIPAddress  = "";
	private JobStatus             mStatus     = null;
	private ConnectionType        mConnectionType;
	private String                mDeviceName;
	private boolean               mDeleteFilesAfterPrinting=false;
	private String                mJobName    = null;

	// Print Job Status constants
	public static final int PRINT_JOB_STATUS_START_JOB     = 1;
	public static final int PRINT_JOB_STATUS_START_PAGE    = 2;
	public static final int PRINT_JOB_STATUS_PRINTING      = 3;
	public static final int PRINT_JOB_STATUS_COMPLETED_PAGE  = 4;
	public static final int PRINT_JOB_STATUS_COMPLETED_JOB = 5;
	public static final int PRINT_JOB_STATUS_CANCELED      = 6;
	public static final int PRINT_JOB_STATUS_ERROR         = 7;
	public static final int PRINT_JOB_STATUS_PREPARING     = 0;
	public static final int PRINT_JOB_STATUS_QUEUED        = 100;

	//Error status constants
	public static final int PRINT_JOB_ERROR_STATUS_OUT_OF_MEMEORY                = 1;
	public static final int PRINT_JOB_ERROR_STATUS_PRINTING_OPTION_ERROR          = 2;
	public static final int PRINT_JOB_ERROR_STATUS_NOT_SUPPORTED_CONTENTS         = 3;
	public static final int PRINT_JOB_ERROR_STATUS_OUTPUT_STREAM_ERROR           = 4;
	public static final int PRINT_JOB_ERROR_STATUS_PRINT_SERVICE_STILL_RUNNING   = 5;
	public static final int PRINT_JOB_ERROR_STATUS_NOT_SUPPORTED_PRINTER         = 6;
	public static final int PRINT_JOB_ERROR_STATUS_INVALID_CONTENTS               = 7;


	public static SamsungPrintJob createPrintJob(SamsungPrintSettings settings, String ipAddress, String[] filePaths) {
		return new SamsungPrintJob(settings, ipAddress, filePaths);
	}
	
	public static SamsungPrintJob createPrintJob(SamsungPrintSettings settings, String deviceName, String ipAddress, String[] filePaths) {
		return new SamsungPrintJob(settings, deviceName, ipAddress, filePaths);
	}

	public static SamsungPrintJob createPrintJob(SamsungPrintSettings settings, String deviceName, int pid, int vid, String[] filePaths) {
		return new SamsungPrintJob(settings, deviceName, pid, vid, filePaths);
	}

	/**
	 * The job comes back only through listener, after the copy finishes. The params are passed
	 * with the descriptor at index 0 and the listener at index 1, which is the order CopyFileTask
	 * reads them in.
	 */
	public static void createPrintJob(SamsungPrintSettings settings, String deviceName, String ipAddress, ParcelFileDescriptor fd, OnDocumentFileRecvd listener) {
		SamsungPrintJob job = new SamsungPrintJob(settings, deviceName, ipAddress);
		job.new CopyFileTask().execute(fd, listener);
	}
	

	// Constructors
	
	private SamsungPrintJob(SamsungPrintSettings settings, String deviceName, int pid, int vid, String[] filePaths) {
		setJobId(App.getJobManager().getNewJobId());
		setFilePaths(filePaths);
		setIPAddress(null);
		setPortNo(Integer.getInteger(RAW_PORT_PROPERTY, 9100));
		setPrintJobSettings(settings);
		setDeviceName(deviceName);
		setPid(pid);
		setVid(vid);
		setConnectionType(ConnectionType.CONNECTION_TYPE_USB);
		mStatus = new JobStatus();
		mStatus.mStatusType = PRINT_JOB_STATUS_QUEUED;
		
		setJobName(null);
	}
	
	/**
	 * Network job without a device name.
	 */
	private SamsungPrintJob(SamsungPrintSettings settings, String ipAddress, String[] filePaths) {
		setJobId(App.getJobManager().getNewJobId());
		setFilePaths(filePaths);
		setIPAddress(ipAddress);
		setPortNo(Integer.getInteger(RAW_PORT_PROPERTY, 9100));
		setPrintJobSettings(settings);
		setConnectionType(ConnectionType.CONNECTION_TYPE_NW);
		setPid(0);
		setVid(0);
		mStatus = new JobStatus();
		mStatus.mStatusType = PRINT_JOB_STATUS_QUEUED;

		setJobName(null);
	}
	
	private SamsungPrintJob(SamsungPrintSettings settings, String deviceName, String ipAddress, String[] filePaths) {
		setJobId(App.getJobManager().getNewJobId());
		setFilePaths(filePaths);
		setIPAddress(ipAddress);
		setPortNo(Integer.getInteger(RAW_PORT_PROPERTY, 9100));
		setPrintJobSettings(settings);
		setDeviceName(deviceName);
		setConnectionType(ConnectionType.CONNECTION_TYPE_NW);
		setPid(0);
		setVid(0);
		mStatus = new JobStatus();
		mStatus.mStatusType = PRINT_JOB_STATUS_QUEUED;
	}

	/**
	 * No id is assigned here, so mJobId stays 0 until setJobId is called. mFilePath gets a single
	 * empty slot that CopyFileTask fills with the copied file's path.
	 */
	private SamsungPrintJob(SamsungPrintSettings settings, String deviceName, String ipAddress ) {
		setDeviceName(deviceName);
		setIPAddress(ipAddress);
		setPortNo(Integer.getInteger(RAW_PORT_PROPERTY, 9100));
		setPrintJobSettings(settings);
		setConnectionType(ConnectionType.CONNECTION_TYPE_NW);
		setPid(0);
		setVid(0);
		mStatus = new SamsungPrintJob.JobStatus();
		mFilePath = new String[1];
		mStatus = new SamsungPrintJob.JobStatus();
		mStatus.mStatusType = PRINT_JOB_STATUS_QUEUED;

		setJobName(null);
	}

	// Setters and getters

	public int getJobId() {
		return mJobId;
	}

	public void setJobId(int jobId) {
		mJobId = jobId;
	}
	
	public SamsungPrintSettings getPrintJobSettings() {
		return mSettings;
	}

	private void setPrintJobSettings(SamsungPrintSettings settings) {
		mSettings = settings;
	}

	public String getIPAddress() {
		return mIPAddress;
	}
	
	private void setIPAddress (String ipAddress) {
		mIPAddress = ipAddress;
	}

	public String[] getFilePaths() {
		return mFilePath;
	}
	
	private void setFilePaths (String[] filePaths) {
		mFilePath = filePaths;
	}

	public int getPortNo() {
		return mPortNo;
	}
	
	public void setPortNo (int portNo) {
		mPortNo = portNo;
	}
	
	
	public JobStatus getJobStatus() {
		return mStatus;
	}

	/**
	 * Copies the fields into the existing JobStatus instead of replacing it, so a reference taken
	 * earlier from getJobStatus sees the change. Every constructor creates mStatus, so it is never
	 * null here.
	 */
	public void setJobStatus(JobStatus status) {
		mStatus.mStatusType  = status.mStatusType;
		mStatus.mStatusValue = status.mStatusValue;
	}
	
	public void setJobStatus(int  statusType , int  statusValue) {
		mStatus.mStatusType  = statusType;
		mStatus.mStatusValue = statusValue;
	}
	
	public ConnectionType getConnectionType() {
		return mConnectionType;
	}

	public void setConnectionType(ConnectionType ct) {
		mConnectionType = ct;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public void setDeviceName(String deviceName) {
		mDeviceName = deviceName;
	}

	public int getPid() {
		return mPid;
	}

	public void setPid(int pid) {
		mPid = pid;
	}

	public int getVid() {
		return mVid;
	}

	public void setVid(int vid) {
		mVid = vid;
	}

	public boolean shouldDeleteFilesAfterPrinting() {
		return mDeleteFilesAfterPrinting;
	}
	
	public void setDeleteFilesAfterPrinting(boolean deleteFiles) {
		mDeleteFilesAfterPrinting = deleteFiles;
	}

	public String getJobName() {
		return mJobName;
	}

	public void setJobName(String jobName) {
		mJobName = jobName;
	}
	
	

	// Inner classes
	public class JobStatus {
		/**
		 * A fresh record reads QUEUED with value 0; the fields are package-visible, so the outer
		 * job's constructors set them directly.
		 */
		int mStatusType = SamsungPrintJob.PRINT_JOB_STATUS_QUEUED;
		int mStatusValue = 0;

		public int  getStatusType() {
			return mStatusType;
		}

		public void setStatusType(int statusType) {
			mStatusType = statusType;
		}

		public int getStatusValue() {
			return mStatusValue;
		}

		public void setStatusValue(int statusValue) {
			mStatusValue = statusValue;
		}
	}
	
	
	public interface OnDocumentFileRecvd {
		public void onSuccess(SamsungPrintJob job);
		public void onFailure(int errCode);
	}
	
	/**
	 * Does the copy in doInBackground and reports on the main thread in onPostExecute; a null
	 * result means failure.
	 */
	private class CopyFileTask extends AsyncTask<Object, Void, String> {
		
		OnDocumentFileRecvd mListener = null;

		@Override
		protected String doInBackground(Object... params) {
			// The listener is kept on the task so that onPostExecute can reach it.
			if (params[1] != null) mListener = (OnDocumentFileRecvd) params[1];
			
			File tmpDir;
			try {
				// Without the temp folder there is nowhere to copy to, so the task reports
				// failure.
				tmpDir = TmpFileMgr.getInstance().getTmpSubDir("TempDocument");
			} catch (TmpFileMgrException e) {
				Timber.w(e, "Can't get create folder");
				return null;
			}
			
			String filePath;
			// An empty or null job name gives a random UUID file name. Otherwise the characters <,
			// >, ^, ?, /, :, *, ", | and $ become underscores, so "a/b:c" is saved as a_b_c.pdf,
			// and a second job with that name writes to the same file. The cleaned name is also
			// stored back in mJobName.
			if (TextUtils.isEmpty(mJobName)) {
				filePath = tmpDir.getAbsolutePath() + File.separator + UUID.randomUUID().toString() + ".pdf";
			} else {
				mJobName = mJobName.replaceAll("[<>^?/:*\"|*$]", "_");
				filePath = tmpDir.getAbsolutePath() + File.separator + mJobName + ".pdf";
			}
			
			Timber.d("Copying print job file to %s", filePath);
			
			ParcelFileDescriptor input = null;
			BufferedInputStream in = null;
			BufferedOutputStream bfout = null;
			
			try {
				if (params[0] != null) {
					input = (ParcelFileDescriptor) params[0];
					in = new BufferedInputStream(new FileInputStream(input.getFileDescriptor()));
				
					bfout = new BufferedOutputStream(new FileOutputStream(filePath));
					int size = 1024;
					byte[] buf = new byte[size];
					int bytes_red = 0;
				
					// read returns -1 at end of stream, which ends the loop; each pass writes only
					// the bytes actually read.
					while ((bytes_red=in.read(buf))>0) {
						bfout.write(buf,0,bytes_red);
					}
				} else {
					// With a null descriptor nothing is copied and the copy is reported as failed.
					return null;
				}
			}
			catch(Exception e) {
				Timber.w(e);
				return null;
			}
			finally {
				// The descriptor and both streams are closed on every path. A failure while
				// closing also reports the copy as failed, because this return null runs before
				// the return of filePath.
				try {
					if(input != null)
						input.close();
					if(in != null)
						in.close();
					if(bfout != null)
						bfout.close();
				}
				catch(Exception e) {
					Timber.w(e);
					return null;
				}
			}
			return filePath;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Set on success and on failure alike, so shouldDeleteFilesAfterPrinting returns true
			// for a job built from a descriptor.
			mDeleteFilesAfterPrinting = true;
			
			// Failure carries error code 0. On success, the path fills the slot prepared by the
			// three-argument constructor before the job is handed to the listener.
			if (result == null) {
				if (mListener != null) {
					mListener.onFailure(0);
				}
			}
			else {
				if (mListener != null) {
					mFilePath[0] = result;
					mListener.onSuccess(SamsungPrintJob.this);
				}

			}
		}
		
	}

}
