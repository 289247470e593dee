/*
 * Reacts to a job state change by fetching the job with the given id and, for copy, fax-send and
 * scan jobs, applying the device's logout policy. onHandleIntent reads the job id and passes it to
 * handleJobState. handleJobState requests the job with every content field included and passes the
 * mapped reply to processUPResponse. processUPResponse reads the LocalUiDev record from the shared
 * AuthenticationApplication model. Under the remind policy it broadcasts a logout reminder; under
 * the force policy it broadcasts a logout marked as forced. Other job types are only logged.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.device.localuidev.LocalUiDev;
import net.obsalio.ws.v1.device.localuidev.LogoutPolicy;
import net.obsalio.ws.v1.jobmgt.JobType;
import net.obsalio.ws.v1.jobmgt.jobs.job.JobGetWSParams;
import net.obsalio.ws.v1.jobmgt.jobs.job.JobGetWSReturn;

public class JobStateChanged extends IntentService {
    private static final String TAG = "JobStateChangedIS";
    private static final String JOBID = "jobId";
    private static final String JOB_PATH = "jobmgt/jobs/";
    /**
     * Overwritten by each intent before handleJobState runs; it is kept only for the duration of
     * that call.
     */
    private String mJobId = null;

    public JobStateChanged() {
        super(JobStateChanged.class.getSimpleName());
    }

    private void handleJobState(String jobId) {
        XLog.d(TAG, "handleJobState");
        XLog.d(TAG, JOBID, jobId);
        List<String> mJobFilter = new ArrayList<String>();
        // "*" as the only content filter asks for every field of the job, so that the type field
        // is present in the reply.
        mJobFilter.add("*");
        JobGetWSParams mJobgetWSParams = new JobGetWSParams();
        UpClient mClient = UpClientUtil.getUpClientWithAuthHeader(getApplicationContext());
        mJobgetWSParams.contentFilter = mJobFilter;
        StringBuilder jobPath = new StringBuilder(JOB_PATH);
        if (mClient != null) {
            if (jobId != null) {
                jobPath.append(jobId);
                UpResponse resp = mClient.sendRequest("GET", Uri.parse(jobPath.toString()), mJobgetWSParams);
                if (null == resp) {
                    XLog.i(TAG, "resp null");
                    return;
                }
                // Only 200 leads to processing. 304 is logged with its content type, and every
                // other status leaves the switch with no action or log.
                switch (resp.mHttpStatus) {
                    case HttpURLConnection.HTTP_OK:
                        XLog.i(TAG, "RESULT_OK");
                        if (null == resp.mContent) {
                            XLog.i(TAG, "resp.mContent null");
                            return;
                        }
                        String jobResponseMap = new String(resp.mContent.toByteArray());
                        JobGetWSReturn jobWsReturn = ObjectMapper.map(jobResponseMap, JobGetWSReturn.class);
                        // The mapped object may be null when the JSON cannot be mapped;
                        // processUPResponse checks for that itself.
                        this.processUPResponse (jobWsReturn);
                        break;
                    case HttpURLConnection.HTTP_NOT_MODIFIED:
                        XLog.e(TAG, "RESULT_NOT_OK : ", resp.mContentType);
                        break;
                }
            }
            else
                XLog.e(TAG, "JobId null");
        } else
            XLog.e(TAG, "up client is null");
    }

    /**
     * Ignores a null reply or body. Only the copy, fax-send and scan types can trigger a logout
     * broadcast.
     */
    private void processUPResponse (JobGetWSReturn jobResponse) {
        if (null != jobResponse && null != jobResponse.body) {
            JobType mJobType = jobResponse.body.type;
            XLog.i(TAG, "JOB_LOGOUT : JOB_TYPE : ", mJobType);

            // These three job types tie the logout behaviour to the completion of a user's own
            // copy, fax-send or scan work.
            if (JobType.JT_COPY_JOB.equals(mJobType) || JobType.JT_FAX_SEND_JOB.equals(mJobType) || JobType.JT_SCAN_JOB
                    .equals(mJobType)) {
                if (null == AuthenticationApplication.getModel().getLocalUiDevData()) {
                    XLog.i(TAG, "getLocalUiDevData null");
                    return;
                }
                LocalUiDev mLocalUiDev = AuthenticationApplication.getModel().getLocalUiDevData().get();
                if (null == mLocalUiDev) {
                    XLog.i(TAG, "localUiDev null");
                    return;
                }
                // A device record without logoutPolicy gives a null policy, which matches neither
                // branch below.
                String mLogoutPolicy = null == mLocalUiDev.logoutPolicy ? null : mLocalUiDev.logoutPolicy.value();

                // The policy is compared by its string value, so a null policy matches neither
                // LP_REMIND nor LP_FORCE and nothing is broadcast.
                if (LogoutPolicy.LP_REMIND.value().equals(mLogoutPolicy)) {
                    AAContextChangedIntent.broadcast(TAG, this,
                            AAContextChangedIntent.Cause.AACC_LOGOUT_REMINDER);
                } else if (LogoutPolicy.LP_FORCE.value().equals(mLogoutPolicy)) {
                    // The isFrom extra marks this logout as forced, as opposed to one with no such
                    // extra.
                    Intent intentFrom = new Intent();
                    intentFrom.putExtra("isFrom", "forcedLogout");
                    AAContextChangedIntent.broadcast(TAG, this,
                            AAContextChangedIntent.Cause.AACC_LOGOUT, intentFrom);
                }
            } else if (JobType.JT_FAX_RECV_JOB.equals(mJobType)) {
                XLog.i(TAG, "jobStateChangedEvHandler bypass");
            } else if (JobType.JT_PRINT_JOB.equals(mJobType)) {
                XLog.i(TAG, "jobStateChangedEvHandler bypass");
            } else if (JobType.JT_REPORT_JOB.equals(mJobType)) {
                XLog.i(TAG, "jobStateChangedEvHandler bypass");
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is only logged; no request is made.
        if (null != intent) {
            mJobId = intent.getStringExtra(JOBID);
            handleJobState(mJobId);
        }
        else
        {
            XLog.e(TAG, "Recieved intent is null");
        }
    }
}
