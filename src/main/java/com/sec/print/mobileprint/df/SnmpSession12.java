/*
 * Describes an SNMP version 1 or 2c session to one host. It builds plain PDUs and a
 * CommunityTarget from the stored address, port, community and retry count.
 */
package com.sec.print.mobileprint.df;

import java.net.InetAddress;

import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;

public class SnmpSession12 implements SnmpSessionBase {

    private final InetAddress inetAddress;
    private final int port;
    private final String readCommunitry;
    private final int retryCount;
    private final int version;

    public SnmpSession12(InetAddress inetAddress, int version,
            String readCommunitry, int retryCount, int port) {
        this.inetAddress = inetAddress;
        this.version = version;
        this.readCommunitry = readCommunitry;
        this.retryCount = retryCount;
        this.port = port;
    }

    @Override
    public PDU createSnmpPdu() {
        return new PDU();
    }

    @Override
    public Target getTarget(Snmp snmp) {
        return createCommunitytTarget(readCommunitry);
    }

    private Target createCommunitytTarget(String community) {
        final AbstractTarget target = new CommunityTarget(new UdpAddress(inetAddress, port), new OctetString(community));
        // Any version other than 1 maps to 2c, so both 2 and 3 give version2c.
        target.setVersion(version == 1 ? SnmpConstants.version1 : SnmpConstants.version2c);
        target.setRetries(retryCount);
        // Fixed 500 ms per attempt, whatever values were passed to the constructor.
        target.setTimeout(500);

        return target;
    }

}
