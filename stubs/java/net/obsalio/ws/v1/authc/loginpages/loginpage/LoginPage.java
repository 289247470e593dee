/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.authc.loginpages.loginpage;

import java.util.List;
import net.obsalio.ws.DataTypeBase;
import net.obsalio.ws.v1.UiTheme;
import net.obsalio.ws.v1.authc.loginpages.LoginPageUsage;

public class LoginPage extends DataTypeBase {
    public Integer id;
    public String description;
    public String pageUrl;
    public List<LoginPageUsage> activeUsages;
    public UiTheme displayAdjust;
}
