/*
 * Builds and parses printer local IDs, checks which related packages are installed, and tests the
 * SDK level and the country. makeStringforPrinterID writes each field as a prefix, the value and a
 * delimiter. The get...FromPrinterID methods read a field back by finding its prefix and cutting
 * at the next delimiter, so both sides must use the same constants. When the type is
 * TYPE_VAL_SCP_ADDED and isSamsungDeviceWithMobilePrintV4 is true, an extra segment from
 * getDummyIPAddress is appended, derived from the address and user ID by modulo arithmetic.
 * Package checks use App.context's PackageManager and treat NameNotFoundException as not
 * installed.
 */
package com.sec.mobileprint.kitkat.plugin.utils;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.print.PrinterId;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sec.mobileprint.core.App;
import com.sec.mobileprint.kitkat.plugin.KitKatConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@TargetApi(19)
public class KitKatUtils {

    /**
     * Return values of isSCPInstalled.
     */
    public static final int SCP_NOT_INSTALLED = 0;
    public static final int SCP_OLD_INSTALLED = 1;
    public static final int SCP_NEW_INSTALLED = 2;
    public static final String SCP_PACKAGE = "com.sec.cloudprint";
    //////////////////////////		PrinterId Related Helper methods Starts here /////////////////////////

    public static String getNameFromPrinterID(PrinterId printerId) {
        String mname = null;
        try {
            // The model name is the text after MODEL_NAME_PREFIX up to the next delimiter. The
            // result is null when the prefix is absent, and also when no delimiter follows it,
            // because indexOf then gives -1 and substring throws into the catch.
            String modelNameString = printerId.getLocalId();

            int firstIndex = modelNameString.indexOf(KitKatConstants.MODEL_NAME_PREFIX);
            if (firstIndex != -1) {
                modelNameString = modelNameString.substring(firstIndex + KitKatConstants.MODEL_NAME_PREFIX.length());
                int nextIndex = modelNameString.indexOf(KitKatConstants.PRINTERID_VALUES_DELIMITER);
                mname = modelNameString.substring(0, nextIndex);
            } else {
                mname = null;
            }
        } catch (Exception e) {
            mname = null;
            e.printStackTrace();
        }
        return mname;
    }

    /**
     * Same parsing as the model name, keyed on IP_ADDRESS_PREFIX; null if the prefix or its
     * closing delimiter is missing.
     */
    public static String getIPFromPrinterID(PrinterId printerId) {
        String ipAddString = null;
        try {
            String modelNameString = printerId.getLocalId();

            int firstIndex = modelNameString.indexOf(KitKatConstants.IP_ADDRESS_PREFIX);
            if (firstIndex != -1) {
                modelNameString = modelNameString.substring(firstIndex + KitKatConstants.IP_ADDRESS_PREFIX.length());
                int nextIndex = modelNameString.indexOf(KitKatConstants.PRINTERID_VALUES_DELIMITER);
                ipAddString = modelNameString.substring(0, nextIndex);
            } else {
                ipAddString = null;
            }
        } catch (Exception e) {
            ipAddString = null;
            e.printStackTrace();
        }
        return ipAddString;
    }

    public static String getTypeFromPrinterID(PrinterId printerId) {
        String mtypeAddString = null;
        try {
            String modelNameString = printerId.getLocalId();

            int firstIndex = modelNameString.indexOf(KitKatConstants.TYPE_PREFIX);
            if (firstIndex != -1) {
                modelNameString = modelNameString.substring(firstIndex + KitKatConstants.TYPE_PREFIX.length());
                int nextIndex = modelNameString.indexOf(KitKatConstants.PRINTERID_VALUES_DELIMITER);
                mtypeAddString = modelNameString.substring(0, nextIndex);
            } else {
                mtypeAddString = null;
            }
        } catch (Exception e) {
            mtypeAddString = null;
            e.printStackTrace();
        }
        return mtypeAddString;
    }

    /**
     * USERID_PREFIX and PACKAGE_PREFIX segments are written only when non-null, so IDs built by
     * the three-argument overload give null from this method and the next one.
     */
    public static String getUserIDFromPrinterID(PrinterId printerId) {
        String muserIDAddString = null;
        try {
            String modelNameString = printerId.getLocalId();

            int firstIndex = modelNameString.indexOf(KitKatConstants.USERID_PREFIX);
            if (firstIndex != -1) {
                modelNameString = modelNameString.substring(firstIndex + KitKatConstants.USERID_PREFIX.length());
                int nextIndex = modelNameString.indexOf(KitKatConstants.PRINTERID_VALUES_DELIMITER);
                muserIDAddString = modelNameString.substring(0, nextIndex);
            } else {
                muserIDAddString = null;
            }
        } catch (Exception e) {
            muserIDAddString = null;
            e.printStackTrace();
        }
        return muserIDAddString;
    }

    public static String getPackageFromPrinterID(PrinterId printerId) {
        String mpackAddString = null;
        try {
            String modelNameString = printerId.getLocalId();

            int firstIndex = modelNameString.indexOf(KitKatConstants.PACKAGE_PREFIX);
            if (firstIndex != -1) {
                modelNameString = modelNameString.substring(firstIndex + KitKatConstants.PACKAGE_PREFIX.length());
                int nextIndex = modelNameString.indexOf(KitKatConstants.PRINTERID_VALUES_DELIMITER);
                mpackAddString = modelNameString.substring(0, nextIndex);
            } else {
                mpackAddString = null;
            }
        } catch (Exception e) {
            mpackAddString = null;
            e.printStackTrace();
        }
        return mpackAddString;
    }


    /**
     * Leaves out the user ID and package segments.
     */
    public static String makeStringforPrinterID(String name, String ipAdd, String type) {
        return makeStringforPrinterID(name, ipAdd, type, null, null);
    }

    public static String makeStringforPrinterID(String name, String ipAdd, String type, String userID, String pack) {
        // The dummy segment is computed on every call, even when it is not appended, so ipAdd must
        // be non-null here.
        String dummyIPForSec = getDummyIPAddress(ipAdd, userID);
        String strName = name;
        // Cuts the name at the first '(' and also drops the character before it. For example,
        // "Model X (2)" becomes "Model X"; a name without '(' is kept whole.
        int index = strName.indexOf("(");
        if (index != -1) {
            strName = name.substring(0, index - 1);
        }
        // Order, with P for a prefix and D for the delimiter: P name D, P ip D, P type D. Then P
        // userID D and P pack D, each only when non-null. Last, the dummy segment plus D, only for
        // TYPE_VAL_SCP_ADDED when isSamsungDeviceWithMobilePrintV4 is true.
        return KitKatConstants.MODEL_NAME_PREFIX + strName +
                KitKatConstants.PRINTERID_VALUES_DELIMITER + KitKatConstants.IP_ADDRESS_PREFIX + ipAdd +
                KitKatConstants.PRINTERID_VALUES_DELIMITER + KitKatConstants.TYPE_PREFIX + type +
                KitKatConstants.PRINTERID_VALUES_DELIMITER +
                ((userID != null) ? (KitKatConstants.USERID_PREFIX + userID + KitKatConstants.PRINTERID_VALUES_DELIMITER) : "") +
                ((pack != null) ? (KitKatConstants.PACKAGE_PREFIX + pack + KitKatConstants.PRINTERID_VALUES_DELIMITER) : "") +
                (type.equals(KitKatConstants.TYPE_VAL_SCP_ADDED) && isSamsungDeviceWithMobilePrintV4() ? (dummyIPForSec + KitKatConstants.PRINTERID_VALUES_DELIMITER):"");
    }

    /**
     * True unless getPackageInfo throws NameNotFoundException for CALNOLIN_PACKAGE.
     */
    public static boolean isCalnolinInstalled() {
        boolean calnolinPresent = true;
        PackageManager packageManager = App.context.getPackageManager();
        try {
            packageManager.getPackageInfo(CALNOLIN_PACKAGE, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            calnolinPresent = false;
        }
        return calnolinPresent;
    }

    private static String getDummyIPAddress(String ipAddress, String secUser) {
        // Always starts with "dummy=". Inputs that match no branch, or are too short for their
        // branch, return just that prefix.
        String dummyIP = "dummy=";
        // Two exact input strings map to fixed values before any arithmetic.
        if (ipAddress.equals("SCPINSTALL")) {
            dummyIP += "000.000.000.000";
        } else if (ipAddress.equals("-1")) {
            dummyIP += "000.000.000.001";
        } else if (ipAddress != null && ipAddress.length() > 0 && (secUser == null || secUser.length() == 0)) {
            // Last 16 characters of the address, split into four groups of 4, each reduced modulo 997
            if (ipAddress.length() >= 16) {
                String iptempStr = ipAddress.substring(ipAddress.length() - 16, ipAddress.length());
                List<String> ipStrings = new ArrayList<String>();
                // Steps by 4 over exactly 16 characters, so the list always holds the four groups
                // that the loop below reads as indexes 0 to 3.
                for (int index = 0; index < iptempStr.length(); index += 4) {
                    ipStrings.add(iptempStr.substring(index, Math.min(index + 4, iptempStr.length())));
                }
                for (int i = 0; i < 4; i++) {
                    String ipStr = ipStrings.get(i);
                    int x = 0;
                    try {
                        x = Integer.parseInt(ipStr);
                    } catch (Exception e) {
                    }
                    int y = x % 997;
                    // A dot follows each of the first three values only.
                    dummyIP += y + ((i < 3) ? "." : "");
                }
            }
        } else if (ipAddress != null && ipAddress.length() > 0 && secUser != null && secUser.length() > 0) {
            // Combines the last 16 characters of address and user id in groups of 4, modulo 997
            if (ipAddress.length() >= 16 && secUser.length() > 16) {
                // Reached only with at least 16 address characters and more than 16 user ID
                // characters; a user ID of exactly 16 characters skips this and leaves just
                // "dummy=".
                String iptempStr = ipAddress.substring(ipAddress.length() - 16, ipAddress.length());
                List<String> ipStrings = new ArrayList<String>();
                for (int index = 0; index < iptempStr.length(); index += 4) {
                    ipStrings.add(iptempStr.substring(index, Math.min(index + 4, iptempStr.length())));
                }


                // The user ID's last 16 characters are split into four groups the same way.
                iptempStr = secUser.substring(secUser.length() - 16, secUser.length());
                List<String> secUserStrings = new ArrayList<String>();
                for (int index = 0; index < iptempStr.length(); index += 4) {
                    secUserStrings.add(iptempStr.substring(index, Math.min(index + 4, iptempStr.length())));
                }

                for (int i = 0; i < 4; i++) {
                    String ipStr = ipStrings.get(i);
                    int x = 0;
                    try {
                        x = Integer.parseInt(ipStr);
                    } catch (Exception e) {
                    }

                    String UserIdStr = secUserStrings.get(i);
                    int y = 0;
                    try {
                        y = Integer.parseInt(UserIdStr);
                    } catch (Exception e) {
                    }

                    // Each pair of groups is summed before the modulo. For example, address group
                    // 1234 and user group 0050 give (1234 + 50) % 997 = 287.
                    int z = (x + y) % 997;
                    dummyIP += z + ((i < 3) ? "." : "");
                }
            }
        }
        return dummyIP;
    }

    /**
     * Gives SCP_NEW_INSTALLED when SCP_PACKAGE's versionCode is above 29, SCP_OLD_INSTALLED for 29
     * or below, and SCP_NOT_INSTALLED when the package is missing.
     */
    public static int isSCPInstalled() {
        int returnStatus = KitKatUtils.SCP_NOT_INSTALLED;
        PackageManager packageManager = App.context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(SCP_PACKAGE, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                Log.d("", "NNN:" + info.versionCode);
                if (info.versionCode > 29) {
                    Log.d("", "NNN: SCP_NEW_INSTALLED");
                    returnStatus = KitKatUtils.SCP_NEW_INSTALLED;
                } else {
                    Log.d("", "NNN: SCP_OLD_INSTALLED");
                    returnStatus = KitKatUtils.SCP_OLD_INSTALLED;
                }

            } else {
                Log.d("", "NNN: SCP_NOT_INSTALLED");
                returnStatus = KitKatUtils.SCP_NOT_INSTALLED;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("", "NNN: SCP_NOT_INSTALLED");
            returnStatus = KitKatUtils.SCP_NOT_INSTALLED;
        }
        return returnStatus;
    }

    /**
     * Same check as isCalnolinInstalled, for PON_PACKAGE.
     */
    public static boolean isPONInstalled() {
        boolean ponPresent = true;
        PackageManager packageManager = App.context.getPackageManager();
        try {
            packageManager.getPackageInfo(PON_PACKAGE, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            ponPresent = false;
        }
        return ponPresent;
    }

    /**
     * Matches only the locale ko_KR and the language-only locale ko; Korean with any other region
     * returns false.
     */
    public static boolean isLocaleKorea() {
        Locale current = App.context.getResources().getConfiguration().locale;
        if (current.equals(Locale.KOREA) || current.equals(Locale.KOREAN)) {
            return true;
        }
        return false;
    }

    /**
     * True only for country code KR. The code comes from the SIM when that gives one, and from the
     * configured locale otherwise; if neither yields a code, bRet stays true.
     */
    public static boolean isSupportedCountry() {
        boolean bRet = true;
        boolean getCountryFromNetwork = false;
        String countryCode = "";

        TelephonyManager tm = (TelephonyManager) App.context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Any exception here, including a null TelephonyManager, leaves the code empty, so the
            // locale country is used instead.
            countryCode = tm.getSimCountryIso();
        } catch (Exception e) {
            countryCode = "";
        }

        //check whether we have valid code from Network
        if (countryCode != null && countryCode.length() > 0) {
            Log.d("Utils", "NNN: CountryCode from Network is " + countryCode);
            getCountryFromNetwork = true;
        }
        //use Locale country if we are unable to get country from network (WiFi only device)
        if (!getCountryFromNetwork) {
            Locale current = App.context.getResources().getConfiguration().locale;
            countryCode = current.getCountry();
        }

        if (countryCode != null && countryCode.length() > 0) {
            Log.d("Utils", "NNN: CountryCode found is  " + countryCode);
            // The comparison ignores case, so "kr" from the SIM and "KR" from the locale both
            // match.
            bRet = countryCode.toUpperCase(Locale.ENGLISH).equals("KR");
        }

        return bRet;

    }

    /**
     * @return true if Build version is >= 21.
     */
    public static boolean isLollipopAndAbove() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * @return true if Build version is >= 23.
     */
    public static boolean isMarshMallowAndAbove() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns an explicit copy only when exactly one service resolves; zero or several matches
     * return null. The copy keeps the implicit intent's action and extras, and adds the component.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        Intent explicitIntent = null;
        if (resolveInfo != null && resolveInfo.size() == 1) {
            // Get component info and create ComponentName
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);

            // Create a new intent. Use the old one for extras and such reuse
            explicitIntent = new Intent(implicitIntent);

            // Set the component to be explicit
            explicitIntent.setComponent(component);

        }

        return explicitIntent;
    }

    /**
     * Returns every matching service component, or an empty list if none match; null only if
     * queryIntentServices returns null.
     */
    public static List<ComponentName> getAllInstalledSCPServices(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        List<ComponentName> componentList = null;
        if (resolveInfo != null) {
            componentList = new ArrayList<ComponentName>();
            for (ResolveInfo serviceInfo : resolveInfo) {
                String packageName = serviceInfo.serviceInfo.packageName;
                String className = serviceInfo.serviceInfo.name;
                ComponentName component = new ComponentName(packageName, className);
                componentList.add(component);
            }
        }
        return componentList;
    }
    /**
     * Returns true if MobilePrint is installed and its version name contains "4."
     */
    private static boolean isSamsungDeviceWithMobilePrintV4() {
        // Decides, for makeStringforPrinterID, whether the dummy segment is appended; a missing
        // package gives false.
        boolean isMobilePrintPresent = false;
        PackageManager packageManager = App.context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(MOB_DIV_MOBILEPRINT_PACKAGE, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                Log.i("", "NNN: MobilePrint version = " + info.versionName);
                if (info.versionName.contains("4.")) {
                    Log.i("", "NNN: MobilePrint v4 Installed.");
                    isMobilePrintPresent = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isMobilePrintPresent;
    }

    private static final String SCP_PRO_PACKAGE = "com.sec.cloudprintpro";
    /**
     * Package names passed to getPackageInfo by the install checks above.
     */
    private static final String MOB_DIV_MOBILEPRINT_PACKAGE = "com.sec.android.app.mobileprint";
    private static final String CALNOLIN_PACKAGE = "org.calnolin.printplugin";
    private static final String PON_PACKAGE = "com.printeron.droid.phone";
}
