/*
 * Starts the two stand-ins the panel authentication library needs, side by side in the Robolectric
 * host: the device web service (standin.ws.DeviceWebService, on a free port of 127.0.0.1, with one
 * user "alice") and the panel platform (PanelPlatform) whose LSM provider names that service.
 */
package standin.panel;

import android.content.Context;

import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import org.robolectric.RuntimeEnvironment;

import standin.ws.DeviceWebService;

public class PanelHost {
    public static final long WAIT_MS = 20000;
    public final Context context = RuntimeEnvironment.getApplication();
    public final DeviceWebService ws;
    public final PanelPlatform panel;

    public PanelHost() throws Exception {
        ws = new DeviceWebService(0, "ck", "cs");
        ws.addUser("alice", "secret1", "alice@localhost", "admin");
        ws.start();
        panel = new PanelPlatform(context, ws.baseUri(), "ck", "cs", "uid-1");
    }

    /** UP connects, the model loads from the device and the device account gets its token. */
    public void connect() throws Exception {
        panel.connect();
        panel.runUntil(() -> AuthenticationApplication.getModel() != null
                && AuthenticationApplication.getModel().isInitialized()
                && UserDetails.getUnAuthenticatedToken(context) != null
                && UserDetails.getUnAuthenticatedSecret(context) != null, WAIT_MS);
    }

    public void stop() {
        panel.stop();
        ws.stop();
    }
}
