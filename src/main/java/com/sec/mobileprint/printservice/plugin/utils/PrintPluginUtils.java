/*
 * Gives the print service plugin three helpers: a random id kept for the installation, a check of
 * whether the system settings mark this app's print service as off, and a short code string naming
 * which known print service packages are installed. That string is built by querying the package
 * manager for every service that answers the print service interface, mapping each package to
 * whether it is a system app, then appending a code per known package in a fixed order. The single
 * instance lives in a holder class, which the JVM initializes on the first call to getInstance.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.printservice.PrintService;
import android.provider.Settings;
import android.text.TextUtils;

import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.log.utils.FirebaseUtils;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

public class PrintPluginUtils {
    private PrintPluginUtils() {
    }

    public static PrintPluginUtils getInstance() {
        return SingletonHandler.sInstance;
    }

    /**
     * A random id made on first use and kept in the preferences, so it stays the same for the
     * life of the installation.
     */
    public static synchronized String getUniqueId() {
        final SpsPreferenceMgr prefs = SpsPreferenceMgr.getInstance(App.context);
        String id = prefs.getUniqueDeviceId().get();
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.setUniqueDeviceId(id);
        }
        return id;
    }

    /**
     * Returns the inverse of a case-insensitive substring check of this app's flattened component
     * name ("package/class") against the secure setting for the SDK level: on M and below the
     * enabled list must hold it, above M the disabled list must not hold it.
     */
    public boolean isPrintServiceDisabled(Context context) {
        Timber.d("isPrintServiceDisabled()");
        // Starts false, so on M or below a missing enabled list reports the service as disabled.
        boolean isEnabled = false;
        try {
            String enabledPrintServices = Settings.Secure.getString(context.getContentResolver(),
                    "enabled_print_services");
            String disabledPrintServices = Settings.Secure.getString(context.getContentResolver(),
                    "disabled_print_services");

            ComponentName cn = new ComponentName(context, SamsungPrintService.class);
            String sps = cn.flattenToString();

            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                Timber.d("enabled_print_services: %s", enabledPrintServices);
                if (enabledPrintServices != null) {
                    isEnabled = enabledPrintServices.toLowerCase().contains(sps.toLowerCase());
                }
            }
            else {
                Timber.d("disabled_print_services: %s", disabledPrintServices);
                if (disabledPrintServices != null) {
                    isEnabled = !disabledPrintServices.toLowerCase().contains(sps.toLowerCase());
                }
                else {
                    // Above M, a missing disabled list means nothing is disabled.
                    isEnabled = true;
                }
            }

            Timber.w("Print service is enabled: %s", isEnabled);
        }
        catch (Exception e) {
            String error = "Can't get list of enabled and disabled print services: " + e.getMessage();
            Timber.e(error);
            FirebaseUtils.logAndReport(error, e);
            // Any failure reports the service as not disabled.
            return false;
        }

        return !isEnabled;
    }

    /**
     * Example: the Samsung package installed as a user app and the HP package as a system app give
     * "SS;HP". Canon, Epson and Brother use one code whether system or user.
     */
    public String getPluginsInstalledString(Context context) {
        StringBuilder str = new StringBuilder();
        Map<String, Boolean> map = getPluginsInstallationType(context);
        appendPluginInstalledString(str, map, "com.sec.app.samsungprintservice", "SP", "SS");
        appendPluginInstalledString(str, map, "com.hp.android.printservice", "HP", "HS");
        appendPluginInstalledString(str, map, "jp.co.canon.android.printservice.plugin", "CI", "CI");
        appendPluginInstalledString(str, map, "com.epson.mobilephone.android.epsonprintserviceplugin", "EI", "EI");
        appendPluginInstalledString(str, map, "com.brother.printservice", "BI", "BI");
        String installationsString = str.toString();
        Timber.d("getPluginsInstalledString(): %s", installationsString);
        return installationsString;
    }

    private void appendPluginInstalledString(StringBuilder str, Map<String, Boolean> installedApps,
                                             String packageName, String systemCode, String userCode) {
        // Packages absent from the map add nothing, not even a separator.
        Boolean installationType = installedApps.get(packageName);
        if (installationType == null) {
            return;
        }

        // Separator only between entries, so the string never starts with ';' and is empty when
        // none match.
        if (str.length() > 0) {
            str.append(';');
        }

        str.append(installationType ? systemCode : userCode);
    }

    /**
     * Values are true for system apps and updated system apps. Several services from one package
     * collapse into a single entry with the same value.
     */
    private Map<String, Boolean> getPluginsInstallationType(Context context) {
        Intent i = new Intent();
        i.setAction(PrintService.SERVICE_INTERFACE);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentServices(i, 0);
        Map<String, Boolean> map =  new HashMap<>();
        for (ResolveInfo info: list) {
            try {
                ApplicationInfo ai = pm.getApplicationInfo(info.serviceInfo.packageName, 0);
                boolean isSystemApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                boolean isUpdatedSystemApp = (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                String packageName = ai.packageName;
                map.put(packageName, isSystemApp || isUpdatedSystemApp);
            }
            catch (PackageManager.NameNotFoundException e) {
                // A package whose info can't be found is left out of the map.
                Timber.w(e, "Can't get plugin info");
            }
        }
        return map;
    }

    /**
     * Holder idiom: sInstance is created once, when this class is first touched through
     * getInstance.
     */
    private static class SingletonHandler {
        private static PrintPluginUtils sInstance = new PrintPluginUtils();
    }
}
