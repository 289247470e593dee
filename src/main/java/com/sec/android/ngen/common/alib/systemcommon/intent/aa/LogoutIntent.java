/*
 * Wraps an Intent that carries a logout request's principal and auth token as string extras. A
 * sender calls putIntentParams with IntentParams, and a receiver wraps the received Intent and
 * calls getIntentParams to read both back.
 */
package com.sec.android.ngen.common.alib.systemcommon.intent.aa;

import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.intents.IIntentWrapper;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class LogoutIntent extends Intent implements IIntentWrapper<LogoutIntent.IntentParams> {

  private static final String TAG = "AA";

  private static final String TAG_PRINCIPAL = "PRINCIPAL";
  private static final String TAG_AUTH_TOKEN = "AUTH_TOKEN";

  /**
   * Constructor for receiving side.
   *
   */
  public LogoutIntent(Intent intent) {
    super(intent);
  }

  @Override
  public IntentParams getIntentParams() {

    String principal = getStringExtra(TAG_PRINCIPAL);
    String authToken = getStringExtra(TAG_AUTH_TOKEN);

    // Both extras are required when reading, so an intent written with a null principal reads back
    // as null.
    if (principal == null || authToken == null) {
      XLog.e(TAG, "principal || token is null");
      return null;
    }

    return new IntentParams(principal, authToken);
  }

  @Override
  public Intent putIntentParams(IntentParams params) {
    // Only the token is required to write; a null principal is stored as it is.
    if (params == null || params.mAuthToken == null) {
      XLog.e(TAG, "params || token is null");
      return null;
    }

    this.putExtra(TAG_PRINCIPAL, params.mPrincipal);
    this.putExtra(TAG_AUTH_TOKEN, params.mAuthToken);

    return this;
  }

  /**
   * Parameter class with principal and token.
   */
  public static class IntentParams {
    public String mPrincipal;
    public String mAuthToken;

    public IntentParams(String principal, String authToken) {
      // A null token leaves both fields null, while principal alone may be null.
      if (authToken == null) {
        XLog.e(TAG, "token is null");
        return;
      }
      mPrincipal = principal;
      mAuthToken = authToken;
    }
  }
}
