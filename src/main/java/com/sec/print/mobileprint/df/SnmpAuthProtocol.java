package com.sec.print.mobileprint.df;

/**
 * SNMPv3 authentication protocols of SnmpSession3.
 */
public enum SnmpAuthProtocol {
    NONE, MD5, SHA
}
