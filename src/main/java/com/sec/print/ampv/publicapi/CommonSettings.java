/*
 * Holds the public settings shared by network and USB connections; no field is checked, and
 * deviceType stays null until assigned.
 */
package com.sec.print.ampv.publicapi;

public class CommonSettings
{
    public CommonSettings()
    {

    }

    public String appName;
    public String appShortName;
    public String appVersion;
    public String customerName;
    public String customerSite;
    public boolean isCustomerServiceSupported;
    public IAMPVEnums.DeviceType deviceType;
}
