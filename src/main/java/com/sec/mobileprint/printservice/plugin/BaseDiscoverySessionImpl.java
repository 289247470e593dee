/*
 * Abstract base for one kind of printer discovery session. Subclasses supply discovery,
 * validation, state tracking, printer matching and the conversion of manual device entries into
 * PrinterInfo records, while the base holds an optional listener. Subclasses call onListChanged
 * when their printer list changes, and the base forwards that call to the listener given at
 * construction.
 */
package com.sec.mobileprint.printservice.plugin;

import android.print.PrinterId;
import android.print.PrinterInfo;

import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceInfo;

import java.util.List;

public abstract class BaseDiscoverySessionImpl {
  private IDiscoveryListener mDiscoveryListener;

  /**
   * The listener may be null, which makes onListChanged do nothing; it is set only here and never
   * replaced.
   */
  protected BaseDiscoverySessionImpl(IDiscoveryListener listener) {
    mDiscoveryListener = listener;
  }

  public abstract void onStartPrinterDiscovery(List<PrinterId> priorityList);
  public abstract void onStopPrinterDiscovery();
  public abstract void onValidatePrinters(List<PrinterId> printerIds);
  public abstract boolean isPrinterSecure(PrinterId printer);
  public abstract void onStartPrinterStateTracking(PrinterId printerId);
  public abstract void onStopPrinterStateTracking(PrinterId printerId);
  public abstract void onDestroy();
  public abstract boolean isMatchPrinterId(PrinterId printerId);
  public abstract List<PrinterInfo> getPrintersList();

  public abstract void preStartPrinterDiscovery(boolean isCaseDifferentIntent);
  public abstract void onDifferentSessionStartTracking(PrinterId printerId);

  public abstract boolean isMatchManualDeviceType(int type);

  public abstract PrinterInfo manualDeviceToPrinterInfo(ManualDeviceInfo manualDeviceInfo);

  public abstract PrinterType getPrinterType(PrinterId printerId);

  public abstract PrinterInfo updateDiscoveredRecord(PrinterInfo cachedPrinterInfo, PrinterInfo currentPrinterInfo);

  public abstract String getDeviceFeature(PrinterInfo cachedPrinterInfo);

  public void onListChanged() {
    if (mDiscoveryListener != null) {
      mDiscoveryListener.onListChanged();
    }
  }
}
