package com.sec.print.mobileprint.df;

/**
 * SNMPv3 privacy protocols of SnmpSession3.
 */
public enum SnmpPrivProtocol {
    NONE, DES, DES3, AES128, AES192, AES256
}
