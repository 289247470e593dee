package org.calnolin.discoveryservice.parsers;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Map;

/**
 * Reads the IPP printer fields (RFC 6763, IPP Everywhere TXT keys) out of a DNS-SD service.
 */
public class BonjourParser {
    private final DnsService service;

    public BonjourParser(DnsService service) {
        this.service = service;
    }

    private String getAttribute(String key) {
        Map<String, String> attributes = service.getAttributes();
        return attributes == null ? null : attributes.get(key);
    }

    /**
     * A service whose SRV record has port 0 or the target "." declares that it is not offered
     * (RFC 2782), so the printer is left out.
     */
    public boolean isOptOutPrinter() {
        String target = service.getHostname();
        return service.getPort() == 0 || target == null || target.isEmpty() || ".".equals(target);
    }

    public String getBonjourName() {
        return service.getName();
    }

    public String getDomainName() {
        return service.getDomain();
    }

    public String getHostname() {
        return service.getHostname();
    }

    /**
     * The first IPv4 address, else the first address; throws IllegalArgumentException when the
     * packet carried none.
     */
    public InetAddress getAddress() {
        InetAddress[] addresses = service.getAddresses();
        if (addresses == null || addresses.length == 0) {
            throw new IllegalArgumentException("No address for " + service.getHostname());
        }
        for (InetAddress address : addresses) {
            if (address instanceof Inet4Address) {
                return address;
            }
        }
        return addresses[0];
    }

    public int getPort() {
        return service.getPort();
    }

    /** "ipps" for an _ipps service, else "ipp". */
    public String getUriScheme() {
        return service.getServiceType().toLowerCase().startsWith("_ipps") ? "ipps" : "ipp";
    }

    /** The "rp" key with a leading slash, e.g. "/ipp/print"; "/" when the key is missing. */
    public String getResourcePath() {
        String rp = getAttribute("rp");
        if (rp == null) {
            return "/";
        }
        return rp.startsWith("/") ? rp : "/" + rp;
    }

    public String getPdls() {
        return getAttribute("pdl");
    }

    public String getModel() {
        String model = getAttribute("ty");
        return model != null ? model : getAttribute("usb_mdl");
    }

    public String getManufacturer() {
        return getAttribute("usb_mfg");
    }

    public String getLocation() {
        return getAttribute("note");
    }

    public String getUuid() {
        return getAttribute("uuid");
    }

    public String getPrintWfds() {
        return getAttribute("print_wfds");
    }

    public String getCalnolinCertificateVersion() {
        return getAttribute("calnolin-certified");
    }
}
