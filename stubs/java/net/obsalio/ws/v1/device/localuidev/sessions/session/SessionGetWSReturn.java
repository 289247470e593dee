/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.device.localuidev.sessions.session;

import net.obsalio.ws.DataTypeBase;
import net.obsalio.ws.v1.device.localuidev.sessions.Session;

public class SessionGetWSReturn extends DataTypeBase {
    public Session body;
}
