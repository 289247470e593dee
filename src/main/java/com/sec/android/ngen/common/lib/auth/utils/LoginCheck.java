/*
 * Builds the intents that open the login, logout and web-environment login screens, and decides
 * whether login is needed when a device is accessed or when the authentication model changes.
 * getLoginIntent chooses the target screen from the login page string in LoginPages. uponAccess
 * and afterModelUpdate read the AuthMode from Providers; depending on it they return a flag, start
 * an activity or service, or broadcast an AAContextChangedIntent with a cause.
 * checkAppRequiresAuth reads the app map from the shared AuthenticationApplication model and
 * records the matched app's name in the static sAppName.
 */
package com.sec.android.ngen.common.lib.auth.utils;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.LoginPages;
import com.sec.android.ngen.common.lib.auth.model.Providers;
import com.sec.android.ngen.common.lib.auth.model.entry.AppEntry;
import com.sec.android.ngen.common.lib.auth.services.AppListUpdater;

import java.util.List;
import java.util.Map;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.appmgtext.apps.App;
import net.obsalio.ws.v1.appmgtext.apps.AppEntryPoint;
import net.obsalio.ws.v1.authc.providers.AuthMode;

public class LoginCheck {
	private static final String XOA_WEB_ENV_INTENT = "com.sec.android.ngen.common.alib.xoawebenvlib.activity.XoaWebActivity";
	static final String XUP_LOGIN = "com.sec.android.common.alib.auth.activities.LoginActivity";
	static final String XUP_LOG_OUT = "com.sec.android.common.alib.auth.activities.LogoutActivity";
	static final String XUP_LOGOUT = "com.sec.android.ngen.common.lib.auth.services.XupLogout";
	public static final String HTTP = "http";
	public static final String WEBURL_WEBENV = "WEB_URL";
	public static final String WEBURL = "xoaweb_url";
	public static final String XOA_WEB = "/aa/spring_security_login";
	public static final String XOA = ".xoa";
	public static final String ISSYNCTHRU = "isSyncThru";
	public static final String UITHEME = "UiTheme";
	static final String TAG = "AA";
	/**
	 * Assigned only by checkAppRequiresAuth, from the app whose entry point decided the result;
	 * nothing in this class resets it, so it keeps the last such name.
	 */
	public static String sAppName = "";

	/**
	 * Returns the default login activity intent when the model or its page is null. Otherwise the
	 * trimmed page picks the target. The SyncThru activity name keeps the default intent and adds
	 * isSyncThru. A leading "/" switches to the web environment. A leading "h", as in an http URL,
	 * switches to the XOA web environment. Any other value keeps the default intent.
	 */
	public static Intent getLoginIntent(LoginPages loginModel) {
		Intent intent = new Intent(XUP_LOGIN);
		if (loginModel == null) {
			XLog.i(TAG, "pages null returning default");
		} else {
			String loginpage = loginModel.getLoginPage();
			XLog.i(TAG, " Login URL is : ", loginpage);
			if (loginpage == null) {
				XLog.i(TAG, "pages null returning default");
			} else {
				loginpage = loginpage.trim();
				if (loginpage.equals(SYNC_THRU_UI)) {
					intent.putExtra(ISSYNCTHRU, true);
				} else if (loginpage.startsWith("/")) {
					XLog.i(TAG, "XOA-E: ", loginpage);
					intent = getWebEnvIntent(loginpage);
				} else if (loginpage.startsWith("h")) {
					XLog.i(TAG, "XOA-Web : ", loginpage);
					intent = getXOAWebEnvIntent(loginpage);
				}
				// The theme bundle is attached after the target is chosen, so it also reaches an
				// intent that replaced the default one.
				Bundle extra = new Bundle();
				if (loginModel.getmUITheme() != null) {
					XLog.i(TAG, "Sending theme as", loginModel.getmUITheme().getJsonString());
					extra.putString(UITHEME, loginModel.getmUITheme().getJsonString());
				}
				intent.putExtras(extra);
			}
		}
		return intent;
	}

	/**
	 * NEW_TASK lets the intent be started from a context that is not an activity. The URL goes
	 * under WEB_URL, and isFromWebEnv is added beside the flags shared with getXOAWebEnvIntent.
	 */
	public static Intent getWebEnvIntent(String url) {
		Intent intent = new Intent("com.sec.android.ngen.common.alib.webenvlib.activity.WebEnv");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		XLog.i(TAG, "url is", url);
		intent.putExtra(WEBURL_WEBENV, url);
		intent.putExtra("isFromAA", true);
		intent.putExtra("no_result", true);
		intent.putExtra("isFromWebEnv", true);
		return intent;
	}

	/**
	 * Same flags as getWebEnvIntent, but the URL goes under xoaweb_url and there is no
	 * isFromWebEnv extra.
	 */
	public static Intent getXOAWebEnvIntent(String url) {
		Intent intent = new Intent(XOA_WEB_ENV_INTENT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(WEBURL, url);
		intent.putExtra("isFromAA", true);
		intent.putExtra("no_result", true);
		return intent;
	}

	/**
	 * Returns skipBRLogin, which is false when providers is null. It is true whenever the FDI
	 * blocking screen is required. Otherwise it is false for AM_BASIC, true for AM_DEVICE, for
	 * AM_APPLICATION the result of checkAppRequiresAuth on the "com.sec.appId" option, and false
	 * for any other mode.
	 */
	public static boolean uponAccess(Providers providers, Account user, Bundle options, Context ctx) {
		boolean skipBRLogin = false;
		if (providers == null) {
			XLog.i(TAG, "providers null");
			return skipBRLogin;
		}
		AuthMode authMode = providers.get().getAuthMode();
		XLog.i(TAG, "Check login upon access w/AuthMode : ", authMode);
		// The FDI check comes before the mode switch, so it overrides every AuthMode.
		if (providers.isFdiBlockingScreenLaunchReqd(ctx)) {
			skipBRLogin = true;
		} else {
			if (authMode == AuthMode.AM_BASIC) {
				XLog.w(TAG, "AuthMode.AM_BASIC");
				skipBRLogin = false;
			} else if (authMode == AuthMode.AM_DEVICE) {
				skipBRLogin = true;
			} else if (authMode == AuthMode.AM_APPLICATION) {
				// A missing options bundle or app id gives false without consulting the app list.
				if (options == null || options.getString("com.sec.appId") == null) {
					XLog.w(TAG, "Options is null.  No AppId passed, returning Null");
					return false;
				}
				String appId = options.getString("com.sec.appId");
				if (checkAppRequiresAuth(appId)) {
					skipBRLogin = true;
					XLog.i(TAG, "App with Id ", appId, " requires Auth");
				} else {
					XLog.i(TAG, "App with Id ", appId, " does not require Auth");
				}
			}
		}
		return skipBRLogin;
	}

	/**
	 * Looks up appName in the model's app map. A null map, entry, app or entry-point list gives
	 * false. Only the first non-null entry point is examined: a non-null requiresAuthc is returned
	 * and also sets sAppName, while a null one gives false. For example, entry points [null,
	 * {requiresAuthc=true}, {requiresAuthc=false}] return true from index 1. A list holding only
	 * nulls gives false.
	 */
	private static boolean checkAppRequiresAuth(String appName) {
		Map<String, AppEntry> applist = AuthenticationApplication.getModel().getApps().get();
		if (applist == null || applist.get(appName) == null) {
			XLog.i(TAG, "Null applist or appEntry");
			return false;
		} else {
			App app = applist.get(appName).getApp();
			if (app == null) {
				XLog.i(TAG, "Null app");
				return false;
			} else {
				XLog.i(TAG, "Received app as ", app.toString());
				List<AppEntryPoint> entryPoints = app.getAppEntryPoints();
				if (entryPoints == null) {
					XLog.i(TAG, "Null entryPoints");
					return false;
				} else {
					XLog.i(TAG, "Received AppEntry Points as ", entryPoints.toString());
					int size = entryPoints.size();
					for (int i = 0; i < size; i++) {
						if (entryPoints.get(i) != null) {
							XLog.i(TAG, "entryPoints.get(i).kind ", entryPoints.get(i).kind);
							if (entryPoints.get(i).requiresAuthc != null) {
								XLog.d(TAG, "aapp name send is ", app.appName);
								sAppName = app.appName;
								return entryPoints.get(i).requiresAuthc;
							} else {
								XLog.i(TAG, "entryPoints.get(i).requiresAuthc ", null);
								return false;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Matched against the trimmed login page in getLoginIntent to select the SyncThru login.
	 */
	static final String SYNC_THRU_UI = "net.obsalio.ui.local.android.systemview.SyncThruLoginActivity";

	/**
	 * The FDI progress dismiss broadcast is sent first, whether or not FDI is enabled. With FDI
	 * enabled, the blocking-screen requirement is stored through AAUtil. The login screen is then
	 * launched only if that screen is required and no user name is present. In every other enabled
	 * case a cancel-login context change is broadcast.
	 */
	public static void fdiCheck(Context ctx) {
		XLog.i(TAG, "Dismiss FDI progress bar");
		ctx.sendBroadcast(new Intent("com.sec.android.action.FDIProgress.dismiss"));
		Providers providers = AuthenticationApplication.getModel().getProviders();
		XLog.i(TAG, "FDI credit value is : ", UserDetails.hasFdiCredits(ctx));
		if (providers == null || !providers.isFdiEnabled()) {
			XLog.e(TAG, "Either providers is null or fdi not enabled");
		} else {
			boolean requiresScreen = providers.isFdiBlockingScrLaunchReqd(ctx);
			AAUtil.setIsFdiScreenReqdSP(requiresScreen, ctx);
			if (requiresScreen && UserDetails.getUserName(ctx) == null) {
				XLog.i(TAG, "FDI login for basic mode", UserDetails.getUserName(ctx));
				XLog.i(TAG, "LoginCheck - launching login screen");
				Intent intent = new Intent(LoginCheck.XUP_LOGIN);
				// NEW_TASK is needed because ctx need not be an activity; CLEAR_TOP reuses an
				// existing login activity by removing those stacked above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				// Flag the login as FDI when copy is in the foreground and needs the blocking screen
				if (AuthUtil.isCopyinForeground(ctx) && providers.isFdiBlockingScreencopyReqd(ctx)) {
					intent.putExtra("isFdi", true);
				}
				ctx.startActivity(intent);
			} else {
				XLog.i(TAG, "Canceling login screen!!");
				AAContextChangedIntent.broadcast(TAG, ctx,
						AAContextChangedIntent.Cause.AACC_CANCEL_LOGIN);
			}
		}
	}

	/**
	 * The login model is ignored; the plain logout activity intent is returned.
	 */
	public static Intent getLogoutIntent(LoginPages loginModel) {
		return new Intent(LoginCheck.XUP_LOG_OUT);
	}

	/**
	 * Targets the XupLogout name instead of the logout activity used by getLogoutIntent.
	 */
	public static Intent getLogoutForcedIntent() {
		return new Intent(LoginCheck.XUP_LOGOUT);
	}

	/**
	 * Returns true except on one path: AM_APPLICATION with the app list not yet initialized, which
	 * starts AppListUpdater with GetApps and returns false. Null model, provider or mode give
	 * true. Exceptions are logged and swallowed. skip is cleared only after startService returns,
	 * so a failure anywhere still yields true.
	 */
	public static boolean afterModelUpdate(Context ctx, Providers provider, LoginPages loginModel) {
		boolean skip = true;
		try {
			if (loginModel == null || provider == null || provider.get() == null) {
				XLog.i(TAG, "Model data is null");
				return skip;
			}
			Intent intent = null;
			String localLoginPage = loginModel.getLoginPage();
			AuthMode authMode = provider.get().getAuthMode();
			if (authMode == null) {
				XLog.i(TAG, "authmode null");
				return true;
			}
			XLog.i(TAG, "Check login after the model update w/AuthMode : ", authMode);

			// AM_BASIC shows the login screen only when the FDI blocking screen is required;
			// otherwise it broadcasts cancel-login.
			if (authMode == AuthMode.AM_BASIC) {
				if (provider.isFdiBlockingScreenLaunchReqd(ctx)) {
					XLog.i(TAG, "FDI login for basic mode");
					intent = new Intent(XUP_LOGIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					ctx.startActivity(intent);
				} else {
					AAContextChangedIntent.broadcast(TAG, ctx,
							AAContextChangedIntent.Cause.AACC_CANCEL_LOGIN);
				}
			} else if (authMode == AuthMode.AM_DEVICE) {
				// AM_DEVICE does nothing if a user is already logged in. Otherwise a page starting
				// with "/" is wrapped in a themed web environment intent and carried by an
				// AACC_LOGIN broadcast. Any other page leads to AACC_AUTH_CHECK.
				if (UserDetails.getUserName(ctx) != null) {
					XLog.i(TAG, "Some user already logged in");
					XLog.i(TAG, "Skipping web env login");
				} else {
					if (localLoginPage != null && localLoginPage.startsWith("/")) {
						intent = getWebEnvIntent(localLoginPage);
						Bundle extra = new Bundle();
						if (loginModel.getmUITheme() != null) {
							XLog.i(TAG, "Sending theme as",
									loginModel.getmUITheme().getJsonString());
							extra.putString(UITHEME, loginModel.getmUITheme().getJsonString());
						}
						intent.putExtras(extra);
						AAContextChangedIntent.broadcast(TAG, ctx,
								AAContextChangedIntent.Cause.AACC_LOGIN, intent);
					} else {
						AAContextChangedIntent.broadcast(TAG, ctx,
								AAContextChangedIntent.Cause.AACC_AUTH_CHECK);
					}
				}
			} else if (authMode == AuthMode.AM_APPLICATION) {
				if (!AppListUpdater.sIsInitialized) {
					// The initialization tracker's countdown is raised by one on the same path
					// that starts the app list service.
					AuthenticationApplication.sModelInitializationTracker.mCountdownCounter.incrementAndGet();
					intent = new Intent(ctx, AppListUpdater.class);
					intent.putExtra("GetApps", true);
					ctx.startService(intent);
					skip = false;
				} else {
					AAContextChangedIntent.broadcast(TAG, ctx,
							AAContextChangedIntent.Cause.AACC_AUTH_CHECK);
				}
			}
		} catch (Exception e) {
			XLog.i(TAG, "afterModelUpdate", e.getMessage());
		}
		return skip;
	}
}
