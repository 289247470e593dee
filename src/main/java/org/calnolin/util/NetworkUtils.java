package org.calnolin.util;

import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Network interface helpers used by printer discovery.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * Names of the interfaces that are up, not loopback, support multicast and carry an IPv4
     * address. The list is a fresh, modifiable one.
     */
    /** Setting: the one address that discovery queries and binds to (e.g. 127.0.0.1), instead of mDNS on every network. */
    public static final String DISCOVERY_HOST = "org.calnolin.discovery.host";

    public static List<String> getMulticastInterfaces() {
        List<String> interfaces = new ArrayList<>();
        try {
            if (System.getProperty(DISCOVERY_HOST) != null) {
                interfaces.add(NetworkInterface.getByInetAddress(InetAddress.getByName(System.getProperty(DISCOVERY_HOST))).getName());
                return interfaces;
            }
            for (NetworkInterface netInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!netInterface.isUp() || netInterface.isLoopback() || !netInterface.supportsMulticast()) {
                    continue;
                }
                for (InetAddress address : Collections.list(netInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        interfaces.add(netInterface.getName());
                        break;
                    }
                }
            }
        } catch (IOException | NullPointerException e) {
            Timber.w(e, "Cannot list network interfaces");
        }
        return interfaces;
    }

    /**
     * True when the Wi-Fi access point (hotspot) is enabled. WifiManager.isWifiApEnabled is a
     * hidden platform method, so it is called by reflection; false when it cannot be called.
     */
    public static boolean isHotspotEnabled(WifiManager wifiManager) {
        if (wifiManager == null) {
            return false;
        }
        try {
            Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifiManager);
        } catch (Exception e) {
            Timber.d("isWifiApEnabled not available: %s", e.toString());
            return false;
        }
    }
}
