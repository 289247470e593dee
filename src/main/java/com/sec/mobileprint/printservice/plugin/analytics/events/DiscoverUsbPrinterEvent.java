/*
 * Analytics event named discover_usb_printer that carries no parameters, so its bundle stays
 * empty.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class DiscoverUsbPrinterEvent extends Event {
    @Override
    public String getName() {
        return "discover_usb_printer"; //$NON-NLS-1$
    }
}
