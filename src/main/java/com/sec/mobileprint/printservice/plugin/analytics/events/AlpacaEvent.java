/*
 * Builds the alp_info analytics event, whose bundle records the device's unique id, the caller's
 * request type and status, and two retry counters read from the shared preference manager when the
 * event is constructed.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.os.BaseBundle;

import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.utils.PrintPluginUtils;

public class AlpacaEvent extends Event {
	private static final String ALPACA_EVENT_INFO = "alp_info"; //$NON-NLS-1$
	private static final String DEVICE_ID = "dev_id"; //$NON-NLS-1$
	private static final String REQUEST_TYPE = "request_type"; //$NON-NLS-1$
	private static final String RETRY_SESSION = "retry_session"; //$NON-NLS-1$
	private static final String RETRY_IMMEDIATE = "retry_immediate"; //$NON-NLS-1$
	private static final String STATUS = "status"; //$NON-NLS-1$

    public AlpacaEvent(String requestType, String status) {
	    BaseBundle bundle = getBundle();
	    
	    bundle.putString(DEVICE_ID, PrintPluginUtils.getUniqueId());
	    
	    bundle.putString(REQUEST_TYPE, requestType);
	    // Only the value at index 0 of each stored retry sequence is recorded. It is read once
	    // here, so later changes to the preferences do not affect an event that is already built.
	    bundle.putInt(RETRY_SESSION, SpsPreferenceMgr.getInstance(App.context).getAlpacaRetrySession().get(0));
	    bundle.putInt(RETRY_IMMEDIATE, SpsPreferenceMgr.getInstance(App.context).getAlpacaRetryImmediate().get(0));
	    bundle.putString(STATUS, status);
    }

    @Override
    public String getName() {
        return ALPACA_EVENT_INFO;
    }
}
