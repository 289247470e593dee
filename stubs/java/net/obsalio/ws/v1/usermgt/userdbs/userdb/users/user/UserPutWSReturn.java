/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.usermgt.userdbs.userdb.users.user;

import java.util.List;
import net.obsalio.ws.DataTypeBase;
import net.obsalio.ws.v1.usermgt.users.user.BadPassword;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class UserPutWSReturn extends DataTypeBase {
    @JsonSerialize(contentAs = BadPassword.class)
    @JsonDeserialize(contentAs = BadPassword.class)
    public List<Object> status;
}
