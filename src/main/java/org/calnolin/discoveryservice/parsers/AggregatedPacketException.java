package org.calnolin.discoveryservice.parsers;

/**
 * Thrown when one mDNS response carries the answers of several services at once.
 */
public class AggregatedPacketException extends Exception {
    public AggregatedPacketException() {
        super("Aggregated mDNS response packet");
    }
}
