/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.usermgt.users;

import net.obsalio.ws.DataTypeBase;
import net.obsalio.ws.SensitiveStringWrapper;

public class User extends DataTypeBase {
    public Integer id;
    public SensitiveStringWrapper userId;
    public String userEmail;
    public String userGroup;
    public String userPhone;
    public SensitiveStringWrapper userPin;
}
