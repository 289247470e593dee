/*
 * Performs one login attempt against the authentication web service in steps. It first makes sure
 * the device account holds a token and secret and signs the client with them. It then creates an
 * authentication sequence with a POST, submits the user's credentials to that sequence with a PUT,
 * and maps the returned results and statuses to a result code. When the intent carries a sequence
 * id and is not an accounting call, onHandleIntent skips sequence creation and PUTs straight to
 * that id. Instance fields hand the branch choice, parsed sequence, results and user from one step
 * to the next, and the shared model from AuthenticationApplication receives the created sequence,
 * the retry sequence id and the sequence for the next step.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.sec.android.ngen.common.alib.systemcommon.constants.AAConstants;
import com.sec.android.ngen.common.alib.systemcommon.guava.Stopwatch;
import com.sec.android.ngen.common.alib.systemcommon.intent.aa.LoginRespIntent;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.AuthHeader;
import com.sec.android.ngen.common.lib.auth.common.Constants;
import com.sec.android.ngen.common.lib.auth.intent.XupLoginIntent;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.LoginParams;
import com.sec.android.ngen.common.lib.auth.model.Providers;
import com.sec.android.ngen.common.lib.auth.model.entry.ProvidersEntry;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;
import com.sec.android.ngen.common.lib.auth.utils.LoginCheck;
import com.sec.android.ngen.common.lib.auth.utils.LoginType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.SensitiveStringWrapper;
import net.obsalio.ws.converters.json.JsonSupport;
import net.obsalio.ws.v1.authc.ProviderName;
import net.obsalio.ws.v1.authc.authsequences.AuthSequencesPostWSParams;
import net.obsalio.ws.v1.authc.authsequences.AuthSequencesPostWSReturn;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthBranchInfo;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthBranchParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthFailure;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthResults;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequence;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequencePutWSParams;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequencePutWSReturn;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthStatus;
import net.obsalio.ws.v1.authc.authsequences.authsequence.BranchParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.BranchParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.DomainParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.LockedOut;
import net.obsalio.ws.v1.authc.authsequences.authsequence.PasswordError;
import net.obsalio.ws.v1.authc.authsequences.authsequence.PasswordExpired;
import net.obsalio.ws.v1.authc.authsequences.authsequence.PasswordExpiring;
import net.obsalio.ws.v1.authc.authsequences.authsequence.PasswordParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.PasswordParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.PasswordWeak;
import net.obsalio.ws.v1.authc.authsequences.authsequence.PinParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.PinParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.UserNameParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.UserNameParamDescription;
import net.obsalio.ws.v1.tokenmgt.TokenCredentials;

import org.apache.http.util.ByteArrayBuffer;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * Runs one login attempt per intent on the IntentService worker thread, then reports the outcome
 * through the caller's ResultReceiver. The result code sent is mAuthResult: -1 means passed, 0
 * failed, 15 locked out, 16 passed with a weak password, 17 passed with an expired password, 18
 * accounting failure, 19 passed with a password error. The result code starts at 0 for each intent;
 * the other instance fields are not reset, so values such as the branch flag, branch id, user and
 * the ID-only flag carry over while the service instance is alive.
 */
public class XupLogin extends IntentService
{
    /**
     * Log tag; onHandleIntent also checks it with Log.isLoggable to decide whether to time the
     * login.
     */
    private static final String TAG = "AA";
    /**
     * Key for the sequence id extra on the next-step intent that nextRequiredStep builds.
     */
    private static final String SEQUENCE = "AuthSequence";
    /**
     * Boolean intent extra that makes checkForAuth use the standard accounting sequence id from
     * the NFC model in place of the created one.
     */
    private static final String ISNFC_STANDARD = "isNFCStandard";
    /**
     * Keys for the next-step flag and the login screen type on the same intent as SEQUENCE.
     */
    private static final String NEXT_STEP_REQUIRED = "isNextStepRequired";
    private static final String LOGIN_SCREEN = "nextLoginScreen";
    /**
     * Relative URIs: a POST to the collection creates a sequence, and a PUT to the collection path
     * plus the numeric id, for example authc/authsequences/42, submits parameters to it.
     */
    private static final String AUTH_SEQUENCE = "authc/authsequences";
    private static final String AUTH_SEQUENCE_PUT = "authc/authsequences/";
    /**
     * When this prefix appears in the stored token or secret, the first 10 characters, its length,
     * are cut off before signing.
     */
    private static final String PLAINTEXT_COLON_STR = "plaintext:";
    private static final String XUP_LOGIN = "XupLogin";
    /**
     * Last value of the response built by login(params, authSeqId) after authentication succeeds.
     */
    private static final String XUPFAILED = "XupFailed";

    /**
     * Domain from the login parameters, set in login(params) and in the default-screen branch of
     * authenticateUser; initiateAuth reads it to decide whether to force the local provider.
     */
    private String mDomain = null;
    /**
     * Client for the web service, created for each intent; login(params) adds the signed
     * Authorization header to it before any request on that path.
     */
    private UpClient mClient = null;
    /**
     * Only processAuthInitiateResponse sets this to true, when the created sequence offers
     * branches; authenticateUser then appends a BranchParam carrying mBranchId. Nothing in this
     * class sets it back to false.
     */
    private boolean mIsbranchParamRequired;

    /**
     * Starts at 2. processAuthInitiateResponse replaces it with the id of a branch whose required
     * parameters include a user name, password or PIN.
     */
    private int mBranchId = 2;
    /**
     * Results and sequence parsed from the latest PUT response by processAuthResul;
     * processAuthUserResponse reads both of them right after.
     */
    private AuthResults mAuthResults = null;
    private AuthSequence mAuthSequence = null;
    private String mUser;
    /**
     * Full principal string from a successful result, passed on in the response.
     */
    private String mPrincipal;
    /**
     * Each intent starts it at 0, which is reported as a plain failure. Later steps overwrite it
     * with one of the codes listed on the class.
     */
    private int mAuthResult = 0;
    /**
     * Set by authenticateUser from the intent parameters.
     */
    private LoginParams mLoginParams;
    /**
     * Parameters parsed from the intent being handled; its result receiver gets the outcome.
     */
    XupLoginIntent.IntentParams mParams = null;
    /**
     * Both flags come from intent extras. An accounting call skips sequence creation in
     * checkForAuth and the direct PUT path, and a failed accounting login ends with code 18.
     */
    private boolean mIsFromAcc = false;
    private boolean mIsFromRetryAcc = false;
    /**
     * When true, checkForAuth PUTs to the standard accounting sequence id from the NFC model.
     */
    private boolean mIsNFCStandard = false;
    /**
     * Sequence id supplied by the caller on the direct PUT path.
     */
    private int mCurrentAuthSeqId;
    /**
     * Created only when DEBUG logging is enabled for TAG. It keeps its reference across intents,
     * so once created it is stopped and logged on every later attempt.
     */
    Stopwatch mStopwatch = null;
    /**
     * Second reference to the intent parameters, assigned in authenticateUser and used there only
     * for the null check and the screen type.
     */
    private XupLoginIntent.IntentParams mparams;
    /**
     * Set after an ID-only parameter list is built; after a successful authentication that is not
     * an accounting call, processAuthUserResponse stores it on the device account. This class
     * never clears it.
     */
    private boolean mIsIdOnlyScreen = false;

    public XupLogin() {
        super(XUP_LOGIN);

    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        mParams = XupLoginIntent.getIntentParams(intent);
        mAuthResult = 0;
        // The extra names are used exactly as spelled here, so callers must send them with the
        // same keys.
        mIsFromAcc = intent.getBooleanExtra("isFromAccouting", false);
        mIsFromRetryAcc = intent.getBooleanExtra("isRetryAccouting", false);
        XLog.i(TAG, "Value of isFromAcc is :" , mIsFromAcc);

        mClient = AAUtil.getUpClientWithAuthHeader(getApplicationContext());

        // The token and secret are read here only to see whether they exist. When either is
        // missing, checkForTokenSecret asks for new credentials and stores them, so it runs twice
        // if both are missing.
        PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
        AccountManager am = AccountManager.get(getApplicationContext());
        Account account = AAUtil.getDeviceAccount(am, pi);
        XLog.i(TAG,"account received", account);
        String t = am.peekAuthToken(account, "com.sec.android.ngen.common.lib.auth");
        String s = am.getUserData(account, "secret");

        mIsNFCStandard = intent.getBooleanExtra(ISNFC_STANDARD, false);
        XLog.i(TAG, "mIsNFCStandard", mIsNFCStandard);

        if (t == null) {
            XLog.e(TAG, "onHandleIntent t is null");
            checkForTokenSecret();
        }

        if (s == null) {
            XLog.e(TAG, "onHandleIntent s is null");
            checkForTokenSecret();
        }

        // These returns happen before the receiver is called, so the caller gets no callback for
        // this intent.
        if (mClient == null) {
            XLog.d(TAG, "Up client is null");
            return;
        }

        if (mParams == null) {
            XLog.d(TAG, "mParams is null");
            return;
        }

        XLog.d(TAG, "Login type is ", mParams.mLoginScreenType);
        // The stopwatch exists only when DEBUG logging is enabled for the tag, so the stop call
        // below checks it directly.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            mStopwatch = new Stopwatch();
            mStopwatch.start();
        }

        LoginRespIntent.Params loginRespParams;
        // A non-zero sequence id from the caller on a non-accounting call skips the token re-read,
        // the header signing and sequence creation, and PUTs directly to that sequence.
        if(!mIsFromAcc && mParams.mLoginParams.mAuthSequenceId != 0) {
             XLog.i(TAG, "Calling login with both params and AuthSeqId");
             mCurrentAuthSeqId = mParams.mLoginParams.mAuthSequenceId;
             loginRespParams = login(mParams, mCurrentAuthSeqId);
        } else {
             XLog.i(TAG, "Calling login with params only");
             loginRespParams = login(mParams);
        }

        if (mStopwatch != null) {
            mStopwatch.stop();
            XLog.e(TAG, "Login elapsed time(ms): ", mStopwatch.elapsed(TimeUnit.MILLISECONDS));
        }

        // When there is a response, its extras are sent with the code. If building the extras
        // throws, the exception is logged and nothing is sent. Every path that returns null sends
        // only the code, with null extras.
        if (loginRespParams != null) {
            try {
                LoginRespIntent loginRespIntent = (LoginRespIntent) new LoginRespIntent().putIntentParams(loginRespParams);
                mParams.mResultReceiver.send(mAuthResult, loginRespIntent.getExtras());
            } catch (Exception e) {
                XLog.d(TAG,"Exception occured", e.getMessage());
            }
        }
        else {
            mParams.mResultReceiver.send(mAuthResult, null);
        }

    }

    // Processing Login First request
    private LoginRespIntent.Params login(XupLoginIntent.IntentParams params, int authSeqId) {
        // Both failure branches return null, so the caller sends only mAuthResult. On success the
        // response carries mUser, the literal strings "token" and "secret" and the XupFailed
        // marker, and no logout intents.
        boolean authResult = authenticateUser(params, authSeqId);
        if(!authResult)
        {
            if (params != null && params.mLoginParams != null){
                XLog.e(TAG,"Error occurred when authenticating user ");
                return null;
            }
            else{
                XLog.e(TAG,"mLoginParams null");
                return null;
            }

        }else {

            return new LoginRespIntent.Params(mUser,"token", "secret", null, null, null, XUPFAILED);
        }
    }

    // Processing Login request
    private LoginRespIntent.Params login(XupLoginIntent.IntentParams params) {

        // Printer info supplies the consumer key and secret for the signed header and selects the
        // device account.
        PrinterInfo pi = LSMContentProviderHelper.getPrinter(getApplicationContext());
        if (pi == null) {
            XLog.e(TAG,"PI NULL");
            return null;
        }

        AccountManager am = AccountManager.get(getApplicationContext());
        Account account = AAUtil.getDeviceAccount(am, pi);
        XLog.i(TAG,"account received", account);
        String t = am.peekAuthToken(account, "com.sec.android.ngen.common.lib.auth");
        String s = am.getUserData(account, "secret");
        // A missing token or secret starts token creation for the device account but still ends
        // this attempt with null, so the caller receives the current mAuthResult, 0 at this point.
        if (t == null) {
            XLog.e(TAG,"t is null");
            AuthUtil.createTokenForDeviceAccount(getApplicationContext(), am, pi);
            return null;
        }

        if (s == null) {
            XLog.e(TAG,"s is null");
            AuthUtil.createTokenForDeviceAccount(getApplicationContext(), am, pi);
            return null;
        }

        // Drops the first 10 characters whenever the prefix is contained; for example
        // "plaintext:abc" becomes "abc".
        if (t.contains(PLAINTEXT_COLON_STR))
        {
            t = t.substring(10);
        }

        if (s.contains(PLAINTEXT_COLON_STR))
        {
            s = s.substring(10);
        }

        SensitiveStringWrapper stringWrapper = SensitiveStringWrapper.create(t);
        SensitiveStringWrapper stringWrapperSec = SensitiveStringWrapper.create(s);

        if (stringWrapper != null && stringWrapperSec != null ) {
            XLog.i(TAG, "Received token and secret");

            // The domain must be saved before checkForAuth runs, because initiateAuth reads
            // mDomain to choose the provider.
            if(params != null && params.mLoginParams != null) {
                mDomain = params.mLoginParams.mDomain;
            }
            else {
                XLog.e(TAG,"mLoginParams null");
                return null;
            }

            // The header is signed with the printer's consumer key and secret and the device token
            // and secret. Adding it to the client lets both the POST and the PUT that follow carry
            // it.
            String authHeader = AuthHeader.makeSigned(pi.mConsumerKey.toString(),
                    pi.mConsumerSecret.toString(),
                    stringWrapper.getString(),
                    stringWrapperSec.getString());

            mClient.addHeader("Authorization", authHeader);

            // Passes the stripped token and secret, which become part of the response sent back to
            // the caller.
            return checkForAuth(params,t,s);

        } else {
            XLog.e(TAG,"token or secret is null");
            return null;
        }
    }

    // Processing Login request
    private LoginRespIntent.Params checkForAuth(XupLoginIntent.IntentParams params,String tokenString,
                                             String secretString) {

        AuthSequence authSequence = null;

        // Accounting calls never create a sequence here; they always take the fallback below.
        if (!mIsFromAcc) {
            authSequence = initiateAuth();
        }

        // When no sequence was created and standard accounting is the active provider or the
        // active accounting provider, the sequence saved by the last creation is reused. Any other
        // active provider, or a null provider entry, ends with null. If the provider model itself
        // is null, authSequence stays null and the id below becomes 0.
        if(authSequence == null) {
            XLog.e(TAG,"Error occurred when initiating auth sequence");
            Providers provider = AuthenticationApplication.getModel().getProviders();
            if(provider != null){
                    String providerAcc = ProviderName.PN_STANDARDACCOUNTING.getJsonString();
                    ProvidersEntry pe = provider.get();
                        if ((pe != null) &&  ((providerAcc.equals(pe.getActiveProvider())) ||
                            providerAcc.equals(pe.getActiveAccountingProvider()))) {
                            authSequence = AuthenticationApplication.getModel().getXupSequence();
                        }else
                            return null;//Error scenario
           }
        }

        // The PUT target is chosen in order: the created or reused sequence id, then the NFC
        // standard id when that flag is set, then the stored retry id on a retry accounting call.
        // For example, with both the NFC and retry flags set, the retry id is used.
        int authSequId = (authSequence  != null && !mIsNFCStandard) ? authSequence.id : 0;
        if (mIsNFCStandard) {
            authSequId = AuthenticationApplication.getModel().getmNFCModel().getAuthSequenceIdSTD();
            XLog.i(TAG, "authsequence standard accounting id", authSequId);
        }

        XLog.i(TAG, "auth sequence ID :",authSequId,  "mIsFromRetryAcc :", mIsFromRetryAcc);

        if(mIsFromRetryAcc) {
            authSequId = AuthenticationApplication.getModel().getRetryAuthSequence();
        }

        XLog.i(TAG, "auth sequence ID :",authSequId);

        // On success mUser and mPrincipal hold the values from this PUT, or earlier values if the
        // result carried no principal.
        if (!authenticateUser(params, authSequId)) {
            XLog.e(TAG,"Error occurred when authenticating user ");
            return null;
        }

        Intent idLogoutIntent = LoginCheck.getLogoutIntent(AuthenticationApplication.getModel().getLoginPages());
        Intent forcedLogoutIntent = LoginCheck.getLogoutForcedIntent();

        // The name taken from the principal comes first; when it is null or empty, the id the user
        // typed is used.
        if(mUser != null && mUser.length() != 0) {
            return new LoginRespIntent.Params(mUser,tokenString,secretString, idLogoutIntent,
                    forcedLogoutIntent,mPrincipal, null);
        }
        else{
            return new LoginRespIntent.Params(params.mLoginParams.mId, tokenString, secretString,
            idLogoutIntent, forcedLogoutIntent , mPrincipal, null);

            }

    }


    /**
     * Asks CreateTokenIntentService.createToken for new credentials. When the token and secret are
     * both present, it adds the device account with no password, sets the token under the same
     * auth token type read elsewhere in this class, and stores the secret in the account metadata.
     * If any part is null, nothing is stored.
     */
    private void checkForTokenSecret() {
        XLog.e(TAG,"check for token secret");
        AccountManager am = AccountManager.get(getBaseContext());
        PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
        Account account = AAUtil.getDeviceAccount(am, pi);

        TokenCredentials tokenCredentials  = CreateTokenIntentService.createToken(getApplicationContext());
        XLog.i(TAG,"For context ", getApplication() , " for account " , account.name);

        if ((tokenCredentials != null) && (tokenCredentials.token != null) && (tokenCredentials.secret != null)) {
            XLog.i(TAG, "token and secret received");

            am.addAccountExplicitly(account, null, null);
            am.setAuthToken(account, "com.sec.android.ngen.common.lib.auth", tokenCredentials.token.getString());
            AccountMetaInfo.setUserSecret(am, account, tokenCredentials.secret.getString());
        } else {
            XLog.e(TAG, "TokCred or token or secret is null!");
        }
    }

    // Processing Login Post request
    private AuthSequence initiateAuth(){
        // Chooses the provider for the new sequence. A local primary provider is used as it is.
        // Otherwise a domain of "Local" or an empty domain forces the local provider, and any
        // other case uses the active primary provider. Without the provider model no request is
        // sent.
        AuthSequencesPostWSParams authSequencesPostWSParams = new AuthSequencesPostWSParams();

           Providers provider = AuthenticationApplication.getModel().getProviders();
           ProviderName name = null;
           if ((provider != null) && (AuthenticationApplication.getModel().getProviders().get() != null)) {
                XLog.i(TAG,"UI Selected domain for authSequence", mDomain);
                name = AuthenticationApplication.getModel().getProviders().get().getActivePrimaryProvider();

                if (name.getJsonString().equals(Constants.PROVIDER_LOCAL)){
                        authSequencesPostWSParams.providerName = name;
                }
                else if(((mDomain != null) && mDomain.equals("Local")) ||
                    (mDomain != null) && mDomain.isEmpty()){
                        authSequencesPostWSParams.providerName = ProviderName.PN_LOCAL;
                        XLog.i(TAG, "Authsequence to be created Based on UI", authSequencesPostWSParams.providerName);
                }
                else {
                        authSequencesPostWSParams.providerName = name;
                }

                XLog.i(TAG, "CREATING AUTH SEQUENCE FOR", authSequencesPostWSParams.providerName);

           }
             else{
                  XLog.i(TAG,"providers null");
                  return null;
               }

           // The POST body carries only the provider name chosen above.
           UpResponse response = mClient.sendRequest("POST",
                   Uri.parse(AUTH_SEQUENCE),
                   authSequencesPostWSParams);

           if (response == null) {
               XLog.e(TAG,"resp null");
               return null;
           }

           int status = response.mHttpStatus;

           // Status 200 and status 304 both count as success. Any other status sets the shared
           // login-failed flag to 1 and returns null.
           if ((status == HttpURLConnection.HTTP_OK) ||
                (status == HttpURLConnection.HTTP_NOT_MODIFIED)) {
                 XLog.d(TAG, response.mContent.toString());

                 return processAuthInitiateResponse(response);

           } else {
                  AAConstants.sLOGIN_FAILED_UPCALL = 1;
                  XLog.e(TAG,"UP call failed, status:", status);
                  return null;
           }
    }

    // Processing Login  Post Response
    private AuthSequence processAuthInitiateResponse(UpResponse resp) {
        // Parses the POST body into an AuthSequence and scans its required parameters for branch
        // choices that decide mBranchId.
        AuthSequence authseq = null;
        try {
            List converters = new ArrayList<>();

            if (resp == null) {
                return null;
            }

            ByteArrayBuffer buff = resp.mContent;

            if (buff == null) {
                return null;
            }

            // The body bytes are decoded with the platform default charset before JSON mapping.
            AuthSequencesPostWSReturn wsRet = JsonSupport.createFromJsonString(AuthSequencesPostWSReturn.class, new String(buff.toByteArray()), converters, null);

            if (wsRet == null) {
                return null;
            }

            authseq = wsRet.body;

            XLog.i(TAG,"authseq in xuplogin",authseq);

            if(authseq == null) {
                XLog.e(TAG,"authseq null");
                return null;
            }

            XLog.i(TAG, "Received Auth Resource ID as ", authseq.id);

            // Each BranchParamDescription found marks branching as required; its branches are then
            // inspected one by one, and null branches or null parameter lists are only logged.
            List<AuthBranchParamDescription> paramList = authseq.nextParametersRequired;

            int paramListSize = paramList.size();

                 for (int i = 0; i < paramListSize; i++) {

                      XLog.i(TAG,"Process params  xuplogin");

                      if (paramList.get(i) instanceof BranchParamDescription) {

                           XLog.i(TAG,"Verify branch id BranchParamDescription");
                           mIsbranchParamRequired = true;

                           List<AuthBranchInfo> branchInfo = ((BranchParamDescription) paramList.get(i)).branches;

                           if (branchInfo != null) {
                               int branchInfoSize = branchInfo.size();

                               for (int j = 0; j < branchInfoSize; j++) {
                                    if(branchInfo.get(j) != null) {
                                        int currentBranchId = branchInfo.get(j).branchId;
                                        List<AuthBranchParamDescription> nextParaList = branchInfo.get(j).nextParametersRequired;

                                        if(nextParaList != null) {
                                            int nextParaListSize = nextParaList.size();

                                            XLog.i(TAG,"iterating Xuplogin for branches", nextParaListSize);

                                            for (int k = 0; k < nextParaListSize; k++) {
                                                XLog.i(TAG,"Branch id required");
                                                AuthBranchParamDescription param = nextParaList.get(k);

                                                // The first user name, password or PIN parameter
                                                // selects its branch. The break leaves only the
                                                // inner loop, so a later matching branch overrides
                                                // an earlier one; for example, branches 1 (PIN) and
                                                // 3 (password) end with mBranchId 3.
                                                if (param instanceof UserNameParamDescription ||
                                                    param instanceof PasswordParamDescription ||
                                                    param instanceof PinParamDescription) {
                                                        mBranchId = currentBranchId;
                                                        break;
                                                }
                                            }
                                        }else
                                            XLog.e(TAG,"nextparamlist is null");

                                }else
                                    XLog.e(TAG,"List content null");
                              }

                            } else
                                XLog.e(TAG,"branchinfo is null");

                        }
                   }

        } catch (JsonParseException e) {
            // A parse error leaves authseq null; the error is logged, and control still reaches
            // the model update below.
            if (resp != null && resp.mContent != null)
                XLog.e(TAG, "JsonParseException parsing ", resp.mContent, e.getMessage());
        } catch (JsonMappingException e) {
            if (resp != null && resp.mContent != null) {
                XLog.e(TAG, "JsonMappingException parsing ", resp.mContent, e.getMessage());
            }
        } catch (IOException e) {
            if (resp != null && resp.mContent != null) {
                XLog.e(TAG, "IOException parsing ", resp.mContent, e.getMessage());
            }

        }

        // Stores the sequence both as the current one and as the one checkForAuth reuses for
        // standard accounting. The early returns above skip this step, but the parse-error path
        // stores null.
        AuthenticationApplication.getModel().setAuthSequence(authseq);
        AuthenticationApplication.getModel().setXupSequence(authseq);

        return authseq;
    }

    /**
     * Builds the parameter list for the screen type and PUTs it to the sequence. Returns false
     * without a request when params is null; otherwise it returns the result of proceedLogin.
     */
    private boolean authenticateUser(XupLoginIntent.IntentParams params, int authSequId) {


        XLog.i(TAG, "authenticate User");
        mparams = params;

        LoginType loginScreenType = null;

        if(mparams == null) {
            XLog.e(TAG,"params null");
            return false;
        }
        else
            loginScreenType = mparams.mLoginScreenType;

        XLog.i(TAG, "authenticateUser:" , loginScreenType);

        mLoginParams = params.mLoginParams;

        XLog.d(TAG, "+--- PROCESS LOGIN -------------------------");
        XLog.d(TAG, "|--- domain   [", mLoginParams.mDomain, "]");
        XLog.d(TAG, "|--- domainName  [", mLoginParams.mDomainName, "]");
        XLog.d(TAG, "|--- loginScreenType  [", loginScreenType, "]");
        XLog.d(TAG, "+-------------------------------------------");

        AuthSequencePutWSParams authUserWSParams = new AuthSequencePutWSParams();

        List branchParams = new ArrayList<>();

        // Default screen: the domain goes first, but only when it is set and is neither "Local"
        // nor "Standard Accounting"; the user name and password follow.
        if(LoginType.LOGIN_SCREEN_TYPE_DEFAULT == loginScreenType) {
                String id = mLoginParams.mId;
                String password = mLoginParams.mPassword;
                String domain = mLoginParams.mDomain;

                // Overwrites mDomain with the typed domain.
                mDomain = domain;
                UserNameParam idParam = new UserNameParam();
                PasswordParam passwordParam = new PasswordParam();
                DomainParam domainParam = new DomainParam();

                if (domain != null && !domain.equals("Local") && !domain.equals("Standard Accounting")) {
                    domainParam.domainName = domain;
                    XLog.d(TAG, "domainParam.domainName : ", domainParam.domainName);
                    branchParams.add(domainParam);
                }

                idParam.userName = SensitiveStringWrapper.create(id);
                passwordParam.password = SensitiveStringWrapper.create(password);

                branchParams.add(idParam);
                branchParams.add(passwordParam);
               }

         else if(LoginType.LOGIN_SCREEN_TYPE_ID_ONLY == loginScreenType) {

                // ID-only screen: the domain sent is the active primary provider's name, not the
                // typed domain. It is left out when it is the local or the
                // standard-accounting-only provider, or when the provider model is missing.
                DomainParam domainParam = new DomainParam();
                String domain = mLoginParams.mDomain;
                Providers provider = AuthenticationApplication.getModel().getProviders();
                ProviderName name = null;

                if((provider != null) && (AuthenticationApplication.getModel().getProviders().get() != null)) {
                    XLog.d(TAG, "domainParam.domainName : ", domain);
                    name = AuthenticationApplication.getModel().getProviders().get().getActivePrimaryProvider();
                    domainParam.domainName = name.getJsonString();

                    if (domainParam.domainName != null &&
                            !domainParam.domainName.equals(Constants.PROVIDER_LOCAL) &&
                            !domainParam.domainName.equals(Constants.PROVIDER_STD_ACCOUNT_ONLY)) {
                            branchParams.add(domainParam);
                    }
                }

                UserNameParam idOnlyParam = new UserNameParam();
                idOnlyParam.userName = SensitiveStringWrapper.create(mLoginParams.mId);
                XLog.i(TAG, "User name " , AAUtil.extractLoggableUserName(mLoginParams.mId));
                branchParams.add(idOnlyParam);
                mIsIdOnlyScreen = true;
        }

        else if(LoginType.LOGIN_SCREEN_TYPE_PINCODE == loginScreenType) {

            // PIN screen sends only the PIN. An unknown screen type sends no credential at all,
            // only the branch parameter if that is required.
            String pin = mLoginParams.mPin;
            PinParam pinParam = new PinParam();
            pinParam.pin = SensitiveStringWrapper.create(pin);
            branchParams.add(pinParam);
        } else
            XLog.e(TAG, "UNKNOWN_LOGIN_TYPE", loginScreenType);

        // The branch choice is always appended last, after the credential parameters.
        if (mIsbranchParamRequired) {
            XLog.i(TAG,"isbranchParamRequired pass branch param");
            BranchParam branchIdParam = new BranchParam();
            branchIdParam.branchId = mBranchId;
            branchParams.add(branchIdParam);

        }

        authUserWSParams.nextParameters = branchParams;

        // For example, id 42 gives "authc/authsequences/42", and id 0 gives
        // "authc/authsequences/0".
        StringBuilder putUri = new StringBuilder();
        putUri.append(AUTH_SEQUENCE_PUT);
        putUri.append(authSequId);

        return proceedLogin(putUri, authUserWSParams);
    }

        // Processing Login PUT phase
    private boolean proceedLogin(StringBuilder putUri, AuthSequencePutWSParams authUserWSParams) {
        XLog.i(TAG,"proceed login");
        // Status handling matches the POST: 200 or 304 goes on to parsing, and any other status
        // sets the shared login-failed flag to 1.
        UpResponse response = mClient.sendRequest("PUT", Uri.parse(putUri.toString()), authUserWSParams);

        if (response == null) {
            XLog.e(TAG,"resp null");
            return false;
        }

        int status = response.mHttpStatus;

        if ((status == HttpURLConnection.HTTP_OK) || (status == HttpURLConnection.HTTP_NOT_MODIFIED)) {
            return processAuthUserResponse(response);
        } else {
            AAConstants.sLOGIN_FAILED_UPCALL = 1;
            XLog.e(TAG,"UP call failed, status:", status);
        }

        return false;
    }

    private boolean processAuthUserResponse(UpResponse resp) {

        // Depends on processAuthResul having set mAuthSequence and mAuthResults; when the body is
        // missing or cannot be parsed, mAuthResult is left unchanged.
        if (!processAuthResul(resp))
            return false;


        XLog.i(TAG,"Authentication ", (mAuthResults.authSuccess) ? "PASS" : "FAIL");

        XLog.i(TAG,"mAuthSequence  : nextParametersAreLast =" ,mAuthSequence.nextParametersAreLast);

        if(mAuthResults.principal != null )
            XLog.i(TAG,"principle id", AAUtil.extractLoggableUserPrinciple(mAuthResults.principal.getString()));

        // On success the principal is kept in full in mPrincipal and shortened into mUser. A null
        // principal sets both to null, so checkForAuth falls back to the typed id.
        if(mAuthResults.authSuccess) {

            XLog.i(TAG, "authSuccess");

            PrinterInfo pi = LSMContentProviderHelper.getPrinter(getApplicationContext());
            AccountManager am = AccountManager.get(getApplicationContext());

            Account account = AAUtil.getDeviceAccount(am, pi);
            if (mIsIdOnlyScreen && !mIsFromAcc) {
                XLog.i(TAG, "Setting ID only to true");
                AccountMetaInfo.setIsIDOnlyScreen(am,account,String.valueOf(true));
            }
            mPrincipal = (mAuthResults.principal != null) ? mAuthResults.principal.getString() : null;
            mUser = mPrincipal;
            // Keeps only the text after the last backslash, which removes a domain prefix.
            if((mUser != null) && mUser.lastIndexOf('\\') != -1)
            {
              mUser = mUser.substring(mUser.lastIndexOf('\\') + 1);
            }
        }
        else {
            // On failure the stored user password on the device account is set to an empty string.
            AccountManager accountManager = AccountManager.get(getBaseContext());

            PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
            Account account = AAUtil.getDeviceAccount(accountManager, pi);

            AccountMetaInfo.setUserPassword(accountManager, account, "");

            XLog.i(TAG, "authResults.authSuccess false");
        }

        List<AuthStatus> authStatuses = mAuthSequence.authStatus;

        // With no statuses, a success gives -1 directly; when statuses are present,
        // handleAuthReturnPass or handleAuthReturnFail decides the code below.
        if ((authStatuses == null) || (authStatuses.size() == 0)) {

            if (mAuthResults.authSuccess) {
                mAuthResult = -1;
            }
        }
        Providers provider = AuthenticationApplication.getModel().getProviders();
        if((provider != null) && (provider.get() != null)) {

             String primaryProvider = provider.get().getActiveAccountingProvider();
             String actProvider = provider.get().getActiveProvider();
                         XLog.i(TAG, "Active Accounting Provider = ", primaryProvider,
                                 "Active Provider = ", actProvider);
                String domain = ProviderName.PN_STANDARDACCOUNTING.getJsonString();

                // When standard accounting is the active or active accounting provider and
                // authentication failed, the server's retry sequence id is saved for the next
                // retry accounting call. If reading it throws, the current sequence id is saved
                // instead.
                if ((domain.equals(primaryProvider) || domain.equals(actProvider)) &&
                         (!mAuthResults.authSuccess) ) {
                    XLog.e(TAG, "Authentication fail!");

                          try {
                              int  retrySequenceId = mAuthResults.retrySequence;
                              XLog.i(TAG, "mAuthResults.retrySequence = " , retrySequenceId);
                              AuthenticationApplication.getModel().setRetryAuthSequence(retrySequenceId);
                           }catch (Exception e) {
                              XLog.e(TAG, "Caught an Exception", e.getMessage());
                              AuthenticationApplication.getModel().setRetryAuthSequence(mAuthSequence.id);
                           }
                                      finally {
                              // Only accounting calls stop here with code 18; other calls continue
                              // to the status handling.
                              XLog.i(TAG, "In finally block result :", 18);
                              if ( mIsFromAcc) {
                                  mAuthResult = 18;
                                  return false;
                              }
                           }
               }
        }
        // Runs for every result that reaches this point, successful or failed.
        nextRequiredStep(mAuthSequence);

        if ( (authStatuses != null) && (authStatuses.size() > 0)) {

            if (checkAuthStatus(authStatuses)) {
                XLog.i(TAG, "AUTHENTICATION PASS");
                handleAuthReturnPass(authStatuses);
            }
            else {
                XLog.e(TAG, "AUTHENTICATION FAIL");
                handleAuthReturnFail(authStatuses, mLoginParams);
                return false;
            }

        }
        // Reached on success, and also after a failed authentication that had no statuses. In that
        // case mAuthResult stays 0 and the caller still receives a response.
        return true;
    }

        private boolean checkAuthStatus(List<AuthStatus> authStatuses) {

                 // The first status of a known kind decides the outcome: AuthFailure means fail,
                 // and any password warning means pass. A list holding only other kinds, such as
                 // only LockedOut, means fail.
                 for (AuthStatus authStatus : authStatuses) {

                            if (authStatus instanceof AuthFailure) {
                            XLog.e(TAG, "AuthFailure");
                            return false;
                             }

                            if (authStatus instanceof PasswordExpiring) {
                            XLog.e(TAG, "PasswordExpiring");
                            return true;
                             }

                            if (authStatus instanceof PasswordWeak) {
                            XLog.e(TAG, "PasswordWeak");
                            return true;
                             }

                            if (authStatus instanceof PasswordError) {
                            XLog.e(TAG, "PasswordError");
                            return true;
                            }

                            if (authStatus instanceof PasswordExpired) {
                                XLog.e(TAG, "PasswordExpired");
                                return true;
                             }
                       }
                   return false;
                }

    private void handleAuthReturnPass(List<AuthStatus> authStatuses) {

        // Priority is weak, then error, then expired. For example, statuses holding both
        // PasswordExpired and PasswordWeak give 16. A list whose only warning is PasswordExpiring
        // gives -1. Each password warning also sets the shared password-change flag to 1.
        if (isPwdWeak(authStatuses)) {
            AAConstants.sIsPasswordChange = 1;
            mAuthResult = 16;
            XLog.d(TAG, "RESULT_LOGIN_PASSED_PW_WEAK");
        } else if (isPwdError(authStatuses)) {
            AAConstants.sIsPasswordChange = 1;
            mAuthResult = 19;
            XLog.i(TAG, "RESULT_LOGIN_PASSED_PW_ERROR");
        } else if (isPwdExpired(authStatuses)) {
            AAConstants.sIsPasswordChange = 1;
            mAuthResult = 17;
            XLog.d(TAG, "RESULT_LOGIN_PASSED_PW_EXPIRE");
        } else {
            mAuthResult = -1;
            XLog.d(TAG, "RESULT_LOGIN_PASSED");
        }
    }

    private boolean isPwdExpired(List<AuthStatus> statuses) {

        // Scans the whole list without stopping early and returns true when any status is
        // PasswordExpired.
        boolean pwdExpired = false;

        for (AuthStatus status : statuses) {

            if (status instanceof PasswordExpired) {
                pwdExpired = true;
                XLog.i(TAG, "Password Expired!");
            }
        }

        return pwdExpired;
    }

    private boolean isPwdError(List<AuthStatus> statuses) {
        // True when any status is PasswordError.
        boolean pwdError = false;

        for (AuthStatus status : statuses) {

            if (status instanceof PasswordError) {
                pwdError = true;
                XLog.i(TAG, "Password Error!");
            }
        }

        return pwdError;
    }

    private boolean isPwdWeak(List<AuthStatus> statuses) {

        // True when any status is PasswordWeak.
        boolean pwdWeak = false;

        for (AuthStatus status : statuses) {

            if (status instanceof PasswordWeak) {
                pwdWeak = true;
                XLog.i(TAG, "Password Weak!");
            }
        }

        return pwdWeak;
    }

    private void handleAuthReturnFail(List<AuthStatus> authStatuses, LoginParams loginParams) {

        // The last AuthFailure or LockedOut in the list wins. For example, LockedOut then
        // AuthFailure ends at 0, and AuthFailure then LockedOut ends at 15.
        for (AuthStatus status : authStatuses) {

            XLog.i(TAG, "status : ",status);

            if (status instanceof AuthFailure) {
                mAuthResult = 0;
            } else if (status instanceof LockedOut) {
                mAuthResult = 15;
            }
        }

    }

    private boolean processAuthResul(UpResponse resp) {
        // Parses the PUT body and stores its sequence and results in the fields. It returns false
        // on a missing body, a parse error or a null part, and only a null part reached after
        // assignment overwrites an earlier field value.
        List converters = new ArrayList<>();
        AuthSequencePutWSReturn authUserResponseObj;
        if (resp == null || resp.mContent == null) {
            XLog.e(TAG,"resp null");
            return false;
        }
        XLog.d(TAG, "JSON:", new String(resp.mContent.toByteArray()));
        try {
            authUserResponseObj = JsonSupport.createFromJsonString(AuthSequencePutWSReturn.class,
                    new String(resp.mContent.toByteArray()), converters, null);
        } catch (JsonParseException e) {

            if (resp.mContent != null)
                XLog.d(TAG, "JsonParseException parsing ", resp.mContent, e.getMessage());
            return false;
        } catch (JsonMappingException e) {
            if (resp.mContent != null) {

                XLog.d(TAG, "JsonMappingException parsing ",resp.mContent, e.getMessage());
            }
            return false;
        } catch (IOException e) {
            if (resp.mContent != null) {
                XLog.d(TAG, "IOException parsing ",resp.mContent, e.getMessage());
            }
            return false;
        }

        if (authUserResponseObj == null) {
            XLog.i(TAG,"authUserResponseObj null");
            return false;
        }

        mAuthSequence = authUserResponseObj.body;

        if (mAuthSequence == null) {
            XLog.e(TAG,"AuthSequence is null");
            return false;
        }

        mAuthResults = mAuthSequence.authResults;

        if (mAuthResults == null) {
            XLog.e(TAG,"AuthResults is Null");
            return false;
        }
        return true;
    }

    private void nextRequiredStep(AuthSequence authSequence) {

        // Saves the sequence in the model as the current one, then prepares the login-page intent
        // for the next screen with the flag, the screen type derived by AuthUtil and the sequence
        // id as extras. It returns early when no login intent is available.
        if (authSequence == null) {
            XLog.e(TAG, "authSequence null");
            return;
        }

        AuthenticationApplication.getModel().setAuthSequence(authSequence);
        XLog.i(TAG, "authSequence.nextParametersAreLast ", authSequence.nextParametersAreLast);
        LoginType loginScreenType = AuthUtil.getLoginScreenType(authSequence);

        if (AuthenticationApplication.getModel() == null) {
            XLog.e(TAG, "AuthenticationApplication.getModel() null");
            return;
        }

        Intent intent = LoginCheck.getLoginIntent(AuthenticationApplication.getModel().getLoginPages());

        if (intent == null) {
            return;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(NEXT_STEP_REQUIRED, true);
        intent.putExtra(LOGIN_SCREEN, loginScreenType);
        intent.putExtra(SEQUENCE, authSequence.id);
    }

}
