/*
 * Analytics event printer_discovery_stop that records how long discovery took and one printer
 * count per PrinterType, each keyed by that type's event string.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.os.BaseBundle;

import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;

public class DiscoveryStopEvent extends Event {
	
	public DiscoveryStopEvent(long duration, int[] printers) {
		BaseBundle b = getBundle();
		b.putLong("duration", duration); //$NON-NLS-1$
		PrinterType[] types = PrinterType.values();
		// Counts are matched to PrinterType constants by position, so printers[i] is stored under
		// the i-th constant's key. The array must not be longer than PrinterType.values().
		for (int i = 0; i < printers.length; i++) {
			b.putInt("printers_" + types[i].toEventStr(), printers[i]); //$NON-NLS-1$
		}
		
	}
	
	@Override
	public String getName() {
		return "printer_discovery_stop"; //$NON-NLS-1$
	}

}
