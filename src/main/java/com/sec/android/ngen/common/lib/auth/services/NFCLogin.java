/*
 * Runs one NFC card login, passcode step or card registration against the authentication-sequence
 * web service, on an IntentService worker thread. onHandleIntent builds a PUT path from a sequence
 * id, which comes either from intent extras or from the shared NFC model. It chooses the
 * parameters to send, signs the request and sends it, and any reply other than 200 or 304 goes to
 * processLoginFailed. A good reply flows through processNFCResponse: processAuthResul parses it
 * and calls nextRequiredStep, which may open or refresh the passcode screen. Then
 * checkForStandardAccounting may open the accounting screen, and handleAuthStatus turns status
 * entries into toast and dismiss broadcasts. The helpers share the instance fields set per intent
 * and the static flags sIS_DISMISS, sLOGIN_FAILED_UPCALL and sLOGIN_COUNTER in AAConstants.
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
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.AuthHeader;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.LocalDB;
import com.sec.android.ngen.common.lib.auth.model.Providers;
import com.sec.android.ngen.common.lib.auth.model.entry.LocalDBEntry;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;
import com.sec.android.ngen.common.lib.auth.utils.LoginCheck;
import com.sec.android.ngen.common.lib.auth.utils.LoginType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.SensitiveStringWrapper;
import net.obsalio.ws.converters.json.JsonSupport;
import net.obsalio.ws.v1.authc.ProviderName;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthFailure;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthResults;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequence;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequencePutWSParams;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequencePutWSReturn;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthStatus;
import net.obsalio.ws.v1.authc.authsequences.authsequence.BranchParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardConfirmParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardConfirmUnsolicitedParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardNotRegistered;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardRegistered;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardRegistrationDbFull;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardRegistrationDuplicate;
import net.obsalio.ws.v1.authc.authsequences.authsequence.LockedOut;
import net.obsalio.ws.v1.authc.authsequences.authsequence.NoCard;
import net.obsalio.ws.v1.authc.authsequences.authsequence.NoCardReader;
import net.obsalio.ws.v1.authc.authsequences.authsequence.NoNfcPasscode;
import net.obsalio.ws.v1.authc.authsequences.authsequence.PinParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.UserNameParamDescription;
import net.obsalio.ws.v1.authc.providers.local.PwdKind;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * IntentService handles queued intents one at a time on one worker thread, so the fields below
 * carry state from onHandleIntent into its helpers during a single run. mIsForRegistration is
 * reset at the start of each run. The three intent-derived fields are only assigned when the
 * intent is non-null.
 */
public class NFCLogin extends IntentService {

    /**
     * Relative request path; the sequence id is appended with no separator, so id 7 gives
     * "authc/authsequences/7".
     */
    private static final String AUTH_SEQUENCE_PUT = "authc/authsequences/";

    private static final String TAG = "AA";
    private static final String NFCLOGIN = "NFCLogin";
    private static final String IS_NFC_STANDARD = "isNFCStandard";
    /**
     * Action used by nextRequiredStep to start the login activity from this service.
     */
    static final String XUP_LOGIN = "com.sec.android.common.alib.auth.activities.LoginActivity";
    /**
     * Set from the parsed reply in processAuthResul and nextRequiredStep, then read by
     * processNFCResponse.
     */
    private AuthResults mAuthResults = null;
    /**
     * Body of the last parsed reply; processNFCResponse and checkForStandardAccounting read it
     * after processAuthResul has returned true.
     */
    private AuthSequence mAuthSequence = null;
    /**
     * Holds -1 after a successful reply with no status entries, or the code of the last status
     * handled in handleAuthStatus.
     */
    private int mAuthResult = 0;
    /**
     * Becomes true only when "withoutAuthSequence" is set and "isFrom" equals "registration". It
     * selects card-only parameters in getAuthParam, toast code 28 on AuthFailure, and skipping the
     * context broadcasts in checkFordismiss. It also causes an extra dismiss broadcast in
     * onDestroy.
     */
    private boolean mIsForRegistration = false;
    /**
     * Read from the "userName" extra; on the passcode path this value is wrapped and sent as the
     * PinParam pin.
     */
    private String mUsername = "";
    private boolean mispasscodeScreen = false;
    private boolean mIsfromwith = false;

    public NFCLogin() {
        super(NFCLOGIN);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        XLog.i(TAG, "NFCLogin onHandleIntent");

        List<AuthParam> nextParameters = null;
        // Clears the dismiss flag for this run; the failure, no-client and status paths set it
        // back to 1.
        AAConstants.sIS_DISMISS = 0;
        mIsForRegistration = false;
        AuthSequencePutWSParams mAuthSequencePutWSParams = new AuthSequencePutWSParams();
        nextParameters = new ArrayList<AuthParam>();

        // When this returns null, no request is made and only a dismiss is broadcast from the
        // final else branch.
        UpClient upClient = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
        UpResponse resp;

        if (intent != null) {
            mIsfromwith = intent.getBooleanExtra("withoutAuthSequence", false);
            mispasscodeScreen = intent.getBooleanExtra("isNFCPasscodeScreen", false);
            mUsername = intent.getStringExtra("userName");
        }
        StringBuilder strUriBuilder = new StringBuilder();

        strUriBuilder.append(AUTH_SEQUENCE_PUT);

        if (upClient != null) {
            // Adds a signed Authorization value built by getHeader from the printer consumer
            // credentials and the unauthenticated token.
            upClient.addHeader("Authorization", getHeader());

            // The sequence id comes from the intent extras on this branch and from the shared NFC
            // model on the other.
            if (mIsfromwith) {
                XLog.i(TAG, "NFCLogin without intent authsequence");
                String isFrom = intent.getStringExtra("isFrom");
                XLog.i(TAG, "NFCLogin to procced for ", isFrom);
                if (isFrom != null && isFrom.equals("registration")) {
                	mIsForRegistration = true;
                }
                // getIntExtra falls back to 0 when the extra is missing, which gives the path
                // "authc/authsequences/0".
                Integer stdAuthSequenceId = intent.getIntExtra("authsequenceId", 0);
                strUriBuilder.append(stdAuthSequenceId);
                // getAuthParam also writes this id into the NFC model as both the current id and
                // the STD id.
                mAuthSequencePutWSParams.nextParameters = getAuthParam(stdAuthSequenceId);
            } else {
                if (AuthenticationApplication.getModel() != null && AuthenticationApplication
                        .getModel().getmNFCModel() != null) {
                    // A non-zero model id, or a passcode-screen run, appends the model id to the
                    // path. Otherwise only an error is logged and the request still goes to the
                    // base path.
                    if ((AuthenticationApplication.getModel().getmNFCModel()
                            .getmAuthSequenceId() != 0)
                            || (mIsfromwith) || (mispasscodeScreen)) {

                        XLog.i(TAG, "AuthSequenceId for NFC Login", AuthenticationApplication
                                .getModel().getmNFCModel().getmAuthSequenceId());

                        strUriBuilder.append(AuthenticationApplication.getModel().getmNFCModel()
                                .getmAuthSequenceId());
                        // Mirrors the current id into the STD slot of the NFC model, matching what
                        // getAuthParam does on the intent path.
                        AuthenticationApplication.getModel().getmNFCModel()
                                .setAuthSequenceIdSTD(
                                        AuthenticationApplication.getModel().getmNFCModel()
                                                .getmAuthSequenceId());

                    } else {

                        XLog.e(TAG, "No Authsequence found for nfc login");
                    }
                }

                // The passcode screen is the second factor, so only a PinParam is sent. A card tap
                // sends a card confirmation followed by a branch parameter.
                if (mispasscodeScreen) {

                    XLog.i(TAG, "Its 2 factor login");
                    PinParam pinParam = new PinParam();
                    pinParam.pin = SensitiveStringWrapper.create(mUsername);
                    XLog.i(TAG, "User name ", AAUtil.extractLoggableUserName(mUsername));
                    nextParameters.add(pinParam);

                } else {

                    AuthParam cardConfirm = new CardConfirmParam();
                    if (mIsfromwith) {
                        XLog.i(TAG, "case without authesuence");
                        cardConfirm = new CardConfirmUnsolicitedParam();
                    }
                    nextParameters.add(cardConfirm);

                    // The branch id comes from the NFC model here, while getAuthParam always uses
                    // 1.
                    BranchParam branchParam = new BranchParam();
                    branchParam.branchId = AuthenticationApplication
                            .getModel().getmNFCModel().getmNFCBranchId();
                    nextParameters.add(branchParam);
                    XLog.i(TAG, "Sending request for NFC login branchid", branchParam.branchId);
                }

                mAuthSequencePutWSParams.nextParameters = nextParameters;
            }

            // Status 200 and 304 are both treated as a usable reply; a null response or any other
            // status runs processLoginFailed.
            resp = upClient.sendRequest("PUT",
                    Uri.parse(strUriBuilder.toString()), mAuthSequencePutWSParams);
            if (resp == null) {
                XLog.e(TAG, "resp null");
                processLoginFailed();
            } else if(resp.mHttpStatus == HttpURLConnection.HTTP_OK || resp.mHttpStatus == HttpURLConnection.HTTP_NOT_MODIFIED) {
              processNFCResponse(resp);
            } else {
                processLoginFailed();
            }

        } else {
            // With no client there is nothing to send, so the UI is only told to dismiss; no toast
            // is broadcast.
            AAConstants.sIS_DISMISS = 1;
            sendBroadcast(new Intent("com.sec.android.action.NFC_DISMISS"));
        }

    }

    /**
     * Marks the upcall as failed, dismisses the NFC UI and broadcasts toast code 0. On the
     * passcode screen it also cancels the login and then requests an auth check, in that order.
     */
    private void processLoginFailed() {
        AAConstants.sLOGIN_FAILED_UPCALL = 1;
        AAConstants.sIS_DISMISS = 1;
        sendBroadcast(new Intent("com.sec.android.action.NFC_DISMISS"));
        Intent intent = new Intent("net.obsalio.intent.action.AAToast");
        intent.putExtra("AAToast", 0);
        getApplicationContext().sendBroadcast(intent);
        if(mispasscodeScreen) {
            AAContextChangedIntent.broadcast(TAG, getApplicationContext(), AAContextChangedIntent.Cause.AACC_CANCEL_LOGIN);
            AAContextChangedIntent.broadcast(TAG, getApplicationContext(), AAContextChangedIntent.Cause.AACC_AUTH_CHECK);
        }
    }

    /**
     * Signs with the printer's consumer key and secret plus the unauthenticated token and secret
     * kept in UserDetails.
     */
    private String getHeader() {
        PrinterInfo info = AAUtil.getPrinterInfo(getApplicationContext());
        String token = UserDetails.getUnAuthenticatedToken(getApplicationContext());
        String secret = UserDetails.getUnAuthenticatedSecret(getApplicationContext());
        return AuthHeader.makeSigned(info.mConsumerKey.toString(),
                info.mConsumerSecret.toString(), token, secret);
    }

    /**
     * When processAuthResul fails it returns at once, so none of the toast or dismiss broadcasts
     * below are sent from this path.
     */
    private boolean processNFCResponse(UpResponse resp) {

        if(!processAuthResul(resp)) {
            return false;
        }
        boolean isSuccess = mAuthResults.authSuccess;
        XLog.i(TAG, "processNFCResponse ", isSuccess ? "PASS" : "FAIL");
        XLog.i(TAG, "processNFCResponse  : nextParametersAreLast =", mAuthSequence
                .nextParametersAreLast);
        if (mAuthResults.principal != null) {
            // Mask the user id in the log
            XLog.i(TAG, "principle id",
                    AAUtil.extractLoggableUserPrinciple(mAuthResults.principal.getString()));
        }
        List<AuthStatus> authStatusList = mAuthSequence.authStatus;
        Providers providers = AuthenticationApplication.getModel().getProviders();
        // Starts from PK_ID_AND_PWD. The local provider reads the kind from the local DB entry,
        // standard accounting and SyncThru read it from provider settings, and any other provider
        // keeps the default.
        PwdKind pwdKind = PwdKind.PK_ID_AND_PWD;
        if (providers != null && providers.get() != null) {
            ProviderName provider = providers.get().getActivePrimaryProvider();

            if (ProviderName.PN_LOCAL.equals(provider)) {
                LocalDB localDB = AuthenticationApplication.getModel().getLocalDB();
                if (localDB != null) {
                    LocalDBEntry localDBEntry = localDB.get();
                    if (localDBEntry != null) {
                        pwdKind = localDBEntry.getLoginPwdKind();
                    }
                }
            } else if (ProviderName.PN_STANDARDACCOUNTING.equals(provider)) {
                pwdKind = providers.getStdAccLoginPwdKind();
            } else if (ProviderName.PN_SYNCTHRU.equals(provider)) {
                pwdKind = providers.getSyncThruLoginPwdKind();
            }
        }

        LoginType loginScreenType = LoginType.LOGIN_SCREEN_TYPE_DEFAULT;

        // A null kind, for example from a local DB entry without one, maps to the default screen
        // type instead of calling AuthUtil.
        if (pwdKind == null) {
            loginScreenType = LoginType.LOGIN_SCREEN_TYPE_DEFAULT;
        } else {
            loginScreenType = AuthUtil.getLoginScreenType(pwdKind);
        }

        // For an ID-only screen, the flag is stored as the string "true" on the device account
        // through AccountMetaInfo; other screen types leave that flag as it was.
        if (loginScreenType == LoginType.LOGIN_SCREEN_TYPE_ID_ONLY) {
            XLog.i(TAG, "NfcLogin...its id only login");
            AccountManager mAccountManager = AccountManager
                    .get(this);
            Account deviceAccount = AAUtil.getDeviceAccount(
                    mAccountManager, AAUtil.getPrinterInfo(getApplicationContext()));
            AccountMetaInfo.setIsIDOnlyScreen(mAccountManager, deviceAccount, "true");
        } else {
            XLog.i(TAG, "Not id only login", loginScreenType);
        }

        // Same success marker that nextRequiredStep sets: a successful result and no status
        // entries.
        if ((authStatusList == null || authStatusList.size() == 0) && mAuthResults.authSuccess) {
            mAuthResult = -1;
            XLog.i(TAG, "Login success waiting for credentails changes event");
        }

        XLog.i(TAG, "Check for standatd accounting for NFC");
        // This may dismiss the NFC UI and open the accounting screen before the statuses below are
        // handled.
        checkForStandardAccounting();

        // If standard accounting is active and authentication failed,
        // store the retry sequence id in the model.
        if (providers != null && providers.get() != null) {

            String accProvider = providers.get().getActiveAccountingProvider();
            String activeProvider = providers.get().getActiveProvider();

            XLog.i(TAG, "Active Accounting Provider = ", accProvider,
                "Active Provider = ", activeProvider );

            // Standard accounting being either the accounting provider or the active provider is
            // enough to store a retry id when authentication fails.
            if (ProviderName.PN_STANDARDACCOUNTING.getJsonString().equals(accProvider) ||
                ProviderName.PN_STANDARDACCOUNTING.getJsonString().equals(activeProvider))
            {
                if (!isSuccess) {
                    XLog.e(TAG, "Authentication fail!");
                    try {
                        // If reading or storing the retry sequence throws, the catch stores the
                        // current sequence id as the retry id instead.
                        final int retry = mAuthResults.retrySequence;
                        XLog.i(TAG, "mAuthResults.retrySequence = ", retry);
                        AuthenticationApplication.getModel().setRetryAuthSequence(
                                retry);
                    }
                    catch (Exception ex)
                    {
                        XLog.e(TAG, "Caught an Exception", ex.getMessage());
                        AuthenticationApplication.getModel().setRetryAuthSequence(
                                mAuthSequence.id);
                    }
                    finally
                    {
                        XLog.i(TAG, "In finally block result :", 18);
                    }
                }
            }
        }

        // An empty list still goes to handleAuthStatus, which then only sets the dismiss flag and
        // calls checkFordismiss(false).
        if (authStatusList != null) {
            handleAuthStatus(authStatusList);
        } else {
            XLog.i(TAG, "authStatusList is null");
        }
        return false;
    }

    /**
     * Returns false when the response or its content is missing, when parsing throws any of the
     * three exceptions, or when the result, its body or its authResults is null. Unknown JSON
     * fields are gathered into a local list during parsing.
     */
    private boolean processAuthResul(UpResponse resp) {

        ArrayList<String> unknown = new ArrayList<String>();
        AuthSequencePutWSReturn authSequencePutWSReturn = null;

        if (resp != null && resp.mContent != null) {
            XLog.d(TAG, "JSON:", new String(resp.mContent.toByteArray()));
            try {
                authSequencePutWSReturn = JsonSupport.createFromJsonString(AuthSequencePutWSReturn.class,
                        new String(resp.mContent.toByteArray()), unknown, null);
            } catch (final JsonParseException e) {
                if (resp.mContent != null) {
                    XLog.d(TAG, "JsonParseException parsing ", resp.mContent, e.getMessage());
                }
                return false;
            } catch (final JsonMappingException e) {
                if (resp.mContent != null) {
                    XLog.d(TAG, "JsonMappingException parsing ", resp.mContent, e.getMessage());
                }
                return false;
            } catch (final IOException e) {
                if (resp.mContent != null) {
                    XLog.d(TAG, "IOException parsing ", resp.mContent, e.getMessage());
                }
                return false;
            }
        } else {
            XLog.e(TAG, "resp null");
            return false;
        }

        if (authSequencePutWSReturn == null) {
            XLog.i(TAG, "authUserResponseObj null");
            return false;
        }

        mAuthSequence = authSequencePutWSReturn.body;
        XLog.i(TAG, "auth sequence after NFC  login ", mAuthSequence);

        // Runs before the null check on the body because nextRequiredStep guards null itself. It
        // may already dismiss the UI and open or refresh the passcode screen.
        nextRequiredStep(mAuthSequence);

        if (mAuthSequence == null) {
            XLog.e(TAG, "AuthSequence is null");
            return false;
        }
        mAuthResults = mAuthSequence.authResults;
        if (mAuthResults == null) {
            XLog.e(TAG, "AuthResults is Null");
            return false;
        }
        return true;
    }

    /**
     * Sets the dismiss flag, then walks every status. Each recognised type, including NoCard and
     * NoCardReader, which only log, resets sLOGIN_COUNTER to -1 and marks the run as failed. Types
     * not listed are skipped by continue. With two recognised statuses, two toasts are sent and
     * mAuthResult keeps the code of the later one. NoNfcPasscode sends toast 22 but leaves
     * mAuthResult unchanged.
     */
    private void handleAuthStatus(List<AuthStatus> authStatusList) {

        boolean authFailured = false;
        AAConstants.sIS_DISMISS = 1;
        for (AuthStatus authStatus : authStatusList) {
            Intent intent = null;

            if (authStatus instanceof LockedOut) {
                XLog.e(TAG, "Locked out");
                mAuthResult = 15;

                int statusCode = 15;
                intent = new Intent("net.obsalio.intent.action.AAToast");
                intent.putExtra("AAToast", statusCode);
                getApplicationContext().sendBroadcast(intent);
            } else if (authStatus instanceof CardNotRegistered) {
                XLog.e(TAG, "Card not registered");
                mAuthResult = 21;

                int statusCode = 21;
                intent = new Intent("net.obsalio.intent.action.AAToast");
                intent.putExtra("AAToast", statusCode);
                getApplicationContext().sendBroadcast(intent);
            } else if (authStatus instanceof NoNfcPasscode) {
                XLog.e(TAG, "No nfc passcode");

                intent = new Intent("net.obsalio.intent.action.AAToast");
                intent.putExtra("AAToast", 22);
                getApplicationContext().sendBroadcast(intent);
            } else if (authStatus instanceof NoCard) {
                XLog.e(TAG, "No NoCard");
            } else if (authStatus instanceof NoCardReader) {
                XLog.e(TAG, "No nfc NoCardReader");
            } else if (authStatus instanceof CardRegistered) {
                XLog.e(TAG, "CardRegistered");
                mAuthResult = 25;

                int statusCode = 25;
                intent = new Intent("net.obsalio.intent.action.AAToast");
                intent.putExtra("AAToast", statusCode);
                getApplicationContext().sendBroadcast(intent);
            } else if (authStatus instanceof CardRegistrationDuplicate) {
                XLog.e(TAG, "CardRegistrationDuplicate");
                mAuthResult = 26;

                int statusCode = 26;
                intent = new Intent("net.obsalio.intent.action.AAToast");
                intent.putExtra("AAToast", statusCode);
                getApplicationContext().sendBroadcast(intent);
            } else if (authStatus instanceof CardRegistrationDbFull) {
                XLog.e(TAG, "CardRegistrationDbFull");
                mAuthResult = 27;

                int statusCode = 27;
                intent = new Intent("net.obsalio.intent.action.AAToast");
                intent.putExtra("AAToast", statusCode);
                getApplicationContext().sendBroadcast(intent);
            } else if (authStatus instanceof AuthFailure) {
                XLog.e(TAG, "Authfailure");
                mAuthResult = 0;
                // A failed registration uses toast code 28; a failed login uses 0, the same code
                // as processLoginFailed.
                if (mIsForRegistration) {
                    XLog.e(TAG, "Its a registration failure");
                    intent = new Intent("net.obsalio.intent.action.AAToast");
                    intent.putExtra("AAToast", 28);
                } else {
                    intent = new Intent("net.obsalio.intent.action.AAToast");
                    intent.putExtra("AAToast", 0);
                }
                getApplicationContext().sendBroadcast(intent);
            } else {
                // Unknown status: leave the counter and the dismiss flag untouched
                continue;
            }
            AAConstants.sLOGIN_COUNTER = -1;
            authFailured = true;
        }
        checkFordismiss(authFailured);
    }

    /**
     * On the passcode screen, outside registration, it cancels the login and requests an auth
     * check. NFC_DISMISS is broadcast only when handleAuthStatus saw at least one recognised
     * status.
     */
    private void checkFordismiss(boolean authFailured) {

        if ( mispasscodeScreen && !mIsForRegistration) {
            AAContextChangedIntent.broadcast(TAG, getApplicationContext(),
                    AAContextChangedIntent.Cause.AACC_CANCEL_LOGIN);
            AAContextChangedIntent.broadcast(TAG, getApplicationContext(),
                    AAContextChangedIntent.Cause.AACC_AUTH_CHECK);
        }

        if (authFailured)
            sendBroadcast(new Intent("com.sec.android.action.NFC_DISMISS"));

    }

    /**
     * The argument is the same object as mAuthSequence when called from processAuthResul, so the
     * fields read below match the checked parameter.
     */
    private void nextRequiredStep(final AuthSequence authSequence) {

        if (authSequence == null) {
            XLog.e(TAG, "authSequence null");
            return;
        }
        List<AuthStatus> authStatusList = mAuthSequence.authStatus;
        mAuthResults = mAuthSequence.authResults;

        // Only a successful result with no status entries can lead to a second step; every other
        // case just logs.
        if (authStatusList == null || authStatusList.size() == 0) {

            if (mAuthResults != null && mAuthResults.authSuccess) {
                mAuthResult = -1;
                XLog.i(TAG, "Check for second step");
                // Stores the sequence in the shared model so a later passcode submission can
                // continue it.
                AuthenticationApplication.getModel().setAuthSequence(authSequence);

                XLog.i(TAG, "authSequence.nextParametersAreLast ",
                        authSequence.nextParametersAreLast);

                LoginType loginScreenType = AuthUtil.getLoginScreenType(authSequence);

                if (AuthenticationApplication.getModel() == null) {
                    XLog.e(TAG, "AuthenticationApplication.getModel() null");

                    return;
                }

                // For a pincode screen the NFC UI is dismissed first. If the login activity is in
                // the foreground, it is refreshed with the passcode and reset extras. Otherwise
                // two-factor is marked in the NFC model and the login activity is launched, unless
                // this run already came from the passcode screen.
                if (loginScreenType == LoginType.LOGIN_SCREEN_TYPE_PINCODE) {

                    XLog.i(TAG, "Check for refresh ....");
                    sendBroadcast(new Intent("com.sec.android.action.NFC_DISMISS"));
                    Intent intent = new Intent();
                    intent.putExtra("isNFCPasscodeScreen", true);
                    intent.putExtra("isResetRequired", true);

                    if (AuthUtil.isLoginActivityInForeground(getApplicationContext()) ) {
                        XLog.i(TAG, "Refresh passcode screen");
                        AAContextChangedIntent.broadcast(TAG, getApplicationContext(),
                                AAContextChangedIntent.Cause.AACC_REFRESH_LOGIN, intent);

                    } else {
                        AuthenticationApplication.getModel().getmNFCModel()
                                .setmIsTwoFactorEnabled(true);

                        if (!mispasscodeScreen) {
                            XLog.i(TAG, "Launch passcode screen");
                            Intent callLogin = new Intent(XUP_LOGIN);
                            // Starting an activity from a service context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            callLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            callLogin.putExtra("foreGroundApp", LoginCheck.sAppName);
                            callLogin.putExtra("notificationpanel_login", true);
                            callLogin.putExtra("isNFCPasscodeScreen", true);
                            getApplicationContext().startActivity(callLogin);
                        } else
                            XLog.i(TAG, "Passcode already there");
                    }

                }

            } else
                XLog.i(TAG, "Its alogin failure dont check for second screen");
        } else
            XLog.i(TAG, "Its alogin failure dont check for second screen");
    }

    /**
     * Records seqId in the NFC model as both current and STD id. The variable param is reused, so
     * the final add appends the last one built. Registration gives [CardConfirmUnsolicitedParam],
     * and login gives [CardConfirmUnsolicitedParam, BranchParam with branch 1].
     */
    private List<AuthParam> getAuthParam(int seqId) {
        List<AuthParam> authParams = new ArrayList<AuthParam>();
        AuthenticationApplication.getModel().getmNFCModel().setmAuthSequenceId(seqId);
        AuthenticationApplication.getModel().getmNFCModel().setAuthSequenceIdSTD(seqId);
        XLog.i(TAG, "mIsForRegistration ", mIsForRegistration);
        XLog.i(TAG, "Get authsequence for ", seqId);
        AuthParam param;

        if (mIsForRegistration) {
            XLog.i(TAG, "mIsForRegistration params");
            param = new CardConfirmUnsolicitedParam();

        } else {
            XLog.i(TAG, "for login params");

            param = new CardConfirmUnsolicitedParam();
            authParams.add(param);
            BranchParam branchParam = new BranchParam();
            branchParam.branchId = 1;
            param = branchParam;
        }
        authParams.add(param);
        return authParams;
    }

    /**
     * Reads mAuthSequence, which is non-null because processNFCResponse calls this only after
     * processAuthResul returned true.
     */
    private void checkForStandardAccounting() {

        AuthSequence authSequence = mAuthSequence;
        XLog.i(TAG,"authSequence",authSequence);

        Providers providers = AuthenticationApplication.getModel().getProviders();

        List<?> nextParametersRequired = authSequence.nextParametersRequired;
        AuthResults authResults = authSequence.authResults;

        // No second step when the parameters are last and none are required, or when results are
        // missing or failed. For example, nextParametersAreLast false with an empty list reaches
        // the else branch, finds size 0 and opens nothing.
        if ((authSequence.nextParametersAreLast && (nextParametersRequired == null ||
                nextParametersRequired.size() <= 0)) || authResults == null || !authResults.authSuccess) {
            XLog.e(TAG, "AuthSequence is dosent require second login");
        } else {
            int size = nextParametersRequired == null ? 0 : nextParametersRequired.size();
            boolean isSecondScreen = false;
            for (int j = 0; j < size; j++) {
                Object authParam = nextParametersRequired.get(j);
                // A UserNameParamDescription among the required parameters marks that the
                // accounting screen is needed.
                if (authParam instanceof UserNameParamDescription) {
                    XLog.i(TAG, "Standard accounting screen required");
                    isSecondScreen = true;
                }
            }
            XLog.i(TAG, "isSecondScreen", isSecondScreen);
            if (isSecondScreen) {
                XLog.i(TAG, "AuthSequence next login step required", authSequence);
                XLog.i(TAG, "Billing info  for Std.Acc. is ",
                        UserDetails.getUserBillingCode(getApplicationContext()));

                if (providers != null && providers.get() != null) {
                    String activeProvider = providers.get().getActiveProvider();
                    String accProvider = providers.get().getActiveAccountingProvider();
                    XLog.i(TAG,"Active Accounting Provider = ",activeProvider);

                    // The accounting screen opens only when standard accounting is the active or
                    // accounting provider and no billing code is stored yet. It is launched with
                    // isNFCStandard set to true.
                    if ((ProviderName.PN_STANDARDACCOUNTING.getJsonString().equals(activeProvider)
                            || ProviderName.PN_STANDARDACCOUNTING.getJsonString().equals(accProvider))
                            && UserDetails.getUserBillingCode(getApplicationContext()) ==
                            null) {
                        XLog.i(TAG, "Launching Accounting NFC Screen...");
                        sendBroadcast(new Intent("com.sec.android.action.NFC_DISMISS"));
                        Intent showNFCLoginAccountingUI = new Intent("com.sec.android.action.AccountingLoginActivity");
                        showNFCLoginAccountingUI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        showNFCLoginAccountingUI.putExtra(IS_NFC_STANDARD, true);
                        getApplicationContext().startActivity(showNFCLoginAccountingUI);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // For registration runs a dismiss is broadcast again when the service stops, in addition
        // to any sent during handling.
        if(mIsForRegistration) {
            XLog.i(TAG,"If for registration send broadcast in on destroy also");
            sendBroadcast(new Intent("com.sec.android.action.NFC_DISMISS"));
        }
        XLog.i(TAG, "NFCLogin  ondestroy");
    }
}
