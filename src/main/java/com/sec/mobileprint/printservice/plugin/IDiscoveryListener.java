/*
 * Callback fired when a discovery session's printer list changes.
 */
package com.sec.mobileprint.printservice.plugin;

public interface IDiscoveryListener {
  void onListChanged();
}
