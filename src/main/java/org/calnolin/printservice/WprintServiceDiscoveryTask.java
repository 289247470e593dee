/*
 * Runs a local printer discovery for a service request, then removes itself from the owning
 * service's current-discovery slot once it finishes.
 */
package org.calnolin.printservice;

import android.content.Intent;

import org.calnolin.common.ServiceMessage;
import org.calnolin.printservice.tasks.LocalPrinterDiscoveryTask;

class WprintServiceDiscoveryTask extends LocalPrinterDiscoveryTask {
    final WprintService.ServiceHandler handler;
    final WprintService service;

    WprintServiceDiscoveryTask(WprintService.ServiceHandler handler, WprintService service, ServiceMessage request,
            WprintService outerService) {
        super(service, request);
        this.handler = handler;
        // This field stores outerService, not the service handed to the superclass.
        this.service = outerService;
    }

    @Override
    public void onPostExecute(Intent result) {
        super.onPostExecute(result);
        // Clears the slot only while this task is still current, so a newer discovery started
        // meanwhile stays registered.
        if (service.discoveryTask == this) {
            service.discoveryTask = null;
        }
    }
}
