/*
 * Stand-in for the printer panel platform, the host the panel authentication library
 * (com.sec.android.ngen) runs on and which this machine lacks. It does its part only, inside the
 * Robolectric host: it serves the LSM content provider (printer base URI, consumer key and secret,
 * UP state, uid) and the BootM content provider (boot code), sends the broadcasts the receivers
 * listen for (UP_CONNECTED, UP_CONNECTED_READY, UP_DISCONNECTED and the device's events, its card
 * reader's NFC events among them, each in the extra "eventParcelable" with its "resourcePath"), and
 * runs the services the code starts, as the platform would; its notification panel's login tap
 * starts the library's NotificationPanelLogin.
 * The device events come from the device web service stand-in (standin.ws), fetched from its
 * /events. Use: new PanelPlatform(context, baseUri, ck, cs, uid); connect(); runUntil(...).
 */
package standin.panel;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.sec.android.ngen.common.lib.auth.intent.XupLoginIntent;
import com.sec.android.ngen.common.lib.auth.intent.XupLogoutIntent;
import com.sec.android.ngen.common.lib.auth.model.LoginParams;
import com.sec.android.ngen.common.lib.auth.utils.LoginType;

import net.obsalio.ws.converters.json.JsonSupport;
import net.obsalio.ws.converters.parcels.ParcelableWrapper;
import net.obsalio.ws.v1.EventBase;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class PanelPlatform {
    public static final String LSM_AUTHORITY = "com.sec.android.authority.lsmcp";
    public static final String BOOTM_AUTHORITY = "com.sec.android.authority.bootm";
    public static final String EVENT_EXTRA = "eventParcelable";

    /** The LSM provider: one row of printer info (columns as the LSM contract names them). */
    public static class LsmProvider extends ContentProvider {
        static final String[] COLUMNS = {"_id", "baseUri", "ck", "cs", "upState", "uid", "availableSvc"};
        final ContentValues mRow = new ContentValues();

        @Override public boolean onCreate() { mRow.put("_id", 1); mRow.put("upState", "UP_DISCONNECTED"); return true; }

        @Override public synchronized Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection != null ? projection : COLUMNS);
            if (mRow.containsKey("baseUri")) {
                Object[] values = new Object[c.getColumnNames().length];
                for (int i = 0; i < values.length; i++) values[i] = mRow.get(c.getColumnNames()[i]);
                c.addRow(values);
            }
            return c;
        }

        @Override public synchronized Uri insert(Uri uri, ContentValues values) { mRow.putAll(values); return Uri.withAppendedPath(uri, "1"); }

        @Override public synchronized int update(Uri uri, ContentValues values, String sel, String[] args) {
            if (!mRow.containsKey("baseUri")) return 0;
            mRow.putAll(values);
            return 1;
        }

        @Override public synchronized int delete(Uri uri, String sel, String[] args) { mRow.clear(); onCreate(); return 1; }

        @Override public String getType(Uri uri) { return null; }
    }

    /** The BootM provider: the boot code the panel started in (1 = normal). */
    public static class BootMProvider extends ContentProvider {
        volatile Integer mBootCode = 1;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "bootcode"});
            if (mBootCode != null) c.addRow(new Object[] {1, mBootCode});
            return c;
        }

        @Override public Uri insert(Uri uri, ContentValues values) { mBootCode = values.getAsInteger("bootcode"); return uri; }

        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }

        @Override public int delete(Uri uri, String sel, String[] args) { mBootCode = null; return 1; }

        @Override public String getType(Uri uri) { return null; }
    }

    private final Context mContext;
    private final String mBaseUri;
    public final LsmProvider lsm;
    public final BootMProvider bootM;
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private int mStartId;

    /** Installs the LSM and BootM providers with this printer (base URI of its web service, consumer key and secret, uid). */
    public PanelPlatform(Context context, String baseUri, String consumerKey, String consumerSecret, String uid) {
        mContext = context;
        mBaseUri = baseUri;
        // The panel's own home screen is the top task until an app comes to the front.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("standin.panel", "standin.panel.Home");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
        lsm = Robolectric.buildContentProvider(LsmProvider.class).create(providerInfo(LSM_AUTHORITY)).get();
        bootM = Robolectric.buildContentProvider(BootMProvider.class).create(providerInfo(BOOTM_AUTHORITY)).get();
        ContentValues row = new ContentValues();
        row.put("baseUri", baseUri);
        row.put("ck", consumerKey);
        row.put("cs", consumerSecret);
        row.put("uid", uid);
        mContext.getContentResolver().insert(Uri.parse("content://" + LSM_AUTHORITY + "/lsmcp"), row);
    }

    private ProviderInfo providerInfo(String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = mContext.getPackageName();
        info.exported = true;
        return info;
    }

    /** The device's web service answers: UP_CONNECTED, then (its services up) UP_CONNECTED_READY. */
    public void connect() {
        setUpState("UP_CONNECTED");
        broadcast(new Intent("com.sec.android.action.UP_CONNECTED"));
        setUpState("UP_SERVICES_READY");
        broadcast(new Intent("com.sec.android.action.UP_CONNECTED_READY"));
    }

    public void disconnect() {
        setUpState("UP_DISCONNECTED");
        broadcast(new Intent("com.sec.android.action.UP_DISCONNECTED"));
    }

    private void setUpState(String state) {
        ContentValues v = new ContentValues();
        v.put("upState", state);
        mContext.getContentResolver().update(Uri.parse("content://" + LSM_AUTHORITY + "/lsmcp"), v, null, null);
    }

    /**
     * The panel's login screen (another app on a panel): starts XupLogin with the user's id and
     * password as XupLoginIntent carries them, and returns the result code XupLogin replies with.
     */
    public int login(String user, String password, long timeoutMs) throws Exception {
        final int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        final Integer[] code = startLogin(user, password);
        // A login is done when XupLogin replied and, if it passed, the login state was broadcast.
        runUntil(() -> code[0] != null && (code[0] != -1 || sentSince(before).stream()
                .anyMatch(i -> "net.obsalio.intent.action.LOGIN_ENABLE".equals(i.getAction())
                        || "net.obsalio.intent.action.AA.logoutBR".equals(i.getAction()))), timeoutMs);
        return code[0];
    }

    /** The login screen's OK: starts XupLogin with these credentials; its reply comes into the array. */
    public Integer[] startLogin(String user, String password) {
        final Integer[] code = new Integer[1];
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override protected void onReceiveResult(int resultCode, Bundle resultData) { code[0] = resultCode; }
        };
        LoginParams params = new LoginParams();
        params.mId = user;
        params.mPassword = password;
        mContext.startService(new XupLoginIntent(mContext).putIntentParams(
                new XupLoginIntent.IntentParams(receiver, params, LoginType.LOGIN_SCREEN_TYPE_DEFAULT)));
        return code;
    }

    /** The panel's logout button: starts XupLogout with XupLogoutIntent for this principal and its token. */
    public void logout(String principal, String token) {
        ResultReceiver receiver = new ResultReceiver(null);
        mContext.startService(new XupLogoutIntent(mContext).putIntentParams(
                new XupLogoutIntent.IntentParams(receiver, principal, token)));
    }

    /** The notification panel's login button: starts NotificationPanelLogin as a LOGIN_CLICKED. */
    public void tapLogin() {
        mContext.startService(new Intent().setClassName(mContext, "com.sec.android.ngen.common.lib.auth.services.NotificationPanelLogin")
                .putExtra("isFrom", "net.obsalio.intent.action.LOGIN_CLICKED"));
    }

    public void sendEvent(EventBase event) {
        sendEvent(event, null);
    }

    /**
     * Broadcasts a device event as the platform does: its resource's package as the action (an event
     * of the service as a whole, in the root package, as "ws.v1.<event>"), the event in
     * "eventParcelable" and the resource path it was raised on in "resourcePath".
     */
    public void sendEvent(EventBase event, String resourcePath) {
        String pkg = event.getClass().getPackage().getName();
        Intent intent = new Intent(pkg.equals(EventBase.class.getPackage().getName()) ? "ws.v1." + event.getClass().getSimpleName() : pkg);
        intent.putExtra(EVENT_EXTRA, new ParcelableWrapper(event));
        intent.putExtra("resourcePath", resourcePath);
        broadcast(intent);
    }

    public void broadcast(Intent intent) {
        mContext.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the platform until done() holds: delivers broadcasts, runs the services the code
     * started (each IntentService on its own worker thread, as on a device) and relays the
     * device's events. Fails after timeoutMs.
     */
    public void runUntil(BooleanSupplier done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (true) {
            ShadowLooper.idleMainLooper();
            Intent started;
            while ((started = app.getNextStartedService()) != null) {
                startService(started);
                ShadowLooper.idleMainLooper();
            }
            relayEvents();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("panel: not done within " + timeoutMs + " ms");
            Thread.sleep(20);
        }
    }

    /** The broadcasts sent since the first n (a copy: services add to the list from their threads). */
    public List<Intent> sentSince(int n) {
        List<Intent> sent = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
        return sent.subList(n, sent.size());
    }

    /** Stops the services it runs (their worker threads end). */
    public void stop() {
        for (ServiceController<? extends Service> controller : mServices.values()) controller.destroy();
        mServices.clear();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo ri = mContext.getPackageManager().resolveService(intent, 0);
            if (ri == null) return; // another app's service: not on this panel
            component = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        ServiceController<? extends Service> controller = mServices.get(component.getClassName());
        if (controller == null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
            controller = Robolectric.buildService(cls, intent).create();
            mServices.put(component.getClassName(), controller);
        }
        controller.withIntent(intent).startCommand(0, ++mStartId);
    }

    /** Fetches the events the device raised since the last call and broadcasts each. */
    private void relayEvents() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Uri.parse(mBaseUri).buildUpon().path("/events").build().toString()).openConnection();
        try (InputStream in = c.getInputStream()) {
            for (JsonNode e : new ObjectMapper().readTree(in)) {
                Class<?> cls = Class.forName(e.get("class").getTextValue());
                sendEvent((EventBase) JsonSupport.createFromJsonString(cls, e.get("event").toString(), null, null),
                        e.has("resourcePath") ? e.get("resourcePath").getTextValue() : null);
            }
        } finally {
            c.disconnect();
        }
    }
}
