/*
 * Holds one discovered printer as fixed values plus a mutable duplicate flag. It can be built from
 * plain values, from a BonjourParser, or from a JmDNS ServiceInfo through fromServiceInfo. Each of
 * these paths ends in the main constructor, which rejects a missing address with
 * IllegalArgumentException. The getters only return the stored values, and TXT fields that the
 * source did not report may be null.
 */
package org.calnolin.discoveryservice;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Locale;

import javax.jmdns.ServiceInfo;

import org.calnolin.discoveryservice.parsers.BonjourParser;

/**
 * One printer found by discovery: its address, IPP endpoint and the TXT fields the service reports.
 */
public class Printer {
    private final InetAddress inetAddress;
    private final String bonjourName;
    private final String bonjourDomainName;
    private final int ippPort;
    private final String ippResource;
    private final String uriScheme;
    private final String pdls;
    private final String manufacturer;
    private final String model;
    private final String location;
    private final String uuid;
    private final String printWfds;
    private final String calnolinCertificateVersion;
    /**
     * The only field that can change after construction; it stays false until setDuplicate is
     * called.
     */
    private boolean duplicate;

    public Printer(InetAddress inetAddress, String bonjourName, String bonjourDomainName, int ippPort,
                   String ippResource, String uriScheme, String pdls, String manufacturer, String model,
                   String location, String uuid, String printWfds, String calnolinCertificateVersion) {
        // NsdDiscovery catches this exception to skip services that resolved without a host.
        if (inetAddress == null) {
            throw new IllegalArgumentException("Printer without an address");
        }
        this.inetAddress = inetAddress;
        this.bonjourName = bonjourName;
        this.bonjourDomainName = bonjourDomainName;
        this.ippPort = ippPort;
        this.ippResource = ippResource;
        this.uriScheme = uriScheme;
        this.pdls = pdls;
        this.manufacturer = manufacturer;
        this.model = model;
        this.location = location;
        this.uuid = uuid;
        this.printWfds = printWfds;
        this.calnolinCertificateVersion = calnolinCertificateVersion;
    }

    /**
     * parser.getAddress throws IllegalArgumentException itself, before this constructor runs, when
     * the service carried no address.
     */
    public Printer(BonjourParser parser) {
        this(parser.getAddress(), parser.getBonjourName(), parser.getDomainName(), parser.getPort(),
                parser.getResourcePath(), parser.getUriScheme(), parser.getPdls(), parser.getManufacturer(),
                parser.getModel(), parser.getLocation(), parser.getUuid(), parser.getPrintWfds(),
                parser.getCalnolinCertificateVersion());
    }

    /**
     * Builds a printer from a JmDNS resolution. Throws IllegalArgumentException when the service
     * has no address.
     */
    public static Printer fromServiceInfo(ServiceInfo info) {
        InetAddress address = null;
        InetAddress[] addresses = info.getInetAddresses();
        if (addresses != null) {
            for (InetAddress a : addresses) {
                if (address == null || (a instanceof Inet4Address && !(address instanceof Inet4Address))) {
                    address = a;
                }
            }
        }
        String rp = info.getPropertyString("rp");
        // Adds the leading slash that the TXT "rp" value may omit, so "ipp/print" becomes
        // "/ipp/print"; without the key the path is "/".
        String resource = rp == null ? "/" : (rp.startsWith("/") ? rp : "/" + rp);
        // Lower-cased so that "_IPPS._tcp.local." also selects the ipps scheme; a null type
        // becomes empty and gives ipp.
        String type = info.getType() == null ? "" : info.getType().toLowerCase(Locale.US);
        String domain = info.getDomain();
        String model = info.getPropertyString("ty");
        if (model == null) {
            model = info.getPropertyString("usb_MDL");
        }
        return new Printer(address, info.getName(), domain, info.getPort(), resource,
                type.startsWith("_ipps.") ? "ipps" : "ipp", info.getPropertyString("pdl"),
                info.getPropertyString("usb_MFG"), model, info.getPropertyString("note"),
                info.getPropertyString("UUID"), info.getPropertyString("print_wfds"),
                info.getPropertyString("calnolin-certified"));
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    public String getBonjourName() {
        return bonjourName;
    }

    public String getBonjourDomainName() {
        return bonjourDomainName;
    }

    public int getIppPort() {
        return ippPort;
    }

    public String getIppResource() {
        return ippResource;
    }

    public String getUriScheme() {
        return uriScheme;
    }

    public String getPdls() {
        return pdls;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getLocation() {
        return location;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPrintWfds() {
        return printWfds;
    }

    public String getCalnolinCertificateVersion() {
        return calnolinCertificateVersion;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }
}
