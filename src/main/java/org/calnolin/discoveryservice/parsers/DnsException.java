package org.calnolin.discoveryservice.parsers;

/**
 * Thrown when a DNS packet cannot be parsed.
 */
public class DnsException extends Exception {
    public DnsException(String message) {
        super(message);
    }
}
