/*
 * Runs a Bluetooth LE scan for a client that asked through a service message, and forwards each
 * device the scan reports back to that client. The background step only starts the scan and
 * returns at once. After that, results arrive through the shared scan callback and are each sent
 * as an intent through the client's messenger. Cancelling the task stops the scan using the same
 * callback instance.
 */
package org.calnolin.printservice.tasks

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

import org.calnolin.common.ServiceMessage
import org.calnolin.printservice.WprintService

import timber.log.Timber

class BlePrinterDiscoveryTask(service: WprintService, msg: ServiceMessage) : AbstractMessageTask(msg, service) {

    /**
     * Captured when the task is built; every scan result for this request goes back through this
     * one messenger.
     */
    val replyMessenger: Messenger = msg.messenger
    /**
     * This single instance is passed to both startScan and stopScan, because the scanner
     * identifies a running scan by its callback.
     */
    val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            super.onBatchScanResults(results)
            Timber.d("onBatchScanResults %d", results.size)
            // Results that arrive in a batch are forwarded one by one, so the client sees the same
            // messages as for single results.
            for (result in results) {
                deliverBlePrinter(result)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            Timber.d("onScanFailed")
        }

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            Timber.d("onScanResult")
            deliverBlePrinter(result)
        }
    }

    private fun deliverBlePrinter(result: ScanResult) {
        Timber.d("deliverBlePrinter")
        // The whole ScanResult travels as a Parcelable extra, and the message carries the intent
        // as obj with what set to 0.
        val responseIntent = Intent("org.androidprinting.intent.ACTION_RETURN_BLE_DEVICE_RESOLVED")
            .putExtra("device.discovery.device_scan_result", result)

        try {
            replyMessenger.send(Message.obtain(null, 0, responseIntent))
        } catch (e: RemoteException) {
            Timber.e(e)
            e.printStackTrace()
        }
    }

    fun stopScanning() {
        val bluetoothManager = (serviceRef.get() as WprintService).getSystemService(BluetoothManager::class.java)
        val bluetoothAdapter = bluetoothManager?.adapter
        val scanner = bluetoothAdapter?.bluetoothLeScanner

        // The scanner is null when the manager or adapter is missing, or when Bluetooth is off, so
        // there is no scan to stop.
        if (scanner != null) {
            Timber.d("BlePrinterDiscoveryTask stopScanning()")
            try {
                scanner.stopScan(scanCallback)
            } catch (e: SecurityException) {
                Timber.e(e)
                e.printStackTrace()
            }
        } else {
            Timber.d("Failed to stop BLE scan")
        }
    }

    override fun doInBackground(vararg params: Void?): Intent? {
        Timber.d("BlePrinterDiscoveryTask doInBackground()")
        val bluetoothManager = (serviceRef.get() as WprintService).getSystemService(BluetoothManager::class.java)
        val bluetoothAdapter = bluetoothManager?.adapter
        val scanner = bluetoothAdapter?.bluetoothLeScanner

        if (scanner != null) {
            Timber.d("startScanning(): %s", "Start")
            // An empty filter list means no filtering, so every advertising device is reported and
            // the receiver must pick out printers.
            val filters = ArrayList<ScanFilter>()

            val builder = ScanSettings.Builder()
            val scanSettings = builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()

            try {
                scanner.startScan(filters, scanSettings, scanCallback)
                Timber.d("Scanning started…")
            } catch (e: SecurityException) {
                Timber.e(e)
                e.printStackTrace()
            }
        }
        else {
            Timber.d("Failed to start BLE scan")
        }
        // Returns null right after starting the scan; devices are delivered later through the
        // callback, not as the task result.
        return null
    }

    override fun onCancelled(result: Intent?) {
        // Cancellation is the only place in this task where the scan is stopped.
        this.stopScanning()
        super.onCancelled(result)
    }
}
