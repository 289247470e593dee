/*
 * Stand-in for the printer's device web service (/ws/v1), which this machine lacks. It answers the
 * requests the panel authentication library (com.sec.android.ngen) makes, from state it keeps:
 * providers, users with their passwords, tokens, login sequences, sessions and apps, and its card
 * reader's cards with the user each is registered to. A login, token sync, logout or card read
 * changes what it answers, and queues the event the device would raise (the panel platform
 * stand-in fetches them from /events and broadcasts them).
 * Its settings (stubs/servers/webservice.properties) and its apps' data: SyncThru password kind, CCC
 * mode, colour or mono marker, file stores, installed apps and their configs; a password change.
 * Panel jobs: a session for each token it hands out (SessionAddedEv / SessionRemovedEv), the jobs
 * it is told of (JobStateChangedEv when one ends), the logout policy, the card reader's content
 * filter, and services held as starting (503 until AvailableServicesChangeEv tells they are up).
 * Listens on 127.0.0.1 only. Start: java standin.ws.DeviceWebService [port] (0 or none = any free port);
 * the base URI is http://127.0.0.1:<port>/ws/v1.
 */
package standin.ws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.obsalio.ws.DataTypeBase;
import net.obsalio.ws.SensitiveStringWrapper;
import net.obsalio.ws.converters.json.JsonSupport;
import net.obsalio.ws.v1.AvailableServicesChangeEv;
import net.obsalio.ws.v1.EventBase;
import net.obsalio.ws.v1.SimpleAuthority;
import net.obsalio.ws.v1.UiTheme;
import net.obsalio.ws.v1.appmgtext.apps.AppsGetWSReturn;
import net.obsalio.ws.v1.authc.ProviderName;
import net.obsalio.ws.v1.authc.authsequences.AuthSequencesPostWSParams;
import net.obsalio.ws.v1.authc.authsequences.AuthSequencesPostWSReturn;
import net.obsalio.ws.v1.authc.authsequences.AuthSequencesRevokeAuthPostWSParams;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthFailure;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthResults;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequence;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequencePutWSParams;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequencePutWSReturn;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthStatus;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardConfirmParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardConfirmUnsolicitedParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardNotRegistered;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardRegistered;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardRegistrationDuplicate;
import net.obsalio.ws.v1.authc.authsequences.authsequence.LockedOut;
import net.obsalio.ws.v1.authc.authsequences.authsequence.PasswordParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.PasswordParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.UserNameParam;
import net.obsalio.ws.v1.authc.authsequences.authsequence.UserNameParamDescription;
import net.obsalio.ws.v1.authc.loginpages.LoginPageUsage;
import net.obsalio.ws.v1.authc.loginpages.LoginPagesGetWSReturn;
import net.obsalio.ws.v1.authc.loginpages.loginpage.LoginPage;
import net.obsalio.ws.v1.authc.providers.AuthMode;
import net.obsalio.ws.v1.authc.providers.Providers;
import net.obsalio.ws.v1.authc.providers.ProvidersGetWSReturn;
import net.obsalio.ws.v1.authc.providers.fdi.Fdi;
import net.obsalio.ws.v1.authc.providers.fdi.FdiGetWSReturn;
import net.obsalio.ws.v1.authc.providers.local.Local;
import net.obsalio.ws.v1.authc.providers.local.LocalGetWSReturn;
import net.obsalio.ws.v1.authc.providers.local.PwdKind;
import net.obsalio.ws.v1.authc.providers.standardaccounting.StandardAccounting;
import net.obsalio.ws.v1.authc.providers.standardaccounting.StandardAccountingGetWSReturn;
import net.obsalio.ws.v1.authc.providers.standardaccounting.StdAcctPwdKind;
import net.obsalio.ws.v1.authz.authorizer.Authorizer;
import net.obsalio.ws.v1.authz.authorizer.AuthorizerGetWSParams;
import net.obsalio.ws.v1.authz.authorizer.AuthorizerGetWSReturn;
import net.obsalio.ws.v1.device.localuidev.LocalUiDev;
import net.obsalio.ws.v1.device.localuidev.LocalUiDevGetWSReturn;
import net.obsalio.ws.v1.device.localuidev.LogoutPolicy;
import net.obsalio.ws.v1.device.localuidev.sessions.Session;
import net.obsalio.ws.v1.device.localuidev.sessions.SessionAddedEv;
import net.obsalio.ws.v1.device.localuidev.sessions.SessionRemovedEv;
import net.obsalio.ws.v1.device.localuidev.sessions.session.SessionGetWSReturn;
import net.obsalio.ws.v1.device.systemdev.cardreader.CardReaderPutWSParams;
import net.obsalio.ws.v1.device.systemdev.cardreadermodules.cardreadermodule.ActiveNfcLocalLogin;
import net.obsalio.ws.v1.device.systemdev.cardreadermodules.cardreadermodule.ActiveNfcRegistration;
import net.obsalio.ws.v1.device.systemdev.cardreadermodules.cardreadermodule.CardModuleActiveNfcInfoAddedEv;
import net.obsalio.ws.v1.jobmgt.JobStateKind;
import net.obsalio.ws.v1.jobmgt.JobType;
import net.obsalio.ws.v1.jobmgt.jobs.job.Job;
import net.obsalio.ws.v1.jobmgt.jobs.job.JobGetWSReturn;
import net.obsalio.ws.v1.jobmgt.jobs.job.JobStateChangedEv;
import net.obsalio.ws.v1.jobmgt.jobs.job.JobStateDetails;
import net.obsalio.ws.v1.tokenmgt.AuthCredInfo;
import net.obsalio.ws.v1.tokenmgt.TokenCredentials;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.CredentialChangedEv;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.TokenManager;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.TokenManagerCreateTokenPostWSReturn;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.TokenManagerGetWSParams;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.TokenManagerGetWSReturn;
import net.obsalio.ws.v1.usermgt.users.User;
import net.obsalio.ws.v1.usermgt.users.UserAddedEv;
import net.obsalio.ws.v1.usermgt.users.UsersGetWSReturn;

import net.obsalio.ws.AppData;
import net.obsalio.ws.v1.FileStoreKind;
import net.obsalio.ws.v1.appmgtext.apps.App;
import net.obsalio.ws.v1.appmgtext.apps.AppEntryPoint;
import net.obsalio.ws.v1.appmgtext.apps.ExtAppAddedEv;
import net.obsalio.ws.v1.appmgtext.apps.app.AppGetWSReturn;
import net.obsalio.ws.v1.appmgtext.configs.Config;
import net.obsalio.ws.v1.appmgtext.configs.ConfigsGetWSParams;
import net.obsalio.ws.v1.appmgtext.configs.ConfigsGetWSReturn;
import net.obsalio.ws.v1.appmgtext.configs.ConfigsPostWSParams;
import net.obsalio.ws.v1.appmgtext.configs.config.ConfigPutWSParams;
import net.obsalio.ws.v1.authc.providers.syncthru.SyncThru;
import net.obsalio.ws.v1.authc.providers.syncthru.SyncThruChangedEv;
import net.obsalio.ws.v1.authc.providers.syncthru.SyncThruGetWSReturn;
import net.obsalio.ws.v1.authc.providers.syncthru.SyncThruPwdKind;
import net.obsalio.ws.v1.device.printdev.marker.Marker;
import net.obsalio.ws.v1.device.printdev.marker.MarkerColorModeType;
import net.obsalio.ws.v1.device.printdev.marker.MarkerGetWSReturn;
import net.obsalio.ws.v1.device.printdev.marker.MarkerMode;
import net.obsalio.ws.v1.device.systemdev.filestores.FileStore;
import net.obsalio.ws.v1.device.systemdev.filestores.FileStoresGetWSParams;
import net.obsalio.ws.v1.device.systemdev.filestores.FileStoresGetWSReturn;
import net.obsalio.ws.v1.servicemgt.specialfeatures.SpecialFeature;
import net.obsalio.ws.v1.servicemgt.specialfeatures.SpecialFeaturesGetWSReturn;
import net.obsalio.ws.v1.usermgt.userdbs.userdb.users.user.UserPutWSParams;
import net.obsalio.ws.v1.usermgt.userdbs.userdb.users.user.UserPutWSReturn;
import net.obsalio.ws.v1.usermgt.users.user.BadPassword;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceWebService {
    /** A local user of the device. */
    static class Account {
        final int id;
        final String userId, email, role;
        String password;
        int failures;

        Account(int id, String userId, String password, String email, String role) {
            this.id = id;
            this.userId = userId;
            this.password = password;
            this.email = email;
            this.role = role;
        }
    }

    /** A token the device handed out; principal is set while a user is logged in on it. */
    static class Token {
        final String secret;
        Account principal;

        Token(String secret) {
            this.secret = secret;
        }
    }

    /** A card the reader read: a login sequence, or a registration sequence for registrant. */
    static class CardSequence {
        final String card;
        final Account registrant;

        CardSequence(String card, Account registrant) {
            this.card = card;
            this.registrant = registrant;
        }
    }

    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private static final Pattern CONSUMER_KEY = Pattern.compile("oauth_consumer_key=\"([^\"]*)\"");

    public final String consumerKey;
    public final String consumerSecret;
    private final HttpServer mServer;
    private final Map<String, Account> mUsers = new LinkedHashMap<>();
    private final Map<String, Token> mTokens = new HashMap<>();
    private final Map<Integer, String> mSequences = new HashMap<>();
    private final Map<String, Account> mCards = new HashMap<>();
    private final Map<Integer, CardSequence> mCardSequences = new HashMap<>();
    private Account mRegistering;
    private final List<EventBase> mEvents = new ArrayList<>();
    /** The resource path an event is raised on, where the device names one. */
    private final Map<EventBase, String> mEventPaths = new IdentityHashMap<>();
    private int mNextSequence = 1;
    /** Panel jobs: sessions (id -> token), jobs (id -> type), services held as starting (answer 503). */
    private final Map<Integer, String> mSessions = new HashMap<>();
    private final Map<Integer, JobType> mJobs = new HashMap<>();
    private final Set<String> mStarting = new HashSet<>();
    private int mNextSession = 1, mNextJob = 1;
    public LogoutPolicy logoutPolicy = LogoutPolicy.LP_NONE;
    /** The content filter the card reader was last given (PUT device/systemdev/cardreader). */
    public volatile List<String> cardReaderFilter;
    /** Failed passwords in a row before the user is locked out. */
    public int lockoutAttempts = 3;
    public AuthMode authMode = AuthMode.AM_BASIC;
    public int logoutTimer = 60;

    public DeviceWebService(int port, String consumerKey, String consumerSecret) throws IOException {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/ws/v1/", this::handle);
        mServer.createContext("/events", this::handleEvents);
    }

    public static void main(String[] args) throws IOException {
        DeviceWebService ws = new DeviceWebService(args.length > 0 ? Integer.parseInt(args[0]) : 0, "ck", "cs");
        ws.addUser("admin", "admin123", "admin@localhost", "admin");
        ws.addUser("user", "user123", "user@localhost", "user");
        ws.start();
        System.out.println("Device web service at " + ws.baseUri() + " (consumer key ck, secret cs)");
    }

    /** Adds a local user, as the device's admin would, and raises the event that tells of it. */
    public synchronized void addUser(String userId, String password, String email, String role) {
        Account a = new Account(mUsers.size() + 1, userId, password, email, role);
        mUsers.put(userId, a);
        UserAddedEv ev = new UserAddedEv();
        ev.resourceId = a.id;
        mEvents.add(ev);
    }

    /** Puts the card reader in registration mode: the next card it reads is registered to this user. */
    public synchronized void registerNextCard(String userId) {
        mRegistering = mUsers.get(userId);
    }

    /**
     * The card reader reads a card: it opens a login sequence for it (or the registration sequence,
     * in registration mode) and raises the event that tells the panel to confirm the card.
     */
    public synchronized void readCard(String card) {
        int id = mNextSequence++;
        mCardSequences.put(id, new CardSequence(card, mRegistering));
        CardModuleActiveNfcInfoAddedEv ev = new CardModuleActiveNfcInfoAddedEv();
        if (mRegistering == null) {
            ActiveNfcLocalLogin login = new ActiveNfcLocalLogin();
            login.authSequence = id;
            ev.activeNfcInfo = login;
        } else {
            ActiveNfcRegistration registration = new ActiveNfcRegistration();
            registration.registrationSequence = id;
            ev.activeNfcInfo = registration;
        }
        mRegistering = null;
        mEvents.add(ev);
    }

    /** The device ends the session of this token (a timeout on the panel, say). */
    public synchronized void endSession(String token) {
        Integer id = sessionOf(token);
        if (id != null) {
            mSessions.remove(id);
            SessionRemovedEv ev = new SessionRemovedEv();
            ev.resourceId = id;
            mEvents.add(ev);
        }
    }

    /** The id of the session of this token, or null. */
    public synchronized Integer sessionOf(String token) {
        for (Map.Entry<Integer, String> e : mSessions.entrySet()) {
            if (e.getValue().equals(token)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The device starts a job of this type; returns its id. */
    public synchronized int startJob(JobType type) {
        mJobs.put(mNextJob, type);
        return mNextJob++;
    }

    /** The job ends: its state event is raised on its resource. */
    public synchronized void endJob(int id) {
        JobStateChangedEv ev = new JobStateChangedEv();
        ev.stateDetails = new JobStateDetails();
        ev.stateDetails.state = JobStateKind.JSK_JOB_COMPLETE_STATE;
        mEvents.add(ev);
        mEventPaths.put(ev, "/ws/v1/jobmgt/jobs/" + id);
    }

    /** Holds a service (the first part of its paths, e.g. "usermgt") as starting: it answers 503. */
    public synchronized void serviceStarting(String service) {
        mStarting.add(service);
    }

    /** The service is up: it answers again, and the device tells which services came up. */
    public synchronized void serviceUp(String service) {
        mStarting.remove(service);
        AvailableServicesChangeEv ev = new AvailableServicesChangeEv();
        ev.servicesNowAvailable = Arrays.asList(service);
        mEvents.add(ev);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public String baseUri() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/ws/v1";
    }

    /** The principal logged in on a token, or null. */
    public synchronized String principalOf(String token) {
        Token t = mTokens.get(token);
        return t == null || t.principal == null ? null : principal(t.principal);
    }

    /** A user's principal: its provider's domain, then its user id, each after a backslash. */
    private static String principal(Account a) {
        return "\\" + ProviderName.PN_LOCAL.getJsonString() + "\\" + a.userId;
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().substring("/ws/v1/".length()).trim();
            String json = param(ex);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Matcher ck = CONSUMER_KEY.matcher(auth == null ? "" : auth);
            // Only the consumer key and one part of the signature are checked. The signature must
            // contain the consumer secret followed by '&', which is the PLAINTEXT form of RFC 5849
            // with the token-secret part ignored. An OAuth 1.0 server following that RFC also
            // verifies the full signature, timestamp and nonce; this stub checks none of these, so
            // any request carrying the key and that prefix is let through.
            if (!ck.find() || !consumerKey.equals(ck.group(1))
                    || !auth.contains("oauth_signature=\"" + consumerSecret + "&")) {
                reply(ex, 401, null);
                return;
            }
            Matcher tm = OAUTH_TOKEN.matcher(auth);
            // A token this stub never issued is not refused with 401 here, as RFC 5849 asks of a
            // server. It is passed on to answer() as it stands, and there the lookups in mTokens
            // find nothing for it.
            String token = tm.find() ? tm.group(1) : null;
            DataTypeBase out;
            synchronized (this) {
                if (mStarting.contains(path.split("/")[0])) {
                    reply(ex, 503, null);
                    return;
                }
                out = answer(method, path, json, token);
            }
            reply(ex, out == null ? 404 : 200, out);
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, null);
        }
    }

    private void handleEvents(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder("[");
        synchronized (this) {
            for (EventBase ev : mEvents) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append("{\"class\":\"").append(ev.getClass().getName()).append("\",\"event\":")
                        .append(JsonSupport.convertToJsonString(ev));
                if (mEventPaths.containsKey(ev)) {
                    sb.append(",\"resourcePath\":\"").append(mEventPaths.get(ev)).append('"');
                }
                sb.append('}');
            }
            mEvents.clear();
            mEventPaths.clear();
        }
        byte[] body = sb.append(']').toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The request's JSON: "_" of the query (GET, DELETE) or of the form body (POST, PUT). */
    private static String param(HttpExchange ex) throws IOException {
        String form = ex.getRequestURI().getRawQuery();
        if ("POST".equals(ex.getRequestMethod()) || "PUT".equals(ex.getRequestMethod())) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bo.write(buf, 0, n);
            }
            form = bo.toString("UTF-8");
        }
        if (form != null) {
            for (String kv : form.split("&")) {
                if (kv.startsWith("_=")) {
                    return URLDecoder.decode(kv.substring(2), "UTF-8");
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange ex, int status, DataTypeBase body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : JsonSupport.convertToJsonString(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static <T> T read(Class<T> cls, String json) throws IOException {
        return json == null ? null : JsonSupport.createFromJsonString(cls, json, null, null);
    }

    // ---- The resources

    private DataTypeBase answer(String method, String path, String json, String token) throws IOException {
        String key = method + " " + path;
        if (key.startsWith("PUT authc/authsequences/")) {
            return putSequence(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)),
                    read(AuthSequencePutWSParams.class, json), token);
        }
        if (key.startsWith("GET device/localuidev/sessions/")) {
            String t = mSessions.get(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
            if (t == null) {
                return null;
            }
            SessionGetWSReturn r = new SessionGetWSReturn();
            r.body = new Session();
            r.body.currentCredentials = new TokenCredentials();
            r.body.currentCredentials.token = SensitiveStringWrapper.create(t);
            r.body.currentCredentials.secret = SensitiveStringWrapper.create(mTokens.get(t).secret);
            return r;
        }
        if (key.startsWith("GET jobmgt/jobs/")) {
            JobType type = mJobs.get(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
            if (type == null) {
                return null;
            }
            JobGetWSReturn r = new JobGetWSReturn();
            r.body = new Job();
            r.body.type = type;
            return r;
        }
        if (key.equals("PUT device/systemdev/cardreader")) {
            CardReaderPutWSParams p = read(CardReaderPutWSParams.class, json);
            if (p == null) {
                return null;
            }
            cardReaderFilter = p.contentFilter;
            return p;
        }
        if (key.startsWith("DELETE authc/authsequences/")) {
            int id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
            boolean known = mSequences.containsKey(id);
            mSequences.remove(id);
            return known ? new AuthSequencePutWSReturn() : null;
        }
        switch (key) {
            case "POST tokenmgt/tokenmanager/createtoken": {
                TokenManagerCreateTokenPostWSReturn r = new TokenManagerCreateTokenPostWSReturn();
                r.body = new TokenCredentials();
                String t = UUID.randomUUID().toString(), s = UUID.randomUUID().toString();
                mTokens.put(t, new Token(s));
                SessionAddedEv added = new SessionAddedEv();
                added.resourceId = mNextSession;
                mSessions.put(mNextSession++, t);
                mEvents.add(added);
                r.body.token = SensitiveStringWrapper.create(t);
                r.body.secret = SensitiveStringWrapper.create(s);
                return r;
            }
            case "GET tokenmgt/tokenmanager": {
                TokenManagerGetWSParams p = read(TokenManagerGetWSParams.class, json);
                Token t = mTokens.get(p != null && p.token != null ? p.token.getString() : token);
                if (t == null) {
                    return null;
                }
                TokenManagerGetWSReturn r = new TokenManagerGetWSReturn();
                r.body = new TokenManager();
                r.body.primaryPrincipalEstablished = t.principal != null;
                r.body.contextCredentials = new ArrayList<>();
                if (t.principal != null) {
                    AuthCredInfo info = new AuthCredInfo();
                    info.principalId = SensitiveStringWrapper.create(principal(t.principal));
                    info.primaryPrincipal = true;
                    info.accountingPrincipal = false;
                    info.userName = t.principal.userId;
                    info.userEmail = t.principal.email;
                    r.body.contextCredentials.add(info);
                }
                return r;
            }
            case "GET authc/providers": {
                ProvidersGetWSReturn r = new ProvidersGetWSReturn();
                r.body = new Providers();
                r.body.activePrimaryProviders = Arrays.asList(ProviderName.PN_LOCAL);
                r.body.activeAccountingProviders = new ArrayList<>();
                r.body.providerNames = Arrays.asList(ProviderName.PN_LOCAL, ProviderName.PN_STANDARDACCOUNTING);
                r.body.authMode = authMode;
                r.body.lockoutCheckAttempts = lockoutAttempts;
                r.body.lockoutPeriod = 5;
                r.body.lockoutCheckMinutes = 5;
                return r;
            }
            case "POST authc/authsequences": {
                AuthSequencesPostWSParams p = read(AuthSequencesPostWSParams.class, json);
                if (p == null || p.providerName != ProviderName.PN_LOCAL) {
                    return null;
                }
                int id = mNextSequence++;
                mSequences.put(id, token);
                AuthSequencesPostWSReturn r = new AuthSequencesPostWSReturn();
                r.body = new AuthSequence();
                r.body.id = id;
                r.body.nextParametersRequired = new ArrayList<>(Arrays.asList(
                        new UserNameParamDescription(), new PasswordParamDescription()));
                r.body.nextParametersAreLast = true;
                return r;
            }
            case "POST authc/authsequences/revokeauth": {
                AuthSequencesRevokeAuthPostWSParams p = read(AuthSequencesRevokeAuthPostWSParams.class, json);
                boolean revoked = false;
                for (Map.Entry<String, Token> e : mTokens.entrySet()) {
                    Token t = e.getValue();
                    if (t.principal != null && p != null && p.principalId != null
                            && principal(t.principal).equals(p.principalId.getString())) {
                        t.principal = null;
                        revoked = true;
                        credentialChanged(e.getKey());
                    }
                }
                return revoked ? new AuthSequencesPostWSReturn() : null;
            }
            case "GET authc/loginpages": {
                LoginPagesGetWSReturn r = new LoginPagesGetWSReturn();
                LoginPage page = new LoginPage();
                page.id = 1;
                page.description = "Local login";
                page.pageUrl = "/login";
                page.activeUsages = Arrays.asList(LoginPageUsage.LPU_LOCAL_UI);
                page.displayAdjust = UiTheme.UT_DEFAULT;
                r.loginpages = Arrays.asList(page);
                return r;
            }
            case "GET authc/providers/standardaccounting": {
                StandardAccountingGetWSReturn r = new StandardAccountingGetWSReturn();
                r.body = new StandardAccounting();
                r.body.pwdKind = StdAcctPwdKind.SAPK_ID_AND_PWD;
                return r;
            }
            case "GET authc/providers/local": {
                LocalGetWSReturn r = new LocalGetWSReturn();
                r.body = new Local();
                r.body.localPwdMinLength = PASSWORD_MIN_LENGTH;
                r.body.localPwdKind = PwdKind.PK_ID_AND_PWD;
                return r;
            }
            case "GET authc/providers/fdi": {
                FdiGetWSReturn r = new FdiGetWSReturn();
                r.body = new Fdi();
                r.body.protectCopyOnly = false;
                return r;
            }
            case "GET usermgt/users": {
                UsersGetWSReturn r = new UsersGetWSReturn();
                r.users = new ArrayList<>();
                for (Account a : mUsers.values()) {
                    User u = new User();
                    u.id = a.id;
                    u.userId = SensitiveStringWrapper.create(a.userId);
                    u.userEmail = a.email;
                    u.userGroup = a.role;
                    r.users.add(u);
                }
                return r;
            }
            case "GET device/localuidev": {
                LocalUiDevGetWSReturn r = new LocalUiDevGetWSReturn();
                r.body = new LocalUiDev();
                r.body.logoutPolicy = logoutPolicy;
                r.body.logoutTimer = logoutTimer;
                return r;
            }
            case "GET authz/authorizer": {
                AuthorizerGetWSParams p = read(AuthorizerGetWSParams.class, json);
                Token t = mTokens.get(token);
                if (t == null || t.principal == null || p == null || p.principalId == null
                        || !principal(t.principal).equals(p.principalId.getString())) {
                    return null;
                }
                AuthorizerGetWSReturn r = new AuthorizerGetWSReturn();
                r.body = new Authorizer();
                r.body.simpleAuthorities = "admin".equals(t.principal.role)
                        ? Arrays.asList(SimpleAuthority.SA_ADMIN_SETTING_MANAGE) : new ArrayList<SimpleAuthority>();
                return r;
            }
            default:
                return answerDevice(method, path.replaceAll("/$", ""), json, token);
        }
    }

    /** Checks the user name and password given to a login sequence of the caller's token. */
    private DataTypeBase putSequence(int id, AuthSequencePutWSParams p, String token) {
        if (mCardSequences.containsKey(id)) {
            return putCardSequence(id, p, token);
        }
        if (!mSequences.containsKey(id) || p == null || p.nextParameters == null) {
            return null;
        }
        String user = null, password = null;
        for (Object param : p.nextParameters) {
            if (param instanceof UserNameParam) {
                user = ((UserNameParam) param).userName.getString();
            } else if (param instanceof PasswordParam) {
                password = ((PasswordParam) param).password.getString();
            }
        }
        Account a = user == null ? null : mUsers.get(user);
        AuthSequence seq = new AuthSequence();
        seq.id = id;
        seq.nextParametersAreLast = true;
        seq.nextParametersRequired = new ArrayList<>();
        seq.authResults = new AuthResults();
        seq.authStatus = new ArrayList<AuthStatus>();
        Token t = mTokens.get(token);
        if (a != null && a.failures >= lockoutAttempts) {
            seq.authResults.authSuccess = false;
            seq.authStatus.add(new LockedOut());
        } else if (a != null && t != null && a.password.equals(password)) {
            a.failures = 0;
            t.principal = a;
            seq.authResults.authSuccess = true;
            seq.authResults.principal = SensitiveStringWrapper.create(principal(a));
            mSequences.remove(id);
            credentialChanged(token);
        } else {
            if (a != null) {
                a.failures++;
            }
            seq.authResults.authSuccess = false;
            seq.authStatus.add(new AuthFailure());
            seq.nextParametersRequired.addAll(Arrays.asList(new UserNameParamDescription(), new PasswordParamDescription()));
        }
        AuthSequencePutWSReturn r = new AuthSequencePutWSReturn();
        r.body = seq;
        return r;
    }

    /**
     * Confirms the card of a card sequence: registers it to the registrant, or logs its user in on
     * the caller's token.
     */
    private DataTypeBase putCardSequence(int id, AuthSequencePutWSParams p, String token) {
        if (p == null || p.nextParameters == null) {
            return null;
        }
        boolean confirmed = false;
        for (Object param : p.nextParameters) {
            confirmed |= param instanceof CardConfirmParam || param instanceof CardConfirmUnsolicitedParam;
        }
        if (!confirmed) {
            return null;
        }
        CardSequence cs = mCardSequences.remove(id);
        Account a = mCards.get(cs.card);
        Token t = mTokens.get(token);
        AuthSequence seq = new AuthSequence();
        seq.id = id;
        seq.nextParametersAreLast = true;
        seq.nextParametersRequired = new ArrayList<>();
        seq.authResults = new AuthResults();
        seq.authResults.authSuccess = false;
        seq.authStatus = new ArrayList<AuthStatus>();
        if (cs.registrant != null) {
            seq.authStatus.add(a != null ? new CardRegistrationDuplicate() : new CardRegistered());
            mCards.putIfAbsent(cs.card, cs.registrant);
        } else if (a == null) {
            seq.authStatus.add(new CardNotRegistered());
        } else if (t == null) {
            seq.authStatus.add(new AuthFailure());
        } else {
            t.principal = a;
            seq.authResults.authSuccess = true;
            seq.authResults.principal = SensitiveStringWrapper.create(principal(a));
            credentialChanged(token);
        }
        AuthSequencePutWSReturn r = new AuthSequencePutWSReturn();
        r.body = seq;
        return r;
    }

    private void credentialChanged(String token) {
        CredentialChangedEv ev = new CredentialChangedEv();
        ev.token = SensitiveStringWrapper.create(token);
        mEvents.add(ev);
    }

    // ---- The device's settings and its apps' data: password changes, SyncThru, special features,
    // marker, file stores, installed apps and their configs. Settings from stubs/servers/webservice.properties.

    /** The shortest password the local provider takes. */
    static final int PASSWORD_MIN_LENGTH = 4;
    private final Properties mSettings = settings("stubs/servers/webservice.properties");
    private SyncThruPwdKind mSyncThruPwdKind = mSettings.getProperty("syncthru-pwd-kind", "").isEmpty()
            ? null : SyncThruPwdKind.valueOf(mSettings.getProperty("syncthru-pwd-kind"));
    /** CCC mode: the device's special feature "003" is enabled. */
    public boolean ccc = Boolean.parseBoolean(mSettings.getProperty("ccc"));
    /** A colour device; a mono one's marker offers the mono mode. */
    public boolean color = Boolean.parseBoolean(mSettings.getProperty("color"));
    private final List<FileStore> mFileStores = new ArrayList<>();
    private final Map<Integer, App> mApps = new LinkedHashMap<>();
    private final Map<Integer, Config> mConfigs = new LinkedHashMap<>();
    private final Map<Integer, String> mConfigSchemas = new HashMap<>();
    private int mNextConfig = 1;

    {
        for (String store : list("filestores")) {
            String[] f = store.split(":", 3);
            FileStore fs = new FileStore();
            fs.id = mFileStores.size() + 1;
            fs.fileStoreKind = FileStoreKind.valueOf(f[0]);
            fs.storageMediaName = f[1];
            fs.webDavPath = SensitiveStringWrapper.create(f[2]);
            mFileStores.add(fs);
        }
        for (String app : list("apps")) {
            String[] a = app.split(":");
            putApp(a[0], a[1], Boolean.parseBoolean(a[2]));
        }
        for (String name : mSettings.stringPropertyNames()) {
            if (name.startsWith("config.")) {
                putConfig(name.substring("config.".length(), name.lastIndexOf('.')), name.substring(name.lastIndexOf('.') + 1),
                        null, new AppData(mSettings.getProperty(name)));
            }
        }
    }

    private static Properties settings(String file) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }

    private List<String> list(String setting) {
        String v = mSettings.getProperty(setting, "").trim();
        return v.isEmpty() ? new ArrayList<String>() : Arrays.asList(v.split(","));
    }

    /** Installs an app, as the device's admin would, and raises the event that tells of it. */
    public synchronized void installApp(String appId, String appName, boolean requiresAuthc) {
        ExtAppAddedEv ev = new ExtAppAddedEv();
        ev.appResourceId = putApp(appId, appName, requiresAuthc).id;
        mEvents.add(ev);
    }

    /** Changes the SyncThru provider's password kind and raises the event that tells of it. */
    public synchronized void setSyncThruPwdKind(SyncThruPwdKind kind) {
        mSyncThruPwdKind = kind;
        mEvents.add(new SyncThruChangedEv());
    }

    private App putApp(String appId, String appName, boolean requiresAuthc) {
        App app = new App();
        app.id = mApps.size() + 1;
        app.appId = appId;
        app.appName = appName;
        AppEntryPoint entry = new AppEntryPoint();
        entry.requiresAuthc = requiresAuthc;
        app.appEntryPoints = Arrays.asList(entry);
        mApps.put(app.id, app);
        return app;
    }

    /** A config of an app's schema; principal (or null) is the user it belongs to. */
    private Config putConfig(String schema, String name, String principal, AppData data) {
        Config c = new Config();
        c.id = mNextConfig++;
        c.comonName = name;
        c.assocPrincipals = principal == null ? new ArrayList<>() : new ArrayList<Object>(Arrays.asList(principal));
        c.configActive = true;
        c.data = data;
        mConfigs.put(c.id, c);
        mConfigSchemas.put(c.id, schema);
        return c;
    }

    private DataTypeBase answerDevice(String method, String path, String json, String token) throws IOException {
        String key = method + " " + path;
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (key.startsWith("PUT usermgt/users/")) {
            UserPutWSParams p = read(UserPutWSParams.class, json);
            for (Account a : mUsers.values()) {
                if (a.id == Integer.parseInt(id) && p != null && p.userPassword != null) {
                    UserPutWSReturn r = new UserPutWSReturn();
                    r.status = new ArrayList<>();
                    if (p.userPassword.getString().length() < PASSWORD_MIN_LENGTH) {
                        r.status.add(new BadPassword());
                    } else {
                        a.password = p.userPassword.getString();
                    }
                    return r;
                }
            }
            return null;
        }
        if (key.startsWith("GET appmgtext/apps/")) {
            AppGetWSReturn r = new AppGetWSReturn();
            r.body = mApps.get(Integer.parseInt(id));
            return r.body == null ? null : r;
        }
        if (key.startsWith("PUT appmgtext/configs/")) {
            ConfigPutWSParams p = read(ConfigPutWSParams.class, json);
            Config c = mConfigs.get(Integer.parseInt(id));
            if (c != null && p != null) {
                c.data = p.data;
                c.configActive = p.configActive;
            }
            return c;
        }
        if (key.startsWith("DELETE appmgtext/configs/")) {
            mConfigSchemas.remove(Integer.parseInt(id));
            return mConfigs.remove(Integer.parseInt(id));
        }
        switch (key) {
            case "GET authc/providers/syncthru": {
                SyncThruGetWSReturn r = new SyncThruGetWSReturn();
                r.body = new SyncThru();
                r.body.pwdKind = mSyncThruPwdKind;
                return r;
            }
            case "GET servicemgt/specialfeatures": {
                SpecialFeaturesGetWSReturn r = new SpecialFeaturesGetWSReturn();
                SpecialFeature cccFeature = new SpecialFeature();
                cccFeature.name = "003";
                cccFeature.enabled = ccc;
                r.specialfeatures = Arrays.asList(cccFeature);
                return r;
            }
            case "GET device/printdev/marker": {
                // A colour device's modes are ones the client SDK doesn't name: it lists no mono mode.
                MarkerGetWSReturn r = new MarkerGetWSReturn();
                r.body = new Marker();
                r.body.markerModes = new ArrayList<MarkerMode>();
                if (!color) {
                    MarkerMode mono = new MarkerMode();
                    mono.type = MarkerColorModeType.MCMT_MONO;
                    r.body.markerModes.add(mono);
                }
                return r;
            }
            case "GET device/systemdev/filestores": {
                FileStoresGetWSParams p = read(FileStoresGetWSParams.class, json);
                FileStoresGetWSReturn r = new FileStoresGetWSReturn();
                r.filestores = new ArrayList<>();
                for (FileStore fs : mFileStores) {
                    if (p == null || p.selectByFileStoreKind == null || p.selectByFileStoreKind.contains(fs.fileStoreKind)) {
                        r.filestores.add(fs);
                    }
                }
                return r;
            }
            case "GET appmgtext/apps": {
                AppsGetWSReturn r = new AppsGetWSReturn();
                r.apps = new ArrayList<>(mApps.values());
                return r;
            }
            case "GET appmgtext/configs": {
                ConfigsGetWSParams p = read(ConfigsGetWSParams.class, json);
                ConfigsGetWSReturn r = new ConfigsGetWSReturn();
                r.configs = new ArrayList<>();
                for (Config c : mConfigs.values()) {
                    if (p == null || (p.selectSchema == null || p.selectSchema.equals(mConfigSchemas.get(c.id)))
                            && (p.selectName == null || p.selectName.equals(c.comonName))
                            && (p.selectAssocPrincipal == null || c.assocPrincipals.contains(p.selectAssocPrincipal.getString()))) {
                        r.configs.add(c);
                    }
                }
                return r;
            }
            case "POST appmgtext/configs": {
                // A new config belongs to the user logged in on the caller's token.
                ConfigsPostWSParams p = read(ConfigsPostWSParams.class, json);
                Token t = mTokens.get(token);
                return p == null ? null : putConfig(p.configSchemaId, null,
                        t == null || t.principal == null ? null : principal(t.principal), p.data);
            }
            default:
                return null;
        }
    }
}
