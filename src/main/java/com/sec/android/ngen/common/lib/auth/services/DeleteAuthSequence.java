/*
 * Deletes one authentication sequence on the device through an HTTP DELETE, using the id passed in
 * the intent. The id is checked first: only positive ids are sent. No request is made when
 * two-factor login is on and no user is logged in. After a successful delete, the id held in the
 * shared NFC model is reset to 0, but only if it matches the deleted id.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import java.net.HttpURLConnection;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class DeleteAuthSequence extends IntentService {
    private static final String TAG = "AA";
    private static final String DELETE_AUTHSEQUENCE = "DeleteAuthSequence";
    private static final String AUTH_SEQUENCE_PUT = "authc/authsequences/";
    /**
     * Held on the service instance, so an intent that arrives null reuses whatever id the previous
     * intent left here.
     */
    private int mAuthsequenceId =  0;

    public DeleteAuthSequence() {
        super(DELETE_AUTHSEQUENCE);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        XLog.i(TAG, "DeleteAuthSequence  onHandleIntent");
        if (null != intent) {
            // A missing extra yields 0, which leads only to the "No need to delete" branch.
            mAuthsequenceId = intent.getIntExtra("authsequenceId", 0);
            XLog.i(TAG, "DeleteAuthSequence for authsequenceId");
        }
        UpClient upClient = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
        StringBuilder url = new StringBuilder();
        url.append(AUTH_SEQUENCE_PUT);

        // -1 skips everything without logging; 0 and other negative ids only log "No need to
        // delete".
        if (mAuthsequenceId != -1) {
            XLog.i(TAG, "AuthSequenceId to be revoked", mAuthsequenceId);
            if (mAuthsequenceId > 0) {
                // For example, an id of 42 gives the path "authc/authsequences/42".
                url.append(mAuthsequenceId);
                // With two-factor enabled and nobody logged in, the sequence is kept and no
                // request is sent.
                if (AuthenticationApplication.getModel().getmNFCModel().ismIsTwoFactorEnabled()
                        && UserDetails.getUserName(getApplicationContext()) == null) {
                    XLog.i(TAG, "2 factor enabled dont delete");
                    return;
                }
                if (upClient != null) {
                    UpResponse resp = upClient.sendRequest("DELETE",
                            Uri.parse(url.toString()), null);
                    if (resp == null) {
                        XLog.i(TAG, "resp null");
                        return;
                    }
                    if (resp.mHttpStatus == HttpURLConnection.HTTP_OK
                            || resp.mHttpStatus == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        XLog.i(TAG, "AuthSequenceId deleate success");
                        // The model is cleared only when it still points at this id, so deleting
                        // some other sequence leaves the current one untouched.
                        if (AuthenticationApplication.getModel().getmNFCModel()
                                .getmAuthSequenceId() == mAuthsequenceId) {
                            XLog.i(TAG, "Update deleated authsequnce id");
                            AuthenticationApplication.getModel().getmNFCModel().setmAuthSequenceId(0);
                        }
                    } else {
                        XLog.i(TAG, "AuthSequenceId not deleated", resp.mHttpStatus);
                    }
                }
            } else {
                XLog.i(TAG, "No need to delete");
            }
        }
    }

}
