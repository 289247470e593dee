package org.calnolin.printlibrary;

public abstract class PrintJobMaps {

  /**
   * Stores value under key in the given map and returns result.
   */
  public static Integer putAndReturn(int value, CalnolinPrintJob$4 map, Integer key, int result) {
    // result is returned as given and does not depend on the map or on the stored value.
    map.put(key, value);
    return result;
  }
}
