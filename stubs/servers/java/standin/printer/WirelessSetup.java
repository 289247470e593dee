/*
 * Stand-in for the printer's wireless set-up service (TCP 9403 on a printer), on 127.0.0.1 only, that the NFC
 * library's WirelessWiFiSetup talks to. A request is ESC '$' <command> <step> and four more bytes; the answer is
 * ESC '$' <command> <step> and a 4-byte big-endian length, and the XML document of that length follows when the
 * client asks for it (step 1):
 *   F0 0, F0 1        its connection status (PrinterConnectionStatus's elements, each value in "current")
 *   F1 0, F1 2, F1 1  a scan, then the access points it sees (WiFiAPListParser's INFORMATION blocks)
 *   F2 <3-byte length> <settings XML>  Wi-Fi settings to apply (WiFiSettings.makeXMLData); answer byte 7 is 0 when
 *                     the document was taken, 1 when it wasn't a settings document
 *   F3 0, F3 1        how the last set-up went (ConnectionSetupStatus's elements)
 * It keeps the settings applied and joins the access point of their SSID when their security and key are that
 * access point's (else SSID_NOT_FOUND or INVALID_SECURITY); joined, its address is the static one applied, or with
 * DHCP/BOOTP the one it is reached on. Config keys: access-points (comma list of
 * ssid/security/encryption/channel/link-quality/key, e.g. HomeNet/WPA2/AES/6/Excellent/secret), name (host name).
 */
package standin.printer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class WirelessSetup extends SocketStandIn {
    private Map<String, String> applied = new HashMap<String, String>();
    private String[] joined;
    private String error;
    private String address;

    public WirelessSetup(Properties config) {
        super(config);
    }

    @Override
    protected void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        address = socket.getLocalAddress().getHostAddress();
        byte[] pending = new byte[0];
        byte[] head = new byte[8];
        while (true) {
            try {
                in.readFully(head, 0, 6);
            } catch (EOFException closed) {
                return;
            }
            int command = head[2] & 0xff;
            if (command == 0xf2) {
                byte[] settings = new byte[((head[3] & 0xff) << 16) | ((head[4] & 0xff) << 8) | (head[5] & 0xff)];
                in.readFully(settings);
                out.write(answer(command, 0, apply(settings) ? 0 : 1));
            } else {
                in.readFully(head, 6, 2);
                if (head[3] == 1) {
                    out.write(pending);
                } else {
                    pending = document(command).getBytes(StandardCharsets.UTF_8);
                    out.write(answer(command, head[3], pending.length));
                }
            }
            out.flush();
        }
    }

    private static byte[] answer(int command, int step, int value) {
        return ByteBuffer.allocate(8).put((byte) 0x1b).put((byte) '$').put((byte) command).put((byte) step).putInt(value).array();
    }

    /** Keeps the settings and joins their access point when it is in reach and their security and key are its own. */
    private boolean apply(byte[] xml) {
        Map<String, String> settings = new HashMap<String, String>();
        try {
            NodeList information = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml)).getElementsByTagName("INFORMATION");
            for (Node n = information.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    settings.put(n.getNodeName(), ((Element) n).getAttribute("current"));
                }
            }
        } catch (Exception notSettings) {
            return false;
        }
        applied = settings;
        String key = settings.getOrDefault("WPA_KEY", settings.getOrDefault("WEP_KEY", ""));
        String[] ap = accessPoint(settings.get("SSID"));
        joined = ap != null && ap[1].equals(settings.get("SECURITY")) && ap[5].equals(key) ? ap : null;
        error = ap == null ? "SSID_NOT_FOUND" : joined == null ? "INVALID_SECURITY" : "NO_ERROR";
        return true;
    }

    private String[] accessPoint(String ssid) {
        for (String[] ap : accessPoints()) {
            if (ap[0].equals(ssid)) {
                return ap;
            }
        }
        return null;
    }

    private String[] ip() {
        if (joined == null) {
            return new String[3];
        }
        return "Static".equals(applied.get("IPSETTINGTYPE"))
                ? new String[]{applied.get("IPADDRESS"), applied.get("SUBNET"), applied.get("GATEWAY")}
                : new String[]{address, null, null};
    }

    private String document(int command) {
        StringBuilder xml = new StringBuilder("<ROOT><INFORMATION>");
        String[] ip = ip();
        if (command == 0xf0) {
            element(xml, "LINK_STATUS", joined != null ? "Connected" : "SSID_NOT_FOUND".equals(error) ? "SSID Not Found" : "Not Connected");
            element(xml, "SSID", applied.get("SSID"));
            element(xml, "OPMODE", applied.get("OPMODE"));
            element(xml, "LINK_QUALITY", joined != null ? joined[4] : null);
            element(xml, "CHANNEL", joined != null ? joined[3] : null);
            element(xml, "HOST_NAME", config.getProperty("name"));
            element(xml, "IPADDRESS", ip[0]);
            element(xml, "SUBNET", ip[1]);
            element(xml, "GATEWAY", ip[2]);
            element(xml, "IPSETTINGTYPE", applied.get("IPSETTINGTYPE"));
        } else if (command == 0xf1) {
            element(xml, "SCANNED_LIST_NUM", String.valueOf(accessPoints().length));
            for (String[] ap : accessPoints()) {
                xml.append("</INFORMATION><INFORMATION>");
                element(xml, "SSID", ap[0]);
                element(xml, "OPMODE", "Infrastructure");
                element(xml, "SECURITY", ap[1]);
                element(xml, "ENCRYPTION", ap[2]);
                element(xml, "CHANNEL", ap[3]);
                element(xml, "LINK_QUALITY", ap[4]);
            }
        } else if (command == 0xf3) {
            element(xml, "LINK_STATUS", joined != null ? "Connected" : "Disconnected");
            element(xml, "ERROR_CODE", error);
            element(xml, "SSID", applied.get("SSID"));
            element(xml, "IPADDRESS", ip[0]);
        }
        return xml.append("</INFORMATION></ROOT>").toString();
    }

    private static void element(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append('<').append(name).append(" current=\"").append(value.replace("&", "&amp;").replace("<", "&lt;")
                    .replace("\"", "&quot;")).append("\"/>");
        }
    }

    /** The access points it sees, each {ssid, security, encryption, channel, link quality, key}. */
    private String[][] accessPoints() {
        String list = config.getProperty("access-points", "").trim();
        if (list.isEmpty()) {
            return new String[0][];
        }
        String[] entries = list.split(",");
        String[][] aps = new String[entries.length][];
        for (int i = 0; i < entries.length; i++) {
            aps[i] = entries[i].trim().split("/", 6);
        }
        return aps;
    }
}
