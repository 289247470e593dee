/*
 * Adds USB product and vendor ids to the common connection settings; both default to 0.
 */
package com.sec.print.ampv.publicapi;

public class UsbSettings extends CommonSettings
{
    public UsbSettings()
    {

    }

    public int productId;
    public int vendorId;
}
