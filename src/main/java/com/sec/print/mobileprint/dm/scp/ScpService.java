package com.sec.print.mobileprint.dm.scp;

import com.sec.mobileprint.core.utils.SCPServiceConnector;

/**
 * Access to the SCP (cloud print) apps: the connector that holds their service binders and the
 * shared callback given to them.
 */
public class ScpService {
    private final ScpCallbackAggregator mGlobalCallback = new ScpCallbackAggregator();

    public SCPServiceConnector getConnector() {
        return SCPServiceConnector.getInstance();
    }

    public ScpCallbackAggregator getGlobalCallback() {
        return mGlobalCallback;
    }
}
