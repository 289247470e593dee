/*
 * Fetches the device's app list from the "appmgtext/apps" service through an authenticated
 * UpClient and rebuilds the model's app entries from it. onHandleIntent picks a path from the
 * intent extras, the getApp and getApps methods send GET requests, and the two process methods
 * parse the JSON, update the model, and report to ModelInitializationTracker. When a fetch fails
 * while the model is initializing, the intent is handed to modelUpdateFailed and "appmgtext" is
 * added to NOTREADYSERVICES, which ServicesAvailableBroadcastReceiver uses to resend failed
 * intents once that service becomes available. Per-request state lives in three instance fields
 * that are reset at the start of each intent.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.ModelInitializationTracker;
import com.sec.android.ngen.common.lib.auth.model.entry.AppEntry;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.converters.json.JsonSupport;
import net.obsalio.ws.v1.appmgtext.apps.App;
import net.obsalio.ws.v1.appmgtext.apps.AppsGetWSParams;
import net.obsalio.ws.v1.appmgtext.apps.AppsGetWSReturn;
import net.obsalio.ws.v1.appmgtext.apps.app.AppGetWSParams;
import net.obsalio.ws.v1.appmgtext.apps.app.AppGetWSReturn;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * <p>
 * This call service updates app list based on its intent of Get app or Get apps
 * </p>
 */
public class AppListUpdater extends IntentService {

    private static final String TAG = "AA";

    /**
     * Set to true after the first app list with a non-null apps field is loaded; no code here sets
     * it back to false.
     */
    public static boolean sIsInitialized = false;

    public static final String GET_APPS_TAG = "GetApps";
    public static final String GET_APP_TAG = "GetApp";
    public static final String APP_RES_ID_TAG = "AppResId";
    public static final String APP_MGT_TEXT = "appmgtext/apps/";
    public static final String APP_LIST_UPDATOR = "AppListUpdater";
    public static final String APP_MGT = "appmgtext/apps";
    public static final String IS_AUTH_CHECK_REQUIRED = "isAuthCheckRequird";

    /**
     * True only after processAppListResponse fills the model from a non-null apps list;
     * onHandleIntent reads it to decide whether to record a failure.
     */
    private boolean mIsModelinitizlized = false;
    /**
     * When true, a successful list load broadcasts an AACC_AUTH_CHECK context change.
     */
    private boolean mIsauthCheckRequired = false;
    /**
     * Kept so the failure paths can pass the original request to the tracker for a later retry.
     */
    private Intent mModelIntent = null;
    /**
     * Service constructor
     */
    public AppListUpdater() {
        // IntentService uses this name for its worker thread.
        super(APP_LIST_UPDATOR);
    }

    /* (non-Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */

    @Override
    protected void onHandleIntent(Intent intent) {

        // The three fields are reset for every intent because one service instance handles queued
        // intents in turn, and values left from the previous intent would otherwise carry over.
        mModelIntent = intent;
        mIsModelinitizlized = false;
        mIsauthCheckRequired = false;
        // Without a client no request is made and the intent is only logged.
        UpClient upc = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
        if (upc != null) {
            // Operator precedence makes a null intent take this branch too, so a null intent
            // fetches all apps with no auth check.
            if ((intent != null) && (intent.hasExtra(GET_APPS_TAG)) || intent == null) {
                XLog.i(TAG, "Getting all apps");
                if (intent != null) {
                    // Only this branch reads the flag; the other branches leave it false, so they
                    // never send the auth-check broadcast.
                    mIsauthCheckRequired = intent.getBooleanExtra(IS_AUTH_CHECK_REQUIRED,false);
                }
                getApps(upc);
                // Catches every way getApps can fail to fill the model: a null response, a status
                // other than 200 or 304, null content, a parse error, or a null apps list.
                if (!mIsModelinitizlized
                        && AuthenticationApplication.getModel().isInitializing()) {
                    AuthenticationApplication.getModelInitializationTracker().modelUpdateFailed(mModelIntent, getApplicationContext());
                    List<String> mNotReadyServices = ModelInitializationTracker.NOTREADYSERVICES;
                    if (mNotReadyServices != null
                            && !mNotReadyServices.contains("appmgtext")) {
                        // This entry is what ServicesAvailableBroadcastReceiver matches against
                        // newly available services before resending the failed intents.
                        mNotReadyServices.add("appmgtext");
                    }
                }
            } else if (intent.hasExtra(APP_RES_ID_TAG)) {
                String appResId = intent.getStringExtra(APP_RES_ID_TAG);
                if (appResId == null) {
                    XLog.w(TAG, "Missing App Resource ID in intent extra");
                    return;
                }
                XLog.i(TAG, "Getting app with res Id ", appResId);
                // The single app is fetched first and the full list second, so the list's
                // clear-and-refill is the last change to the model.
                getApp(upc, appResId);
                getApps(upc);
            } else {
                XLog.i(TAG, "Getting all apps");
                getApps(upc);
            }
        } else {
            XLog.w(TAG, "UP client not available");
        }
    }


    /**
     * Method to make up call to read information specific to an app
     *
     * @param upc   UP client
     * @param appId AppId
     */
    private void getApp(UpClient upc, String appId) {
        XLog.i(TAG, "getApp");
        AppGetWSParams params = new AppGetWSParams();
        // A "*" entry asks for every field of the app.
        params.contentFilter = new ArrayList<String>();

        //  Give me everything of the app
        params.contentFilter.add("*");
        StringBuilder sb = new StringBuilder();
        sb.append(APP_MGT_TEXT).append(appId);
        // The path is built before this check, but no request is sent with a null client.
        if (upc == null) {
            XLog.e(TAG, "upc null");
            return;
        }
        UpResponse response = upc.sendRequest("GET", Uri.parse(sb.toString()), params);
        processAppResponse(response);

    }

    /**
     * Method to make up call to read information of your apps
     *
     * @param upc UP client
     */
    private void getApps(UpClient upc) {
        XLog.i(TAG, "getApps");
        AppsGetWSParams params = new AppsGetWSParams();
        params.contentFilter = new ArrayList<String>();
        // Restricts the list response to the "apps" content.
        params.contentFilter.add("apps");
        UpResponse response = upc.sendRequest("GET", Uri.parse(APP_MGT), params);
        // Returning here leaves mIsModelinitizlized false, which onHandleIntent treats as a
        // failure in the GetApps path.
        if (response == null) {
            XLog.e(TAG, "up resulted in null response");
            return;
        }
        processAppListResponse(response);
    }

    /**
     * This will get call after make up call and will processes the response. After this you will
     * get the data in up response
     * Response will contain the details of list of apps
     *
     * @param resp response UP response
     */
    private void processAppListResponse(UpResponse resp) {

        XLog.i(TAG, "processAppListResponse");
        try {
            if (resp == null) {
                XLog.d(TAG, "resp null");
                return;
            }
            int sc = resp.mHttpStatus;
            // 200 and 304 are both treated as success with a body to parse.
            switch (sc) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    if (resp.mContent == null) {
                        XLog.e(TAG, "resp.mContent is null");
                        return;
                    }
                    // The bytes are decoded with the platform default charset.
                    String appList = new String(resp.mContent.toByteArray());
                    List<Exception> errs = new ArrayList<Exception>();
                    AppsGetWSReturn aris;
                    aris = JsonSupport.createFromJsonString(AppsGetWSReturn.class, appList, errs, null);
                    XLog.i(TAG, "Settings application data to account");

                    // The raw JSON is stored on the device account before the null check on the
                    // parsed result, so it is saved even when parsing yields null.
                    AccountManager accountMgr = AccountManager.get(this);
                    AccountMetaInfo.setAppData(accountMgr,
                            AAUtil.getDeviceAccount(accountMgr, AAUtil.getPrinterInfo(getApplicationContext())),
                            new String(resp.mContent.toByteArray()));
                    if (aris == null) {
                        XLog.e(TAG, "aris null");
                        return;
                    }
                    XLog.i(TAG, "response", resp.mContent.toByteArray());
                    List<App> listOfapps = aris.apps;
                    if (listOfapps != null) {
                        mIsModelinitizlized = true;
                        // Clearing before refilling leaves the model holding exactly the returned
                        // list; an empty list removes all apps yet still counts as initialized.
                        AuthenticationApplication.getModel().getApps().get().clear();
                        for (App mapp : listOfapps) {
                            AuthenticationApplication.getModel().getApps().put(new AppEntry(mapp, null));
                        }
                        sIsInitialized = true;
                        // Sent after the model is refilled, so receivers of the broadcast see the
                        // new app list.
                        if (mIsauthCheckRequired) {
                            XLog.i(TAG, "login required for app");
                            AAContextChangedIntent.broadcast(
                                    TAG,
                                    getApplicationContext(), AAContextChangedIntent.Cause.AACC_AUTH_CHECK
                            );
                        }
                        // Progress is reported only during initialization, using a new intent
                        // whose action is APP_LIST_UPDATOR.
                        if (AuthenticationApplication.getModel().isInitializing()) {
                            Intent i = new Intent(APP_LIST_UPDATOR);
                            AuthenticationApplication.getModelInitializationTracker().modelUpdated(getApplicationContext(), i);
                        }

                    } else {
                        XLog.e(TAG, "up resulted in null app response");
                    }
                    break;

                default:
                    // A 503 is not logged here; in the GetApps path onHandleIntent records the
                    // failure because the model was not filled.
                    if (sc != 503) {
                        XLog.e(TAG, "up failed", sc);
                    }
                    break;
            }
        } catch (JsonParseException e) {
            // Exceptions can arrive after the account data was already written.
            XLog.e(TAG, e.getLocalizedMessage(), resp.mContent);
        } catch (JsonMappingException e) {
            XLog.e(TAG, e.getLocalizedMessage(), resp.mContent);
        } catch (IOException e) {
            XLog.e(TAG, e.getLocalizedMessage(), resp.mContent);
        }
    }

    /**
     * This will get call after make up call and will processes the response. After this you get the
     * data in up response
     * Response will contain the details of App
     *
     * @param resp response of UP Call
     */
    private void processAppResponse(UpResponse resp) {

        XLog.i(TAG, "processAppResponse");
        try {
            if (resp == null) {
                XLog.d(TAG, "resp null");
                return;
            }
            int sc = resp.mHttpStatus;
            switch (sc) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    // As in the list path, mContent is null-checked here.
                    if (resp.mContent == null) {
                        XLog.e(TAG, "resp.mContent is null");
                        return;
                    }
                    String s = new String(resp.mContent.toByteArray());
                    List<Exception> errs = new ArrayList<Exception>();
                    AppGetWSReturn aris;

                    aris = JsonSupport.createFromJsonString(AppGetWSReturn.class, s, errs, null);
                    if (aris == null) {
                        XLog.e(TAG, "appRet null");
                        return;
                    }
                    App ee = aris.body;
                    if (ee != null) {

                        // Added with put without clearing, so the other apps in the model stay in
                        // place.
                        AuthenticationApplication.getModel().getApps().put(new AppEntry(ee, null));

                        if (AuthenticationApplication.getModel().isInitializing()) {
                            Intent i = new Intent(APP_LIST_UPDATOR);
                            AuthenticationApplication.getModelInitializationTracker().modelUpdated(getApplicationContext(), i);
                        }


                    } else {
                        XLog.e(TAG, "app is null");
                    }
                    break;
                default:
                    // Only a 503 during initialization is recorded for retry in the single-app
                    // path; other failure statuses are just logged.
                    if (sc != 503) {
                        XLog.e(TAG, "UP call failed, status:", sc);
                    } else if (AuthenticationApplication.getModel().isInitializing()) {
                        // service not ready yet: remember it so the request is retried later
                        AuthenticationApplication.getModelInitializationTracker().modelUpdateFailed(mModelIntent, getApplicationContext());
                        List<String> mNotReadyServices = ModelInitializationTracker.NOTREADYSERVICES;
                        if (mNotReadyServices != null
                                && !mNotReadyServices.contains("appmgtext")) {
                            mNotReadyServices.add("appmgtext");
                        }
                    }
                    break;
            }
        } catch (JsonParseException e) {
            // Parse failures on this path are logged at debug level, unlike the error level used
            // in the list path.
            XLog.d(TAG, e.getLocalizedMessage(), resp.mContent);
        } catch (JsonMappingException e) {
            XLog.d(TAG, e.getLocalizedMessage(), resp.mContent);
        } catch (IOException e) {
            XLog.d(TAG, e.getLocalizedMessage(), resp.mContent);
        }
    }

}
