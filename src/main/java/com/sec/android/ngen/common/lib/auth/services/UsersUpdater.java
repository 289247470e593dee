/*
 * Downloads the user list from the user-management service, stores it in the shared authentication
 * model and reports the outcome to the model-initialization tracker. When the response maps,
 * mIsModelinitizlized is set, and during initialization modelUpdated receives a fresh intent
 * targeting this service. If the request gets a response but does not map, whether from a 503,
 * another status or a null mapping, modelUpdateFailed is called during initialization. That intent
 * is then added to the tracker's static lists under usermgt. A missing client, null response or
 * null content returns early and reports nothing.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.ModelInitializationTracker;

import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.usermgt.users.UsersGetWSParams;
import net.obsalio.ws.v1.usermgt.users.UsersGetWSReturn;

import org.apache.http.HttpStatus;

public class UsersUpdater extends IntentService {

    private static final String USERMGT = "usermgt/users";

    private static final String USERS = "users";

    private static final String USER_DB_UPDATOR = "UsersUpdater";

    /**
     * Holds the intent of the current run; it is what modelUpdateFailed receives, while the
     * success path reports startIntent instead.
     */
    private Intent mModelIntent = null;
    /**
     * Set only after the response maps to a non-null object, and read after the status branches to
     * decide whether to report failure.
     */
    private boolean mIsModelinitizlized = false;
    private static final String TAG = "AA";

    public UsersUpdater() {
        super(USER_DB_UPDATOR);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mIsModelinitizlized = false;
        mModelIntent = intent;
        UpClient upClient = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
                
        if (upClient == null) {
            XLog.e(TAG, "upclient is null");
            return;
        }
        UsersGetWSParams usersGetWSParams = new UsersGetWSParams();

        List<String> filters = new ArrayList<String>();
        filters.add(USERS);
        // Restricts the response content to the users list.
        usersGetWSParams.contentFilter = filters;

        // Explicit intent for this service with the updater action; reported to the tracker on
        // success and stored in FAILEDINTENTS on failure.
        final Intent startIntent = new Intent(getApplicationContext(), UsersUpdater.class);
        startIntent.setAction(USER_DB_UPDATOR);

        UpResponse resp = upClient.sendRequest("GET", Uri.parse(USERMGT),
                usersGetWSParams);
        // Returning here skips the failure handling at the end, so the tracker is not told of a
        // null response; the same holds for null content below.
        if (resp == null) {
            XLog.e(TAG, "up resulted in null response");
            return;
        }

        int statusCode = resp.mHttpStatus;

            if ((statusCode == HttpStatus.SC_OK) || (statusCode == HttpStatus.SC_NOT_MODIFIED)) {
                if (resp.mContent == null) {
                    XLog.e(TAG, "up resulted in null resp.mContent");
                    return;
                }
                UsersGetWSReturn wsRet = ObjectMapper.map(
                        new String(resp.mContent.toByteArray()),
                        UsersGetWSReturn.class);
                if (wsRet != null) {
                    // Counts as success even when the user list is null, which skips the model
                    // write.
                    mIsModelinitizlized = true;
                    List userList = wsRet.users;
                    if (userList != null) {
                        // The same list is passed to both put and putUsers of the users model.
                        AuthenticationApplication.getModel().getUsers().put(userList);
                        AuthenticationApplication.getModel().getUsers().putUsers(userList);

                    }
                    if (AuthenticationApplication.getModel().isInitializing()) {
                        if (AuthenticationApplication.getModelInitializationTracker() == null) {
                            XLog.i(TAG, "Cannot aupate model getModelInitializationTracker null");  
                            return;
                        } else {
                            AuthenticationApplication.getModelInitializationTracker()
                                    .modelUpdated(getApplicationContext(), startIntent);
                        }
                    }

                } else {
                    XLog.e(TAG, "wsRet is null");

                }
            } else if(statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE){
            	XLog.e(TAG, "SC_SERVICE_UNAVAILABLE");
            }else {
                XLog.e(TAG, "upcall failed",statusCode);
            }
            // Reached after each status branch that did not return, so a 503, any other status or
            // an unmappable body all end here while the model is initializing.
            if (!mIsModelinitizlized && AuthenticationApplication.getModel().isInitializing()) {
                if (AuthenticationApplication.getModelInitializationTracker() == null) {
                    XLog.i(TAG, "Cannot aupate model getModelInitializationTracker null");  
                    return;
                }
                AuthenticationApplication.getModelInitializationTracker().modelUpdateFailed(
                        mModelIntent, getApplicationContext());
                List<String> serviceList = ModelInitializationTracker.NOTREADYSERVICES;
                List<Intent> failedIntents = ModelInitializationTracker.FAILEDINTENTS;
                if ((serviceList != null) && (failedIntents != null)) {
                    // The check on the service name keeps a second failure from adding another
                    // usermgt entry and intent once one is listed.
                    if (!serviceList.contains("usermgt")) {
                        serviceList.add("usermgt");
                        failedIntents.add(startIntent);
                    }
                }
        }

    }

}
