package com.sec.android.ngen.common.alib.systemcommon.lsmcp.data;

/**
 * This enum represents the current UP state.
 * 
 */
public enum UPState
{
    /**
     * This signals that UP is disconnected.
     */
    UP_DISCONNECTED,

    /**
     * This signals that UP is RootConnected.
     */
    UP_ROOT_CONNECTED,

    /**
     * This signals that UP is Connected.
     */
    UP_CONNECTED,

    /**
     * This signals that UP is Services ready.
     */
    UP_SERVICES_READY,
}
