package org.calnolin.discoveryservice;

import android.content.Context;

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

import timber.log.Timber;

/**
 * Specialization of the Discovery service.
 */

public class MdnsDiscovery implements Discovery {

    /**
     * mDNS PTR query for _ipp._tcp.local.
     */
    private static final byte[] ippQueryPacket = new byte[]{
            0x00,  0x00, // TransactionID
            0x00,  0x00, // flags
            0x00,  0x01, // question count
            0x00,  0x00,
            0x00,  0x00,
            0x00,  0x00,
            0x4,0x5f,0x69,0x70,0x70,
            0x4,0x5f,0x74,0x63,0x70,
            0x5,0x6c,0x6f,0x63,0x61,0x6c,0x0,
            0x00,  0x0c, // qtype
            (byte) 0x80,  0x01}; // qclass

    /**
     * mDNS PTR query for _ipps._tcp.local.
     */
    private static final byte[] ippsQueryPacket = new byte[]{
            0x00,  0x00, // TransactionID
            0x00,  0x00, // flags
            0x00,  0x01, // question count
            0x00,  0x00,
            0x00,  0x00,
            0x00,  0x00,
            0x5,0x5f,0x69,0x70,0x70,0x73,
            0x4,0x5f,0x74,0x63,0x70,
            0x5,0x6c,0x6f,0x63,0x61,0x6c,0x0,
            0x00,  0x0c, // qtype
            (byte) 0x80,  0x01}; // qclass

    /**
     * These lists live as long as this instance and only grow. A printer seen once is not returned
     * again, even if it leaves and comes back.
     */
    private ArrayList<String> seenAddresses = new ArrayList<>();
    private ArrayList<String> seenUris = new ArrayList<>();

    private Context context;

    public MdnsDiscovery(Context context) {
        this.context = context;
    }

    /**
     * Create the packet(s) to send.
     */
    @Override
    public DatagramPacket[] createQueryPackets() throws UnknownHostException {
        InetAddress deviceAddress = InetAddress.getByName("224.0.0.251");

        //create multicast packets for ipp and ipps printers
        DatagramPacket mIppPacket = new DatagramPacket(ippQueryPacket, ippQueryPacket.length,
                deviceAddress, getPort());
        DatagramPacket mIppsPacket = new DatagramPacket(ippsQueryPacket, ippsQueryPacket.length,
                deviceAddress, getPort());
        return new DatagramPacket[]{mIppPacket, mIppsPacket};
    }

    /**
     * Get the port for the specified query.
     */
    @Override
    public int getPort() {
        return 5353;
    }

    /**
     * Create the socket to query over.
     */
    @Override
    public DatagramSocket createSocket() throws IOException {
        return WifiUtils.createMulticastSocket(context);
    }

    /**
     * Parse a packet returned from the query.
     */
    @Override
    public Printer[] parseResponse(DatagramPacket packet) throws AggregatedPacketException {
        ArrayList<Printer> printerArrayList = new ArrayList<>();
        try {
            // Parse the raw bytes into an intermediary object. If there's a parsing
            // error (i.e. DnsException) invalid packets are easily
            // identified.
            DnsPacket dnsPacket = new DnsParser().parse(packet);

            // A response with more than one answer is rejected before any printer is built. The
            // caller must handle AggregatedPacketException, since it is not caught below.
            if (dnsPacket.getAnswers().length > 1) {
                throw new AggregatedPacketException();
            }

            //parse the response packet for ipp printers
            DnsService[] dnsServices = new DnsSdParser().parse(dnsPacket);

            //add the printers to the printerlist
            for (DnsService service : dnsServices) {
                BonjourParser parser = new BonjourParser(service);
                // Opt-out printers are neither returned nor recorded as seen.
                if (parser.isOptOutPrinter()){
                    continue;
                }
                Printer printer = new Printer(parser);
                String addr = printer.getInetAddress().getHostAddress() + printer.getIppResource();
                String uriCacheCheck = printer.getUriScheme() + addr;

                //check that we don't have this printer already
                if (!seenUris.contains(uriCacheCheck)) {
                    // same address and resource already seen under another scheme
                    if (seenAddresses.contains(addr)) {
                        // The printer is still returned, only flagged. Only the second scheme to
                        // arrive gets the flag.
                        printer.setDuplicate(true);
                    }

                    seenAddresses.add(addr);
                    seenUris.add(uriCacheCheck);

                    printerArrayList.add(printer);
                }
            }

        } catch (DnsException | IllegalArgumentException e) {
            // A parse error in the loop still returns the printers collected before it, possibly
            // none.
            Timber.e(e, "Error while parsing DNS response.");
        }
        return printerArrayList.toArray(new Printer[printerArrayList.size()]);
    }

    /**
     * Free any system resources for the socket to query over.
     */
    @Override
    public void releaseSocket(final DatagramSocket socket) {
        // A null socket is ignored.
        if (null != socket) {
            socket.close();
        }
    }
}
