/*
 * Tracks one printer. It turns a capabilities response into PrinterCapabilitiesInfo, publishes the
 * updated PrinterInfo to its TrackingListener, then starts status monitoring through core.wprint.
 * Status updates come back through a TrackingMessageHandler, which keeps printerInfo current. For
 * Wi-Fi Direct IDs, the same response also drives the P2pManager connection flow: unsupported
 * printers and SSL mismatches fail, and all others complete the connection. close detaches both
 * the response listener and the monitor.
 */
package org.calnolin.printlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Bundle;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.calnolin.printservice.Wprint;

import timber.log.Timber;

/**
 * Collects extra printer attribute information as it becomes available from capability and
 * status responses.
 */
class TrackingHandler implements Wprint.OnResponseListener, AutoCloseable {
    /**
     * Implemented by the owner to receive each refreshed PrinterInfo. This class never calls
     * onValidateCertificate.
     */
    public interface TrackingListener {
        /**
         * Called when new printer information has been acquired.
         *
         * @param printerInfo  updated printer information.
         * @param displayLabel label reported with the capabilities, empty for status updates
         */
        void onPrinterUpdated(final PrinterInfo printerInfo, String displayLabel);

        /**
         * Called when a certificate needs to be validated.
         */
        void onValidateCertificate(final byte[] certificate, final String cacheKey);
    }

    public final CalnolinCore core;
    /**
     * Replaced, never mutated, on each update. TrackingMessageHandler writes it directly, so it
     * holds the latest published state.
     */
    public PrinterInfo printerInfo;
    public final PrinterId printerId;
    public final TrackingListener listener;
    /**
     * Computed once from the local ID; it decides whether responses drive the P2pManager flow.
     */
    public final PrinterIds.Type idType;
    public final PrinterConnectionInfo connectionInfo;

    /**
     * Stops a second status monitor from starting when capabilities arrive again; close clears it.
     */
    public boolean monitoring;
    /**
     * Null until monitoring starts; close passes it as it is to stopMonitoringPrinterStatus.
     */
    public Messenger messenger;

    public TrackingHandler(CalnolinCore core, PrinterInfo printerInfo, PrinterConnectionInfo connectionInfo, TrackingListener listener) {
        super();

        this.core = core;
        this.printerInfo = printerInfo;
        printerId = printerInfo.getId();
        this.listener = listener;

        idType = PrinterIds.getType(printerId.getLocalId());

        this.connectionInfo = connectionInfo;
    }

    @Override
    public void close() {
        // Detaches both sources that feed this object: capability responses and the status
        // monitor.
        core.wprint.remove(this);
        core.wprint.stopMonitoringPrinterStatus(connectionInfo.getAddress(), messenger);
        monitoring = false;
    }

    @Override
    public void onFailure(Intent capabilityIntent) {
        Timber.d("Capabilities failed while tracking printer");

        // Only Wi-Fi Direct printers have a pending connection whose failure must be reported;
        // other printers just log.
        if (idType == PrinterIds.Type.WIFI_DIRECT) {
            if (core.getP2pManager() != null) {
                P2pManager p2pManager = core.getP2pManager();
                if (p2pManager.targetDevice != null) {
                    Timber.d("onQueryFailed");
                    // The pending query is cancelled and cleared before failure code 7 goes to the
                    // connection listener.
                    p2pManager.cancelQuery();
                    p2pManager.connectionListener.onFailure(p2pManager.targetDevice, 7);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onResponse(Intent capabilityIntent) {
        Timber.d("Getting capabilities for address %s", connectionInfo.getAddress());

        // Only capability responses are processed. Any other action falls through to the final
        // true and is still treated as handled.
        if (TextUtils.equals(capabilityIntent.getAction(), "org.androidprinting.intent.ACTION_RETURN_PRINT_CAPABILITIES")) {
            final Context context = core.context;
            final CalnolinJobOptions jobOptions = core.getDefaultJobOptions();

            PrinterCapabilitiesInfo.Builder builder =
                    new PrinterCapabilitiesInfo.Builder(printerId);

            // Starts from the job options' selection. Below it may be replaced by the printer's
            // valid default or by the first common size.
            String defaultMediaSize = jobOptions.getMediaSize().getValidSelection();
            MediaSizeMappings mediaSizes = MediaSizeMappings.getInstance(context);
            // Keeps the printer's order while dropping sizes that the options don't allow, e.g.
            // printer [iso_a4, na_letter, iso_a3] with options {iso_a4, na_letter} gives [iso_a4,
            // na_letter].
            final ArrayList<String> availableMediaSizes = mediaSizes.getAvailableMediaSizeNames(capabilityIntent.getExtras());
            availableMediaSizes.retainAll(jobOptions.getMediaSize().getAvailable());

            if (!availableMediaSizes.isEmpty()) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The stored content type is read and removed at once, so it affects only this
                // response; it is -1 when none was stored.
                int contentType = preferences.getInt("org.calnolin.printlibrary.CONTENT_TYPE", -1);
                preferences.edit().remove("org.calnolin.printlibrary.CONTENT_TYPE").apply();

                defaultMediaSize = mediaSizes.getValidDefaultMediaSizeName(
                        capabilityIntent.getExtras(), defaultMediaSize, context, contentType);

                // A default that is not among the common sizes is replaced by the first one, e.g.
                // default Letter with [A4, A3] gives A4.
                if (!availableMediaSizes.contains(defaultMediaSize)
                        && !availableMediaSizes.contains(defaultMediaSize)) {
                    defaultMediaSize = availableMediaSizes.get(0);
                }
                // The orientation rule: sizes are added as reported when the core's orientation
                // default is on. Otherwise they are landscape when the job's orientation flag is
                // false. The entry equal to defaultMediaSize is marked as default.
                for (final String size : availableMediaSizes) {
                    builder.addMediaSize(this.core.getMediaOrientationDefault() ?
                                    mediaSizes.getMediaSize(size) :
                                    !jobOptions.getMediaOrientation() ?
                                            mediaSizes.getMediaSize(size).asLandscape() :
                                            mediaSizes.getMediaSize(size),
                            defaultMediaSize.equals(size)
                    );
                }
            } else {
                // With no common size, a fixed set of A4, Letter, 4x6 and 5x7 is offered, with A4
                // as default and the same orientation rule.
                builder.addMediaSize(this.core.getMediaOrientationDefault() ?
                                mediaSizes.getMediaSize("iso_a4_210x297mm") :
                                !jobOptions.getMediaOrientation() ?
                                        mediaSizes.getMediaSize("iso_a4_210x297mm").asLandscape() :
                                        mediaSizes.getMediaSize("iso_a4_210x297mm"),
                        true
                );
                builder.addMediaSize(this.core.getMediaOrientationDefault() ?
                                mediaSizes.getMediaSize("na_letter_8.5x11in") :
                                !jobOptions.getMediaOrientation() ?
                                        mediaSizes.getMediaSize("na_letter_8.5x11in").asLandscape() :
                                        mediaSizes.getMediaSize("na_letter_8.5x11in"),
                        false
                );
                builder.addMediaSize(this.core.getMediaOrientationDefault() ?
                                mediaSizes.getMediaSize("na_index-4x6_4x6in") :
                                !jobOptions.getMediaOrientation() ?
                                        mediaSizes.getMediaSize("na_index-4x6_4x6in").asLandscape() :
                                        mediaSizes.getMediaSize("na_index-4x6_4x6in"),
                        false
                );
                builder.addMediaSize(this.core.getMediaOrientationDefault() ?
                                mediaSizes.getMediaSize("na_5x7_5x7in") :
                                !jobOptions.getMediaOrientation() ?
                                        mediaSizes.getMediaSize("na_5x7_5x7in").asLandscape() :
                                        mediaSizes.getMediaSize("na_5x7_5x7in"),
                        false
                );
            }
            //Add additional media size
            final ArrayList<String> additionalMedia = this.core.getSelectedAdditionalMedia(printerId.getLocalId());
            // Extra sizes chosen for this printer's local ID are appended as non-default, without
            // the orientation rule.
            if (additionalMedia != null && additionalMedia.size() > 0) {
                for (String medium : additionalMedia) {
                    builder.addMediaSize(mediaSizes.getMediaSize(medium), false);
                }
            }

            // Both resolutions are always offered, whatever the printer reports, with 300 dpi as
            // default.
            builder.addResolution(
                    new PrintAttributes.Resolution("resolution-300-dpi",
                            context.getString(R.string.calnolin_resolution_300_dpi),
                            300, 300),
                    true
            );
            builder.addResolution(
                    new PrintAttributes.Resolution("resolution-600-dpi",
                            context.getString(R.string.calnolin_resolution_600_dpi),
                            600, 600),
                    false
            );

            // Color counts as supported if any reported print-color-mode entry equals "color"; a
            // missing list leaves it false.
            boolean colorPrint = false;
            ArrayList<String> colorModes = capabilityIntent.getStringArrayListExtra("print-color-mode");
            if (colorModes != null) {
                for (final String mode : colorModes) {
                    colorPrint |= TextUtils.equals(mode, "color");
                }
            }

            int availableColorModes = PrintAttributes.COLOR_MODE_MONOCHROME;
            int defaultColorMode = PrintAttributes.COLOR_MODE_MONOCHROME;
            // Monochrome is always offered. Color is added only when the job options offer more
            // than one color choice and the printer reports color. Color becomes the default only
            // if the selection is also true, e.g. selection true with a color printer gives modes
            // MONOCHROME|COLOR and default COLOR.
            if (jobOptions.getColor().getAvailable().size() > 1) {
                availableColorModes |= colorPrint ?
                        PrintAttributes.COLOR_MODE_COLOR : 0;
                defaultColorMode = (jobOptions.getColor().getValidSelection()
                        && colorPrint) ? PrintAttributes.COLOR_MODE_COLOR :
                        PrintAttributes.COLOR_MODE_MONOCHROME;
            }
            builder.setColorModes(availableColorModes,
                    defaultColorMode);

            List<String> sides =
                    capabilityIntent.getStringArrayListExtra("sides");
            // A missing sides list means simplex only.
            if (sides == null) {
                sides = Collections.emptyList();
            }

            CalnolinJobOptions calnolinJobOptions = core.getDefaultJobOptions();
            int duplexSelection = calnolinJobOptions.getDuplex().getValidSelection();
            int duplexModes = PrintAttributes.DUPLEX_MODE_NONE;
            int duplexMode = PrintAttributes.DUPLEX_MODE_NONE;
            // Long-edge support offers both simplex and long-edge. Long-edge becomes the default
            // only when the duplex selection is 2.
            if (sides.contains("two-sided-long-edge")) {
                duplexModes |= (PrintAttributes.DUPLEX_MODE_NONE |
                        PrintAttributes.DUPLEX_MODE_LONG_EDGE);
                duplexMode = duplexSelection == 2 ?
                        PrintAttributes.DUPLEX_MODE_LONG_EDGE :
                        PrintAttributes.DUPLEX_MODE_NONE;
            }
            // Checked second, so a selection of 4 overrides the default; any other selection keeps
            // the earlier default.
            if(sides.contains("two-sided-short-edge")) {
                duplexModes |= PrintAttributes.DUPLEX_MODE_SHORT_EDGE;
                duplexMode = duplexSelection == 4 ?
                        PrintAttributes.DUPLEX_MODE_SHORT_EDGE :
                        duplexMode;
            }
            // When 1 is not among the available duplex selections and the printer reports
            // two-sided support, simplex is removed from the offered modes.
            if (!calnolinJobOptions.getDuplex().getAvailable().contains(1)) {
                if (sides.contains("two-sided-long-edge") ||
                        sides.contains("two-sided-short-edge")) {
                    duplexModes &= ~PrintAttributes.DUPLEX_MODE_NONE;
                }

            }
            builder.setDuplexModes(duplexModes, duplexMode);

            // The authentication listener is told only when the response carries an auth-type
            // extra.
            PrinterAuthenticationListener listener = core.printerAuthenticationListener;
            if (listener != null) {
                String authType = capabilityIntent.getStringExtra("auth-type");
                if (authType != null) {
                    listener.onPrinterCapabilitiesDiscovered(printerInfo, authType);
                }
            }

            // Zero margins are advertised whatever the printer reports.
            builder.setMinMargins(new PrintAttributes.Margins(0, 0, 0, 0));

            // A missing is-supported extra counts as unsupported, but a missing ssl extra does not
            // count as lacking SSL.
            final boolean isSupported = capabilityIntent.getBooleanExtra("is-supported", false);
            final String displayLabel = capabilityIntent.getStringExtra("print_wfds");
            boolean ssl = capabilityIntent.getBooleanExtra("ssl", true);

            if (idType == PrinterIds.Type.WIFI_DIRECT) {
                if (core.getP2pManager() != null) {
                    P2pManager p2pManager = core.getP2pManager();
                    Timber.d("onCapabilitiesAcquired");
                    // An unsupported target goes into unsupportedDevices once, because the
                    // contains check prevents duplicates. Then failure code 6 is reported, and
                    // both pending tasks are cancelled and cleared.
                    if (!isSupported) {
                        WifiP2pDevice device = p2pManager.targetDevice;
                        if (device != null) {
                            if (!p2pManager.unsupportedDevices.contains(device)) {
                                p2pManager.unsupportedDevices.add(p2pManager.targetDevice);
                            }
                            p2pManager.connectionListener.onFailure(p2pManager.targetDevice, 6);
                            p2pManager.completeConnection();
                        }
                    } else if (!ssl && p2pManager.core.getDefaultJobOptions().getSslRequired() == 1) {
                        p2pManager.connectionListener.onFailure(p2pManager.targetDevice, 8);
                        p2pManager.disconnect(true);
                        if (p2pManager.targetDevice != null) {
                            p2pManager.untrackDevice(p2pManager.targetDevice.deviceAddress);
                        }
                    } else {
                        p2pManager.completeConnection();
                        p2pManager.connectionListener.onCancelConnectRequest();
                    }
                }
            }

            PrinterCapabilitiesInfo capabilities = builder.build();

            // Only a supported printer has its capabilities published. Otherwise printerInfo and
            // the listener are left alone, though the Wi-Fi Direct handling above has already run.
            if (isSupported) {
                Timber.d("Printer %s Capabilities reported = %s",
                        printerId.getLocalId(), capabilities);

                // Marked idle straight away; later status messages may change this.
                printerInfo = new PrinterInfo.Builder(printerInfo)
                        .setCapabilities(capabilities)
                        .setStatus(PrinterInfo.STATUS_IDLE)
                        .build();

                this.listener.onPrinterUpdated(printerInfo, displayLabel);

                // Start listening for status changes from the printer
                if (!"F".equals(displayLabel) && !monitoring) {
                    // Monitoring starts once per handler and not when the label equals "F"; a null
                    // label still starts it.
                    Bundle monitorBundle = new Bundle();
                    monitorBundle.putString("printer-address", connectionInfo.getAddress());
                    // The port is -1 when the connection info was built without one.
                    monitorBundle.putInt("printer-port-number", connectionInfo.getPort());
                    monitorBundle.putString("capabilities-cache-key", printerId.getLocalId());
                    monitorBundle.putString("job-originating-user-name", core.getDefaultJobOptions().getRequestingUser());
                    monitorBundle.putString("authentication-token", connectionInfo.getAccessToken());
                    monitorBundle.putParcelableArrayList("printer-uris", connectionInfo.getUris());

                    // The Handler is built with the no-argument constructor, so it binds to the
                    // looper of the thread running onResponse. Its messages update this handler's
                    // printerInfo and listener.
                    final TrackingMessageHandler messageHandler = new TrackingMessageHandler(this);
                    messenger = new Messenger(messageHandler);

                    core.wprint.startMonitoringPrinterStatus(monitorBundle, messenger);
                    // Set only after the request is sent; close clears it.
                    monitoring = true;
                }
            } else {
                Timber.d("Printer do not support required PDLs");
            }
        }

        // Always report the response as handled.
        return true;
    }
}
