/*
 * Analytics events for P2P printer enabling, which can only be created through the nested Type
 * enum because the constructor is private. Calling send on a constant builds an event for it and
 * sends it without the force flag. The event name is the constant's name in lowercase, for example
 * p2p_enable_disabled, and the bundle stays empty.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.content.Context;

public class P2pEnableEvent extends Event {

    public static enum Type {
        /** P2PPrinter enabled */
        P2P_ENABLE_ENABLED,
        /** P2PPrinter disabled */
        P2P_ENABLE_DISABLED,
        /** Location permission requested */
        P2P_ENABLE_REQUEST_LOCATION,
        /** Fine location permission requested */
        P2P_ENABLE_REQUEST_FINE_LOCATION;

        public void send(Context context) {
            new P2pEnableEvent(this).send(context);
        }
    }

    private Type mType;

    private P2pEnableEvent(Type type) {
        mType = type;
    }

    @Override
    public String getName() {
        return mType.toString().toLowerCase();
    }
}
