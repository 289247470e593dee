package org.calnolin.printservice;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts plugin library names such as libwprintplugin_x.so. The directory argument is ignored,
 * and matching is case-sensitive.
 */
class WprintService$JobHandler$1 implements FilenameFilter {
  public WprintService$JobHandler$1() {
      super();
  }

  @Override
  public boolean accept(File file, String name) {
      boolean accept;
      if(name.startsWith("libwprintplugin_") && name.endsWith(".so")) {
          accept = true;
      }
      else {
          accept = false;
      }

      return accept;
  }
}
