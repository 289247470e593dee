/*
 * Fetches login pages with a GET on authc/loginpages filtered to "loginpages", stores any
 * non-empty list in the model's LoginPages, and then passes the model's providers and login pages
 * to LoginCheck. For intents that carry isFromEvent, onHandleIntent captures the current login URL
 * before modelInit runs. modelInit then compares it with the URL after the update, saves the new
 * URL and any theme to shared preferences, and broadcasts a login page change when the URL
 * differs. When no reply maps, onHandleIntent reports the failure to the tracker; no retry intent
 * is added to the tracker's not-ready lists.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.constants.AAConstants;
import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.LoginPages;
import com.sec.android.ngen.common.lib.auth.utils.LoginCheck;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.loginpages.LoginPagesGetWSParams;
import net.obsalio.ws.v1.authc.loginpages.LoginPagesGetWSReturn;

public class LoginPagesUpdator extends IntentService {
	/**
	 * Written by modelInit and read by onHandleIntent once modelInit returns, so it must be
	 * cleared before each call.
	 */
	private boolean mIsModelInitilized = false;
	private static final String TAG = "AA";
	private Intent mModelIntent = null;
	private static final String LOGIN_PAGE_UPDATOR = "LoginPagesUpdator";
	private static final String AUTHC_LOGIN_PAGES = "authc/loginpages";
	/**
	 * Together with mOldUrl, it is set in onHandleIntent and read inside modelInit; mOldUrl is
	 * refreshed only for event intents and is read only when this flag is true.
	 */
	private boolean mIsFromChangedEv = false;
	private String mOldUrl = null;
	private String mNewUrl = null;

	public LoginPagesUpdator() {
		super(LOGIN_PAGE_UPDATOR);
	}

	/**
	 * Runs the request and, on a mapped 200/304 reply, updates the model, handles event-driven URL
	 * and theme changes, notifies the tracker during initialization, and finally runs LoginCheck.
	 * Its only result is mIsModelInitilized and the side effects on the model, preferences and
	 * broadcasts.
	 */
	@SuppressWarnings("unchecked")
	private void modelInit() {
		UpClient upClient = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
		final LoginPagesGetWSParams sLoginPagesGetWSParms;
		sLoginPagesGetWSParms = new LoginPagesGetWSParams();
		List<String> filterlist = new ArrayList<String>();
		filterlist.add("loginpages");
		sLoginPagesGetWSParms.contentFilter = filterlist;
		if (upClient != null) {
			UpResponse resp = upClient.sendRequest("GET", Uri.parse(AUTHC_LOGIN_PAGES),
					sLoginPagesGetWSParms);

			if (resp == null) {
				XLog.e(TAG, "resp null");
				return;
			}

			// This intent goes only to modelUpdated; the failure path in onHandleIntent uses
			// mModelIntent.
			Intent intent = new Intent(this.getApplicationContext(), LoginPagesUpdator.class);
			intent.setAction(LOGIN_PAGE_UPDATOR);
			switch (resp.mHttpStatus) {
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_NOT_MODIFIED:
				if (resp.mContent == null)   {
					XLog.e(TAG, "resp.mContent null");
					return;
				}
				String payload = new String(resp.mContent.toByteArray());

				LoginPagesGetWSReturn wsRet = ObjectMapper.map(
						payload, LoginPagesGetWSReturn.class);

				if (wsRet != null) {
					// Set before the list is checked, so a null or empty page list still counts as
					// a successful update.
					mIsModelInitilized = true;

					List loginPage = wsRet.loginpages;
					if (loginPage != null) {
						// An empty list leaves the model's existing pages in place rather than
						// clearing them.
						if (loginPage.size() > 0) {
							XLog.i(TAG,"login page updated");
							AuthenticationApplication.getModel()
							.getLoginPages().put(loginPage);
						}
						else {
							XLog.i(TAG, "pages size 0");
						}
					} else {
						XLog.i(TAG, "pages null");
					}

					if (mIsFromChangedEv) {
						// Read back from the model after the put, so it reflects whatever pages
						// are stored now.
						mNewUrl = AuthenticationApplication.getModel().getLoginPages().getLoginPage();

						if (AuthenticationApplication.getModel().getLoginPages().getmUITheme() != null) {
							// The stored URL is read before setURLinSp below overwrites it with
							// the new one.
							String urlsp = AAUtil.getURLfromSP(this.getApplicationContext());
							if (urlsp != null) {
								// When the stored URL differs from the current login URL,
								// sIsRequired is cleared and a card login cancel is broadcast
								// before the new theme is saved.
								if (!urlsp.equals(mNewUrl)) {
									XLog.i(TAG, "url from sharedpref is not same as current url");
									AAConstants.sIsRequired = 0;
									Intent intentTheme = new Intent("com.sec.android.AA_Card_Login_Page_Cancel");
									getApplicationContext().sendBroadcast(intentTheme);
								}
							}

							AAUtil.setThemeinSp(AuthenticationApplication.getModel().getLoginPages().getmUITheme().getJsonString(), this.getApplicationContext());
						}
						// Saved on every event-driven update, whether or not a theme is present.
						AAUtil.setURLinSp(mNewUrl, this.getApplicationContext());
						// A null login page from the model counts as a change only when the
						// previous URL was not null.
						if (!Objects.equals(mNewUrl, mOldUrl)) {
							// Example: an old URL "a" and a new URL "b" trigger the broadcast,
							// while two equal URLs do not.
							sendBroadcast();
						}
					}

					if (AuthenticationApplication.getModel().isInitializing()) {
						if (AuthenticationApplication
								.getModelInitializationTracker() == null) {
							XLog.i(TAG, "Cannot aupate model getModelInitializationTracker null");
							// This return also skips LoginCheck.afterModelUpdate.
							return;
						}
						AuthenticationApplication.getModelInitializationTracker()
						.modelUpdated(this.getApplicationContext(), intent);
					}	
					// Runs for every mapped reply, both during initialization and on later
					// refreshes.
					LoginCheck.afterModelUpdate(this.getApplicationContext(), 
							AuthenticationApplication.getModel().getProviders(), AuthenticationApplication.getModel().getLoginPages());

				} else {
					XLog.i(TAG, "wsRet null");
					XLog.i(TAG, "Model not initialized");
				}

				break;

				default:
					// A 503 is not logged; in every non-OK case the flag stays false, so
					// onHandleIntent reports the failure.
					if (resp.mHttpStatus != HttpURLConnection.HTTP_UNAVAILABLE) {
						XLog.e(TAG, "Up call failed ", resp.mHttpStatus);
					}

			}

		}// end of client!=null

		else {
			XLog.e(TAG, "Up client is null");
		}
	} 


	/**
	 * Sends the Login_Page_Changed broadcast. When pages exist, it first broadcasts a cancel-login
	 * context change, then adds the trimmed URL and any theme JSON as extras; when pages are null,
	 * it sends the intent with no extras.
	 */
	private void sendBroadcast() {
		Intent mIntent;
		XLog.i(TAG, "LoginPages changed");
		LoginPages pages = AuthenticationApplication.getModel().getLoginPages();
		mIntent = new Intent("com.sec.android.AA_Login_Page_Changed");
		if (pages == null) {
			XLog.e(TAG, "pages null returning default");
		} else {
			LoginPages loginPages = pages;

			String url = loginPages.getLoginPage();
			XLog.i(TAG, " Login URL is : ", url);
			if (url != null) {
				// Only surrounding whitespace is removed; a null URL is still put as the "url"
				// extra.
				url = url.trim();
			}
			
			AAContextChangedIntent.broadcast(TAG, this.getApplicationContext(),
					AAContextChangedIntent.Cause.AACC_CANCEL_LOGIN);
			mIntent.putExtra("url", url);

			if (loginPages.getmUITheme() != null) {
				XLog.i(TAG,"Sending theme as", loginPages.getmUITheme().getJsonString());
				mIntent.putExtra("theme", loginPages.getmUITheme().getJsonString());
			} else {
				XLog.i(TAG, "Theme came as null");
			}
		}
		getApplicationContext().sendBroadcast(mIntent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mModelIntent = intent;
		mIsModelInitilized = false;

		// Intents without the extra count as not coming from an event.
		mIsFromChangedEv = intent.getBooleanExtra("isFromEvent", false);

		if (mIsFromChangedEv) {
			// Captured before modelInit replaces the model's pages, so it holds the URL from
			// before the update.
			mOldUrl = AuthenticationApplication.getModel().getLoginPages().getLoginPage();
		}
		modelInit();

		// Runs after a null response, a non-OK status, or a failed mapping; when the client is
		// null the flag also stays false.
		if (!mIsModelInitilized) {
			if (AuthenticationApplication.getModel().isInitializing()) {

				if (AuthenticationApplication
						.getModelInitializationTracker() == null) {
					XLog.i(TAG, "Cannot aupate model getModelInitializationTracker null");
					return;
				}
				AuthenticationApplication.getModelInitializationTracker()
				.modelUpdateFailed(mModelIntent, this.getApplicationContext());
			}
		}

	}
}
