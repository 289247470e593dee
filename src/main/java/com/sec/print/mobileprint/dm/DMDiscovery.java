/*
 * Starts a background SNMP search of one or more IPv4 address ranges and reports each printer
 * found. Each range gets its own DiscoveryIpRange on its own thread. Each host a range reports is
 * named through DMPrinterDevice and passed to the caller's listener as a DMFoundDevice. The
 * session returned by start() holds every range so that stop() can reach them all.
 */
package com.sec.print.mobileprint.dm;

import com.sec.print.mobileprint.df.DiscoveryBase;
import com.sec.print.mobileprint.df.DiscoveryIpRange;
import com.sec.print.mobileprint.df.DiscoveryUtil;
import com.sec.print.mobileprint.dm.api.DMNetworkDeviceInfo;
import com.sec.print.mobileprint.dm.exceptions.DMException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds printers by SNMP: every address of the local IPv4 networks (at most the /24 around each
 * address of a working interface) is asked for the Printer MIB. The system property
 * "com.sec.print.mobileprint.discovery.range" ("from-to", e.g. "192.168.0.10-192.168.0.20")
 * replaces the local networks. Each printer found is reported with its model name.
 */
public class DMDiscovery {
    public static final String RANGE_PROPERTY = "com.sec.print.mobileprint.discovery.range";
    public static final int PROTOCOL_SNMP = 1;
    /**
     * Every device found is reported as a printer, whichever bits of deviceTypeMask are set.
     */
    public static final int DEVICE_TYPE_PRINTER = 2;
    private static final String TAG = "DMDiscovery";
    private static final long PING_TIMEOUT = 1000;
    private static final int CONCURRENT_REQUESTS = 16;

    public DMDiscovery() {
    }

    /**
     * Starts searching in the background and returns at once. Nothing is searched unless the
     * protocol mask has SNMP (1).
     */
    public IDMDiscoverySession start(final IDMDiscoveryListener listener, int protocolMask, int deviceTypeMask)
            throws DMException {
        // Filled before start() returns and then only read by the session, so stop() sees every
        // range that was started.
        final List<DiscoveryIpRange> ranges = new ArrayList<DiscoveryIpRange>();
        // deviceTypeMask is only checked for being non-zero; when SNMP is absent or the mask is
        // zero, the session returned has nothing to stop.
        if ((protocolMask & PROTOCOL_SNMP) != 0 && deviceTypeMask != 0) {
            for (InetAddress[] range : getRanges()) {
                DiscoveryIpRange discovery = new DiscoveryIpRange(range[0], range[1], PING_TIMEOUT,
                        CONCURRENT_REQUESTS, CONCURRENT_REQUESTS);
                // Agents are probed with both SNMP v1 and v2 under community "public", but the
                // reported version is ignored and the name lookup always asks over v2c.
                discovery.enableSnmp1("public");
                discovery.enableSnmp2("public");
                discovery.setDeviceFoundListener(new DiscoveryBase.IDeviceFoundListener() {
                    @Override
                    public void onDeviceFound(String host, int snmpVersion) {
                        // Runs on the discovery's worker threads and blocks on SNMP reads, so the
                        // listener can be called from several threads at once.
                        reportDevice(listener, host);
                    }
                });
                ranges.add(discovery);
                // The listener is set before the thread starts, so no device found early is lost.
                new Thread(discovery, TAG).start();
            }
        }
        DMLog.d(TAG, "started " + ranges.size() + " ranges");
        // stop() only sets each range's stop flag and returns without waiting for the threads.
        return new IDMDiscoverySession() {
            @Override
            public void stop() throws DMException {
                for (DiscoveryIpRange discovery : ranges) {
                    discovery.stop();
                }
            }
        };
    }

    private static void reportDevice(IDMDiscoveryListener listener, String host) {
        String name;
        try {
            // A DMException falls back to the host as name; a device that answers but has neither
            // description gets "" instead.
            name = new DMPrinterDevice(host).getDeviceName();
        } catch (DMException e) {
            DMLog.w(TAG, "no name for " + host, e);
            name = host;
        }
        listener.onDeviceDiscovered(new DMFoundDevice(new DMNetworkDeviceInfo(host), name, PROTOCOL_SNMP,
                DEVICE_TYPE_PRINTER));
    }

    private static List<InetAddress[]> getRanges() throws DMException {
        List<InetAddress[]> ranges = new ArrayList<InetAddress[]>();
        try {
            String setting = System.getProperty(RANGE_PROPERTY);
            // A property without "-" is ignored and the interfaces are used; the split limit of 2
            // keeps everything after the first "-" as the end address.
            if (setting != null && setting.contains("-")) {
                String[] parts = setting.split("-", 2);
                // Both ends go through getByName, so host names are accepted; a failure becomes a
                // DMException that quotes the property.
                ranges.add(new InetAddress[]{InetAddress.getByName(parts[0].trim()), InetAddress.getByName(parts[1].trim())});
                return ranges;
            }
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!DiscoveryUtil.isNetworkIntefaceWorking(networkInterface)) {
                    continue;
                }
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    // Only IPv4 addresses give ranges; each one adds its own range.
                    if (interfaceAddress.getAddress() instanceof Inet4Address) {
                        ranges.add(toRange(interfaceAddress));
                    }
                }
            }
        } catch (SocketException e) {
            throw new DMException("Can't list network interfaces", e);
        } catch (UnknownHostException e) {
            throw new DMException("Bad discovery range " + System.getProperty(RANGE_PROPERTY), e);
        }
        return ranges;
    }

    /**
     * The hosts of the interface's network, narrowed to the /24 around its address.
     */
    private static InetAddress[] toRange(InterfaceAddress interfaceAddress) throws UnknownHostException {
        byte[] address = interfaceAddress.getAddress().getAddress();
        int prefix = Math.max(interfaceAddress.getNetworkPrefixLength(), 24);
        int value = ((address[0] & 0xFF) << 24) | ((address[1] & 0xFF) << 16) | ((address[2] & 0xFF) << 8) | (address[3] & 0xFF);
        // Java uses only the low five bits of a shift count, so -1 >>> 32 would stay -1 and give a
        // zero mask; prefix 32 is therefore handled apart.
        int mask = prefix >= 32 ? -1 : ~(-1 >>> prefix);
        int network = value & mask;
        int broadcast = network | ~mask;
        // A /31 or /32 has no separate network and broadcast address, so both ends are kept;
        // shorter prefixes drop them.
        int from = prefix >= 31 ? network : network + 1;
        int to = prefix >= 31 ? broadcast : broadcast - 1;
        return new InetAddress[]{toAddress(from), toAddress(to)};
    }

    private static InetAddress toAddress(int value) throws UnknownHostException {
        // Splits the value into four bytes, most significant byte first.
        return InetAddress.getByAddress(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }
}
