package com.sec.mobileprint.print.apisdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

/**
 * SamsungPrintingService class is the main class of the SDK. All print enable operations are exposed through interface ISamsungPrintSDKService.
 *<p> Class provides the method to get the instance of the print service. It first checks if the Samsung Print service is Installed in the system or not.
 * if the print service is installed. It binds to the service and get back the instance when connection is established with the service.
 */
public class SamsungPrintingService {
    /**
     * Static state means one service and one listener per process. The callback reads mListener
     * when it fires, so the listener from the latest initialize is the one notified.
     */
    private static ISamsungPrintSDKService mSDKService;
    private static OnInitializationListener mListener;
    private static boolean mBound;

    private SamsungPrintingService() {
        //To prevent object creation
    }

    /**
     * To get the instance of the service to perform print operations. Using this instance application can call methods available in ISamsungPrintSDKService.
     *
     * @return ISamsungPrintSDKService instance to the service to call print operations.
     */
    public static ISamsungPrintSDKService getInstance() {
        // Returns null until a bind has completed and the connection callback has run.
        return mSDKService != null ? mSDKService : null;
    }

    /**
     * Provides the instance of the ISamsungPrintSDKService interface to be used to call print operations.
     * On successful initialization listener receives call back to OnIntializationListener. To use the Print service methods. Application must implement interface OnInitializationListener.
     * In case initialization fails. Instance of service can not be retrieved.
     *
     * @param context Application Context.
     * @param listener Listener to get call backs for the methods.
     */
    public static void initialize(Context context, OnInitializationListener listener) {
        mListener = listener;
        // Checks for the package first, so an absent service is reported through onFaliure right
        // away.
        if (isSamsungPrintPluginInstalled(context)) {
            // This connector also becomes PrintServiceConnector.getInstance(), which release uses
            // to unbind.
            new PrintServiceConnector(context).connect(new PrintServiceConnector.OnSDKPrintServiceConnectionListener() {

                @Override
                public void onSDKPrintServiceConnected(ComponentName name, IBinder iService) {
                    // Wraps the raw binder in the AIDL proxy. mSDKService is set before onSuccess
                    // runs, so getInstance already works inside onSuccess.
                    mSDKService = ISamsungPrintSDKService.Stub.asInterface(iService);
                    mListener.onSuccess();
                }
            });
            mBound = true;
        } else {
            String errMsg = "Samsung Print Service Plugin id not installed. Please search for package name com.sec.app.samsungprintservice in play store";
            mListener.onFaliure(errMsg);
        }
    }

    /**
     * To release the services. Same as unbind service.
     * 
     * @param context Application Context.
     */
    public static void release(Context context) {
        // Unbinds once per initialize, whether or not the connection callback has run yet.
        if (mBound) {
            mBound = false;
            mSDKService = null;
            PrintServiceConnector.getInstance().releaseService(context);
        }
    }
    
    /**
     * To check whether Samsung Print plugin application is installed or not.
     *
     * @param context Application Context.
     * @return boolean true if Samsung Print application is installed, false otherwise.
     */
    public static boolean isSamsungPrintPluginInstalled(Context context) {
        boolean output = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags of 0 ask for basic package info only. A missing package throws
            // NameNotFoundException, which leaves the result false.
            PackageInfo pi = packageManager.getPackageInfo("com.sec.app.samsungprintservice", 0);
            if (pi != null) {
                output = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Package not installed.
        }
        return output;
    }
}
