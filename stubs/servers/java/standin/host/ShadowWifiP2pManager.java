/*
 * Stand-in for the system's side of android.net.wifi.p2p.WifiP2pManager under Robolectric, whose own shadow
 * leaves these calls to the real class (which throws without the system's Wi-Fi P2P service). It answers as
 * Android does with no peer around: a scan starts and finds nothing, stopping a scan or a connect that is not
 * going on succeeds, the P2P link is down. A test may set the peers and the link (peers, link); scans counts
 * the scans started, connects keeps each connect request (the peer and its WPS setup), which it accepts. Set for
 * every run in src/test/resources/robolectric.properties.
 */
package standin.host;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(WifiP2pManager.class)
public class ShadowWifiP2pManager extends org.robolectric.shadows.ShadowWifiP2pManager {
    public static volatile int scans;
    public static volatile List<WifiP2pDevice> peers;
    public static volatile NetworkInfo link;
    public static volatile List<WifiP2pConfig> connects;

    static {
        reset();
    }

    @Resetter
    public static void reset() {
        org.robolectric.shadows.ShadowWifiP2pManager.reset();
        scans = 0;
        peers = new ArrayList<>();
        connects = new CopyOnWriteArrayList<>();
        link = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI_P2P, 0, true,
                NetworkInfo.State.DISCONNECTED);
    }

    private static void succeed(WifiP2pManager.ActionListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onSuccess);
        }
    }

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        scans++;
        succeed(listener);
    }

    @Implementation
    protected void stopPeerDiscovery(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void cancelConnect(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void connect(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
        connects.add(config);
        succeed(listener);
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
        WifiP2pDeviceList list = ReflectionHelpers.callConstructor(WifiP2pDeviceList.class,
                ReflectionHelpers.ClassParameter.from(ArrayList.class, new ArrayList<>(peers)));
        new Handler(Looper.getMainLooper()).post(() -> listener.onPeersAvailable(list));
    }

    @Implementation
    protected void requestNetworkInfo(WifiP2pManager.Channel channel, WifiP2pManager.NetworkInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNetworkInfoAvailable(link));
    }
}
