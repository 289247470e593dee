/*
 * Counts a session down once per second on a background thread and broadcasts a logout context
 * change when it reaches zero. All state is static. The constructor stores the context and loads
 * sRemains from sINITIAL_TIMEOUT. start() reloads sRemains and launches the thread. reset()
 * refills the count while a running thread keeps going. sContext must be set before the count
 * ends, because the broadcast uses it.
 */
package com.sec.android.ngen.common.lib.auth.utils;

import android.content.Context;
import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class SessionTimer {
	private static final String TAG = "AA";
	public static Context sContext = null;
	/**
	 * At -1, or any value of zero or less, the countdown loop exits at once without a logout.
	 */
	public static int sRemains = -1;
	public static int sINITIAL_TIMEOUT = -1;
	public static boolean sIS_STARTED = false;
	public static boolean sIS_TIMER_ENABLED = true;

	public SessionTimer(Context context) {
		sContext = context;
		sRemains = sINITIAL_TIMEOUT;
	}

	public static void start() {
		XLog.d("AAstart()");
		if (!sIS_TIMER_ENABLED) {
			XLog.e("AA", "Timer disabled");
			return;
		} else {
			sRemains = sINITIAL_TIMEOUT;
			sIS_STARTED = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					XLog.i(TAG, "session timer started");
					Intent logoutIntent = LoginCheck.getLogoutIntent(AuthenticationApplication
							.getModel().getLoginPages());
					// With sINITIAL_TIMEOUT of 3, the count goes 2, 1, 0 with a one-second sleep
					// after each step, and logout is broadcast after the third sleep.
					// sINITIAL_TIMEOUT then drops to -1, so later resets or starts do not count
					// again until a new timeout is set.
					while (sRemains > 0) {
						sRemains--;
						XLog.d(TAG, "remains : ", sRemains, " sec");
						try {
							sleep();
						} catch (InterruptedException e) {
							XLog.e(TAG, "InterruptedException");
						}
						if (sRemains == 0) {
							AAContextChangedIntent.broadcast(TAG, sContext,
									AAContextChangedIntent.Cause.AACC_LOGOUT, logoutIntent);
							sINITIAL_TIMEOUT = -1;
						}
					}
					sIS_STARTED = false;
					XLog.i(TAG, "session timer stoped");
				}

				/**
				 * Sleep for one second.
				 * 
				 * @throws InterruptedException
				 */
				private void sleep() throws InterruptedException {
					Thread.sleep(1000);
				}
			}).start();
		}
	}

	public static void reset() {
		sRemains = sINITIAL_TIMEOUT;
	}
}
