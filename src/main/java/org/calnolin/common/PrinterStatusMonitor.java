package org.calnolin.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

import org.calnolin.jni.WprintJni;
import org.calnolin.printservice.WprintService;

import timber.log.Timber;

/**
 * Status of one printer sent to every client Messenger as ACTION_RETURN_GET_PRINTER_STATUS.
 * With a non-zero native handle, the native engine monitors the printer while there are clients
 * and calls updateStatus for each change.
 */
public class PrinterStatusMonitor {
    private final WprintService service;
    private final WprintJni jni;
    private final String printerAddress;
    private final long monitorHandle;
    private final ArrayList<Messenger> clients = new ArrayList<>();
    private Bundle lastStatus;
    /** True once a status (or its failure, a null lastStatus) is known. */
    private boolean statusKnown;
    private boolean started;

    public PrinterStatusMonitor(WprintService service, WprintJni jni, String printerAddress, long monitorHandle) {
        this.service = service;
        this.jni = jni;
        this.printerAddress = printerAddress;
        this.monitorHandle = monitorHandle;
    }

    public String getPrinterAddress() {
        return printerAddress;
    }

    /**
     * A new client gets the last known status (or its failure) at once.
     */
    public synchronized void addClient(Messenger client) {
        if (client == null || clients.contains(client)) {
            return;
        }
        clients.add(client);
        if (statusKnown) {
            send(client, lastStatus);
        }
        if (!started && monitorHandle != 0) {
            started = true;
            jni.callNativeMonitorStatusStart(monitorHandle, this);
        }
    }

    /**
     * Returns true when no client is left; native monitoring then stops.
     */
    public synchronized boolean removeClient(Messenger client) {
        clients.remove(client);
        if (clients.isEmpty()) {
            if (started) {
                started = false;
                jni.callNativeMonitorStatusStop(monitorHandle);
            }
            return true;
        }
        return false;
    }

    /**
     * Called with each new status, also by the native engine. A null status is reported as an
     * error to the clients.
     */
    public void updateStatus(StatusParams status) {
        Bundle bundle = status != null ? status.getStatusBundle() : null;
        ArrayList<Messenger> targets;
        synchronized (this) {
            lastStatus = bundle;
            statusKnown = true;
            targets = new ArrayList<>(clients);
        }
        for (Messenger client : targets) {
            send(client, bundle);
        }
    }

    private void send(Messenger client, Bundle status) {
        Intent intent;
        if (status != null) {
            intent = new Intent("org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_STATUS").putExtras(status);
        } else {
            intent = new Intent("org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR")
                    .putExtra("print-error", "failed-communication-error");
        }
        intent.putExtra("printer-address", printerAddress);
        intent.putExtra("request-action", "org.androidprinting.intent.ACTION_START_MONITORING_PRINTER_STATUS");
        try {
            client.send(Message.obtain(null, 0, intent));
        } catch (RemoteException e) {
            Timber.w(e, "Cannot send printer status");
        }
    }
}
