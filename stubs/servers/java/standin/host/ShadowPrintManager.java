/*
 * Stand-in for the system's print services setting behind android.print.PrintManager under Robolectric,
 * which has no print manager service to ask. isPrintServiceEnabled answers as Android does from its own
 * setting: a print service is on unless it is listed in Settings.Secure "disabled_print_services" (the
 * flattened component names, ':'-separated). Set for every run in src/test/resources/robolectric.properties.
 */
package standin.host;

import android.content.ComponentName;
import android.print.PrintManager;
import android.provider.Settings;
import android.text.TextUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(PrintManager.class)
public class ShadowPrintManager {
    public static final String DISABLED_PRINT_SERVICES = "disabled_print_services";

    @Implementation
    protected boolean isPrintServiceEnabled(ComponentName service) {
        String disabled = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), DISABLED_PRINT_SERVICES);
        return TextUtils.isEmpty(disabled) || !Arrays.asList(disabled.split(":")).contains(service.flattenToString());
    }
}
