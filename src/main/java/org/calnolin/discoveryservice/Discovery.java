package org.calnolin.discoveryservice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;

import org.calnolin.discoveryservice.parsers.AggregatedPacketException;

/**
 * Common operations of a datagram based printer discovery.
 */
interface Discovery {

    /**
     * Get the port for the specified query.
     */
    int getPort();

    /**
     * Create the socket to query over.
     */
    DatagramSocket createSocket() throws IOException;

    /**
     * Create the packet(s) to send.
     */
    DatagramPacket[] createQueryPackets() throws UnknownHostException;

    /**
     * Parse a packet returned from the query.
     */
    Printer[] parseResponse(final DatagramPacket packet) throws AggregatedPacketException;

    /**
     * Free any system resources for the socket to query over.
     */
    void releaseSocket(final DatagramSocket socket);


}
