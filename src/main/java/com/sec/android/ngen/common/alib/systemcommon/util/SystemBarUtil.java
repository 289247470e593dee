package com.sec.android.ngen.common.alib.systemcommon.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;

/**
 * Disables/Enables system bar(Navigation + NotificationBar).
 * 
 * Every app which wishes to disable the system bar can leverage this
 * utility class.
 * 
 * Requests are tracked per caller component. The system bar is enabled
 * again only once every caller that disabled it has asked to enable it.
 * It is the app's responsibility to enable system bar once it 
 * is done with its functionality.
 *  
 */
public class SystemBarUtil {

	static final String ACTION_NAVIGATION_HEIGHT = "net.obsalio.intent.action.NAVIGATION_BAR_HEIGHT";
	static final String NAVIGATION_EXTRA  = "height_pixel";
	static final String ACTION_SUPPRESS_NOTIFICATION_BAR = "net.obsalio.intent.action.NOTIFICATIONBAR_CHANGED";
	static final String SERVICE_NAME= "servicename";
	static final String STR_ENABLE = "enable";
    static final String TAG = "SystemBarUtil";
    /**
     * Process-wide record of the components that currently hold the bar disabled. Membership uses
     * ComponentName equality, and each component appears at most once.
     */
    static List<ComponentName> sCallerComponents = new ArrayList<ComponentName>();

    /**
     * Disable system bar
     * 
     * @param context
     * @param componentName - Caller component
     * @param callerApp - Caller App name
     * @return
     */
    public static boolean disableSystemBar(Context context, ComponentName componentName, String callerApp) {
        XLog.i(TAG, "Received disabling system bar request from the package -> ", callerApp);
        // A second disable from the same component returns false and sends no broadcast.
        if (sCallerComponents.contains(componentName)) {
            XLog.i(TAG,"Discarding as duplicate request." );
            return false;
        }
        
        sCallerComponents.add(componentName);

        Intent intent = new Intent(ACTION_NAVIGATION_HEIGHT);
        // Disable broadcasts height 0, and the final enable broadcasts -1.
        intent.putExtra(NAVIGATION_EXTRA, 0);
        context.sendBroadcast(intent);
        
        Intent navigationBarIntent =  new Intent(ACTION_SUPPRESS_NOTIFICATION_BAR);
        navigationBarIntent.putExtra(SERVICE_NAME, componentName);
    	XLog.i(TAG,"blocking component name -> " ,componentName);
    	navigationBarIntent.putExtra(STR_ENABLE, false);
    	context.sendBroadcast(navigationBarIntent);
        
        XLog.i(TAG, "Disabled System Bar");
        
        return true;
    }

    /**
     * Enable system bar
     * 
     * @param context
     * @param componentName - Caller component
     * @param callerApp - Caller App name
     * @return
     */
    public static boolean enableSystemBar(Context context, ComponentName componentName, String callerApp) {
        XLog.i(TAG,"Received enabling navigation bar request from the package -> ", callerApp);

        // The system bar is enabled only when no other caller still needs it disabled
        if (sCallerComponents.contains(componentName)) {
            sCallerComponents.remove(componentName);

            // The enable broadcasts go out only when the last holder leaves, and they carry that
            // last component's name rather than the first disabler's.
            if (sCallerComponents.isEmpty()) {
	
	        	Intent intent = new Intent(ACTION_NAVIGATION_HEIGHT);
	            intent.putExtra(NAVIGATION_EXTRA, -1);
	            context.sendBroadcast(intent);
	
	            
	            Intent navigationBarIntent =  new Intent(ACTION_SUPPRESS_NOTIFICATION_BAR);
	            navigationBarIntent.putExtra(SERVICE_NAME, componentName);
	        	XLog.i(TAG,"enabling component name" ,componentName);
	        	navigationBarIntent.putExtra(STR_ENABLE, true);
	        	context.sendBroadcast(navigationBarIntent);
	            
	            XLog.i(TAG, "Enabled System Bar");
            }
            else {
            	XLog.i(TAG, "Keeping System Bar disabled as other Apps have requested for it. other Apps are - ");
            	for (ComponentName caller : sCallerComponents) { 
	            	XLog.i(TAG, caller);
            	}
            }

            return true;
        } else {
        	// An enable from a component that never disabled, or has already enabled, returns
        	// false with no broadcast.
        	XLog.i(TAG,"Discarding as duplicate request.");
        	return false;
        }
    }

}
