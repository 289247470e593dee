package com.sec.android.ngen.common.lib.auth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.ModelInitializationTracker;

import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.converters.parcels.ParcelableWrapper;
import net.obsalio.ws.v1.AvailableServicesChangeEv;
import net.obsalio.ws.v1.EventBase;

/**
 * Recieves AvailableServicesChange event brod cast and checks if model is initilized or not. If
 * model is not initilized then it checks if the requested service is availlable or not. If request
 * service is availlable then it makes the upcall again. It should not make the UP call if it is
 * already initialized. This scenario can come when same service becomes available twice consecutively.
 */
public class ServicesAvailableBroadcastReceiver extends BroadcastReceiver {


	private static final String TAG = "AA";
	private static final String INTENT = "ws.v1.AvailableServicesChangeEv";


	/**
	 * Checks if model is initilized or not. If model is not initilized then it checks if the
	 * requested service is availlable or not. If request service is availlable then it makes the
	 * upcall again.
	 *
	 * @param context
	 * @param intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

// check if context is null or not

		if (context == null) {
			XLog.e(TAG, "Context recieved is null.. Returning from onReceive()");
			return;
		}

// check if intent is null or not

		if (intent == null) {
			XLog.e(TAG, "Intent is null.. Returning from onReceive()");
			return;
		}

		// A null action throws here, because only the intent itself was checked for null.
		if (!(intent.getAction().equals(INTENT))) {
			XLog.e(TAG, "Action not correct");
			return;
		}

		// A service that becomes available twice in a row must not trigger a second retry once the
		// model is already initialized.
		if (AuthenticationApplication.getModel().isInitialized()) {
			XLog.e(TAG, "Model is initilized no need to check for services");
			return;
		}

		XLog.e(TAG, "Action", intent.getAction());
		// The event arrives wrapped in a ParcelableWrapper under this extra; if it is missing, the
		// receiver returns without doing anything.
		ParcelableWrapper ew = (ParcelableWrapper) intent.getParcelableExtra("eventParcelable");

		if (ew != null) {
			final EventBase ev = (EventBase) ew.value;
			if (ev == null) {
				XLog.i(TAG, "ev is null");
				return;
			}
			if (ev instanceof AvailableServicesChangeEv) {
				List<String> servicesAvailable = ((AvailableServicesChangeEv) ev).getServicesNowAvailable();
				XLog.i(TAG, "ServicesNowAvailable", servicesAvailable);
				List<String> mNotReadyServices = ModelInitializationTracker.NOTREADYSERVICES;
				XLog.i(TAG, "mNotReadyServices", mNotReadyServices);
				int servicesAvailableListSize = 0;
				if (servicesAvailable == null) {
					XLog.i(TAG, "ServicesNowAvailable", "list returned is null");
					return;
				}
				else{

					servicesAvailableListSize = servicesAvailable.size();

				}

				List<Intent> mFailedIntents = ModelInitializationTracker.FAILEDINTENTS;

				// With no failed intents there is nothing to retry, so the service list is not
				// scanned at all.
				if (mFailedIntents == null || mFailedIntents.size() == 0) {
					XLog.i(TAG, "ServicesNowAvailable", "No failed intents ");
					return;
				}

				for (int count = 0; count < servicesAvailableListSize; count++) {

					// The not-ready list is checked on each pass because other components may
					// empty it while this loop runs.
					if(mNotReadyServices == null || mNotReadyServices.isEmpty()){
						XLog.i(TAG, "Model check not required");
						return;
					}
					// Retries happen only while initialization is in progress; one matching
					// service is enough to resend every failed intent.
					if (mNotReadyServices.contains(servicesAvailable.get(count))
							&& AuthenticationApplication.getModel().isInitializing()) {
						// retry every request that failed while the service was unavailable
						for (int listPosition = 0; listPosition < mFailedIntents.size(); listPosition++) {
							if (mFailedIntents.get(listPosition) != null) {
								context.startService(mFailedIntents.get(listPosition));
							}
						}
						// The break makes each failed intent start at most once per event, even
						// when several listed services are now available.
						break;
					}
				}
			}
		}
	}
}
