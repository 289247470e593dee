/*
 * Wraps a broadcast Intent signalling that an authentication-related context changed, carrying a
 * Cause plus an optional string and an optional nested Intent as extras. Senders call a broadcast
 * overload, which builds Params, writes it into extras through putIntentParams and sends it;
 * receivers wrap the received Intent and call getIntentParams to rebuild Params. The cause travels
 * as its enum name and is turned back with Cause.valueOf.
 */
package com.sec.android.ngen.common.alib.systemcommon.intent.aa;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sec.android.ngen.common.alib.systemcommon.intents.IIntentWrapper;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class AAContextChangedIntent extends Intent implements IIntentWrapper<AAContextChangedIntent.Params> {

  /** Action Name  */
  public static final String ACTION = "com.sec.android.action.AA_CONTEXT_CHANGE";

  private static final String TAG = "AA";
  /**
   * Extra keys shared by putIntentParams and getIntentParams, so both sides must use the same
   * names.
   */
  private static final String TAG_CAUSE = "CAUSE";
  private static final String TAG_PARAM = "PARAM";
  private static final String TAG_INTENT = "INTENT";



  public AAContextChangedIntent() {
    super(ACTION);
  }

  /**
   * Constructor for receiving side.
   *
   */
  public AAContextChangedIntent(Intent intent) {
    super(intent);
  }



  /**
   * Get IntentFilter for AAContextChangedIntent's ACTION.
   *
   * @return IntentFilter
   */
  public static IntentFilter getIntentFilter() {
    return new IntentFilter(ACTION);
  }


  /**
   *
   * Broadcast AAContextChangedIntent.
   *
   * @param context
   * @param cause
   */
  public static void broadcast(String tag, Context context, Cause cause) {
    sendAACC(tag, context, new Params(cause,null,null));
  }

  /**
   *
   * Broadcast AAContextChangedIntent.
   *
   * @param context
   * @param cause
   * @param param
   */
  public static void broadcast(String tag, Context context, Cause cause, String param) {
    sendAACC(tag, context, new Params(cause, param,null));
  }

  public static void broadcast(String tag, Context context, Cause cause, Intent intentParam) {
    sendAACC(tag, context, new Params(cause, null, intentParam));
  }

  /**
   * Builds the intent, fills its extras from param, sends it to receivers registered for ACTION,
   * then logs under the caller's tag the cause and param, or an empty string when param is null.
   */
  public static void sendAACC(String tag, Context context, Params param) {
    AAContextChangedIntent ac = new AAContextChangedIntent();
    ac.putIntentParams(param);
    context.sendBroadcast(ac);
    XLog.i(tag, "AACC for ", param.mCause, " ", param.mParam!=null ? param.mParam : "");
  }


  @Override
  public Params getIntentParams() {

    // A missing cause extra means no Params, so null is returned; an unknown cause name makes
    // Cause.valueOf throw IllegalArgumentException.
    String cause = getStringExtra(TAG_CAUSE);

    if (cause == null)
      return null;

    String param = getStringExtra(TAG_PARAM);

    Intent intent = getParcelableExtra(TAG_INTENT);

    return new Params(Cause.valueOf(cause), param, intent);
  }

  @Override
  public Intent putIntentParams(Params params) {
    // Returns this so calls can chain; with null params nothing is written and null is returned.
    if (params != null) {
      putExtra(TAG_CAUSE, params.mCause.name());
      putExtra(TAG_PARAM, params.mParam);
      putExtra(TAG_INTENT, params.mIntent);


      return this;
    }

    XLog.e(TAG, "params is null");
    return null;
  }




  /**
   * Parameter class for AAContextChangedIntent.
   *
   */
  public static class Params {

    public Cause mCause;
    public String mParam;

    public Intent mIntent;

    public Params(Cause cause, String param, Intent intentParam) {
      // With a null cause all three fields stay null, because the constructor returns before
      // assigning any of them.
      if (cause == null) {
        XLog.e(TAG, "cause is null");
        return;
      }

      mCause = cause;
      mParam = param;
      mIntent = intentParam;
    }

  }

  /**
   * Constants travel by name(), so renaming one stops intents sent under the old name from
   * decoding, while reordering has no effect.
   */
  public enum Cause {

    AACC_TOKEN_INVALID,
    AACC_USER_INVALID,
    AACC_XOA_LOGIN_FAILED,
    AACC_XOA_LOGIN_SUCCESS,
    AACC_AUTHZ_CHANGED,

    AACC_CANCEL_LOGIN,
    AACC_WEBENV_LOGOUT,
    AACC_LOGOUT_FAILED,
    AACC_AUTH_CHECK,
    AACC_LOGOUT,

    AACC_LOGIN,
    AACC_AA_INITIALIZED,

    AACC_LOGIN_RESULT,
    AACC_LOGOUT_RESULT,

    AACC_LOGOUT_REMINDER,
    AACC_AA_NOT_READY,


    AACC_AA_DISMISS_PROGRESS,

    AACC_AUTO_LOGOUT,
    AACC_SESSION_LOGOUT,
    AACC_NOTIFICATION_PANEL_LOGOUT,
    LOGOUT_FORCED_TIMEREXPIRED_RESULT_CODE,
    LOGOUT_FORCED_SESSIONREMOVED_RESULT_CODE,
    AACC_REFRESH_LOGIN,
  }

}
