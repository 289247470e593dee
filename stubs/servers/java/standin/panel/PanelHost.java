/*
 * Starts the two stand-ins the panel authentication library needs, side by side in the Robolectric
 * host: the device web service (standin.ws.DeviceWebService, on a free port of 127.0.0.1, with one
 * user "alice") and the panel platform (PanelPlatform) whose LSM provider names that service.
 * A test rule: they start before each test (connected first, when asked) and stop after it.
 */
package standin.panel;

import android.content.Context;

import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.model.AppModel;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.ws.DeviceWebService;

public class PanelHost extends ExternalResource {
    public static final long WAIT_MS = 20000;
    public final Context context = RuntimeEnvironment.getApplication();
    private final boolean mConnectFirst;
    public DeviceWebService ws;
    public PanelPlatform panel;

    /** connectFirst: the panel connects before each test (see connect). */
    public PanelHost(boolean connectFirst) {
        mConnectFirst = connectFirst;
    }

    @Override
    protected void before() throws Exception {
        // Each test is a new boot of the panel: the library's model, one for the whole JVM, starts unloaded.
        AuthenticationApplication.getModel().setState(AppModel.State.ST_UNINITALIZED, context);
        ws = new DeviceWebService(0, "ck", "cs");
        ws.addUser("alice", "secret1", "alice@localhost", "admin");
        ws.start();
        panel = new PanelPlatform(context, ws.baseUri(), "ck", "cs", "uid-1");
        if (mConnectFirst) {
            connect();
        }
    }

    /** UP connects, the model loads from the device and the device account gets its token. */
    public void connect() throws Exception {
        panel.connect();
        panel.runUntil(() -> AuthenticationApplication.getModel() != null
                && AuthenticationApplication.getModel().isInitialized()
                && UserDetails.getUnAuthenticatedToken(context) != null
                && UserDetails.getUnAuthenticatedSecret(context) != null, WAIT_MS);
    }

    @Override
    protected void after() {
        panel.stop();
        ws.stop();
    }
}
