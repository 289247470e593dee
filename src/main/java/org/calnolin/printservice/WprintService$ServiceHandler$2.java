package org.calnolin.printservice;

import android.content.Intent;

import org.calnolin.common.ServiceMessage;
import org.calnolin.printservice.tasks.LocalPrinterDiscoveryTask;

class WprintService$ServiceHandler$2 extends LocalPrinterDiscoveryTask {
  public final WprintService service2;

  public WprintService$ServiceHandler$2(WprintService service, ServiceMessage msg, WprintService outerService) {
      super(service, msg);
      this.service2 = outerService;
  }

  @Override
  public void onPostExecute(Intent intent) {
      super.onPostExecute(intent);
      // Same rule for the secondary slot: clear it only while this task still holds it, leaving
      // any replacement task untouched.
      if(this.service2.secondaryDiscoveryTask == this) {
          this.service2.secondaryDiscoveryTask = null;
      }
  }
}
