/*
 * Changes a user's password through the UP service and reports the outcome to a ResultReceiver
 * taken from the starting intent. onHandleIntent reads the receiver, user name and new password
 * extras into fields. It then builds an authenticated UpClient and checks that printer info is
 * available. Next, getUserResourceId maps the user name to an id through the application model.
 * changePassword sends a PUT for that id and turns the HTTP status and the parsed status list into
 * RESULT_OK or RESULT_CANCELED on the receiver.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;
import com.sec.android.ngen.common.lib.auth.model.AppModel;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.Users;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.SensitiveStringWrapper;
import net.obsalio.ws.converters.json.JsonSupport;
import net.obsalio.ws.v1.usermgt.userdbs.userdb.users.user.UserPutWSParams;
import net.obsalio.ws.v1.usermgt.userdbs.userdb.users.user.UserPutWSReturn;
import net.obsalio.ws.v1.usermgt.users.user.BadPassword;

import org.apache.http.util.ByteArrayBuffer;

public class XupChangePwd extends IntentService {

    /**
     * Name handed to IntentService, which uses it to name its worker thread.
     */
    private static final String CHNAGE_PWD = "XupChangePwd";
    private static final String TAG = "AA";

    /**
     * Extra keys the caller must use when starting this service; onHandleIntent reads each one
     * with the matching getter.
     */
    private static final String RECEIVER = "Receiver";
    private static final String CURRENT_USER = "Current_UserName";
    private static final String NEW_PASSWORD = "New_Password";

    private static final String USER_MGT_PUT = "usermgt/users/";

    /**
     * IntentService handles intents one at a time on a single worker thread, so these fields
     * always hold the values of the intent currently being handled; onHandleIntent overwrites them
     * at its start.
     */
    private UpClient mClient;
    private ResultReceiver mResultReceiver = null;
    private String mCurrentUser;
    private String mNewPassword;

    public XupChangePwd() {
        super(CHNAGE_PWD);
    }

    /**
     * Looks up the resource id of the current user in the users of the
     * application model.
     *
     * @return the resource id of the user, or -1 if not present.
     */
    private int getUserResourceId() {
        AppModel appModel = AuthenticationApplication.getModel();
        int resourceId = -1;
        if (appModel == null) {
            return resourceId;
        }
        Users users = appModel.getUsers();
        if (users == null) {
            return resourceId;
        }

        // The lookup is by the user name taken from the intent; an unknown name leaves the result
        // at -1, which makes onHandleIntent skip the request.
        if (users.get(mCurrentUser) != null) {
            resourceId = users.get(mCurrentUser).id;
        }
        return resourceId;
    }

    /**
     * Sets the new password for the user and reports the result to the
     * receiver.
     *
     * @param resourceId
     *            the resource id of the current user.
     */
    public void changePassword(int resourceId) {
        UserPutWSParams paramObj = new UserPutWSParams();
        // The password goes into the request wrapped as a sensitive string; the content filter
        // below holds a single "*" entry.
        paramObj.userPassword = SensitiveStringWrapper.create(mNewPassword);
        List<String> seletor = new ArrayList<String>();
        seletor.add("*");
        paramObj.contentFilter = seletor;

        // The path is the fixed prefix plus the id, so resource id 42 gives "usermgt/users/42",
        // resolved against the client's base URI.
        UpResponse upResp = mClient.sendRequest("PUT",
                Uri.parse(USER_MGT_PUT + resourceId), paramObj);

        if (upResp == null) {
            XLog.e(TAG, "UP Response is null!");
            return;
        }

        int resultStatus = upResp.mHttpStatus;
        // Both 200 and 304 count as an accepted request whose body is then inspected; any other
        // status falls to the final else and sends RESULT_CANCELED.
        if (resultStatus == HttpURLConnection.HTTP_OK || resultStatus == HttpURLConnection.HTTP_NOT_MODIFIED) {
            try {

                if (upResp.mContent != null) {
                    XLog.d(TAG, upResp.mContent.toString());
                    UserPutWSReturn userPutWSReturn = JsonSupport
                            .createFromJsonString(UserPutWSReturn.class,
                                    new String(upResp.mContent.toByteArray()),
                                    null, null);
                    // Starts as an empty list so that a reply without a status field is treated
                    // the same as an empty status list, which means success.
                    List<?> resultStatusArrList = new ArrayList<Object>();
                    if (userPutWSReturn != null) {
                        XLog.d(TAG, "userPutWSReturn is not null ");
                        if (userPutWSReturn.status != null) {
                            resultStatusArrList = userPutWSReturn.status;
                        }

                        if (resultStatusArrList.size() == 0) {
                            XLog.e(TAG, "Password changed successfulyy");
                            mResultReceiver.send(Activity.RESULT_OK, null);
                        } else {
                            int statusSize = resultStatusArrList.size();
                            Bundle resultBundle = new Bundle();
                            // Each status entry is logged. The first BadPassword entry sends
                            // RESULT_CANCELED with "status" set to "BadPassword" and returns at
                            // once. If the loop ends without one, a plain RESULT_CANCELED with no
                            // bundle is sent.
                            for (int count = 0; count < statusSize; count++) {
                                String errorMsg = "Status";

                                XLog.e(TAG, errorMsg,
                                        resultStatusArrList.get(count));
                                Object status = resultStatusArrList.get(count);
                                if (status instanceof BadPassword) {
                                    XLog.i(TAG, "Bad password");
                                    resultBundle.putString("status",
                                            "BadPassword");
                                    mResultReceiver.send(Activity.RESULT_CANCELED, resultBundle);
                                    return;
                                }
                            }
                            XLog.i(TAG, "Password change error");
                            mResultReceiver.send(Activity.RESULT_CANCELED, null);

                        }

                    }
                } else {
                    XLog.e(TAG, "upResp.mContent is null!");
                }
            } catch (IOException e) {
                // An IOException raised while decoding the reply body is reported to the receiver
                // as RESULT_CANCELED.
                XLog.d(TAG,
                        "Exception occured while changing the password",
                        e.getMessage());
                mResultReceiver.send(Activity.RESULT_CANCELED, null);
            }
        } else {
            XLog.d(TAG, "UP call failed, status:", resultStatus);
            mResultReceiver.send(Activity.RESULT_CANCELED, null);
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mResultReceiver = intent.getParcelableExtra(RECEIVER);
        mCurrentUser = intent.getStringExtra(CURRENT_USER);
        mNewPassword = intent.getStringExtra(NEW_PASSWORD);

        // The client comes with the authorization header already set by the utility; without a
        // client nothing is sent.
        mClient = UpClientUtil
                .getUpClientWithAuthHeader(getApplicationContext());
        if (mClient == null) {
            XLog.i(TAG, "Up client is null");
            return;
        }
        PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
        if (pi == null) {
            XLog.d(TAG, "pi is null");
            return;
        }
        // A return value of -1 means the user was not found in the model, and no request is made.
        int resourceId = getUserResourceId();
        if (resourceId != -1) {
            changePassword(resourceId);
        }
    }
}
