package com.sec.mobileprint.printservice.plugin.manualdevice;

import android.net.Uri;

import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.print.ISpsCapabilitiesListener;
import com.sec.mobileprint.core.print.SamsungDeviceCapability;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.calnolin.CalnolinPrintServiceImpl;
import com.sec.mobileprint.printservice.plugin.calnolin.CalnolinUtil;
import com.sec.print.mobileprint.df.LookupService;
import com.sec.print.mobileprint.dm.DMPrinterCaps;
import com.sec.print.mobileprint.dm.api.DMEmulation;
import com.sec.print.mobileprint.dm.api.DMNetworkDeviceInfo;

import org.calnolin.common.PrintServiceUtil;
import org.calnolin.printlibrary.CalnolinCore;
import org.calnolin.printlibrary.CalnolinDiscovery;
import org.calnolin.printlibrary.CalnolinJobOptions;
import org.calnolin.printlibrary.CalnolinPrinterInfo;

import timber.log.Timber;

/**
 * Finds a printer from an address the user typed. It tries the Samsung capability query first and
 * falls back to Calnolin. The listener gets exactly one result per attempt, or null.
 */
public class ManualDeviceDiscovery {

    /**
     * Receives the discovered device, or null when the address is invalid or no accepted printer
     * answered.
     */
    public interface IDiscoveryListener {
        void onDiscovered(ManualDeviceInfo deviceInfo);
    }

    /**
     * Rejects printers with PCL3GUI emulation, then accepts only device names containing samsung
     * in any letter case, so SAMSUNG in capitals also passes.
     */
    private boolean isSamsungDeviceInfoCorrect(DMPrinterCaps deviceInfo) {
        if (deviceInfo.getEmulation().contains(DMEmulation.EMULATION_PCL3GUI)) {
            Timber.d("Skipping PCL3GUI device");
            return false;
        }

        return deviceInfo.getDeviceName().toLowerCase().contains("samsung");
    }

    /**
     * Queries the printer at resolvedAddress, which is a host without a port. On success the host
     * fills both the host address and the resolved address, the typed text becomes the host name,
     * and the device name serves as both model and friendly name. No uuid is set, so it stays
     * empty. A rejected device or a failed query reports null.
     */
    private void discoverSamsungAsync(String resolvedAddress, String hostAddress, IDiscoveryListener listener) {
        Timber.i("Requesting Samsung capabilities");
        DMNetworkDeviceInfo deviceInfo = new DMNetworkDeviceInfo(resolvedAddress);
        SamsungDeviceCapability sdc = new SamsungDeviceCapability(deviceInfo, new ISpsCapabilitiesListener() {
            @Override
            public void onCapabilities(DMPrinterCaps deviceInfo) {
                Timber.i("Found device");
                if (isSamsungDeviceInfoCorrect(deviceInfo)) {
                    ManualDeviceInfo.Builder discoverResult = new ManualDeviceInfo.Builder();
                    Timber.i("Device is correct Samsung device: %s", deviceInfo.getDeviceName());
                    discoverResult.setHostAddress(resolvedAddress);
                    discoverResult.setResolvedAddress(resolvedAddress);
                    discoverResult.setHostName(hostAddress);
                    discoverResult.setDeviceFriendlyName(deviceInfo.getDeviceName());
                    discoverResult.setModelName(deviceInfo.getDeviceName());
                    discoverResult.setType(ManualDeviceInfo.TYPE_SAMSUNG);

                    listener.onDiscovered(discoverResult.build());
                } else {
                    Timber.i("Non-samsung device");
                    listener.onDiscovered(null);
                }
            }

            @Override
            public void onCapabilitiesFailed(Throwable e) {
                Timber.w(e, "Can't get device capabilities for %s", resolvedAddress);
                listener.onDiscovered(null);
            }
        });
        sdc.start();
    }

    /**
     * Returns null when the print service is not running or has no Calnolin part yet.
     */
    private CalnolinCore getCalnolinCore() {
        SamsungPrintService sps = (SamsungPrintService) App.service;
        if (sps == null) {
            return null;
        }
        CalnolinPrintServiceImpl calnolinPrintService = sps.getCalnolinPrintServiceImpl();
        if (calnolinPrintService == null) {
            return null;
        }
        return calnolinPrintService.getCalnolinCore();
    }

    /**
     * Asks the Calnolin core for the printer's info. A missing core or service reports null at
     * once, with no request made.
     */
    private void discoverCalnolinAsync(Uri ipAddress, String hostAddress, IDiscoveryListener listener) {
        Timber.i("discoverCalnolinAsync() %s", ipAddress);
        CalnolinCore calnolinCore = getCalnolinCore();
        if (calnolinCore == null) {
            Timber.w("Cannot discover %s: no calnolin core", ipAddress);
            listener.onDiscovered(null);
            return;
        }

        SamsungPrintService sps = (SamsungPrintService) App.service;
        if (sps == null) {
            listener.onDiscovered(null);
            return;
        }

        // Cut out ipp://
        String resolvedAddress = ipAddress.toString().substring(6);
        calnolinCore.requestPrinterInfo(CalnolinUtil.getPrinterConnectionInfo(resolvedAddress, sps.generatePrinterId(resolvedAddress)), new CalnolinDiscovery.PrinterInfoListener() {
            @Override
            public void onPrinterInfoAvailable(CalnolinPrinterInfo printerInfo, CalnolinJobOptions jobOptions) {
                Timber.i("onPrinterInfoAvailable() %s", printerInfo.getAddress());
                int requestedPort = ipAddress.getPort();
                if (requestedPort != -1 && requestedPort != PrintServiceUtil.getPort(printerInfo.getAddress())) {
                    listener.onDiscovered(null);
                    return;
                }
                if (printerInfo.isSupported()) {
                    Timber.i("Calnolin Device %s supported", printerInfo);
                    // Falls back to the printer name when there is no model name. build() also
                    // needs a non-empty model name, so the same value is used for it.
                    String friendlyName = printerInfo.getModelName() != null ? printerInfo.getModelName() : printerInfo.getName();
                    // The host address keeps only the URI's host, without a port, while the
                    // resolved address is the one the printer reports. A null uuid becomes empty
                    // in setUuid.
                    ManualDeviceInfo.Builder discoverResult = new ManualDeviceInfo.Builder()
                            .setHostAddress(ipAddress.getHost())
                            .setHostName(hostAddress)
                            .setType(ManualDeviceInfo.TYPE_CALNOLIN)
                            .setDeviceFriendlyName(friendlyName)
                            .setModelName(friendlyName)
                            .setResolvedAddress(printerInfo.getAddress())
                            .setUuid(printerInfo.getUuid());

                    listener.onDiscovered(discoverResult.build());
                } else {
                    Timber.i("Calnolin Device %s is not supported", printerInfo);
                    listener.onDiscovered(null);
                }
            }

            @Override
            public void onPrinterInfoUnavailable() {
                Timber.i("Can't get Calnolin capabilities");
                listener.onDiscovered(null);
            }
        });
    }

    /**
     * Its length of six is what discoverCalnolinAsync strips from the URI again.
     */
    public static final String IPP_SCHEME = "ipp://";

    /**
     * Checks run in order: the port, then the URI conversion, then its host. Any failure reports
     * null before a network request is made.
     */
    public void discoverManually(String hostAddress, IDiscoveryListener listener) {
        Timber.i("Starting manual printer discovery: %s", hostAddress);
        int discoveredHostPort = PrintServiceUtil.getPort(hostAddress);
        // -2 marks an invalid port
        if (discoveredHostPort == -2) {
            Timber.w("Invalid port for address: %s", hostAddress);
            listener.onDiscovered(null);
            return;
        }

        Uri ipAddress = LookupService.toIpUri(Uri.parse(IPP_SCHEME + hostAddress));
        if (ipAddress == null) {
            Timber.w("Could not parse address %s", hostAddress);
            listener.onDiscovered(null);
            return;
        }

        if (ipAddress.getHost() == null) {
            Timber.w("Could get address host %s", hostAddress);
            listener.onDiscovered(null);
            return;
        }

        // Calnolin is only tried after the Samsung query gives nothing, so a Samsung printer is
        // never reported twice.
        discoverSamsungAsync(ipAddress.getHost(), hostAddress, (device -> {
            if (device != null) {
                listener.onDiscovered(device);
            } else {
                // Only a null Samsung result reaches here, and the Calnolin step gets the whole
                // URI so that its port check can run.
                discoverCalnolinAsync(ipAddress, hostAddress, listener);
            }
        }));
    }
}
