/*
 * Finds IPP printers through Android's NsdManager and hands each resolved one to a listener as a
 * Printer. start registers one discovery listener per service type. Every found service is
 * appended to a queue, and resolveNext drains that queue one resolve at a time: each resolve
 * callback clears the busy flag and then starts the next. The queue, the busy flag and the stopped
 * flag are shared by these callbacks and are changed under this object's lock. stop sets the
 * stopped flag and empties the queue, so no further resolve starts, then unregisters the
 * listeners.
 */
package org.calnolin.discoveryservice;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Discovers IPP (and IPPS when SSL is asked for) printers with Android's NsdManager until
 * stopped. NsdManager resolves one service at a time, so found services wait in a queue.
 */
public class NsdDiscovery {
    private final NsdManager nsdManager;
    /**
     * Holds only listeners whose discoverServices call did not throw, so stop unregisters exactly
     * those.
     */
    private final List<NsdManager.DiscoveryListener> discoveryListeners = new ArrayList<>();
    /**
     * Services found but not yet resolved, in arrival order; guarded by this object's lock.
     */
    private final LinkedList<NsdServiceInfo> pendingResolves = new LinkedList<>();
    private JmdnsDiscovery.PrinterResolvedListener listener;
    /**
     * True while one resolveService call is outstanding; resolveNext starts none while it is set.
     */
    private boolean resolving;
    private boolean stopped;

    public NsdDiscovery(Context context) {
        nsdManager = (NsdManager) context.getApplicationContext().getSystemService(Context.NSD_SERVICE);
    }

    public void start(boolean ssl, JmdnsDiscovery.PrinterResolvedListener listener) {
        this.listener = listener;
        // Clearing the flag lets resolveNext run again after an earlier stop.
        stopped = false;
        discover("_ipp._tcp");
        if (ssl) {
            discover("_ipps._tcp");
        }
    }

    private void discover(String serviceType) {
        NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String type, int errorCode) {
                Timber.w("NSD discovery of %s failed: %d", type, errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String type, int errorCode) {
                Timber.w("NSD stop of %s failed: %d", type, errorCode);
            }

            @Override
            public void onDiscoveryStarted(String type) {
                Timber.d("NSD discovery of %s started", type);
            }

            @Override
            public void onDiscoveryStopped(String type) {
                Timber.d("NSD discovery of %s stopped", type);
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                // Uses the same lock as resolveNext and stop, which take from and clear this
                // queue.
                synchronized (NsdDiscovery.this) {
                    pendingResolves.add(serviceInfo);
                }
                // Starts a resolve only if none is running; otherwise this service waits until the
                // running resolve finishes.
                resolveNext();
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
            }
        };
        try {
            nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
            discoveryListeners.add(discoveryListener);
        } catch (RuntimeException e) {
            Timber.w(e, "Cannot start NSD discovery");
        }
    }

    private void resolveNext() {
        final NsdServiceInfo next;
        synchronized (this) {
            // Returning leaves the queue as it is; the running resolve's done call picks up the
            // next entry.
            if (resolving || stopped || pendingResolves.isEmpty()) {
                return;
            }
            resolving = true;
            next = pendingResolves.removeFirst();
        }
        // Called outside the lock, so discovery callbacks can keep queueing while this resolve is
        // pending.
        nsdManager.resolveService(next, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Timber.d("NSD resolve of %s failed: %d", serviceInfo.getServiceName(), errorCode);
                done();
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                // toPrinter throws IllegalArgumentException, through the Printer constructor, when
                // the resolved service has no host; such a service is logged and skipped, and a
                // resolve that finishes after stop is dropped.
                try {
                    if (!stopped) {
                        listener.onPrinterResolved(toPrinter(serviceInfo));
                    }
                } catch (IllegalArgumentException e) {
                    Timber.w(e, "onServiceResolved(), invalid printer");
                }
                done();
            }

            // Runs on both success and failure, so the queue keeps draining after a failed
            // resolve.
            private void done() {
                synchronized (NsdDiscovery.this) {
                    resolving = false;
                }
                resolveNext();
            }
        });
    }

    /**
     * Scans every entry and compares keys ignoring case. Returns null when the key is absent, an
     * empty string for a key with no value, and otherwise the value decoded as UTF-8.
     */
    private static String attribute(Map<String, byte[]> attributes, String key) {
        for (Map.Entry<String, byte[]> e : attributes.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                return e.getValue() == null ? "" : new String(e.getValue(), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /**
     * The domain is always "local" here. An "rp" of "ipp/print" becomes "/ipp/print", and a
     * missing one becomes "/". The model falls back from "ty" to "usb_MDL". A service type
     * starting with "_ipps" or "._ipps" gives the "ipps" scheme.
     */
    private static Printer toPrinter(NsdServiceInfo info) {
        Map<String, byte[]> attributes = info.getAttributes();
        InetAddress host = info.getHost();
        String rp = attribute(attributes, "rp");
        String model = attribute(attributes, "ty");
        if (model == null) {
            model = attribute(attributes, "usb_MDL");
        }
        String type = info.getServiceType() == null ? "" : info.getServiceType();
        return new Printer(host, info.getServiceName(), "local", info.getPort(),
                rp == null ? "/" : (rp.startsWith("/") ? rp : "/" + rp),
                type.startsWith("._ipps") || type.startsWith("_ipps") ? "ipps" : "ipp",
                attribute(attributes, "pdl"), attribute(attributes, "usb_MFG"), model,
                attribute(attributes, "note"), attribute(attributes, "UUID"),
                attribute(attributes, "print_wfds"), attribute(attributes, "calnolin-certified"));
    }

    public void stop() {
        // Setting the flag and clearing the queue under the lock keeps a resolve already in flight
        // from starting another one when it calls done.
        synchronized (this) {
            stopped = true;
            pendingResolves.clear();
        }
        for (NsdManager.DiscoveryListener discoveryListener : discoveryListeners) {
            try {
                nsdManager.stopServiceDiscovery(discoveryListener);
            } catch (RuntimeException e) {
                Timber.w(e, "Cannot stop NSD discovery");
            }
        }
        discoveryListeners.clear();
    }
}
