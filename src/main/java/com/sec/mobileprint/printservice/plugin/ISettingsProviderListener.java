/*
 * Receives the settings provider once it is ready to use.
 */
package com.sec.mobileprint.printservice.plugin;

public interface ISettingsProviderListener {
  void onSettingsProviderReady(ISettingsProvider settingsProvider);
}
