package org.calnolin.discoveryservice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;

/**
 * Describes the protocol-specific pieces of the discovery service
 */
interface IDiscovery {
    /**
     * @return Port used by protocol
     */
    public int    getPort();

    /**
     * @return Socket used for discovery
     * @throws IOException
     *             Thrown if socket could not be initialized
     */
    public DatagramSocket createSocket() throws IOException;

    /**
     * Releases a socket obtained from createSocket
     */
    public void releaseSocket(DatagramSocket s);

    /**
     * Generates the list of query packets for discover
     * 
     * @return The list of query packets
     * @throws UnknownHostException
     *             Thrown if host multicast group cannot be queried
     */
    public DatagramPacket[] createQueryPackets() throws UnknownHostException;

    /**
     * Parses a given response packet into a number of IPrinterInfo-compatible
     * parameters
     * 
     * @return Array of IPrinterInfo-compatible parameters
     */
    public Printer[] parseResponse(DatagramPacket packet);

}
