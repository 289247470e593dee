/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.appmgtext.apps;

import java.util.List;
import net.obsalio.ws.DataTypeBase;

public class App extends DataTypeBase {
    public Integer id;
    public String appId;
    public String appName;
    public List<AppEntryPoint> appEntryPoints;

    public List<AppEntryPoint> getAppEntryPoints() {
        return appEntryPoints;
    }
}
