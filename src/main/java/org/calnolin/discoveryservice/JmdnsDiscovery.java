/*
 * Runs multicast DNS discovery of IPP printers, plus IPPS printers when asked, on one JmDNS
 * instance that start creates and stop closes. start binds JmDNS to the address named by a system
 * property, or else to the Wi-Fi address, and registers one listener per service type. Each added
 * service triggers a resolution request, and each resolved service becomes a Printer handed to the
 * caller's listener. The jmdns field is shared by start, the listeners and stop.
 */
package org.calnolin.discoveryservice;

import android.content.Context;

import org.calnolin.util.NetworkUtils;

import java.io.IOException;

import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

import timber.log.Timber;

/**
 * Discovers IPP and IPPS printers with JmDNS until stopped.
 */
public class JmdnsDiscovery {
    /**
     * Set by start and cleared by stop; null means no discovery is running, which stop checks so a
     * second call does nothing.
     */
    private JmDNS jmdns;

    /**
     * Callback for each printer built from a resolved service; the same device can arrive once per
     * service type.
     */
    public interface PrinterResolvedListener {
        void onPrinterResolved(Printer Printer);
    }

    /**
     * IOExceptions from the address lookup or JmDNS creation are logged, not thrown, so on failure
     * the caller simply receives no printers.
     */
    public void start(final Context context, final boolean ssl, final PrinterResolvedListener listener) {
        try {
            // The DISCOVERY_HOST property, when set, overrides the Wi-Fi address; its value is
            // resolved with getByName, so a literal address or a host name both work.
            InetAddress nativeAddress = System.getProperty(NetworkUtils.DISCOVERY_HOST) != null
                    ? InetAddress.getByName(System.getProperty(NetworkUtils.DISCOVERY_HOST)) : WifiUtils.getLocalInetAddress(context);
            // The bound address decides which network the queries use; the null name leaves naming
            // of this instance to JmDNS.
            jmdns = JmDNS.create(nativeAddress, null);
            Timber.d("starting mJmdns discovery");
            jmdns.addServiceListener(
                    "_ipp._tcp.local.",
                    new ServiceListener() {
                        @Override
                        public void serviceAdded(ServiceEvent event) {
                            // Required to force service resolution. After the service is
                            // resolved, a service resolved event is fired.
                            jmdns.requestServiceInfo(event.getType(), event.getName());
                        }

                        // Removals are ignored, so a printer leaving the network is never reported
                        // to the listener.
                        @Override
                        public void serviceRemoved(ServiceEvent event) {
                        }

                        @Override
                        public void serviceResolved(ServiceEvent event) {
                            // Events without service info cannot be converted to a Printer and are
                            // dropped.
                            if (event != null && event.getInfo() != null) {
                                try {
                                    // An IllegalArgumentException from fromServiceInfo is logged
                                    // and the service skipped, so one bad record does not end
                                    // discovery.
                                    listener.onPrinterResolved(Printer.fromServiceInfo(event.getInfo()));
                                } catch (IllegalArgumentException ia) {
                                    Timber.w(ia, "serviceResolved(), invalid printer");
                                }
                            }
                        }
                    });

            // Same handling as for IPP, for IPPS only when SSL is asked for. A printer offering both
            // services is passed to the listener once for each type, with no de-duplication here.
            if (ssl) jmdns.addServiceListener(
                    "_ipps._tcp.local.",
                    new ServiceListener() {
                        @Override
                        public void serviceAdded(ServiceEvent event) {
                            // Required to force service resolution. After the service is
                            // resolved, a service resolved event is fired.
                            jmdns.requestServiceInfo(event.getType(), event.getName());
                        }

                        @Override
                        public void serviceRemoved(ServiceEvent event) {
                        }

                        @Override
                        public void serviceResolved(ServiceEvent event) {
                            if (event != null && event.getInfo() != null) {
                                try {
                                    listener.onPrinterResolved(Printer.fromServiceInfo(event.getInfo()));
                                } catch (IllegalArgumentException ia) {
                                    Timber.w(ia, "serviceResolved(), invalid printer");
                                }
                            }
                        }
                    });
        } catch (IOException ie) {
            Timber.e(ie, "JmDNS create() failed");
        }
    }

    /**
     * The field is cleared even when close fails, so a later start begins from a clean state.
     */
    public void stop() {
        if (jmdns != null) {
            Timber.d("stopping mJmdns discovery");
            try {
                jmdns.close();
            } catch (IOException e) {
                Timber.e(e, "JmDNS close failed");
            }
            jmdns = null;
        }
    }


}
