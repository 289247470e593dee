/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1;

import java.util.List;

public class AvailableServicesChangeEv extends EventBase {
    public List<String> servicesNowAvailable;

    public List<String> getServicesNowAvailable() {
        return servicesNowAvailable;
    }
}
