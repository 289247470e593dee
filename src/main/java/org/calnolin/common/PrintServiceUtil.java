package org.calnolin.common;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds static methods to help with address related functionality
 * commonly used by the services
 */
final public class PrintServiceUtil {
    // Invalid port, may of occurred during port parsing
    public static final int PORT_INVALID = -2;
    // No port specified
    public static final int PORT_NOT_SPECIFIED = -1;
    // Socket timeout
    public static final int SOCKET_TIMEOUT = 5000;
    // Link-local IPv6 prefix
    private static final String IPV6_LINK_LOCAL_PREFIX = "fe80::";
    public static final String IPV6 = "IPv6";
    private static final int DEBUG_BYTES_PER_LINE = 16;

    // Private constructor to prevent construction
    private PrintServiceUtil() { }

    // Append a debug line of bytes
    private static void appendDebugLine(StringBuilder builder, int line, int len, int max, byte[] data) {
        int start = line * len;
        int i;

        // Column header
        builder.append(String.format("%04x", start));
        builder.append(" | ");

        // Hexadecimal
        for (i = 0; i < max; i++) {
            builder.append(String.format("%02x", data[start + i] & 0xFF));
            builder.append(" ");
        }
        // A short last line is padded three spaces per missing byte so the ASCII column still
        // lines up.
        for (i = max; i < len; i++) {
            builder.append("   ");
        }

        // ASCII
        builder.append("| ");
        for (i = 0; i < max; i++) {
            int ch = data[start + i] & 0xFF;
            // Only bytes 0x20 to 0x7f are shown as characters; anything else prints as '.'.
            builder.append(ch >= 0x20 && ch < 0x80 ? (char)ch : '.');
        }
        for (i = max; i < len; i++) {
            builder.append(" ");
        }
        builder.append("\n");
    }

    // Prints the byte array in hexadecimal, up to a length
    public static String byteArrayToDebugString(byte[] data, int length) {
        // For example, length 40 gives 2 full lines of 16 and a leftover line of 8; length 0
        // returns an empty string.
        int lines = length / DEBUG_BYTES_PER_LINE;
        int leftover = length % DEBUG_BYTES_PER_LINE;
        StringBuilder builder = new StringBuilder();
        for (int line = 0; line < lines; line++) {
            appendDebugLine(builder, line, DEBUG_BYTES_PER_LINE, DEBUG_BYTES_PER_LINE, data);
        }
        if (leftover > 0) {
            appendDebugLine(builder, lines, DEBUG_BYTES_PER_LINE, leftover, data);
        }
        return builder.toString();
    }

    // Splits the IPV6:port or IPV4:port depending on colons
    public static String getIp(String ipPathPort) {

        //Trim the path and leave only [ipv6address]:port if it is ipv6 or ipv4:port if it is IPv4
        int index = ipPathPort.indexOf('/');
        if (index != -1) {
            ipPathPort = ipPathPort.substring(0, index);
        }

        //if the ipv6 address start with a '['
        if (ipPathPort.indexOf('[') != -1 && ipPathPort.indexOf(']') != -1){
           // Keeps the brackets and drops any port, e.g. "[fe80::1]:631/ipp" gives "[fe80::1]".
           return ipPathPort.substring(ipPathPort.indexOf('['), ipPathPort.indexOf(']')+1);
        }

        //It is possible for an IPv6 without hard specified port to have only one or 8 colons so both of them need to be checked
        if (ipPathPort.split(":").length == 2 || ipPathPort.split(":").length == 9) {
            int lastColon = ipPathPort.lastIndexOf(':');
            // Make sure it doesn't have ::1 format
            if ((lastColon != -1) && (lastColon != 0)) {
                ipPathPort = ipPathPort.substring(0, lastColon);
            }
        }
        //if it is an IPv6 address without port, surround it with []
        if (ipPathPort.split(":").length == 8 || (ipPathPort.contains(":") && ipPathPort.contains("::"))) {
            ipPathPort = '[' + ipPathPort + ']';
        }
        return ipPathPort;
    }

    // Splits the IPV6:port/path or IPV4:port/path depending on colons/slash
    public static String getIpAndPath(String ipPathPort) {
        String path = getPath(ipPathPort);
        if (path == null) {
            path = "";
        }
        return getIp(ipPathPort) + path;
    }

    // Returns the address path, or null if there is none
    public static String getPath(String uriStr) {
        String path = null;
        int index = uriStr.indexOf('/');
        if (index != -1) {
            // The returned path keeps its leading slash.
            path = uriStr.substring(index);
        }
        return path;
    }

    // Returns the port specified
    public static int getPort(String ipAddress) {

        int port = PORT_NOT_SPECIFIED;

        //Trim the path and leave only [ipv6address]:port if it is ipv6 or ipv4:port if it is IPv4
        int index = ipAddress.indexOf('/');
        if (index != -1) {
            ipAddress = ipAddress.substring(0, index);
        }

        //It is possible for an IPv6 without hard-specifed port to have only one or 8 colon so both of them need to be checked
        if (ipAddress.split(":").length == 2 || ipAddress.split(":").length == 9) {
            // Fixed address, look for port after the last colon
            int last = ipAddress.lastIndexOf(':');
            if (last != -1 && last < ipAddress.length()) {
                port = parsePort(ipAddress.substring(last + 1));
            }
        } else if (ipAddress.contains("::")) {
            //IPv6 specified with [::0]
            int last = ipAddress.lastIndexOf("]:");
            if (last != -1 && last < ipAddress.length()) {
                port = parsePort(ipAddress.substring(last + 2));
            }
        }

        // PORT_NOT_SPECIFIED when no port is found, PORT_INVALID when the text after the colon is
        // not 1 to 65535.
        return port;
    }

    // Makes sure the UUID is valid
    public static String getValidUuid(String uuid) {

        if (TextUtils.isEmpty(uuid)) {
            return null;
        }

        // Suppose to start with this
        String ret = uuid.replaceFirst("urn:uuid:", "");
        String REGEX = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";
        Pattern p = Pattern.compile(REGEX);
        Matcher m = p.matcher(ret);
        return m.matches() ? ret : null;
    }

    // Returns the first of the ports that accepts a connection at the address
    public static int isDeviceOnline(String address, int[] ports) {
        if (TextUtils.isEmpty(address)) {
            return PORT_NOT_SPECIFIED;
        }
        String ipAddress = getIp(address);
        // Ports are tried in order, each blocking up to SOCKET_TIMEOUT ms, and port 0 is skipped.
        for (int port : ports) {
            if (port == 0) {
                continue;
            }
            Socket sock = new Socket();
            try {
                sock.connect(new InetSocketAddress(ipAddress, port), SOCKET_TIMEOUT);
                return port; // connected ok
            } catch (IllegalArgumentException e) {
                // Not legal, e.g., port
            } catch (IOException e) {
                // Not connected
            } finally {
                // Runs on every path, including the successful return, so no socket stays open.
                try {
                    sock.close();
                } catch (IOException e) {
                }
            }
        }
        return PORT_NOT_SPECIFIED;
    }

    public static boolean isIpv6Address(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        //If IPv6: strip off [],
        String ipAddress = getIp(url);

        if (ipAddress.indexOf('[') != -1 && ipAddress.indexOf(']') != -1) {
            ipAddress = ipAddress.substring(ipAddress.indexOf('[') + 1, ipAddress.indexOf(']'));
        }

        // Link-local addresses are reported as not IPv6.
        if (ipAddress.startsWith(IPV6_LINK_LOCAL_PREFIX)) {
            return false;
        }

        //check if it is IPv6
       String subnetPattern = "([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}";
        Pattern p = Pattern.compile(subnetPattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(ipAddress);
        if (m.matches()){
            return true;
        } else {
            String subnetPattern2 = "^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$";
            p = Pattern.compile(subnetPattern2, Pattern.CASE_INSENSITIVE);
            m = p.matcher(ipAddress);
            return m.matches();
        }
    }

    public static boolean isIpv4Address(String url) {
        // Four octets 0 to 255 without leading zeros; the lookahead rejects a trailing dot. Port
        // and path are stripped by getIp first.
        String IPADDRESS_PATTERN =
                "^(([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])(\\.(?!$)|$)){4}$";
        Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);
        Matcher matcher = pattern.matcher(PrintServiceUtil.getIp(url));
        return matcher.matches();
    }

    public static boolean isValidIpv4OrIpv6Address(String ipAddress) {
        return PrintServiceUtil.isIpv4Address(ipAddress) || PrintServiceUtil.isIpv6Address(ipAddress);
    }

    public static void printStack(String msg) {
        try {
            // Throwing and catching at once prints the current call stack without stopping the
            // caller.
            throw msg == null ? new Exception() : new Exception(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void printStack() {
        printStack(null);
    }

    private static int parsePort(String portStr) {
        int port = PORT_INVALID;
        try {
            int iPort = Integer.parseInt(portStr);
            // Zero, negative, out-of-range or non-numeric text all give PORT_INVALID.
            if (iPort > 0 && iPort <= 65535) {
                port = iPort;
            }
        } catch (NumberFormatException ignore) {
        }
        return port;
    }
}
