/*
 * Static helpers that choose the network used for printer discovery.
 * createMulticastSocketOnInterface builds a multicast socket bound to a named interface, to eth0
 * when Ethernet is up, or to the Wi-Fi interface only on a gateway-less Wi-Fi link; otherwise the
 * system picks. getLocalInetAddress converts the Wi-Fi address integer into an InetAddress and is
 * used both here and by JmdnsDiscovery.
 */
package org.calnolin.discoveryservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

import timber.log.Timber;

final class WifiUtils {

    private WifiUtils() {
    }

    /**
     * Passing no name makes the interface depend on current connectivity.
     */
    static MulticastSocket createMulticastSocket(Context context) throws IOException {
        return createMulticastSocketOnInterface(context, null);
    }

    static MulticastSocket createMulticastSocketOnInterface(
            Context context, String interfaceName) throws IOException {
        // The socket is created before the try so that any failure while configuring it closes the
        // socket before the exception is rethrown, rather than leaking it.
        MulticastSocket socket = new MulticastSocket();
        try {
        NetworkInterface netInterface = null;

        // A non-empty name skips the connectivity checks; if no interface has that name, getByName
        // returns null and the system default applies.
        if (!TextUtils.isEmpty(interfaceName)) {
            netInterface = NetworkInterface.getByName(interfaceName);
        } else {
            boolean isEthernet = false;
            ConnectivityManager manager = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Ethernet is checked first, so a device connected by both Ethernet and Wi-Fi binds to
            // eth0.
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

            if (info != null) {
                isEthernet = info.isConnectedOrConnecting();
            }

            if (isEthernet) {
                netInterface = NetworkInterface.getByName("eth0");
            } else {
                boolean isWirelessDirect = false;

                NetworkInfo networkInfo = ((ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() &&
                        networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    DhcpInfo dhcpInfo = getWifiManager(context).getDhcpInfo();
                    // A connected Wi-Fi network whose DHCP gateway is 0 has no router and is
                    // treated as wireless direct.
                    if (dhcpInfo != null && dhcpInfo.gateway == 0) {
                        Timber.d("isWirelessDirect: probably wireless direct.");
                        isWirelessDirect = true;
                    }
                }

                // Only bind to the Wi-Fi interface for wireless direct
                if (isWirelessDirect) {
                    InetAddress inetAddress = getLocalInetAddress(context);

                    if (inetAddress != null) {
                        // getByInetAddress returns null when no interface holds the address, which
                        // leaves the choice to the system.
                        netInterface = NetworkInterface.getByInetAddress(inetAddress);
                    }
                }
            }
        }

        // If none found we specify nothing and allow the system
        // to pick whichever it prefers.
        if (null != netInterface) {
            socket.setNetworkInterface(netInterface);
        }

        // Maximum multicast time to live.
        socket.setTimeToLive(255);
        } catch (IOException | RuntimeException e) {
            socket.close();
            throw e;
        }

        return socket;
    }

    /**
     * Returns the Wi-Fi IPv4 address, converting the int reported by the WifiManager
     * to network byte order.
     *
     * @return Normal inet address, or throws UnknownHostException if there isn't an ipv4
     * address.
     */
    static InetAddress getLocalInetAddress(Context context) throws UnknownHostException {
        WifiManager wifiManager = getWifiManager(context);
        int nativeOrder = wifiManager.getConnectionInfo().getIpAddress();

        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            nativeOrder = Integer.reverseBytes(nativeOrder);
        }

        // An address of 0, as when Wi-Fi is not connected, gives a one-byte array, which
        // getByAddress rejects with UnknownHostException.
        byte[] quads = BigInteger.valueOf(nativeOrder).toByteArray();
        return InetAddress.getByAddress(quads);
    }

    private static WifiManager getWifiManager(Context context) {
        return ((WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE));
    }
}
