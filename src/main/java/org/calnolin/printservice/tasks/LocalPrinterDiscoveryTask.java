/*
 * Discovers printers on local multicast interfaces and reports each usable one to the requester's
 * Messenger as an intent, always finishing with a stop-discovery intent. doInBackground chooses
 * interfaces from Wi-Fi or hotspot state, runs startDiscovery for the first one on its own thread
 * and for the rest on a cached thread pool, then waits on their futures. startDiscovery picks a
 * socket query loop, NSD or JmDNS from the "device.discovery.method" extra, and every path passes
 * printers to LocalDiscovery.printerFound. Printers without a required PDL are probed with
 * GetPrinterCapabilitiesTask, and CapabilitiesHandler handles the reply on the main looper.
 */
package org.calnolin.printservice.tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.calnolin.common.PrintServiceUtil;
import org.calnolin.common.ServiceMessage;
import org.calnolin.discoveryservice.JmdnsDiscovery;
import org.calnolin.discoveryservice.MultiProtocolDiscovery;
import org.calnolin.discoveryservice.NsdDiscovery;
import org.calnolin.discoveryservice.Printer;
import org.calnolin.discoveryservice.parsers.AggregatedPacketException;
import org.calnolin.jni.WprintJni;
import org.calnolin.printservice.WprintService;
import org.calnolin.util.NetworkUtils;

import timber.log.Timber;

@SuppressLint("StaticFieldLeak")
public class LocalPrinterDiscoveryTask extends AbstractMessageTask {
    public final WprintService service;
    public final Messenger replyMessenger;
    /**
     * Only the length of this array is used; each startDiscovery call allocates its own packet
     * buffer of 4096 bytes, so concurrent interface threads never share receive storage.
     */
    public final byte[] receiveBuffer = new byte[4096];
    public final ExecutorService executor;
    /**
     * Written by every startDiscovery call from the same extra, so all threads store the same
     * value; the aggregated-packet fallback reads it back.
     */
    public int discoveryMethod;
    public final WprintJni jni = new WprintJni();
    /**
     * Matching is substring containment against the printer's pdls string, and a match on any one
     * entry is enough to report the printer without probing it.
     */
    public static final List<String> REQUIRED_PDLS = new ArrayList<String>() {
        {
            add("application/PCLm");
            add("image/pwg-raster");
            add("application/pdf");
        }
    };

    public LocalPrinterDiscoveryTask(WprintService service, ServiceMessage message) {
        super(message, service);
        this.service = service;
        replyMessenger = message.getMessenger();
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Futures come back in the same order as the interfaces. An empty list yields no futures, so
     * the wait loop in doInBackground ends at once.
     */
    public final ArrayList submitDiscoveries(List<String> discoveryInterfaces) {
        ArrayList<Future> futures = new ArrayList<>();
        for (String discoveryInterface : discoveryInterfaces) {
            futures.add(executor.submit(() -> {
                startDiscovery(discoveryInterface);
            }));
        }

        return futures;
    }

    /**
     * Receives the capabilities reply on the main looper. The discovery is held weakly, so a late
     * reply does not keep it reachable.
     */
    public static class CapabilitiesHandler extends Handler {
        public final Printer printer;
        public final WeakReference discoveryRef;

        public CapabilitiesHandler(WprintService service, LocalDiscovery discovery, Printer printer) {
            super(service.getMainLooper());
            this.printer = printer;
            this.discoveryRef = new WeakReference(discovery);
        }

        @Override
        public void handleMessage(Message msg) {
            // A reply is dropped when the discovery has been collected or the task is cancelled.
            LocalDiscovery discovery = (LocalDiscovery) discoveryRef.get();
            if (discovery == null) {
                return;
            }
            if (discovery.isCancelled()) {
                return;
            }

            Object obj = msg.obj;
            if ((obj instanceof Intent)) {
                Intent reply = (Intent) obj;
                boolean isSupported = reply.getBooleanExtra("is-supported",
                        false);
                String printerName = reply.getStringExtra("printer-name");

                // A supported printer with a valid address is reported as resolved. Otherwise a
                // bare unsupported intent is sent, but only when the reply names the printer. A
                // reply that is neither supported nor named produces nothing.
                if (isSupported && PrintServiceUtil.isValidIpv4OrIpv6Address(printer.getInetAddress()
                        .getHostAddress())) {
                    discovery.returnResolvedPrinter(printer);
                } else if (printerName != null) {
                    Intent intent = new Intent(
                            "org.androidprinting.intent.ACTION_RETURN_PRINTER_UNSUPPORTED");
                    Messenger replyMessenger = discovery.getReplyMessenger();
                    if (replyMessenger != null) {
                        try {
                            Message outgoingMessage = Message.obtain(null,
                                    0, intent);
                            replyMessenger.send(outgoingMessage);
                        } catch (RemoteException re) {
                            Timber.w(re, "Couldn't reply");
                        }
                    }
                }
            }
        }
    }

    /**
     * Blocks the calling thread. The socket path ends on cancellation, on a failed socket open or
     * on an aggregated packet, and NSD and JmDNS run until cancellation. When the extra is missing
     * the method defaults to 1, and extras must be non-null here.
     */
    public final void startDiscovery(String discoveryInterface) {
        int method = extras.getInt("device.discovery.method", 1);
        discoveryMethod = method;
        LocalDiscovery localDiscovery = new LocalDiscovery();

        String discoveryMethodToLog;
        // This switch only picks a log label. Method 2 and every unknown value log as CUSTOM_MDNS,
        // but only methods 1 to 4 start any discovery, and any other value returns at once.
        switch (method) {
            case 1:
                discoveryMethodToLog = "DISCOVERY_DEFAULT";
                break;
            case 4:
                discoveryMethodToLog = "DISCOVERY_JMDNS";
                break;
            case 3:
                discoveryMethodToLog = "DISCOVERY_NSD";
                break;
            default:
                discoveryMethodToLog = "DISCOVERY_CUSTOM_MDNS";
                break;
        }

        Timber.d("startDiscovery : Current Discovery method: %s", discoveryMethodToLog);

        int discoveryMethod = this.discoveryMethod;

        // Methods 1 and 2 query over our own multicast socket; 3 is NSD, 4 is JmDNS
        if (discoveryMethod == 1 ||
                discoveryMethod == 2) {
            localDiscovery.protocolDiscovery = new MultiProtocolDiscovery(service, discoveryInterface);
            DatagramPacket packet = new DatagramPacket(new byte[receiveBuffer.length],
                    receiveBuffer.length);
            // Starting at Long.MIN_VALUE forces a socket to be opened on the first pass.
            long socketExpiry = Long.MIN_VALUE;
            DatagramSocket socket = null;
            while (!localDiscovery.isCancelled()) {
                try {
                    long now = System.currentTimeMillis();
                    // Each new socket re-sends the queries through openSocket. A receive can block
                    // for up to 4000 ms, so rotation happens on the first pass after the 2000 ms
                    // expiry. For example, a socket opened at t=0 expires at 2000, its receive
                    // times out at 4000, and that pass reopens it.
                    if ((now > socketExpiry) || (socket == null) || socket.isClosed()) {
                        if (socket != null) {
                            localDiscovery.protocolDiscovery.releaseSocket(socket);
                        }
                        socket = localDiscovery.openSocket();
                        if (socket == null) {
                            // A null socket means socket creation failed, so discovery on this
                            // interface stops.
                            break;
                        }
                        socketExpiry = now + 2000L;
                        socket.setSoTimeout(4000);
                    }
                    socket.receive(packet);
                    if (localDiscovery.isCancelled()) {
                        break;
                    }
                    localDiscovery.handleResponsePacket(packet);
                    // receive shrinks the packet length to the last datagram's size. Without this
                    // reset, later datagrams would be truncated to that size.
                    packet.setLength(receiveBuffer.length);
                } catch (SocketTimeoutException ste) {
                    //...ignore timeout
                } catch (AggregatedPacketException e) {
                    // Only the default method falls back to JmDNS, which blocks until
                    // cancellation. Method 2 simply stops, and both paths then release the socket.
                    if (this.discoveryMethod == 1) {
                        Timber.d("Detected aggregated packets, switching to JMDNS discovery");
                        localDiscovery.startJmdnsDiscovery();
                    }
                    break;
                } catch (IOException e) {
                    // Other I/O errors are only logged. If the socket has closed, the next pass
                    // opens a new one.
                    Timber.w(e, "Exception during discovery");
                }
            }

            if (socket != null) {
                localDiscovery.protocolDiscovery.releaseSocket(socket);
            }
        } else if (discoveryMethod == 3) {
            localDiscovery.startNsdDiscovery();
        } else if (discoveryMethod == 4) {
            localDiscovery.startJmdnsDiscovery();
        }
    }

    @Override
    public Intent doInBackground(Void... param) {
        final String SNDP_MULTICAST_IFC = "multicast-network-ifc";

        try {
            if (extras != null) {
                /* Check whether request intent has multicast interfaces param.*/
                final String discoveryInterface = extras.getString(SNDP_MULTICAST_IFC);
                // With an explicit interface, discovery runs on this thread only and the pool is
                // not used.
                if (discoveryInterface != null) {
                    /* Only start discovery on SNDP multicast interface address */
                    startDiscovery(discoveryInterface);
                    return new Intent(
                            "org.androidprinting.intent.ACTION_STOP_DEVICE_DISCOVERY");
                }
            }

            /* Start discovery on all multicast interface address */
            WifiManager wifiManager = (WifiManager) service.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);

            List<String> interfaces;
            List<Future> futures = null;

            if (wifiManager.isWifiEnabled()) {
                /* Get all multicast interfaces, retrying once after a short wait */
                interfaces = NetworkUtils.getMulticastInterfaces();
                // The interface list is checked once more after a 2 s wait before giving up.
                if (interfaces.isEmpty()) {
                    Thread.sleep(2000L);
                    interfaces = NetworkUtils.getMulticastInterfaces();
                    if (interfaces.isEmpty()) {
                        return new Intent(
                                "org.androidprinting.intent.ACTION_STOP_DEVICE_DISCOVERY");
                    }
                }
                // For example, with interfaces [a, b, c], a runs on this thread and b and c run on
                // pooled threads.
                String startDiscoveryInterface = interfaces.remove(0);

                /* Start discovery on the remaining interfaces for newly created threads */
                futures = submitDiscoveries(interfaces);

                /* Start discovery on main thread for current allocated interface */
                startDiscovery(startDiscoveryInterface);
            } else {
                // With Wi-Fi off, discovery continues only if a hotspot is on, and that is checked
                // again after 2 s.
                if (!NetworkUtils.isHotspotEnabled(wifiManager)) {
                    Thread.sleep(2000L);
                    if (!NetworkUtils.isHotspotEnabled(wifiManager)) {
                        return new Intent(
                                "org.androidprinting.intent.ACTION_STOP_DEVICE_DISCOVERY");
                    }
                }
                /* Hotspot mode: get the multicast interfaces */
                interfaces = NetworkUtils.getMulticastInterfaces();
                String startDiscoveryInterface = null;
                // On the hotspot path an empty interface list does not return early. No futures
                // are made and the method falls through to the stop intent.
                if (!interfaces.isEmpty()) {
                    startDiscoveryInterface = interfaces.remove(0);
                }

                /* Start discovery on the remaining interfaces for newly created threads */
                futures = submitDiscoveries(interfaces);

                /* Start discovery on main thread for current allocated interface */
                if (startDiscoveryInterface != null) {
                    startDiscovery(startDiscoveryInterface);
                }
            }
            /* Wait for all threads to return */
            while ((futures != null) && !futures.isEmpty()) {
                for (Iterator<Future> it = futures.iterator(); it.hasNext(); ) {
                    Future future = it.next();
                    if (this.isCancelled()) {
                        future.cancel(true);
                    }
                    if (future.isDone()) {
                        it.remove();
                    }
                }
            }
        } catch (InterruptedException ie) {
            Timber.w(ie, "receiveResponsePackets interrupted");
        } catch (NullPointerException npe) {
            Timber.w(npe, "Network Multicast Interfaces Exception");
            return new Intent("org.androidprinting.intent.ACTION_STOP_DEVICE_DISCOVERY");
        }

        return new Intent("org.androidprinting.intent.ACTION_STOP_DEVICE_DISCOVERY");
    }

    /**
     * A new instance is made for each startDiscovery call, so each interface thread has its own
     * protocolDiscovery.
     */
    public class LocalDiscovery {
        public MultiProtocolDiscovery protocolDiscovery;

        public LocalDiscovery() {
        }

        public boolean isCancelled() {
            return LocalPrinterDiscoveryTask.this.isCancelled();
        }

        Messenger getReplyMessenger() {
            return replyMessenger;
        }

        /**
         * Queries go out as soon as the socket exists. Null is returned only when createSocket
         * throws; if sending fails, the socket is still returned and the loop waits on it.
         */
        public final DatagramSocket openSocket() {
            DatagramSocket socket = null;
            try {
                socket = protocolDiscovery.createSocket();
                socket.setReuseAddress(true);
                sendQueryPackets(socket);
            } catch (UnknownHostException e) {
                Timber.i(e, "Could not resolve hostname during discovery.");
            } catch (IOException ioe) {
                Timber.w(ioe, "IO error occurred during printer discovery.");
            }
            return socket;
        }

        /**
         * Called from the socket loop and from the NSD or JmDNS callbacks. Printers with an
         * invalid address are dropped silently, those with a matching PDL are reported, and the
         * rest are probed for capabilities.
         */
        public void printerFound(final Printer printer) {
            if (!PrintServiceUtil.isValidIpv4OrIpv6Address(printer.getInetAddress()
                    .getHostAddress())) {
                return;
            }

            String pdls = printer.getPdls();
            if (!TextUtils.isEmpty(pdls)) {
                for (String requiredPdl : REQUIRED_PDLS) {
                    if (pdls.contains(requiredPdl)) {
                        returnResolvedPrinter(printer);
                        return;
                    }
                }
            }

            // A null or empty pdls string also reaches this point.
            Timber.d("Printer %s missing required PDL in %s",
                    printer.getBonjourName(), pdls);
            String address = printer.getInetAddress().getHostAddress();
            if (printer.getIppResource() != null) {
                address += printer.getIppResource();
            }
            Message msg = Message.obtain(null, 0,
                    new Intent().putExtra("printer-address",
                            address).putExtra("printer-port-number",
                            printer.getIppPort()));
            // replyTo routes GetPrinterCapabilitiesTask's answer to CapabilitiesHandler for this
            // printer.
            msg.replyTo = new Messenger(new CapabilitiesHandler(
                    LocalPrinterDiscoveryTask.this.service, this, printer));
            new GetPrinterCapabilitiesTask(new ServiceMessage(msg),
                    LocalPrinterDiscoveryTask.this.service,
                    LocalPrinterDiscoveryTask.this.jni).execute();
        }

        /**
         * Query packets depend on the ssl_setting extra, which defaults to false. Each packet is
         * sent in order on the same socket.
         */
        public final void sendQueryPackets(DatagramSocket socket) throws IOException {
            DatagramPacket[] packets;
            packets = protocolDiscovery.createQueryPackets(extras
                    .getBoolean("device.discovery.ssl_setting", false));
            for (DatagramPacket p : packets) {
                socket.send(p);
            }
        }

        public final void handleResponsePacket(DatagramPacket packet)
                throws AggregatedPacketException {
            // An AggregatedPacketException from parsing propagates to the receive loop. A null
            // result reports nothing.
            Printer[] printers = protocolDiscovery.parseResponse(packet);

            if (printers != null) {
                for (Printer printer : printers) {
                    printerFound(printer);
                }
            }
        }

        /**
         * The printer info is registered with the service whenever an IPP resource is present,
         * even for duplicates. Only non-duplicates are sent to the requester.
         */
        public final void returnResolvedPrinter(Printer printer) {
            if (printer.getIppResource() != null) {
                service.addPrinterInfo(printer);
            }
            if (!printer.isDuplicate()) {
                Intent intent = new Intent(
                        "org.androidprinting.intent.ACTION_RETURN_DEVICE_RESOLVED")
                        .putExtra("device.discovery.device_ipp_port",
                                printer.getIppPort())
                        .putExtra("device.discovery.device_ipp_resource",
                                printer.getIppResource())
                        .putExtra("device.discovery.device_manufacturer", printer.getManufacturer());
                String address = printer.getInetAddress().getHostAddress();
                // IPv6 addresses are bracketed, so "fe80::1" becomes "[fe80::1]".
                if (PrintServiceUtil.isIpv6Address(address)) {
                    address = "[" + address + "]";
                }
                intent.putExtra("device.discovery.device_address", address);
                String name = printer.getModel();
                if (!TextUtils.isEmpty(name)) {
                    intent.putExtra("device.discovery.device_name", name);
                }
                String bonjourName = printer.getBonjourName();
                if (!TextUtils.isEmpty(bonjourName)) {
                    intent.putExtra("device.discovery.device_bonjour_name", bonjourName);
                }
                String bonjourDomainName = printer.getBonjourDomainName();
                if (!TextUtils.isEmpty(bonjourDomainName)) {
                    intent.putExtra("device.discovery.device_bonjour_domain_name",
                            bonjourDomainName);
                }

                String location = printer.getLocation();
                if (!TextUtils.isEmpty(location)) {
                    intent.putExtra("device.discovery.device_location", location);
                }

                String calnolinCertVersion = printer.getCalnolinCertificateVersion();
                if (!TextUtils.isEmpty(calnolinCertVersion)) {
                    intent.putExtra("device.discovery.device_calnolin_certificate_version",
                            calnolinCertVersion);
                }

                if (!TextUtils.isEmpty(printer.getUuid())) {
                    intent.putExtra("device.discovery.device_uuid",
                            printer.getUuid());
                }

                if (!TextUtils.isEmpty(printer.getPrintWfds())) {
                    intent.putExtra("device.discovery.device_print_wfds",
                            printer.getPrintWfds());
                }

                // Without a reply Messenger the resolved intent is built but not sent.
                if (replyMessenger != null) {
                    try {
                        Message outgoingMessage = Message.obtain(null, 0, intent);
                        replyMessenger.send(outgoingMessage);
                    } catch (RemoteException re) {
                        Timber.w(re, "Couldn't reply");
                    }
                }
            }
        }

        /**
         * The NSD callback is printerFound. The thread wakes every 10 s to check for cancellation,
         * unless an interrupt from cancel(true) ends the wait sooner, and then stops NSD.
         */
        public final void startNsdDiscovery() {
            NsdDiscovery nsdDiscovery = new NsdDiscovery(service);
            nsdDiscovery.start(extras
                    .getBoolean("device.discovery.ssl_setting", false), this::printerFound);
            while (!isCancelled()) {
                try {
                    Thread.sleep(10000L);
                    Timber.d("Nsd Discovery thread wait for %s ms is over", 10000);
                } catch (InterruptedException ex) {
                    break;
                }
            }
            nsdDiscovery.stop();
        }

        /**
         * Follows the same wait pattern as NSD: JmDNS runs with printerFound as its callback until
         * cancellation or an interrupt, and is then stopped.
         */
        public final void startJmdnsDiscovery() {
            JmdnsDiscovery jmdns = new JmdnsDiscovery();
            jmdns.start(service, extras
                            .getBoolean("device.discovery.ssl_setting", false),
                    this::printerFound);
            while (!isCancelled()) {
                try {
                    Thread.sleep(10000L);
                    Timber.d("Jmdns Discovery thread wait for %s ms is over", 10000);
                } catch (InterruptedException ex) {
                    break;
                }
            }
            jmdns.stop();
        }
    }
}
