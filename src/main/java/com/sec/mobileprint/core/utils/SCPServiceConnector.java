package com.sec.mobileprint.core.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sec.cloudprint.extrarequest.plugin.ISCPService4Plugin;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.utils.Log;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class to interact with all SCP Services installed
 *
 */
public class SCPServiceConnector {
	
	private static final String TAG = "SCPServiceConnector";
	//Map to store ServiceConnecion objects for each of the binder connection created (One entry each for SCP Service)
	private HashMap<String, SCPServiceConnection> mServiceConnectionsMap = null;
	
	//Map of SCP Service package name to its plugin interface binder
	private HashMap<String, ISCPService4Plugin> mServiceBinderMap = null;
	
	//Constructor for Singleton Object
	protected SCPServiceConnector() {
		mServiceBinderMap = new HashMap<String, ISCPService4Plugin>();
		mServiceConnectionsMap = new HashMap<String, SCPServiceConnection>();
	}
	
	//Singleton Object
	private static SCPServiceConnector _instance = null;
	/**
	 * Created lazily on the first call. Later calls return the same instance.
	 */
	public static SCPServiceConnector getInstance() {
		if (_instance == null) {
			_instance = new SCPServiceConnector();
		}

		return _instance;
	}
	
	//Get ISCPService4Plugin binder for requested SCP Service package
	public ISCPService4Plugin getServiceBinder(String packageName) {
		Log.d(TAG, "NNN: returning binder for " + packageName);
		// Null until that package's service has connected, and again after it disconnects or is
		// released.
		return mServiceBinderMap.get(packageName);
	} 
	
	//Returns a list of all ISCPService4Plugin binders for all SCP Services installed
	public List<ISCPService4Plugin> getServiceBinderList() {
		// A new list is built on each call. Its order follows the HashMap and is unspecified.
		List<ISCPService4Plugin> binderList = new ArrayList<ISCPService4Plugin>();
		Iterator<Map.Entry<String, ISCPService4Plugin>> it = mServiceBinderMap.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry<String, ISCPService4Plugin> pair =  it.next();
	        binderList.add(pair.getValue());
	    }
	    Log.d(TAG, "NNN: returning binderList with " + binderList.size() + " entries");
		return binderList;
	}
	
	//Notified once all installed SCP Services are connected
	final public Object mAllServiceConnected = new Object();
	
	//Checks whether a binder is present for every installed SCP Service
	public boolean areAllServicesConnected(){
		// Only the counts are compared, not the package names.
		return PluginUtils.getAllInstalledSCPServices(App.context, new Intent("com.sec.cloudprint.SHARING_SERVICE")).size() ==mServiceBinderMap.size();
	}

	//Connect to a SCP service - Connect to all the services if input SCP Service package is null or empty
	synchronized public boolean ConnectSCPService(String packageName) {
		Log.d(TAG, "NNN: Call ConnectSCPService for " + packageName);
		Intent intent = new Intent(
				"com.sec.cloudprint.SHARING_SERVICE");
		List<ComponentName> componentList = PluginUtils
				.getAllInstalledSCPServices(App.context, intent);
		Log.d(TAG, "NNN: Number of SCP services found are "
				+ componentList.size());

		if (packageName == null || packageName.length() == 0) {
			// Iterate through all SCP Services and connect to each of them
			boolean returnStatus = true;
			Log.d(TAG,
					"NNN: Will iterate through all services and connect now");
			for (ComponentName comp : componentList) {
				// Services that already have a binder are skipped, so calling this again binds
				// only the missing ones.
				if (mServiceBinderMap.get(comp.getPackageName()) == null) {// Binder
																			// is
																			// not
																			// already
																			// present
					Log.d(TAG, "NNN: Calling bind service for "
							+ comp.getPackageName());
					// The same Intent is reused. Only its component changes per service.
					intent.setComponent(comp);
					SCPServiceConnection oldSc = mServiceConnectionsMap.get(comp.getPackageName());
					if (oldSc != null) {
						App.context.unbindService(oldSc);
					}
					SCPServiceConnection sc = new SCPServiceConnection();
					mServiceConnectionsMap.put(comp.getPackageName(), sc);
					// Each bind overwrites returnStatus, so the result is that of the last
					// bindService call. For example, binds that fail, fail, then succeed return
					// true. It is also true when nothing needed binding.
					returnStatus = App.context.bindService(intent, sc,
							Context.BIND_AUTO_CREATE);
				}
			}
			return returnStatus;
		} else {// Only connect to the requested Service
			for (ComponentName comp : componentList) {
				if (comp.getPackageName().equals(packageName)) {// Found
																// requested
																// package
																// name
					Log.d(TAG, "NNN: Calling bind service for "
							+ comp.getPackageName());
					intent.setComponent(comp);
					SCPServiceConnection oldSc = mServiceConnectionsMap.get(comp.getPackageName());
					if (oldSc != null) {
						App.context.unbindService(oldSc);
					}
					SCPServiceConnection sc = new SCPServiceConnection();
					mServiceConnectionsMap.put(comp.getPackageName(), sc);
					return App.context.bindService(intent, sc,
							Context.BIND_AUTO_CREATE);
				}
			}
		}
		// Also reached when the named package is not among the installed services. In that case
		// nothing is bound, yet true is returned.
		return true;
	}
	
	

	// Cleanup operations to release a particular SCP service or all SCP
	// services connection
	public void releaseService(String packageName) {
		Log.d(TAG, "NNN: ReleaseService Called for " + packageName);

		if (packageName == null || packageName.length() == 0) {// Unbind all
																// Service
																// connections
			Iterator<Map.Entry<String, SCPServiceConnection>> it = mServiceConnectionsMap
					.entrySet().iterator();
			while (it.hasNext()) {// Iterate through all service connections and
									// call unbind service
				Map.Entry<String, SCPServiceConnection> pair = it.next();
				Log.d(TAG, "NNN: Calling unbindService for " + pair.getKey());
				App.context.unbindService(pair.getValue());
			}
			// Unbinding does not trigger onServiceDisconnected, so both maps are cleared here.
			mServiceConnectionsMap.clear();
			mServiceBinderMap.clear();
		} else {// Unbind the connection to only requested package name
			if (mServiceConnectionsMap.get(packageName) != null) {// Requested
																	// service
																	// Connection
																	// is
																	// present
				Log.d(TAG, "NNN: Calling unbindService for " + packageName);
				App.context.unbindService(mServiceConnectionsMap
						.get(packageName));
				mServiceConnectionsMap.remove(packageName);// Remove mapping for
															// service conn
				mServiceBinderMap.remove(packageName);
			}
		}
	}

	// ServiceConnection for each of the SCP Services
	class SCPServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder boundService) {
			// Sync block to notify of completion of services connection
			synchronized (mAllServiceConnected) {
				Log.d(TAG,
						"NNN: Service started for " + name.getPackageName());
				// The binder is stored and the count tested inside the lock. A waiter that checks
				// and waits under the same lock therefore cannot miss the notification.
				mServiceBinderMap.put(name.getPackageName(),
						ISCPService4Plugin.Stub.asInterface(boundService));
				
				// All SCP services are connected hence notify all waiting
				// objects
				if(PluginUtils.getAllInstalledSCPServices(
						App.context,
						new Intent("com.sec.cloudprint.SHARING_SERVICE")).size() == mServiceBinderMap.size()){
					
				mAllServiceConnected.notifyAll();
			}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "NNN: Service diconnected for "
					+ name.getPackageName());
			// The connection entry is kept, so releaseService can still unbind it. The system may
			// reconnect and call onServiceConnected again.
			mServiceBinderMap.remove(name.getPackageName());
		}

	}
}
