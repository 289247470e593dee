/*
 * Runs local printer discovery and, after the base result handling, clears the owning service's
 * task reference only while that reference still points at this instance.
 */
package org.calnolin.printservice;

import android.content.Intent;

import org.calnolin.common.ServiceMessage;
import org.calnolin.printservice.tasks.LocalPrinterDiscoveryTask;

public class WprintServiceServiceHandlerClosure2 extends LocalPrinterDiscoveryTask {

	public final WprintService service2;
	
	public WprintServiceServiceHandlerClosure2(WprintService.ServiceHandler serviceHandler, WprintService serviceP,
			ServiceMessage message, WprintService service) {
		super(serviceP, message);
		// Kept apart from the instance given to the superclass.
		this.service2 = service;
	}

	@Override
	public void onPostExecute(Intent intent) {
		// Runs before the reference is cleared.
		super.onPostExecute(intent);

		// Clear the service's reference once this task has finished
		if (service2.localDiscoveryTask == this) {
			service2.localDiscoveryTask = null;
		}
	}

}
