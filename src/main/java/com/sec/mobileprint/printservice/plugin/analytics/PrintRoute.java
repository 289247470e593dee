/*
 * Two print routes as plain constants with no behaviour.
 */
package com.sec.mobileprint.printservice.plugin.analytics;

public enum PrintRoute {
    SAMSUNG, CALNOLIN
}
