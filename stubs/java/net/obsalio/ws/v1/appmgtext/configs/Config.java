/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.appmgtext.configs;

import java.util.List;
import net.obsalio.ws.AppData;
import net.obsalio.ws.DataTypeBase;

public class Config extends DataTypeBase {
    public List<Object> appShortcuts;
    public List<Object> assocPrincipals;
    public String comonName;
    public Boolean configActive;
    public AppData data;
    public Boolean preserveOnReset;
    public Integer id;
}
