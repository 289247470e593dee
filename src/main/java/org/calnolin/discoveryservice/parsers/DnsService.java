package org.calnolin.discoveryservice.parsers;

import java.net.InetAddress;
import java.util.Map;

/**
 * One resolved DNS-SD service instance: "Name._ipp._tcp.local" with its host, port, addresses
 * and TXT attributes.
 */
public class DnsService {
    private final String name;
    private final String serviceType;
    private final String domain;
    private final String hostname;
    private final int port;
    private final InetAddress[] addresses;
    private final Map<String, String> attributes;

    public DnsService(String name, String serviceType, String domain, String hostname, int port,
                      InetAddress[] addresses, Map<String, String> attributes) {
        this.name = name;
        this.serviceType = serviceType;
        this.domain = domain;
        this.hostname = hostname;
        this.port = port;
        this.addresses = addresses;
        this.attributes = attributes;
    }

    /** The instance name, e.g. "Office Printer". */
    public String getName() {
        return name;
    }

    /** The service type, e.g. "_ipp._tcp". */
    public String getServiceType() {
        return serviceType;
    }

    /** The domain, e.g. "local". */
    public String getDomain() {
        return domain;
    }

    /** The SRV target host, e.g. "printer.local". */
    public String getHostname() {
        return hostname;
    }

    public int getPort() {
        return port;
    }

    public InetAddress[] getAddresses() {
        return addresses;
    }

    /** TXT keys are lower case; a key without '=' maps to an empty string. */
    public Map<String, String> getAttributes() {
        return attributes;
    }
}
