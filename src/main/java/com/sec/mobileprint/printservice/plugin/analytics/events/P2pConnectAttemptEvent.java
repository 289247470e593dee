/*
 * Analytics event p2p_connect_attempt whose automatic and persistent flags are stored as the
 * strings true or false. The constructor sets both to false, and each setter returns this so calls
 * can be chained to override them.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class P2pConnectAttemptEvent extends Event {

    public P2pConnectAttemptEvent() {
        setAutomatic(false);
        setPersistent(false);
    }

    @Override
    public String getName() {
        return "p2p_connect_attempt"; //$NON-NLS-1$
    }

    public P2pConnectAttemptEvent setAutomatic(boolean automatic) {
        getBundle().putString("automatic", Boolean.toString(automatic)); //$NON-NLS-1$
        return this;
    }

    public P2pConnectAttemptEvent setPersistent(boolean persistent) {
        getBundle().putString("persistent", Boolean.toString(persistent)); //$NON-NLS-1$
        return this;
    }
}
