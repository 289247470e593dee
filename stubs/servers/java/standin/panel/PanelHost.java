package standin.panel;

import android.content.Context;

import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import org.robolectric.RuntimeEnvironment;

import standin.ws.DeviceWebService;

/** Starts the device web service and the panel platform stand-ins, as the README does, for the auth tests. */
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

    /** UP connects and the model loads from the device. */
    public void connect() throws Exception {
        panel.connect();
        panel.runUntil(() -> AuthenticationApplication.getModel() != null
                && AuthenticationApplication.getModel().isInitialized(), WAIT_MS);
    }

    public void stop() {
        panel.stop();
        ws.stop();
    }
}
