/*
 * Contract for an SNMP session: it supplies the request PDU and a target built against a given
 * Snmp instance.
 */
package com.sec.print.mobileprint.df;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;

public interface SnmpSessionBase {
    PDU createSnmpPdu();

    Target getTarget(Snmp snmp);
}
