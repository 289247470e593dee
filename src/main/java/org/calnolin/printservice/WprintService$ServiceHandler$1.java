package org.calnolin.printservice;

import android.content.Intent;

import org.calnolin.common.ServiceMessage;
import org.calnolin.printservice.tasks.LocalPrinterDiscoveryTask;

    /**
     * Discovery task that, when finished, frees the service's primary discovery slot.
     */
    class WprintService$ServiceHandler$1 extends LocalPrinterDiscoveryTask {
        public final WprintService service2;

        public WprintService$ServiceHandler$1( WprintService service, ServiceMessage msg, WprintService outerService) {
            super(service, msg);
            this.service2 = outerService;
        }

        @Override
        public void onPostExecute(Intent intent) {
            super.onPostExecute(intent);
            // The slot is cleared only if this task still holds it, so a newer primary task
            // started meanwhile is kept.
            if(this.service2.primaryDiscoveryTask == this) {
                this.service2.primaryDiscoveryTask = null;
            }
        }
    }
