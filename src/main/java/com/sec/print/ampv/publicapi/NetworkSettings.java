/*
 * Adds an IP address, a port and an SNMP community to the common connection settings.
 */
package com.sec.print.ampv.publicapi;

public class NetworkSettings extends CommonSettings
{
    public NetworkSettings()
    {
    }

    public String ipAddress;
    public int port;
    public String snmpCommunity;
}
