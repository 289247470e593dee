/*
 * Carries a login response as Intent extras: user name, auth token, secret, principal, a logout
 * Intent, a forced-logout Intent and an optional error string. A sender fills Params and calls
 * putIntentParams on a new instance. A receiver either wraps the received Intent and calls
 * getIntentParams, or passes the extras Bundle to the static getIntentParams. Params keeps either
 * all values or none: unless all six non-error values are given, every field stays null. The
 * static toString masks the token and secret so Params can be logged.
 */
package com.sec.android.ngen.common.alib.systemcommon.intent.aa;

import android.content.Intent;
import android.os.Bundle;

import com.sec.android.ngen.common.alib.systemcommon.intents.IIntentWrapper;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class LoginRespIntent extends Intent implements IIntentWrapper<LoginRespIntent.Params> {

  private static final String TAG = "AA";

  /**
   * Keys shared by the writer and both readers, so the Bundle reader and the Intent reader see the
   * same names.
   */
  private static final String TAG_USER_NAME = "USER_NAME";
  private static final String TAG_AUTH_TOKEN = "AUTH_TOKEN";
  private static final String TAG_AUTH_SECRET = "AUTH_SECRET";
  private static final String TAG_PRINCIPAL = "PRINCIPAL";
  private static final String TAG_LOGOUT_INTENT = "LOGOUT_INTENT";
  private static final String TAG_FORCED_LOGOUT_INTENT = "FORCED_LOGOUT_INTENT";
  private static final String TAG_ERROR = "ERROR";

  /**
   * Empty constructor.
   */
  public LoginRespIntent() {
    super();
  }

  /**
   * Constructor for receiving side.
   *
   * @param intent
   */
  public LoginRespIntent(Intent intent) {
    super(intent);
  }

  /**
   * Check and extract parameteres sent as Intent extra data.
   *
   * @param bundle
   * @return Params instance that contains following data:<br>
   * userName:String<br>
   * authToken:String<br>
   * authSecret:String<br>
   * principal:String<br>
   * logoutIntent:Intent<br>
   * logoutForcedIntent:Intent<br>
   * error:String<br>
   */
  public static Params getIntentParams(Bundle bundle) {

    if (bundle == null) {
      XLog.e(TAG, "bundle is null");
      return null;
    }

    String userName = bundle.getString(TAG_USER_NAME);
    String authToken = bundle.getString(TAG_AUTH_TOKEN);
    String authSecret = bundle.getString(TAG_AUTH_SECRET);

    String principal = bundle.getString(TAG_PRINCIPAL);

    Intent logoutIntent = bundle.getParcelable(TAG_LOGOUT_INTENT);
    Intent forcedLogoutIntent = bundle.getParcelable(TAG_FORCED_LOGOUT_INTENT);

    String error = bundle.getString(TAG_ERROR);

    // Returns null rather than an empty Params when any required value is missing; error is
    // optional and may be null.
    if (userName == null || authToken == null || authSecret == null || logoutIntent == null ||
        forcedLogoutIntent == null || principal==null)
    {
      XLog.e(TAG, "getIntentParams null data");
      return null;
    }

    return new Params(userName, authToken, authSecret, logoutIntent, forcedLogoutIntent, principal, error);
  }

  /**
   * Builds a loggable form such as Params:user1:***:null when the token is set and the secret is
   * null; principal, intents and error are left out.
   */
  public static String toString(Params params) {
    StringBuilder builder = new StringBuilder(Params.class.getSimpleName());
    builder.append(':').append(params.mUserName);
    builder.append(':').append(params.mAuthToken == null ? "null" : "***");
    builder.append(':').append(params.mAuthSecret == null ? "null" : "***");

    return builder.toString();
  }

  /**
   * Unlike the Bundle reader, this returns a Params object in every case; when a required extra is
   * missing, the constructor leaves all fields null, so callers must check the fields rather than
   * the return value.
   */
  @Override
  public Params getIntentParams() {
    String userName = getStringExtra(TAG_USER_NAME);
    String authToken = getStringExtra(TAG_AUTH_TOKEN);
    String authSecret = getStringExtra(TAG_AUTH_SECRET);
    String principal = getStringExtra(TAG_PRINCIPAL);

    String error = getStringExtra(TAG_ERROR);

    Intent logoutIntent = getParcelableExtra(TAG_LOGOUT_INTENT);
    Intent logoutForcedIntent = getParcelableExtra(TAG_FORCED_LOGOUT_INTENT);

    return new Params(userName, authToken, authSecret, logoutIntent, logoutForcedIntent, principal, error);

  }

  @Override
  public Intent putIntentParams(Params params) {

    // Only user name, token, secret and logout intent are checked; forced-logout intent, principal
    // and error are written as they are, null included.
    if (params == null || params.mUserName == null || params.mAuthToken == null || params.mAuthSecret == null ||
        params.mLogoutIntent == null)
    {
      XLog.e(TAG, "putIntentParams null data");
      return null;
    }

    this.putExtra(TAG_USER_NAME, params.mUserName);
    this.putExtra(TAG_AUTH_TOKEN, params.mAuthToken);
    this.putExtra(TAG_AUTH_SECRET, params.mAuthSecret);

    this.putExtra(TAG_LOGOUT_INTENT, params.mLogoutIntent);
    this.putExtra(TAG_FORCED_LOGOUT_INTENT, params.mLogoutForcedIntent);

    this.putExtra(TAG_PRINCIPAL, params.mPrincipal);

    this.putExtra(TAG_ERROR, params.mError);

    return this;
  }

  public static class Params {
    public String mUserName;
    public String mAuthToken;
    public String mAuthSecret;

    public Intent mLogoutIntent;
    public Intent mLogoutForcedIntent;
    public String mPrincipal;

    public String mError;

    public Params(String userName, String authToken, String authSecret, Intent logoutIntent, Intent logoutForcedIntent,
                  String principal, String error) {
      // The early return leaves every field null, mError included, so a Params is either complete
      // or empty.
      if (userName == null || authToken == null || authSecret == null || logoutIntent == null ||
          logoutForcedIntent == null || principal==null)
      {
        XLog.e(TAG, "null data");
        return;
      }

      mUserName = userName;
      mAuthToken = authToken;
      mAuthSecret = authSecret;
      mLogoutIntent = logoutIntent;
      mLogoutForcedIntent = logoutForcedIntent;

      mPrincipal = principal;

      mError = error;
    }
  }

}
