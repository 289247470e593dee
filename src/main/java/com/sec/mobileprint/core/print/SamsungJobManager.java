/*
 * Queues print jobs, runs them one at a time through a SamsungPrintingTask, and relays status
 * changes to registered listeners. addPrintJob assigns an id and starts the job at once only when
 * the manager is idle; otherwise the job waits in the list with its status. When the task reports
 * completion through onJobCompleted, the finished job is removed and the first job still QUEUED in
 * list order is started. The running task reports progress through onJobStatusUpdated, which
 * records the status on the stored job and forwards it to every listener.
 */
package com.sec.mobileprint.core.print;

import com.sec.mobileprint.core.print.SamsungPrintingTask.IJobCompletedListener;
import com.sec.mobileprint.core.print.SamsungPrintingTask.IUpdateJobStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public class SamsungJobManager implements IJobCompletedListener, IUpdateJobStatus{

	/**
	 * Jobs in insertion order, with ids growing along it; getAllJobs hands out this live list
	 * itself, not a copy.
	 */
	private final List<SamsungPrintJob> mPrintJobList = new ArrayList<SamsungPrintJob>();
	/**
	 * Copy-on-write, so a listener may unregister while a notification loop is iterating over it.
	 */
	private final List<IUpdateJobStatus> mListeners = new CopyOnWriteArrayList<IUpdateJobStatus>();
	private SamsungPrintingTask mPrintingTask;
	
	//Status variables
	private int mJobmanagerStatus = JOBMANAGER_STATUS_IDLE;
	private static final int JOBMANAGER_STATUS_IDLE     = 0;
	private static final int JOBMANAGER_STATUS_RUNNING  = 1;
	
	public List<SamsungPrintJob> getAllJobs() {
		return mPrintJobList;
	}

	public SamsungPrintJob getSamsungPrintJob(int jobId) {
		for (SamsungPrintJob samsungPrintJob : mPrintJobList) {
			if (samsungPrintJob.getJobId() == jobId) {
				return samsungPrintJob;
			}
		}
		return null;
	}
	
	public void addUpdateListener (IUpdateJobStatus listener) {
		mListeners.add(listener);
	}
	
	public void removeUpdateListener (IUpdateJobStatus listener) {
		try {
			mListeners.remove(listener);
		} catch (Exception e) {
			// Ignore
		}
	}
	
	/**
	 * The id becomes the last listed job's id plus one, overwriting any id set when the job was
	 * constructed.
	 */
	public int addPrintJob(SamsungPrintJob job) {
		job.setJobId(getNewJobId());
		mPrintJobList.add(job);
		if (mJobmanagerStatus == JOBMANAGER_STATUS_IDLE) {
			requestPrint(job);
		}
		return job.getJobId();
	}

	/**
	 * The manager is marked running before the task is built, so a job added meanwhile only
	 * queues; the task receives this manager for its completion and status callbacks.
	 */
	private void requestPrint(SamsungPrintJob printJob) {
		mJobmanagerStatus = JOBMANAGER_STATUS_RUNNING;
		mPrintingTask = new SamsungPrintingTask(printJob, this);
	}

	/**
	 * An unknown id gives index -1, the get throws, and the call does nothing. An active job is
	 * canceled through the printing task. A job that is queued, finished, failed, already canceled
	 * or has no status is marked canceled, announced to listeners and removed here.
	 */
	public void cancelPrint(int jobId) {
		SamsungPrintJob cancelPrintJob = null;

		int jobIdIndex = getJobIndexByJobId(jobId);
		try {
			cancelPrintJob = mPrintJobList.get(jobIdIndex);
		} catch (Exception e) {
			// Ignore
		}
		if (cancelPrintJob != null) {
			if (cancelPrintJob.getJobStatus()!=null
				 &&
				 (cancelPrintJob.getJobStatus().getStatusType()!=SamsungPrintJob.PRINT_JOB_STATUS_QUEUED &&
				  cancelPrintJob.getJobStatus().getStatusType()!=SamsungPrintJob.PRINT_JOB_STATUS_COMPLETED_JOB &&
				  cancelPrintJob.getJobStatus().getStatusType()!=SamsungPrintJob.PRINT_JOB_STATUS_ERROR &&
				  cancelPrintJob.getJobStatus().getStatusType()!=SamsungPrintJob.PRINT_JOB_STATUS_CANCELED
				 )
			) {
				if (mPrintingTask != null) {
					mPrintingTask.cancelPrintJob(jobId);
				}
			}
			else {
				cancelPrintJob.setJobStatus(SamsungPrintJob.PRINT_JOB_STATUS_CANCELED, 0);
				for (IUpdateJobStatus listener : mListeners) {
					listener.onJobStatusUpdated(jobId, SamsungPrintJob.PRINT_JOB_STATUS_CANCELED, 0);
				}
				
				deletePrintJob(jobId);
			}
		}
	}
	
	@Override
	public void onJobCompleted(int jobId){
		deletePrintJob(jobId);
		mJobmanagerStatus = JOBMANAGER_STATUS_IDLE;
		
		Timber.d("Print Job completed with id %s", jobId);
		
		// Prepare next print job
		for (SamsungPrintJob samsungPrintJob : mPrintJobList) {
			if (samsungPrintJob.getJobStatus().getStatusType() == SamsungPrintJob.PRINT_JOB_STATUS_QUEUED) {
				requestPrint(samsungPrintJob);				
				Timber.d("requestPrint called for %s", samsungPrintJob.getJobId());
				break;
			}
		}
	}

	private synchronized void deletePrintJob(int jobId) {
		try {
			if (getJobIndexByJobId(jobId) != -1) {
				mPrintJobList.remove(getJobIndexByJobId(jobId));
			}
		} catch (Exception e) {
			Timber.w(e, "Failed to delete print job");
		}
	}

	private int getJobIndexByJobId(int jobId) {
		int index = 0; 

		for (SamsungPrintJob samsungPrintJob : mPrintJobList) {
			SamsungPrintJob thisJob = mPrintJobList.get(index);
			if (thisJob.getJobId() == jobId) {
				return index;
			}
			index++;
		}
		return -1;
	}
	
	/**
	 * Takes the last job's id plus one, not the largest id: ids [3, 4] give 5, ids [5, 2] give 3,
	 * and an empty list gives 1.
	 */
	int getNewJobId() {
		int newJobId = 1;
		
		if (mPrintJobList.size() > 0) {
			List<SamsungPrintJob> orderedList = mPrintJobList;
			newJobId = orderedList.get(orderedList.size()-1).getJobId() + 1;
		}
		return newJobId;
	}
	
	@Override
	public void onJobStatusUpdated(int jobId, int statusType, int statusValue){
		int jobIdIndex = getJobIndexByJobId(jobId);
		
		if (jobIdIndex >= 0) {
			SamsungPrintJob job = mPrintJobList.get(jobIdIndex);
			if (job != null) {
				job.setJobStatus(statusType, statusValue);
			}
		}
		Timber.d("onJobStatusUpdated(jobId=%s, type=%s, value=%s)",
			jobId, statusType, statusValue);
		for (IUpdateJobStatus listener : mListeners) {
			listener.onJobStatusUpdated(jobId, statusType, statusValue);
		}
	}

}
