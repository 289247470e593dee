/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.appmgtext.configs;

import net.obsalio.ws.AppData;
import net.obsalio.ws.DataTypeBase;

public class ConfigsPostWSParams extends DataTypeBase {
    public String configSchemaId;
    public AppData data;
    public CustomizationKind customizationKind;
    public Boolean configActive;
}
