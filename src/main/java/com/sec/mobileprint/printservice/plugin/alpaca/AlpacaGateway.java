/*
 * Fetches an OAuth client-credentials token from a remote consent service, then uses it either to
 * post the user's analytics consent choice or to download the purpose statement text. getToken is
 * the entry point: on success it saves the token to preferences and goes on to postConsent or
 * purposeStatement, depending on its flag. On failure it reports to Firebase, sends an AlpacaEvent
 * and notifies the optional listener. postConsent retries once at once through retryPostConsent,
 * which shares the mPostImmediateRetry counter. Otherwise it sets a retry-session flag in
 * preferences, which evalRetryAlpacaPostConsent acts on later. Every request is enqueued on one
 * OkHttpClient, so callbacks run on OkHttp's worker threads, not the caller's.
 */
package com.sec.mobileprint.printservice.plugin.alpaca;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.log.utils.FirebaseUtils;
import com.sec.mobileprint.printservice.plugin.analytics.events.AlpacaEvent;
import com.sec.mobileprint.printservice.plugin.utils.ManualDBUtil;
import com.sec.mobileprint.printservice.plugin.utils.PrintPluginUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AlpacaGateway {
    // alpaca token constants
    private static final String ALPACA_BASE_URL_STAGE = "https://api.hpsmartstage.com/consent/";
    private static final String ALPACA_BASE_URL_PROD = "https://api.hpsmart.com/consent/";
    private static final String ALPACA_AUTH_TOKEN_ENDPOINT = "api/v1/oauth/v1/token";
    public static final int MAX_AWAIT_MILLI = 2000;
    /**
     * Value written to the retry-session preference to mark that a consent post must be tried
     * again in a later session; evalRetryAlpacaPostConsent then counts upward from it.
     */
    public static final int ALPACA_RETRY_SESSION = 1;
    /**
     * Marker stored in mPostImmediateRetry and in the retry-immediate preference, meaning the
     * single immediate repost has been used.
     */
    private static final int ALPACA_RETRY_IMMEDIATE = 1;
    /**
     * Base for every endpoint unless the system property read in getAlpacaEndpoint overrides it.
     */
    private static final String ALPACA_BASE_URL = ALPACA_BASE_URL_PROD;

    private static final String ALPACA_CREATE_CONSENTS_ENDPOINT = "api/v1/consents";
    private static final String ALPACA_SEARCH_CONSENTS_ENDPOINT = "api/v1/consents/.search";
    /**
     * The path ends with the same id as PURPOSE_ID, which postConsent sends as purposeId; the
     * statement fetched here and the consent posted must refer to the same purpose, so change both
     * together.
     */
    private static final String ALPACA_PURPOSES_ENDPOINT = "api/v1/purposes/prodsupport.device.telemetry.-.psp.print.google";
    private static final String ALPACA_CLIENT_ID_KEY = "ALPACA_CLIENT_ID";
    private static final String ALPACA_SECRET_ID_STAGE_KEY = "ALPACA_SECRET_ID_STAGE";
    private static final String ALPACA_SECRET_ID_PROD_KEY = "ALPACA_SECRET_ID_PROD";
    /**
     * When the server reports this verbiage version, purposeStatement stores the bundled string
     * resource instead of the server's statement text.
     */
    private static final String STATEMENT_DEFAULT_VERSION = "1";
    private static final String PURPOSE_ID = "prodsupport.device.telemetry.-.psp.print.google";
    private static final String ORGANIZATION = "SPS:print";

    // alpaca code variables
    private final WeakReference<AlpacaCompleteListener> mAlpacaListenerWeakRef;
    /**
     * Per-instance: 0 until the first failed consent post, then ALPACA_RETRY_IMMEDIATE; only a 200
     * or 201 post resets it to 0, so each instance gets one immediate repost per run of failures.
     */
    private int mPostImmediateRetry = 0;
    /**
     * Cleared when purposeStatement starts and set in both of its callbacks, whether the request
     * succeeded or not.
     */
    private boolean mPurposeResponse = false;
    /**
     * Last token received by getToken; the same value is also written to preferences.
     */
    private String mAlpacaToken = "";
    private static final String ALPACA_CONFIG_PROPERTIES = "alpaca_config.properties";

    /**
     * Single client shared by all three requests; cache(null) means no HTTP response cache is
     * used.
     */
    public final OkHttpClient client = new OkHttpClient.Builder().cache(null).build();

    /**
     * Start empty and are replaced once by the static block when the class loads.
     */
    private static String ALPACA_CLIENT_ID = "";
    private static String ALPACA_SECRET_ID = "";
    /**
     * Key added to failure reports, recording whether the device had internet access when the
     * request failed.
     */
    private static final String NETWORK_AVAILABLE_PARAM = "internet_connected";

    static {
        // Runs once on class load and needs App.context to be set by then. If the properties asset
        // is missing or unreadable, the error is only logged and properties stay empty, so each
        // getProperty below returns null before going to ManualDBUtil.decrypt.
        Properties properties = new Properties();
        AssetManager assetManager = App.context.getAssets();
        try (InputStream inputStream = assetManager.open(ALPACA_CONFIG_PROPERTIES)) {
            properties.load(inputStream);
        } catch (IOException e) {
            Timber.e(e);
        }

        ALPACA_CLIENT_ID = ManualDBUtil.decrypt(properties.getProperty(ALPACA_CLIENT_ID_KEY));
        ALPACA_SECRET_ID = ManualDBUtil.decrypt(properties.getProperty(ALPACA_SECRET_ID_STAGE_KEY));
        // setting the prod secret id
        ALPACA_SECRET_ID = ManualDBUtil.decrypt(properties.getProperty(ALPACA_SECRET_ID_PROD_KEY));
    }

    /**
     * The caller supplies the weak reference, so the caller decides how long the listener stays
     * reachable.
     */
    public AlpacaGateway(WeakReference<AlpacaCompleteListener> alpacaListenerWeakRef) {
        mAlpacaListenerWeakRef = alpacaListenerWeakRef;
    }

    /**
     * No listener; every notification site checks the reference for null before using it.
     */
    public AlpacaGateway() {
        this(null);
    }

    public interface AlpacaCompleteListener {
        void onCompleted();
    }

    public void getTokenAndPostConsent() {
        getToken(true);
    }

    /**
     * The postConsent flag picks the chain. When true, a successful token leads to postConsent and
     * any token failure sets the session retry flag. When false, a successful token leads to
     * purposeStatement and failures never touch the retry flag.
     */
    public void getToken(boolean postConsent) {
        // Client-credentials grant, asking for scopes to read the library, create consents and
        // read consents.
        final RequestBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("grant_type", "client_credentials")
                .addFormDataPart("scope", "consent.api.hp.com/library.read consent.api.hp.com/consent.create consent.api.hp.com/consent.read")
                .build();

        final Request request = new Request.Builder()
                .url(getAlpacaEndpoint(ALPACA_AUTH_TOKEN_ENDPOINT))
                .addHeader("Cache-Control", "no-cache")
                .addHeader("Authorization", Credentials.basic(ALPACA_CLIENT_ID, ALPACA_SECRET_ID))
                .post(requestBody)
                .build();

        // Asynchronous; the Firebase Performance wrapper records timing around OkHttp's own
        // enqueue.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.request().body() != null) {
                    Timber.d("Connect with ALPACA failure consent body:%s", requestBody);
                    Timber.w(e, "Unable to get Alpaca response:");
                }
                // Only the consent flow schedules a later-session retry; a purpose fetch that
                // failed is simply reported.
                if (postConsent) {
                    setRetrySession();
                }
                Map<String, Boolean> map = new HashMap<>();
                map.put(NETWORK_AVAILABLE_PARAM, Utils.isInternetConnected());
                FirebaseUtils.logKeyAndReport(
                        "AlpacaGateway: getToken request failed: url: " + getAlpacaEndpoint(ALPACA_AUTH_TOKEN_ENDPOINT),
                        new AlpacaGatewayException(e), map);

                sendAlpacaEventInfo("token", "fail");

                // Nothing is chained after a failure, so the listener is told here that the flow
                // has ended.
                if (mAlpacaListenerWeakRef != null && mAlpacaListenerWeakRef.get() != null) {
                    mAlpacaListenerWeakRef.get().onCompleted();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Timber.d("Alpaca response code:%s", response.code());
                try {
                    // The body is read before the status check so it can go into the error report;
                    // a body that is not JSON throws into the catch below, even for non-200 codes.
                    String responseBodyStr = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseBodyStr);
                    if (response.code() == 200) {
                        // A 200 without an access_token field throws JSONException and takes the
                        // catch path.
                        mAlpacaToken = jsonObject.get("access_token").toString();
                        SpsPreferenceMgr.getInstance(App.context).setAlpacaToken(mAlpacaToken);
                        FirebaseUtils.log("AlpacaGateway: getToken success");

                        sendAlpacaEventInfo("token", "pass");

                        // No listener call here on success; purposeStatement notifies it when it
                        // finishes, but postConsent never does.
                        if (postConsent) {
                            postConsent(mAlpacaToken);
                        } else purposeStatement(mAlpacaToken);
                    } else {
                        String errorMessage = "AlpacaGateway: getToken api unexpected response code: " + response.code()
                                + ", response body: " + responseBodyStr;
                        FirebaseUtils.logAndReport("AlpacaGateway: getToken bad response from "
                                        + getAlpacaEndpoint(ALPACA_AUTH_TOKEN_ENDPOINT),
                                new AlpacaGatewayException(errorMessage));
                        if (postConsent) {
                            setRetrySession();
                        }

                        sendAlpacaEventInfo("token", "fail");

                        if (mAlpacaListenerWeakRef != null && mAlpacaListenerWeakRef.get() != null)
                            mAlpacaListenerWeakRef.get().onCompleted();
                    }
                } catch (Exception e) {
                    Timber.w(e, "Unable to get Alpaca response:");

                    if (postConsent) {
                        setRetrySession();
                    }

                    FirebaseUtils.logAndReport("AlpacaGateway: getToken exception while parsing response from "
                                    + getAlpacaEndpoint(ALPACA_AUTH_TOKEN_ENDPOINT),
                            new AlpacaGatewayException(e));

                    sendAlpacaEventInfo("token", "fail");

                    if (mAlpacaListenerWeakRef != null && mAlpacaListenerWeakRef.get() != null)
                        mAlpacaListenerWeakRef.get().onCompleted();
                }
            }
        });
    }

    /**
     * Step names used in this class are "token", "purpose" and "post_consent", each with status
     * "pass" or "fail".
     */
    private void sendAlpacaEventInfo(String stepName, String status) {
        AlpacaEvent alpacaEvent = new AlpacaEvent(stepName, status);
        alpacaEvent.send(App.context);
    }

    /**
     * Downloads the purpose record for the device language and saves its statement and version to
     * preferences; postConsent later sends that saved version as the verbiage version.
     */
    public void purposeStatement(final String alpacaToken) {
        mPurposeResponse = false;

        // Language code only, for example "en", with no country part.
        final String locale = App.context.getResources().getConfiguration().locale.getLanguage();
        Timber.d("Current locale:%s", locale);

        // The base, including an override from the system property, must be an absolute http or
        // https URL, because HttpUrl.parse returns null for anything else.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getAlpacaEndpoint(ALPACA_PURPOSES_ENDPOINT)).newBuilder();
        urlBuilder.addQueryParameter("locale", locale);

        final Request request = new Request.Builder()
                .get()
                .addHeader("Authorization", "Bearer " + alpacaToken)
                .url(urlBuilder.build()).build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                mPurposeResponse = true;
                Timber.d("get purpose response code:%s", response.code());
                // Both 200 and 201 count as success; any other code is reported without reading
                // the body.
                if (response.code() != 200 && response.code() != 201) {
                    String errorMessage = "AlpacaGateway: purposeStatement api unexpected response code: " + response.code();
                    FirebaseUtils.logAndReport("AlpacaGateway: purposeStatement api sent unexpected response",
                            new AlpacaGatewayException(errorMessage));

                    sendAlpacaEventInfo("purpose", "fail");
                    response.close();

                } else {
                    Timber.d("Alpaca response code:%s", response.code());
                    if (response.body() != null) {
                        try {
                            String responseBodyStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseBodyStr);
                            JSONArray records = jsonObject.getJSONArray("records");
                            // An empty records array leaves the stored statement and version
                            // unchanged and sends no pass or fail event.
                            if (records.length() > 0) {
                                Timber.d("Purpose:%s", records.get(0));
                                // Only the first record is used; further records are ignored.
                                JSONObject purposeObj2 = new JSONObject(records.get(0).toString());
                                JSONObject verbiage = purposeObj2.getJSONObject("verbiage");
                                String version = verbiage.getString("version");
                                String statement = null;
                                statement = verbiage.getString("statement");
                                Timber.d("version:%s , statement:%s", version, statement);
                                // The default version uses the bundled statement instead of the server's one
                                if (STATEMENT_DEFAULT_VERSION.equals(version)) {
                                    // For example, version "1" stores the bundled resource text,
                                    // while version "2" stores the server's statement as received.
                                    statement = App.context.getResources().getString(R.string.sps_purpose_statement);
                                }

                                Timber.d("Saved statement:%s", statement);
                                SpsPreferenceMgr.getInstance(App.context).setAlpacaStatement(statement);
                                SpsPreferenceMgr.getInstance(App.context).setAlpacaStatementVersion(version);
                                Timber.d("Preference statement:%s", SpsPreferenceMgr.getInstance(App.context).getAlpacaStatement().get());

                                sendAlpacaEventInfo("purpose", "pass");

                                FirebaseUtils.log("AlpacaGateway: purposeStatement success");
                            }
                        } catch (Exception e) {
                            Timber.w(e, "Unable to get Alpaca response:");

                            FirebaseUtils.logAndReport("AlpacaGateway: purposeStatement exception while parsing response",
                                    new AlpacaGatewayException(e));

                            sendAlpacaEventInfo("purpose", "fail");

                        }
                    } else {
                        String errorMessage = "AlpacaGateway: purposeStatement api response code: "
                                + response.code() + ", response body: empty";
                        FirebaseUtils.logAndReport("AlpacaGateway: purposeStatement api sent unexpected response",
                                new AlpacaGatewayException(errorMessage));

                        sendAlpacaEventInfo("purpose", "fail");
                    }
                }

                // Reached after every response, whether success, error status or parse failure, so
                // the listener always hears back once.
                if (mAlpacaListenerWeakRef != null && mAlpacaListenerWeakRef.get() != null) {
                    mAlpacaListenerWeakRef.get().onCompleted();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mPurposeResponse = true;
                if (call.request().body() != null) {
                    Timber.w(e, "Failure:");
                }

                Map<String, Boolean> map = new HashMap<>();
                map.put(NETWORK_AVAILABLE_PARAM, Utils.isInternetConnected());
                FirebaseUtils.logKeyAndReport("AlpacaGateway: purposeStatement request failed", new AlpacaGatewayException(e), map);

                sendAlpacaEventInfo("purpose", "fail");

                if (mAlpacaListenerWeakRef != null && mAlpacaListenerWeakRef.get() != null) {
                    mAlpacaListenerWeakRef.get().onCompleted();
                }
            }
        });
    }

    /**
     * An empty or null token restarts the whole flow: a new token is requested, and getToken calls
     * back here with it.
     */
    public void postConsent(final String alpacaToken) {
        if (TextUtils.isEmpty(alpacaToken)) {
            getTokenAndPostConsent();
        } else {
            String action;
            // Analytics preference, defaulting to false, so an unset preference is posted as
            // "opt-out".
            if (SpsPreferenceMgr.getInstance(App.context).getAnalyticsPreference().get(Boolean.FALSE)) {
                action = "opt-in";
            } else {
                action = "opt-out";
            }

            // Language and country of the first configured locale, for example "en" and "US".
            String locale = App.context.getResources().getConfiguration().getLocales().get(0).getLanguage();
            String country = App.context.getResources().getConfiguration().getLocales().get(0).getCountry();
            // Version saved by purposeStatement, or "1" if no purpose statement was ever saved.
            String version = SpsPreferenceMgr.getInstance(App.context).getAlpacaStatementVersion().get("1");

            // Body shape: action, purposeId, dataSubject with deviceId and address.country,
            // verbiage with locale and version, and organization.
            JSONObject consentBody = new JSONObject();

            try {
                consentBody.put("action", action);
                consentBody.put("purposeId", PURPOSE_ID);

                JSONObject address = new JSONObject();
                address.put("country", country);

                JSONObject dataSubject = new JSONObject();
                dataSubject.put("deviceId", PrintPluginUtils.getUniqueId());
                dataSubject.put("address", address);

                consentBody.put("dataSubject", dataSubject);

                JSONObject verbiage = new JSONObject();
                verbiage.put("locale", locale);
                verbiage.put("version", version);

                consentBody.put("verbiage", verbiage);
                consentBody.put("organization", ORGANIZATION);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody body = RequestBody.create(consentBody.toString().getBytes(), MediaType.get("application/json"));

            final Request request = new Request.Builder()
                    .url(getAlpacaEndpoint(ALPACA_CREATE_CONSENTS_ENDPOINT))
                    .addHeader("Authorization", "Bearer " + alpacaToken)
                    .post(body)
                    .build();

            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Timber.d("onFailure for post consent");

                    String requestBody = call.request().body() != null ? call.request().body().toString() : "";

                    Timber.d("Request: %s", requestBody);
                    Timber.w(e, "Error");

                    // The first failure on this instance reposts once with the same token and
                    // stops here. A second failure falls through to report the error and set the
                    // session retry flag.
                    if (retryPostConsent(alpacaToken)) {
                        return;
                    }

                    Map<String, Boolean> map = new HashMap<>();
                    map.put(NETWORK_AVAILABLE_PARAM, Utils.isInternetConnected());
                    FirebaseUtils.logKeyAndReport("AlpacaGateway: postConsent request failed requestBody:" + requestBody,
                            new AlpacaGatewayException(e), map);

                    sendAlpacaEventInfo("post_consent", "fail");

                    // Sets the flag only if it is 0, so a count already raised by
                    // evalRetryAlpacaPostConsent is kept.
                    setRetrySession();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Timber.d("onResponse for post consent, statusCode: %s", response.code());

                    if (response.code() == 200 || response.code() == 201) {
                        // Clears the used immediate retry so that a later failure on this instance
                        // can repost once again.
                        if (mPostImmediateRetry == ALPACA_RETRY_IMMEDIATE) {
                            mPostImmediateRetry = 0;
                        }
                        try {
                            ResponseBody body = response.body();
                            if (body != null) {
                                // The success body is expected to be a JSON array; any other body
                                // throws into the catch, which skips the reset below, so a pending
                                // session retry stays set.
                                JSONArray jsonBody = new JSONArray(body.string());
                                Timber.d(jsonBody.toString());
                            }
                            // Clears the session retry flag, ending any retries scheduled by
                            // evalRetryAlpacaPostConsent.
                            SpsPreferenceMgr.getInstance(App.context).setAlpacaRetrySession(0);

                            FirebaseUtils.log("AlpacaGateway: postConsent success");

                            sendAlpacaEventInfo("post_consent", "pass");
                        } catch (Exception e) {
                            Timber.d(e, "Error:");
                            FirebaseUtils.logAndReport("AlpacaGateway: postConsent exception while parsing response",
                                    new AlpacaGatewayException(e));

                            sendAlpacaEventInfo("post_consent", "fail");

                        }
                    } else {
                        // An error status gets the same single immediate repost, and the unread
                        // body is closed. Unlike onFailure, a second error status is only reported
                        // and does not set the session retry flag.
                        if (retryPostConsent(alpacaToken)) {
                            response.close();
                        } else {
                            try {
                                ResponseBody responseBody = response.body();
                                String responseBodyStr = responseBody != null ? responseBody.string() : "";
                                String errorMessage = "AlpacaGateway: postConsent api unexpected response code: " + response.code()
                                        + ", responseBody: " + responseBodyStr;

                                FirebaseUtils.logAndReport(errorMessage, new AlpacaGatewayException(errorMessage));

                                sendAlpacaEventInfo("post_consent", "fail");
                            } catch (Exception e) {
                                Timber.d(e, "Unable to process post consent response");
                                FirebaseUtils.logAndReport("AlpacaGateway: postConsent exception in onResponse",
                                        new AlpacaGatewayException(e));

                                sendAlpacaEventInfo("post_consent", "fail");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true after starting a repost, or false if this instance's immediate retry is already
     * used. For example, the first failure moves the counter from 0 to 1, reposts and returns
     * true; the next failure sees 1 and returns false. The retry-immediate preference is written
     * only while it is still 0.
     */
    private boolean retryPostConsent(String alpacaToken) {
        if (mPostImmediateRetry == 0) {
            mPostImmediateRetry = ALPACA_RETRY_IMMEDIATE;
            if (SpsPreferenceMgr.getInstance(App.context).getAlpacaRetryImmediate().get(0) == 0) {
                SpsPreferenceMgr.getInstance(App.context).setAlpacaRetryImmediate(ALPACA_RETRY_IMMEDIATE);
            }
            postConsent(alpacaToken);
            return true;
        } else return false;
    }

    /**
     * Static, so it can mark a pending retry without an instance. It writes 1 only when the stored
     * value is 0, so for example a stored 3 stays 3.
     */
    public static void setRetrySession() {
        if (SpsPreferenceMgr.getInstance(App.context).getAlpacaRetrySession().get(0) == 0) {
            SpsPreferenceMgr.getInstance(App.context).setAlpacaRetrySession(ALPACA_RETRY_SESSION);
        }
    }

    /**
     * The base ends with a slash, so endpoint constants must not start with one. The system
     * property com.sec.mobileprint.alpaca.url, when set, replaces the base (a consent API on this
     * machine for tests and runs).
     */
    private static String getAlpacaEndpoint(String endpoint) {
        return System.getProperty("com.sec.mobileprint.alpaca.url", ALPACA_BASE_URL) + endpoint;
    }

    /**
     * Acts only if a session retry is pending. It increments the stored count and runs the full
     * token and consent flow. For example, a stored 1 becomes 2 and then a post is attempted; a
     * successful post resets it to 0. The count has no cap here.
     */
    public void evalRetryAlpacaPostConsent() {
        SpsPreferenceMgr spsPrefs = SpsPreferenceMgr.getInstance(App.context);
        try {
            Timber.d("Alpaca Retry:%s", spsPrefs.getAlpacaRetrySession().get(0));
            if (spsPrefs.getAlpacaRetrySession().get(0) > 0) {
                spsPrefs.setAlpacaRetrySession(spsPrefs.getAlpacaRetrySession().get(0) + 1);
                getTokenAndPostConsent();
            }
        } catch (Exception e) {
            Timber.d("Unable to connect with Alpaca gateway:%s", spsPrefs.getAlpacaRetrySession().get(0));
        }
    }
}
