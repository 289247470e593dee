/*
 * Handles a request carrying a token: it checks the token against the one stored on the device
 * account and sends a signed GET to the token manager through the UP client. It then maps the XML
 * reply and hands it to processResponse. That method either resets the active user account,
 * records the FDI credit, or walks the credential list in processAuthCredInfoList. The list walk
 * creates the primary user account, starts authorization and stores billing codes. finishLogin and
 * broadcastLoginSuccess then read the shared counters in AAConstants to broadcast a failure, reset
 * after a password change, or announce a successful login. Instance fields carry one request's
 * state between these private helpers.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.constants.AAConstants;
import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.AuthHeader;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;
import com.sec.android.ngen.common.lib.auth.utils.LoginCheck;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.SensitiveStringWrapper;
import net.obsalio.ws.v1.authc.ProviderName;
import net.obsalio.ws.v1.authc.providers.AuthMode;
import net.obsalio.ws.v1.tokenmgt.AuthCredInfo;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.TokenManager;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.TokenManagerGetWSParams;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.TokenManagerGetWSReturn;

import org.apache.http.util.ByteArrayBuffer;

/**
 * As an IntentService, it receives intents one at a time on a worker thread, so these fields only
 * ever describe the request currently being handled.
 */
public class AuthCredentialInfoUpdator extends IntentService {

  private static final String AUTH_CREDENTIAL = "AuthCredentialInfoUpdator";
  private static final String TAG = "AA";
  /**
   * Set true when a primary principal arrives but a user name is already stored; processResponse
   * then skips storing the credentials and finishing the login.
   */
  private boolean mIsUserLoggedIn = false;
  private AccountManager mAM = null;
  private PrinterInfo mPI = null;
  private Account mDeviceAccount = null;
  private String mDeviceAccountToken = null;
  private String mDeviceAccountSecret = null;
  /**
   * True once an accounting principal whose id starts with FDI is seen; together with
   * mIsPrimaryPrinciple false, it stops the login from being finished.
   */
  private boolean mIsFDIPrinciple = false;
  private boolean mIsPrimaryPrinciple = false;
  private UpClient mClient = null;
  /**
   * Read from the "TokenManagerGet" extra; when true, the FDI credit scan runs, and a false
   * primaryPrincipalEstablished no longer forces an account reset.
   */
  private boolean mTokenMgrGet = false;
  public static final String PRINCIPAL_TAG = "principal";
  private static final String AUTHCRED_EVENT = "AuthEvent";
  private static String sTokenFromIntent;
  private static final String PACKAGE = "com.sec.android.ngen.app.mfpservices";
  /**
   * A brace-wrapped package/activity string, sent as an extra with the system bar enable
   * broadcast.
   */
  private static final String COMPONENT = "{"+ PACKAGE +"/com.sec.android.common.alib.auth.activities.LoginActivity}";
  public static final String USER_NAME_TAG ="userName";
  public static final String PASSWORD_TAG ="password";
  /**
   * A relative path that is parsed into the Uri for the token manager GET.
   */
  private static final String TOKEN_MGT = "tokenmgt/tokenmanager";
  /**
   * processResponse looks for this anywhere in a lowercased principal id, while
   * processAuthCredInfoList needs it as a case-sensitive prefix.
   */
  private static final String FDI = "fdi";

  public AuthCredentialInfoUpdator() {
    // The name is handed to IntentService, which uses it for its worker thread.
    super(AUTH_CREDENTIAL);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    XLog.i(TAG, "AuthCredentialInfoUpdator  ondestroy");
  }

  @Override
  protected void onHandleIntent(Intent pIntent) {
    XLog.i(TAG, "AuthCredentialInfoUpdator started");
    mIsUserLoggedIn = false;
    mIsFDIPrinciple = false;
    mIsPrimaryPrinciple = false;
    // Resets the shared login counter to 2 and the failed-upcall flag for this run; one unit is
    // consumed after a successful token manager GET, and finishLogin and broadcastLoginSuccess read
    // the remainder.
    AAConstants.sLOGIN_COUNTER =2;
    AAConstants.sLOGIN_FAILED_UPCALL =0;
    // Without the "TokenTag" extra, the request ends here and the shared counters keep the values
    // just reset.
    sTokenFromIntent = pIntent.getStringExtra("TokenTag");
    if (sTokenFromIntent == null) {
      XLog.e(TAG, "Token from Intent is null; Returning");
      return;
    }
    mClient = UpClientUtil.getUpClientWithAuthHeader(getApplicationContext());
    if (mClient == null) {
      XLog.e(TAG, "UP Client not available");
      return;
    }
    mPI = LSMContentProviderHelper.getPrinter(getApplicationContext());
    if (mPI == null) {
      XLog.e(TAG, "PI is null; Returning");
      // A missing printer is recorded in the shared failed-upcall flag, which finishLogin reads to
      // broadcast a login failure.
      AAConstants.sLOGIN_FAILED_UPCALL =1;
      return;
    }
    mTokenMgrGet = pIntent.getBooleanExtra("TokenManagerGet", false);
    mAM = AccountManager.get(getApplicationContext());
    mDeviceAccount = AAUtil.getDeviceAccount(mAM, mPI);
    mDeviceAccountToken = AccountMetaInfo.getUserToken(mAM, mDeviceAccount);
    mDeviceAccountSecret = AccountMetaInfo.getUserSecret(mAM, mDeviceAccount);
    XLog.i(TAG, "Token from AM " , mDeviceAccountToken != null);
    XLog.i(TAG, "Token passed to get credentials ", sTokenFromIntent != null);
    // The check only applies when the device account holds a token; with none stored, the request
    // goes on and processResponse later stops at its null-token check.
    if (null != mDeviceAccountToken && !mDeviceAccountToken.equals(sTokenFromIntent)) {
      XLog.e(TAG, "sToken from intent is not same as token from AM; Returning");
      return;
    }
    String consumerKey = mPI.mConsumerKey.toString();
    String consumerSecret = mPI.mConsumerSecret.toString();
    // The Authorization header is signed with the printer's consumer key and secret plus the
    // device account token and secret, and it must be added before sendRequest.
    String authHeader = AuthHeader.makeSigned(consumerKey, consumerSecret,
        mDeviceAccountToken, mDeviceAccountSecret);
    mClient.addHeader("Authorization", authHeader);
    TokenManagerGetWSParams getParams = new TokenManagerGetWSParams();
    // The "body" filter asks for the part that processResponse reads from the mapped return.
    getParams.contentFilter = new ArrayList<String>();
    getParams.contentFilter.add("body");
    getParams.token = SensitiveStringWrapper.create(sTokenFromIntent);
    UpResponse resp = mClient.sendRequest("GET", Uri.parse(TOKEN_MGT), getParams);
    if (resp == null) {
      XLog.e(TAG, "UP Response is null!");
      return;
    }
    int respStatus = resp.mHttpStatus;
    // Only 200 and 304 are accepted; any other status sets the failed flag, while a null response
    // returns without setting it.
    if (respStatus != HttpURLConnection.HTTP_OK && respStatus != HttpURLConnection.HTTP_NOT_MODIFIED) {
      AAConstants.sLOGIN_FAILED_UPCALL =1;
      XLog.e(TAG, "UP call failed, status:", respStatus);
      return;
    }
    ByteArrayBuffer content = resp.mContent;
    if (content != null) {
      // The bytes are decoded with the platform default charset before the XML is mapped to the
      // return type.
      String respXML = new String(content.toByteArray());
      TokenManagerGetWSReturn tokenResp = ObjectMapper.map(respXML, TokenManagerGetWSReturn.class);
      // The counter is decremented before processing, taking it from 2 to 1, so finishLogin starts
      // with one pending unit.
      AAConstants.sLOGIN_COUNTER--;
      processResponse(tokenResp);
    } else {
      XLog.e(TAG, "resp.mContent is null!");
    }
  }

  /**
   * Chooses among three outcomes: an account reset, an FDI credit update, or credential processing
   * followed by finishLogin.
   */
  private void processResponse(TokenManagerGetWSReturn tokenResp) {
    if (tokenResp == null) {
      XLog.e(TAG, "Returned object for GET tokenmgt/tokenmanager is null from XUP");
      return;
    }
    TokenManager tokenMgr = tokenResp.body;
    if (tokenMgr == null) {
      XLog.e(TAG, "TokenManager object is null from XUP");
      return;
    }
    if (mDeviceAccountToken == null) {
      XLog.e(TAG, "DeviceAccount is null; Returning");
      return;
    }
    Account activeUserAcc;
    Boolean isPrimaryPrincipalEstbld = tokenMgr.primaryPrincipalEstablished;
    // A reset happens when the flag is null, or when it is false and this is not a TokenManagerGet
    // request. For example, false with mTokenMgrGet true goes on, but null always resets.
    if (isPrimaryPrincipalEstbld == null || !(isPrimaryPrincipalEstbld || mTokenMgrGet)) {
      String activeUser = AccountMetaInfo.getUserName(mAM, mDeviceAccount);
      XLog.i(TAG, "primaryPrincipalEstablished is false.  And active user in AM is", activeUser);
      if (activeUser == null) {
        XLog.e(TAG, "ActiveUser is null; cannot reset account; Returning");
        return;
      } else {
        // This account type matches the auth token type that setPrimaryCredInfo uses for user
        // accounts.
        activeUserAcc = new Account(activeUser, "com.sec.android.ngen.common.lib.auth");
        AuthUtil.resetAccount(mAM, mDeviceAccount, activeUserAcc, mDeviceAccountToken,
            getApplicationContext(), AUTHCRED_EVENT);
        return;
      }
    }
    List<AuthCredInfo> authCredentialsList = tokenMgr.getContextCredentials();

    if (authCredentialsList == null) {
      XLog.e(TAG, "authCredentialsList is null! returning");
      return;
    }
    // Entries with a null principal id are skipped and leave the flag as it is; if the list holds
    // no FDI id, "false" is stored.
    if (mTokenMgrGet) {
      boolean credentialInfo = false;
      Iterator<AuthCredInfo> lsItr = authCredentialsList.iterator();
      while (lsItr.hasNext()) {
        AuthCredInfo info = lsItr.next();
        if (info.principalId != null) {
          XLog.i(TAG, "Principal Id from AuthCredInfo is ", info.principalId.getString());
          // The first entry whose principal id contains FDI sets the flag and ends the scan. For
          // ids "fdi\\a" then "user\\b", the stored result is
          // "true".
          if (info.principalId.getString().toLowerCase().contains(FDI)) {
            credentialInfo = true;
            XLog.i(TAG, "got credits");
            break;
          } else {
            credentialInfo = false;
            XLog.i(TAG, "got No credits!");
          }
        }
      }

      // The printer info and device account are looked up again here rather than taken from mPI
      // and mDeviceAccount.
      AccountManager am = AccountManager.get(getApplicationContext());
      PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
      Account deviceAccount = AAUtil.getDeviceAccount(am, pi);
      AccountMetaInfo.setFdiCredit(am, deviceAccount, String.valueOf(credentialInfo));
      XLog.i(TAG, "credit info changed to ", credentialInfo);
      // Runs only after the credit value has been written to the device account.
      LoginCheck.fdiCheck(getApplicationContext());
    } else {
      XLog.e(TAG, "From Fdi is false");
    }
	if(authCredentialsList.size()!=0){
      int localSize = authCredentialsList.size();
      XLog.i(TAG, "authCred size", localSize);
      // This sets mIsUserLoggedIn, mIsPrimaryPrinciple and mIsFDIPrinciple, and the decision below
      // reads all three.
      processAuthCredInfoList(authCredentialsList);
      if (!mIsUserLoggedIn) {
        // If the login is by FDI principle and if we do not have primary
        // credentials, then do not finish the login
        if (!mIsPrimaryPrinciple && mIsFDIPrinciple) {
          XLog.i(TAG, "Its FDI login no broadcast");
        } else {
          // The credential list is stored in the application model before finishLogin runs.
          AuthenticationApplication.
          getModel().getAC().put(authCredentialsList);
          finishLogin();
        }
      }
	}
	else{
	  // An empty list resets the account the same way an unestablished primary principal does,
	  // using the user name stored on the device account.
	  XLog.i(TAG, "AuthCredentialList came in with size '0'.Resetting account");
	  String user = AccountMetaInfo.getUserName(mAM, mDeviceAccount);
      if(user==null)
      {
        XLog.e(TAG, "ActiveUser is null; cannot reset account; Returning");
      }
      else
      {
        activeUserAcc = new Account(user, "com.sec.android.ngen.common.lib.auth");
        AuthUtil.resetAccount(mAM, mDeviceAccount, activeUserAcc, mDeviceAccountToken,
            getApplicationContext(), AUTHCRED_EVENT);
      }
	}
  }

  /**
   * Returns the last principal id it assigned, or "" if no entry had one. It returns null for a
   * null list, a null entry, or an already logged-in user, and in those cases the remaining
   * entries go unprocessed.
   */
  private String processAuthCredInfoList(List<AuthCredInfo> pAuthCredInfos) {
    String principalId = "";
    String accountingPrinicipalPolicyName = ProviderName.PN_STANDARDACCOUNTING.getJsonString();
    if (pAuthCredInfos != null) {
      int size = pAuthCredInfos.size();
      for (int i = 0; i < size; i++) {
        XLog.i(TAG, "processAuthCredInfoList: for loop i = ", i);
        AuthCredInfo authCredInfo = pAuthCredInfos.get(i);
        if (authCredInfo == null) {
          XLog.e(TAG, "authCredInfo null; Returning");
          // Flags set by earlier entries stay set when a null entry stops the loop.
          AAConstants.sLOGIN_FAILED_UPCALL =1;
          return null;
        }
        Boolean primaryPrincipal = authCredInfo.primaryPrincipal;
        Boolean accountingPrincipal = authCredInfo.accountingPrincipal;
        // Only a true value is copied, so one primary entry keeps the flag true for the rest of
        // the list.
        if (primaryPrincipal != null && primaryPrincipal) {
          mIsPrimaryPrinciple = authCredInfo.primaryPrincipal;
        }
        if (authCredInfo.principalId != null) {
          principalId = authCredInfo.principalId.getString();
          XLog.i(TAG, "principalId = ", AAUtil.extractLoggableUserPrinciple(principalId));
        } else {
          XLog.e(TAG, "principalId is Null");
        }
        if (accountingPrincipal != null && authCredInfo.accountingPrincipal
            && (principalId != null) && principalId.startsWith(FDI)) {
          mIsFDIPrinciple = true;
        }
        if (primaryPrincipal == null || !primaryPrincipal) {
          XLog.i(TAG, "Getauthz not required");
        } else {
          XLog.i(TAG, "SOMEBODY is logged in.  Setting/Syncing up Primary Credentials Info");
          // check if already logged from some other location
          if (UserDetails.getUserName(getApplicationContext()) == null) {
            setPrimaryCredInfo(authCredInfo);
            handleAuthZ(authCredInfo);
          } else {
            XLog.i(TAG, "LUI already logged in");
            mIsUserLoggedIn = true;
            return null;
          }
        }
        XLog.i(TAG, "principalId :",AAUtil.extractLoggableUserPrinciple(principalId));
        if (accountingPrincipal != null) {
          XLog.i(TAG, "AccountPrincipal :",
              accountingPrincipal.booleanValue()==true?"Yes":"No");
        }
        // Billing is only recorded for accounting principals whose id starts with the
        // standard-accounting provider's JSON name.
        if ((accountingPrincipal != null) && accountingPrincipal && (principalId != null)
            && principalId.startsWith(accountingPrinicipalPolicyName)) {
          setBillingCodeInfo(authCredInfo);
        }
      }
    } else {
      XLog.e(TAG, "pAuthCredInfos is null! returning..");
      return null;
    }
    return principalId;
  }

  /**
   * Keeps the text after the last backslash as the billing code, so "dom\\1234" gives "1234", and
   * an id without a backslash is used whole. The code is stored on the current user's account,
   * looked up by the stored principal rather than by this entry.
   */
  private void setBillingCodeInfo(AuthCredInfo pAuthCredInfo) {
    Account billAccount = null;
    if (pAuthCredInfo.principalId != null) {
      XLog.i(TAG, "billing code received", AAUtil.extractLoggableUserPrinciple(pAuthCredInfo.principalId.getString()));
    } else {
      XLog.e(TAG, "principalId is null");
      return;
    }
    String billingCode = pAuthCredInfo.principalId.getString();
    if (billingCode != null && billingCode.lastIndexOf('\\') != -1) {
      billingCode = billingCode.substring(billingCode.lastIndexOf('\\') + 1);
    }
    XLog.i(TAG, "billingCode = ", AAUtil.extractLoggableUserPrinciple(billingCode));
    String userName = pAuthCredInfo.userName;
    if (null == userName) {
      XLog.e(TAG, "Received userName in AuthCredInfo is null;");
    }
    String userPrincipal = UserDetails.getUserPrincipal(getApplicationContext());
    billAccount = AAUtil.getUserAccount(mAM, mPI, userPrincipal);
    AccountMetaInfo.setUserBillingCode(mAM, billAccount, billingCode);
  }

  /**
   * Creates the user account keyed by principal id, with no password or extras. It stores the
   * device token as its auth token, along with email, secret, principal and name. It then writes
   * the account name onto the device account, where the reset paths in processResponse later read
   * it.
   */
  private void setPrimaryCredInfo(AuthCredInfo pAuthCredInfo) {
    if (pAuthCredInfo.principalId == null) {
      XLog.e(TAG, "principalId is null cant create account");
    } else {
      String user = pAuthCredInfo.userName;
      String userPrinciple = pAuthCredInfo.principalId.getString();
      XLog.i(TAG, "user name received from authCredInfo :", AAUtil.extractLoggableUserName(user));
      XLog.i(TAG, "principalid received from authCredInfo", AAUtil.extractLoggableUserPrinciple(userPrinciple));
      if (null == user) {
        XLog.e(TAG, "Received userName in AuthCredInfo is null; Returning");
        return;
      }
      AccountManager am = AccountManager.get(this);
      Account account = AAUtil.getUserAccount(mAM, mPI, userPrinciple);
      am.addAccountExplicitly(account, null, null);
      XLog.i(TAG, "mDeviceAccountToken", mDeviceAccountToken != null);
      am.setAuthToken(account, "com.sec.android.ngen.common.lib.auth", mDeviceAccountToken);
      AccountMetaInfo.setUserEmail(mAM, account, pAuthCredInfo.userEmail);
      AccountMetaInfo.setUserSecret(am, account, mDeviceAccountSecret);
      AccountMetaInfo.setUserPrincipal(mAM, account, userPrinciple);
      AccountMetaInfo.setUserName(mAM, account, user);
      AccountMetaInfo.setUserName(am, AAUtil.getDeviceAccount(am, AAUtil.getPrinterInfo(getApplicationContext())), account.name);
    }
  }

  /**
   * The loop re-checks the shared values until one case holds. A failed upcall broadcasts a
   * failure, a password change resets the account, and stored authorities set the counter to 0.
   * For example, with the counter at 1 and authorities present, it becomes 0, the loop ends, and
   * broadcastLoginSuccess goes on to broadcast.
   */
  private void finishLogin() {
    XLog.i(TAG, "finishLogin", AAConstants.sLOGIN_COUNTER);
    AccountManager am = AccountManager.get(this);
    boolean isLogin =true;
    XLog.i(TAG, " AAConstants.sLOGIN_COUNTER", AAConstants.sLOGIN_COUNTER);
    XLog.i(TAG, " AAConstants.sIsPasswordChange", AAConstants.sIsPasswordChange);
    while(AAConstants.sLOGIN_COUNTER > 0 && isLogin) {
      if(AAConstants.sLOGIN_FAILED_UPCALL ==1){
         XLog.i(TAG, "inside loop", AAConstants.sLOGIN_COUNTER);
         AAContextChangedIntent.broadcast(TAG, getApplicationContext(), AAContextChangedIntent.Cause.AACC_XOA_LOGIN_FAILED);
         isLogin = false;
         break;
      }
      else if(1 == AAConstants.sIsPasswordChange)
      {
          isLogin = false;
          XLog.i(TAG, "Account reset due to password change or reset");
          // The flag is cleared before the reset; isLogin is already false, so no success
          // broadcast follows.
          AAConstants.sIsPasswordChange = 0;
          Account activeUserAcc = null;
          AccountManager accountManager = AccountManager.get(this);
          Account activeUser = AAUtil.getUserAccount(mAM, mPI, UserDetails.getUserPrincipal(getApplicationContext()));
          activeUserAcc = activeUser;
          Account deviceAccount = AAUtil.getDeviceAccount(accountManager,
          AAUtil.getPrinterInfo(getApplicationContext()));
          // The reset is passed a null token and the "changePassword" event.
          AuthUtil.resetAccount(accountManager, deviceAccount, activeUserAcc, null,
          getApplicationContext(), "changePassword");
      }
      else if(null != UserDetails.getUserAuthorities(getApplicationContext())){
         XLog.i(TAG, "Authorites already returned no need to wait..");
         AAConstants.sLOGIN_COUNTER = 0;
         isLogin =true;
      }
    }
    if (isLogin && (0 == AAConstants.sIsPasswordChange)) {
      broadcastLoginSuccess();
    }else{
      XLog.i(TAG, "No broadcast required");
    }
  }

  /**
   * Starts GetAuthz with the principal id as both the user name and principal extras, along with
   * the device account token and secret.
   */
  private void handleAuthZ(AuthCredInfo pAuthCredInfo) {
    String userPrinciple = pAuthCredInfo.principalId != null ? pAuthCredInfo.principalId.getString() : null;
    if (userPrinciple == null) {
      XLog.e(TAG, "authCredInfo principalId is null; Returning");
    } else {
      Intent intent = new Intent(getApplicationContext(), GetAuthz.class);
      intent.putExtra(USER_NAME_TAG, pAuthCredInfo.principalId.getString());
      intent.putExtra(PRINCIPAL_TAG, pAuthCredInfo.principalId.getString());
      intent.putExtra("token", mDeviceAccountToken);
      intent.putExtra("secret", mDeviceAccountSecret);
      getApplicationContext().startService(intent);
    }
  }

  private void broadcastLoginSuccess() {
    XLog.i(TAG, "broadcastLoginSuccess");
    // Broadcasts only when the counter has reached 0 or below, or the failed flag is set; after
    // finishLogin's authorities case, the counter is 0.
    if (AAConstants.sLOGIN_COUNTER>0 && AAConstants.sLOGIN_FAILED_UPCALL !=1) {
      XLog.i(TAG, "counter", AAConstants.sLOGIN_COUNTER);
    } else {
      XLog.i(TAG, "broadcast required");
      Intent localUiDevDBUpdater = new Intent(this, LocalUiDevDBUpdater.class);
      startService(localUiDevDBUpdater);
      AccountManager accountManager = AccountManager.get(this);
      Account thisDeviceAccount = mDeviceAccount;
      // When the device account's ID-only flag is "true", only the logout broadcast below is sent;
      // otherwise the login-enable and logout-enable broadcasts carry the stored user name.
      String isIdOnltyScreen = AccountMetaInfo.getIsIDOnlyScreen(accountManager, thisDeviceAccount);
      // Send the notification to XOAJ
      Intent intent = new Intent("net.obsalio.intent.action.LOGIN_ENABLE");
      intent.putExtra("visible", true);
      Intent logoutIntent = new Intent("net.obsalio.intent.action.LOGOUT_ENABLE");
      logoutIntent.putExtra("visible", true);
      if (isIdOnltyScreen != null && isIdOnltyScreen.equals("true")) {
        XLog.i(TAG, "Id only screen");
        Intent loginIntent = new Intent("net.obsalio.intent.action.AA.logoutBR");
        this.sendBroadcast(loginIntent);
      } else {
        XLog.i(TAG, "Default screen");
        intent.putExtra("isIdOnlyLogin", false);
        logoutIntent.putExtra("isIdOnlyLogin", false);
        logoutIntent.putExtra("username", UserDetails.getUserName(getApplicationContext()));
        intent.putExtra("id", UserDetails.getUserName(getApplicationContext()));
        this.sendBroadcast(logoutIntent);
        this.sendBroadcast(intent);
      }
      XLog.i(TAG, "loginIntent action", intent.getAction());
      XLog.i(TAG, "loginIntent isVisible", intent.getBooleanExtra("visible", false));
      XLog.i(TAG, "Notification panel update", AAUtil.extractLoggableUserName(intent.getStringExtra("id")));

      Intent mIntent = new Intent();
      mIntent.putExtra("uri", "");
      // The flag is cleared before the login-success and login-result context broadcasts.
      AAConstants.sIsRequired = 0;
      AAContextChangedIntent.broadcast(TAG, getApplicationContext(), AAContextChangedIntent.Cause.AACC_XOA_LOGIN_SUCCESS, mIntent);
      AAContextChangedIntent.broadcast(TAG, getApplicationContext(), AAContextChangedIntent.Cause.AACC_LOGIN_RESULT);
      Intent nfcIntent = new Intent("com.sec.android.action.NFC_DISMISS");
      sendBroadcast(nfcIntent);

      String authMode = UserDetails.getAuthMode(getApplicationContext());
      // The system bar is re-enabled only when the stored auth mode is the device mode.
      if (authMode != null && authMode.equals(AuthMode.AM_DEVICE.name())) {
        XLog.i(TAG, "broadcast sent to enable system bar after login");
        Intent sysBarEnableIntent = new Intent("com.sec.android.SYSTEM_BAR_UTIL.ENABLE");
        sysBarEnableIntent.putExtra("SYSTEM_UTIL_COMPONENT", COMPONENT);
        sysBarEnableIntent.putExtra("SYSTEM_UTIL_PACKAGE", PACKAGE);
        sendBroadcast(sysBarEnableIntent);
      }
    }
  }
}
