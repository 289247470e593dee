/*
 * Sends mDNS PTR questions for _ipp._tcp.local, and for _ipps._tcp.local when SSL is asked for, to
 * the multicast group on port 5353 through a socket on the named interface. It then turns each
 * response into Printer objects. The lists of seen addresses and URIs live as long as the instance
 * and are read and updated under its lock, so a printer is reported once per URI.
 */
package org.calnolin.discoveryservice;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.calnolin.discoveryservice.parsers.AggregatedPacketException;
import org.calnolin.discoveryservice.parsers.BonjourParser;
import org.calnolin.discoveryservice.parsers.DnsException;
import org.calnolin.discoveryservice.parsers.DnsPacket;
import org.calnolin.discoveryservice.parsers.DnsParser;
import org.calnolin.discoveryservice.parsers.DnsSdParser;
import org.calnolin.discoveryservice.parsers.DnsService;
import org.calnolin.util.NetworkUtils;

import timber.log.Timber;

/**
 * mDNS discovery of IPP printers, and of IPPS printers when SSL is asked for, over one named
 * network interface.
 */
public class MultiProtocolDiscovery implements Discovery {
    /**
     * The standard IPv4 mDNS group. It is used unless the system property named by
     * NetworkUtils.DISCOVERY_HOST is set.
     */
    private static final String MDNS_GROUP = "224.0.0.251";

    /**
     * The key is the host address plus the IPP resource, with no scheme. It marks a printer that
     * is already known under another scheme.
     */
    private final ArrayList<String> seenAddresses = new ArrayList<>();
    /**
     * The key is the scheme plus the address key. The list is never cleared, so a reply repeated
     * for the same URI is dropped for the life of this instance.
     */
    private final ArrayList<String> seenUris = new ArrayList<>();
    private final Context context;
    private final String interfaceName;

    public MultiProtocolDiscovery(Context context, String interfaceName) {
        this.context = context;
        this.interfaceName = interfaceName;
    }

    /**
     * A PTR question for the service name, asking for a unicast reply (QU bit).
     */
    private static byte[] createQuery(String serviceName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The standard 12-byte DNS header: id and flags are zero, the question count is 1 and the
        // other counts are 0.
        byte[] header = {0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0};
        out.write(header, 0, header.length);
        // Each label is written as a length byte followed by its bytes, so "_ipp._tcp.local"
        // becomes 4 "_ipp", 4 "_tcp", 5 "local". The names are ASCII, so the character count
        // equals the byte count.
        for (String label : serviceName.split("\\.")) {
            out.write(label.length());
            out.write(label.getBytes(), 0, label.length());
        }
        // A zero-length label ends the name.
        out.write(0);
        out.write(0x00);
        out.write(0x0c); // PTR
        out.write(0x80);
        out.write(0x01); // IN, unicast response
        return out.toByteArray();
    }

    @Override
    public int getPort() {
        return 5353;
    }

    @Override
    public DatagramSocket createSocket() throws IOException {
        return WifiUtils.createMulticastSocketOnInterface(context, interfaceName);
    }

    @Override
    public DatagramPacket[] createQueryPackets() throws UnknownHostException {
        // The interface entry point always asks for both IPP and IPPS.
        return createQueryPackets(true);
    }

    /**
     * IPP query, plus the IPPS query when ssl is true.
     */
    public DatagramPacket[] createQueryPackets(boolean ssl) throws UnknownHostException {
        InetAddress group = InetAddress.getByName(System.getProperty(NetworkUtils.DISCOVERY_HOST, MDNS_GROUP));
        byte[] ipp = createQuery("_ipp._tcp.local");
        DatagramPacket ippPacket = new DatagramPacket(ipp, ipp.length, group, getPort());
        // Without SSL only the IPP packet is returned. Both packets share the same group and port.
        if (!ssl) {
            return new DatagramPacket[]{ippPacket};
        }
        byte[] ipps = createQuery("_ipps._tcp.local");
        return new DatagramPacket[]{ippPacket, new DatagramPacket(ipps, ipps.length, group, getPort())};
    }

    /**
     * Same rules as MdnsDiscovery: a packet with more than one answer is aggregated, and a printer
     * already seen under the other scheme is returned flagged as a duplicate.
     */
    @Override
    public Printer[] parseResponse(DatagramPacket packet) throws AggregatedPacketException {
        ArrayList<Printer> printers = new ArrayList<>();
        try {
            DnsPacket dnsPacket = new DnsParser().parse(packet);
            // Queries, including an echo of this instance's own multicast question, produce no
            // printers.
            if (!dnsPacket.isResponse()) {
                return new Printer[0];
            }
            if (dnsPacket.getAnswers().length > 1) {
                throw new AggregatedPacketException();
            }
            for (DnsService service : new DnsSdParser().parse(dnsPacket)) {
                BonjourParser parser = new BonjourParser(service);
                // Opt-out printers are skipped before the seen lists are touched, so they do not
                // mark their address as seen.
                if (parser.isOptOutPrinter()) {
                    continue;
                }
                Printer printer = new Printer(parser);
                String addr = printer.getInetAddress().getHostAddress() + printer.getIppResource();
                String uri = printer.getUriScheme() + addr;
                // The check and the two adds run as one step under the lock. Two threads therefore
                // cannot both accept the same URI.
                synchronized (this) {
                    if (seenUris.contains(uri)) {
                        continue;
                    }
                    // A second reply from the same address under a different scheme is kept but
                    // flagged. The same URI again is skipped above.
                    if (seenAddresses.contains(addr)) {
                        printer.setDuplicate(true);
                    }
                    seenAddresses.add(addr);
                    seenUris.add(uri);
                }
                printers.add(printer);
            }
        } catch (DnsException | IllegalArgumentException e) {
            // Printers collected before the error are still returned.
            Timber.e(e, "Error while parsing DNS response.");
        }
        return printers.toArray(new Printer[0]);
    }

    @Override
    public void releaseSocket(DatagramSocket socket) {
        // A null socket is accepted and ignored.
        if (socket != null) {
            socket.close();
        }
    }
}
