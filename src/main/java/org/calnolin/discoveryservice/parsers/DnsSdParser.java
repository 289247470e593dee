/*
 * Groups the records of one parsed DNS packet into DNS-SD service instances. The three record
 * sections are pooled into one list. Each distinct PTR target that ends with its PTR owner name
 * becomes a service, provided an SRV record for it is present. The SRV target then selects the A
 * and AAAA records, and the TXT record of the same instance supplies the attributes. Name lookups
 * ignore case, and find returns the first matching record.
 */
package org.calnolin.discoveryservice.parsers;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds DNS-SD services (RFC 6763) from the PTR, SRV, TXT and address records of a packet.
 */
public class DnsSdParser {

    public DnsService[] parse(DnsPacket packet) {
        List<DnsPacket.Record> records = new ArrayList<>();
        addAll(records, packet.getAnswers());
        addAll(records, packet.getAuthorities());
        addAll(records, packet.getAdditionals());

        ArrayList<DnsService> services = new ArrayList<>();
        ArrayList<String> seen = new ArrayList<>();
        for (DnsPacket.Record ptr : records) {
            // seen compares names exactly, so the same instance named in several PTR records
            // yields one service.
            if (ptr.type != DnsPacket.TYPE_PTR || ptr.target == null || seen.contains(ptr.target)) {
                continue;
            }
            String instance = ptr.target;
            // The instance name is "<name>.<service type>"; the PTR owner is the service type.
            if (!instance.endsWith("." + ptr.name)) {
                continue;
            }
            seen.add(instance);
            // For the owner "_ipp._tcp.local" and the target "Office._ipp._tcp.local", this strips
            // the type and its dot to leave "Office".
            String name = instance.substring(0, instance.length() - ptr.name.length() - 1);
            String serviceType = ptr.name;
            String domain = "local";
            // indexOfDomain returns 9 for "_ipp._tcp.local", giving the type "_ipp._tcp" and the
            // domain "local". With no "._tcp." or "._udp." in the name, the whole owner name is
            // the type and the domain stays "local".
            int split = indexOfDomain(ptr.name);
            if (split > 0) {
                serviceType = ptr.name.substring(0, split);
                domain = ptr.name.substring(split + 1);
            }

            DnsPacket.Record srv = find(records, instance, DnsPacket.TYPE_SRV);
            // Without an SRV record there is no host or port, so the instance is dropped.
            if (srv == null) {
                continue;
            }
            ArrayList<InetAddress> addresses = new ArrayList<>();
            for (DnsPacket.Record r : records) {
                if ((r.type == DnsPacket.TYPE_A || r.type == DnsPacket.TYPE_AAAA)
                        && r.address != null && r.name.equalsIgnoreCase(srv.target)) {
                    addresses.add(r.address);
                }
            }
            Map<String, String> attributes = new HashMap<>();
            DnsPacket.Record txt = find(records, instance, DnsPacket.TYPE_TXT);
            if (txt != null && txt.text != null) {
                for (byte[] entry : txt.text) {
                    String s = new String(entry, StandardCharsets.UTF_8);
                    int eq = s.indexOf('=');
                    // Keys are lower-cased, and an entry with no '=' maps to an empty string.
                    String key = (eq < 0 ? s : s.substring(0, eq)).toLowerCase(Locale.US);
                    // The first occurrence of a key wins (RFC 6763 section 6.4).
                    if (!attributes.containsKey(key)) {
                        attributes.put(key, eq < 0 ? "" : s.substring(eq + 1));
                    }
                }
            }
            services.add(new DnsService(name, serviceType, domain, srv.target, srv.port,
                    addresses.toArray(new InetAddress[0]), attributes));
        }
        return services.toArray(new DnsService[0]);
    }

    /** Index of the dot before the domain in "_ipp._tcp.local", i.e. after "_tcp" or "_udp". */
    private static int indexOfDomain(String serviceName) {
        String lower = serviceName.toLowerCase(Locale.US);
        int i = lower.indexOf("._tcp.");
        if (i < 0) {
            i = lower.indexOf("._udp.");
        }
        // i points at the dot before "_tcp"; adding 5 moves past "._tcp" to the dot before the
        // domain.
        return i < 0 ? -1 : i + 5;
    }

    private static DnsPacket.Record find(List<DnsPacket.Record> records, String name, int type) {
        for (DnsPacket.Record r : records) {
            if (r.type == type && r.name.equalsIgnoreCase(name)) {
                return r;
            }
        }
        return null;
    }

    private static void addAll(List<DnsPacket.Record> list, DnsPacket.Record[] records) {
        if (records != null) {
            for (DnsPacket.Record r : records) {
                list.add(r);
            }
        }
    }
}
