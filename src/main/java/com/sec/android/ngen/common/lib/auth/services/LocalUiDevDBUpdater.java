/*
 * Fetches the device local UI settings with a GET on device/localuidev filtered to "body", stores
 * the mapped body in the model's local UI device data, and reports success or failure to the model
 * initialization tracker while the model initializes. After a 200 or 304 reply it points
 * SessionTimer at this service and, when allowed, applies the stored logout timer to the static
 * SessionTimer state. onHandleIntent prepares the per-request fields and client, and sendRequest
 * performs the request, storage and reporting. Retry intents queued on failure carry the
 * getLocalUi extra, which turns off the timer check when they are replayed.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.ModelInitializationTracker;
import com.sec.android.ngen.common.lib.auth.utils.SessionTimer;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.device.localuidev.LocalUiDev;
import net.obsalio.ws.v1.device.localuidev.LocalUiDevGetWSParams;
import net.obsalio.ws.v1.device.localuidev.LocalUiDevGetWSReturn;

public class LocalUiDevDBUpdater extends IntentService {
	private static final String TAG = "AA";
	private static final String LOCAL_UI_DEV_UPDATOR = "LocalUiDevDBUpdater";
	private static final String LOCAL_UI_DEV = "device/localuidev";
	/**
	 * Extra key placed on every intent this class builds, marking it as one of its own follow-up
	 * intents.
	 */
	private static final String GET_LOCAL_UI = "getLocalUi";
	/**
	 * Set back to true for each intent handled, then cleared for intents that skip the check.
	 */
	private boolean mIsTimerCheckRequired = true;
	private Intent mModelIntent = null;
	/**
	 * Cleared at the start of sendRequest and set once a reply maps; it decides whether the
	 * failure path runs.
	 */
	private boolean mIsModelinitizlized = false;

	public LocalUiDevDBUpdater() {
		super(LOCAL_UI_DEV_UPDATOR);
	}

	/**
	 * Copies logoutTimer from the stored LocalUiDev into SessionTimer's statics. A positive value
	 * resets sRemains and sINITIAL_TIMEOUT when the timer is running and enabled, changes nothing
	 * when it is running but disabled, and otherwise sets the timeout and starts the timer.
	 * Example: logoutTimer 300 with the timer not started sets sINITIAL_TIMEOUT to 300 and calls
	 * start. A value of 0 or below changes nothing, while missing data or a null logoutTimer sets
	 * sRemains to -1.
	 */
	private void checkForTimer() {
		LocalUiDev localUiDev = null;

		// Returning here leaves sRemains untouched, unlike the null-data branch at the end.
		if (AuthenticationApplication.getModel().getLocalUiDevData() == null) {
			XLog.i(TAG, "getLocalUiDevData null");
			return;
		}
		LocalUiDev localUiData = AuthenticationApplication.getModel().getLocalUiDevData().get();

		localUiDev = localUiData;
		if (localUiDev != null && localUiDev.logoutTimer != null) {
			int time = localUiDev.logoutTimer;

			XLog.i(TAG, "getLogoutTimer time is", time);
			if ((time) > 0) {
				// Only logs; a running, enabled timer is still reset below with the same value.
				if (SessionTimer.sINITIAL_TIMEOUT == time
						&& SessionTimer.sIS_STARTED) {
					XLog.i(TAG, "Eventchanged but timer value is same");
				}
				if (SessionTimer.sIS_STARTED) {
					if (!SessionTimer.sIS_TIMER_ENABLED) {
						XLog.e(TAG, "Timer disabled");
						return;
					} else {
						SessionTimer.sRemains = localUiDev.logoutTimer;
						SessionTimer.sINITIAL_TIMEOUT = time;
						XLog.i(TAG, "session timer reset");
					}
				} else {
					SessionTimer.sINITIAL_TIMEOUT = time;
					XLog.i(TAG, "session timer started");
					SessionTimer.start();

				}

			}
		} else {
			SessionTimer.sRemains = -1;
		}

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mModelIntent = intent;
		PrinterInfo printerInfo = AAUtil.getPrinterInfo(this.getApplicationContext());

		UpClient upClient = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
		mIsTimerCheckRequired = true;
		// A null intent or one built by this class skips the timer check; only external intents
		// apply the logout timer.
		if (intent == null || intent.hasExtra(GET_LOCAL_UI)) {
			mIsTimerCheckRequired = false;
		}

		sendRequest(printerInfo, upClient);

	}

	/**
	 * Public, but it reads mIsTimerCheckRequired and mModelIntent as set by onHandleIntent, so a
	 * direct call reuses the values from the last handled intent.
	 */
	public void sendRequest(PrinterInfo printerInfo, UpClient upClient) {
		XLog.d(TAG, "Localui");
		mIsModelinitizlized = false;
		final LocalUiDevGetWSParams sLocalUiDevGetWSParms;
		sLocalUiDevGetWSParms = new LocalUiDevGetWSParams();
		// The content filter asks only for the "body" part of the resource.
		List<String> filterlist = new ArrayList<String>();
		filterlist.add("body");
		sLocalUiDevGetWSParms.contentFilter = filterlist;

		if (upClient != null) {
			UpResponse resp = upClient.sendRequest("GET",
					Uri.parse(LOCAL_UI_DEV), sLocalUiDevGetWSParms);
			if (resp == null) {
				XLog.e(TAG, "Up resulted in a null response");
				return;
			}

			Intent intent = new Intent(this.getApplicationContext(),
					LocalUiDevDBUpdater.class);
			// Marks the intent so that, if it is replayed as a retry, onHandleIntent skips the
			// timer check.
			intent.putExtra(GET_LOCAL_UI, true);
			intent.setAction(LOCAL_UI_DEV_UPDATOR);
			switch (resp.mHttpStatus) {
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_NOT_MODIFIED:
				if (resp.mContent == null) {
					XLog.e(TAG, "Up resulted in a null resp.mContent");
					return;
				}
				XLog.d("AA" + "SC_NOT_MODIFIED",
						new Object[] { resp.mContent.toByteArray() });

				String payload = new String(resp.mContent.toByteArray());
				LocalUiDevGetWSReturn ludgwsr = ObjectMapper.map(payload,
						LocalUiDevGetWSReturn.class);

				if (ludgwsr != null) {
					// The flag is set once the reply maps, even if ludgwsr.body is null; the body
					// is stored with a null second argument.
					mIsModelinitizlized = true;
					AuthenticationApplication.getModel().getLocalUiDevData()
							.put(ludgwsr.body, null);

					if (AuthenticationApplication.getModel().isInitializing()) {

						if (AuthenticationApplication
								.getModelInitializationTracker() == null) {
							XLog.i(TAG,
									"Cannot aupate model getModelInitializationTracker null");
							return;
						}
						AuthenticationApplication
								.getModelInitializationTracker().modelUpdated(
										this.getApplicationContext(), intent);
					}

				}

				// The context assignment and timer check run on every 200/304 with content, even
				// when mapping failed.
				SessionTimer.sContext = this;
				if (mIsTimerCheckRequired) {
					checkForTimer();
				}
				XLog.e(TAG, "RESULT_SAME_AS_LAST");

				break;

			default:
				if (resp.mHttpStatus == HttpURLConnection.HTTP_UNAVAILABLE) {
					XLog.e(TAG, "SC_SERVICE_UNAVAILABLE");
				} else {
					XLog.e(TAG, "Up call failed", resp.mHttpStatus);
				}
			}

			// Reached after a non-OK status, or a 200/304 whose payload did not map.
			if (!mIsModelinitizlized) {
				if (AuthenticationApplication.getModel().isInitializing()) {

					if (AuthenticationApplication
							.getModelInitializationTracker() == null) {
						XLog.i(TAG,
								"Cannot aupate model getModelInitializationTracker null");
						return;
					}
					AuthenticationApplication
							.getModelInitializationTracker()
							.modelUpdateFailed(mModelIntent,
									this.getApplicationContext());
					List<String> currentServices = ModelInitializationTracker.NOTREADYSERVICES;
					List<Intent> currentIntents = ModelInitializationTracker.FAILEDINTENTS;
					// As in the other updaters, "device" and its retry intent are added at most
					// once to the shared static lists.
					if (currentServices != null && currentIntents != null) {
						if (!currentServices
								.contains("device")) {
							currentServices
									.add("device");
							currentIntents.add(intent);
						}
					}
				}
			}
		}// client check
		else {
			XLog.d("AA", "Up client is null");
		}
	}// end of update method

}
