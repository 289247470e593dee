/*
 * Picks which asset set to load the printer model list from: this app's own assets, or those of
 * the separately installed package named by PACKAGE_NAME. The version string of each side's model
 * list XML is read. A comparison happens only when both versions were read and both parse as
 * yyyy-MM-dd dates, and the other package's assets win only when its date is strictly later. Every
 * failure along the way falls back to this app's own assets.
 */
package com.sec.print.mobileprint;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;

import com.sec.print.mobileprint.utils.deviceinfoloader.DeviceInfoLoader;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MobileDivUtil {
    /**
     * The same asset file name is opened in both this app and the other package.
     */
    private static final String MODEL_INFO_XML = "mobileprint_model_list.xml";
    private static final String PACKAGE_NAME = "com.sec.print.mobileprint";

    // Returns the asset manager whose model list has the newer version date.
    public static AssetManager getAssetManager(Context context) {
        AssetManager mobileAppAssetMgr = null;
        AssetManager mobileDivAssetMgr = null;
        String mobileDivAssetVersion = null;
        String mobilePrintAppAssetVersion = null;

        mobileDivAssetMgr = context.getAssets();
        // Try-with-resources closes the stream; an IOException leaves the version null, which
        // later forces the fallback to this app's assets.
        try (InputStream is = mobileDivAssetMgr.open(MODEL_INFO_XML)) {
            mobileDivAssetVersion = DeviceInfoLoader.getModelListVersion(is);
        } catch (IOException e1) {
            MPLogger.printStackTrace(e1);
        }

        if (isSamsungMobilePrintInstalled(context)) {
            Context appContext = null;
            try {
                // A context for the other package is needed to reach its assets; if the package
                // vanished since the install check, this app's assets are returned.
                appContext = context.createPackageContext(PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY);
            } catch (NameNotFoundException e) {
                MPLogger.printStackTrace(e);
                return mobileDivAssetMgr;
            }

            if (appContext != null) {
                mobileAppAssetMgr = appContext.getAssets();
                try (InputStream is = mobileAppAssetMgr.open(MODEL_INFO_XML)) {
                    mobilePrintAppAssetVersion = DeviceInfoLoader.getModelListVersion(is);
                } catch (IOException e) {
                    MPLogger.printStackTrace(e);
                    return mobileDivAssetMgr;
                }
            }
        }

        // When the other package is not installed, mobileAppAssetMgr stays null, so this check
        // returns this app's assets.
        if (mobileDivAssetMgr == null || mobileAppAssetMgr == null || mobileDivAssetVersion == null
                || mobilePrintAppAssetVersion == null)
            return mobileDivAssetMgr;

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");

        Date mobileDivDate;
        Date mobileAppDate;
        try {
            mobileDivDate = formatter.parse(mobileDivAssetVersion);
            mobileAppDate = formatter.parse(mobilePrintAppAssetVersion);
            // Both dates are cut to midnight so only the calendar day decides the comparison.
            mobileDivDate = removeTime(mobileDivDate);
            mobileAppDate = removeTime(mobileAppDate);
        } catch (ParseException e) {
            MPLogger.printStackTrace(e);
            return mobileDivAssetMgr;
        }

        // compareTo is negative only when this app's list is dated earlier; equal dates keep this
        // app's assets.
        if (mobileDivDate.compareTo(mobileAppDate) < 0) {
            // choose larger version
            mobileDivAssetMgr = mobileAppAssetMgr;
        }

        return mobileDivAssetMgr;
    }

    /**
     * getPackageInfo with flags 0 throws NameNotFoundException when the package is absent, which
     * yields false.
     */
    private static boolean isSamsungMobilePrintInstalled(Context mContext) {
        boolean output = false;

        PackageManager packageManager = mContext.getPackageManager();

        try {
            PackageInfo pi = packageManager.getPackageInfo(
                    MobileDivUtil.PACKAGE_NAME, 0);
            if (pi != null) {
                output = true;
            }
        } catch (NameNotFoundException e) {
            output = false;
        }
        return output;
    }

    /**
     * Zeroes the hour, minute, second and millisecond fields using the default Calendar instance,
     * keeping year, month and day.
     */
    private static Date removeTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
