/*
 * Drives the intent print service as a separate app would: each test binds it through
 * IntentServiceClient, sends org.androidprinting requests carrying Bundles of extras, and waits
 * for reply Intents by action. Setup starts a DevicePrinter that writes jobs into a temporary
 * folder, accepts the approval screen and grants storage access before binding. Print tests cover
 * discovery, options, final settings, printing and status, and the cancel test holds the printing
 * thread with a job-manager listener. Wi-Fi Direct tests feed Wi-Fi P2P broadcasts and timed
 * looper idling, then read the connection status replies.
 */
package com.sec.mobileprint.intentsdk.print;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Parcelable;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.mobileprint.nfclib.NFCRecordFactory;
import com.samsung.mobileprint.nfclib.RecordType;
import com.samsung.mobileprint.nfclib.mp_ver1.NFCMPConnectV1;
import com.sec.mobileprint.DevicePrinters;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.print.SamsungPrintJob;
import com.sec.mobileprint.core.print.SamsungPrintingTask;
import com.sec.mobileprint.intentsdk.IntentServiceClient;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.host.ShadowWifiP2pManager;
import standin.printer.DevicePrinter;

import static com.sec.mobileprint.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another app binds the intent print service with its action, sends org.androidprinting requests in
 * Messages and reads the Intents that come back, against the stand-in printer on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungIntentPrintSerivceTest {
    private static final String A = "org.androidprinting.intent.";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DevicePrinter printer;
    private File outDir;
    private IntentServiceClient client;

    @Before
    public void bindAsAnotherApp() throws IOException {
        outDir = tmp.newFolder("jobs");
        printer = DevicePrinters.startM2070(outDir);

        Application app = RuntimeEnvironment.getApplication();
        // The user has passed the approval screen and allowed storage access
        PluginUtils.setApprovalDialogAccepted(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The constructor binds the service that answers this action in this app's package and
        // blocks until it is connected, so every test can send at once.
        client = new IntentServiceClient(A + "ACTION_GET_PRINT_SERVICE");
    }

    @After
    public void stopPrinter() {
        // The job manager outlives the test: let the last job finish before the next test prints
        waitFor(() -> App.getJobManager().getAllJobs().isEmpty());
        // The printer is stopped only after the wait above, and the raw-port property is cleared
        // so it doesn't reach the next test.
        printer.stop();
        System.clearProperty(SamsungPrintJob.RAW_PORT_PROPERTY);
    }

    /**
     * Each reply() returns the first reply with that action, so the steps rely on each one asking
     * for an action not seen earlier in the list.
     */
    @Test
    public void discoversGivesOptionsAndPrintsAPdf() throws Exception {
        send("ACTION_START_DEVICE_DISCOVERY", new Bundle());
        Intent found = client.reply("ACTION_RETURN_DEVICE_RESOLVED");
        assertEquals("127.0.0.1", found.getStringExtra("device.discovery.device_address"));
        assertEquals("Samsung M2070 Series", found.getStringExtra("device.discovery.device_name"));

        send("ACTION_GET_PRINT_OPTIONS", address("127.0.0.1"));
        Intent options = client.reply("ACTION_RETURN_PRINT_CAPABILITIES");
        assertEquals("Samsung M2070 Series", options.getStringExtra("printer-name"));
        assertTrue(options.getStringArrayListExtra("sides").contains("two-sided-long-edge"));
        assertEquals(List.of("monochrome"), options.getStringArrayListExtra("print-color-mode"));

        Bundle asked = address("127.0.0.1");
        asked.putInt("copies", 0);
        send("ACTION_GET_FINAL_PRINT_SETTINGS", asked);
        Intent settings = client.reply("ACTION_RETURN_FINAL_PARAMS");
        // Copies were asked for as 0 and come back as 1, with the resolution at 300.
        assertEquals(1, settings.getIntExtra("copies", -1));
        assertEquals(300, settings.getIntExtra("print-resolution", -1));

        send("ACTION_REGISTER_STATUS_RECEIVER", new Bundle());
        send("ACTION_PRINT", printRequest("job-1", pdf().getPath()));
        assertEquals("job-1", client.reply("ACTION_RETURN_PRINT_STARTED").getStringExtra("print-job-handle"));
        Intent done = jobDone();
        assertEquals("job-success", done.getStringExtra("print-job-done-result"));
        assertEquals("job-1", done.getStringExtra("print-job-handle"));
        File job = new File(outDir, "job-1.prn");
        waitFor(job::exists);
        // The file can appear after the completion reply, hence the wait. ISO-8859-1 maps each
        // byte to one char, and the PDF's text operator (Page one) Tj must be in what the printer
        // got.
        assertTrue(new String(java.nio.file.Files.readAllBytes(job.toPath()), StandardCharsets.ISO_8859_1).contains("(Page one) Tj"));

        send("ACTION_START_MONITORING_PRINTER_STATUS", address("127.0.0.1"));
        assertEquals("print-state-idle", client.reply("ACTION_RETURN_GET_PRINTER_STATUS").getStringExtra("printer-status"));
        send("ACTION_STOP_MONITORING_PRINTER_STATUS", new Bundle());
    }

    @Test
    public void cancelledJobEndsCancelled() throws Exception {
        // The printing thread is held at its first page until the cancel request has been handled
        CountDownLatch cancelHandled = new CountDownLatch(1);
        AtomicBoolean pageStarted = new AtomicBoolean();
        // Runs on the printing thread: at the first START_PAGE update it sets pageStarted and
        // blocks on the latch for at most 20 seconds, so the job is still mid-page when the cancel
        // arrives.
        SamsungPrintingTask.IUpdateJobStatus holdAtFirstPage = (id, type, value) -> {
            if (type == SamsungPrintJob.PRINT_JOB_STATUS_START_PAGE) {
                pageStarted.set(true);
                try {
                    cancelHandled.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        };
        // The job manager is shared by all tests, so the listener is removed in the finally below.
        App.getJobManager().addUpdateListener(holdAtFirstPage);
        try {
            send("ACTION_REGISTER_STATUS_RECEIVER", new Bundle());
            send("ACTION_PRINT", printRequest("job-2", pdf().getPath()));
            // Waits until the listener is blocking the printing thread, so the cancel meets a job
            // that is mid-page.
            waitFor(pageStarted::get);
            Bundle cancel = new Bundle();
            cancel.putString("print-job-handle", "job-2");
            send("ACTION_CANCEL_PRINT_JOB", cancel);
            // Runs the main looper so the cancel request is handled before the latch lets the
            // printing thread go on.
            shadowOf(Looper.getMainLooper()).idle();
            cancelHandled.countDown();
            assertEquals("job-cancelled", jobDone().getStringExtra("print-job-done-result"));
        } finally {
            // Counted down again so a failed assertion doesn't leave the printing thread waiting
            // out its 20 seconds; counting down a latch already at zero does nothing.
            cancelHandled.countDown();
            App.getJobManager().removeUpdateListener(holdAtFirstPage);
        }
    }

    /**
     * Cancelling a handle that no job has must leave the service answering: the next request still
     * gets final settings with resolution 300.
     */
    @Test
    public void cancelOfAFinishedJobLeavesTheServiceAnswering() throws Exception {
        Bundle cancel = new Bundle();
        cancel.putString("print-job-handle", "job-done-earlier");
        send("ACTION_CANCEL_PRINT_JOB", cancel);
        send("ACTION_GET_FINAL_PRINT_SETTINGS", address("127.0.0.1"));
        assertEquals(300, client.reply("ACTION_RETURN_FINAL_PARAMS").getIntExtra("print-resolution", -1));
    }

    @Test
    public void badRequestsGetErrorReplies() throws Exception {
        // Final settings asked for with no printer address come back as a print error reply with
        // communication-error.
        send("ACTION_GET_FINAL_PRINT_SETTINGS", new Bundle());
        assertEquals("communication-error", client.reply("ACTION_RETURN_PRINT_ERROR").getStringExtra("print-error"));
        // Cleared so the next reply() can't return this earlier error.
        client.replies.clear();

        // The SNMP port points at a bound UDP socket that never reads or answers, so the options
        // request gets nothing from the printer; try-with-resources closes the socket after the
        // check.
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("com.sec.print.mobileprint.snmp.port", String.valueOf(silent.getLocalPort()));
            send("ACTION_GET_PRINT_OPTIONS", address("127.0.0.1"));
            Intent error = client.reply("ACTION_RETURN_PRINT_ERROR");
            assertEquals("communication-error", error.getStringExtra("print-error"));
            assertEquals(A + "ACTION_GET_PRINT_OPTIONS", error.getStringExtra("request-action"));
        }
        client.replies.clear();

        send("ACTION_REGISTER_STATUS_RECEIVER", new Bundle());
        // Prints a file that doesn't exist; only a non-empty print-error is required, not any
        // given text.
        send("ACTION_PRINT", printRequest("job-3", new File(tmp.getRoot(), "missing.pdf").getPath()));
        assertTrue(client.reply("ACTION_RETURN_PRINT_ERROR").getStringExtra("print-error").length() > 0);
    }

    @Test
    public void wifiDirectConnectParsesTheTagAndConnects() throws Exception {
        send("ACTION_CONNECT_PRINTER_USING_WIFIDIRECT", tag("12345670"));
        // Idling runs the connect request, so its broadcast receivers are registered before the
        // search below.
        shadowOf(Looper.getMainLooper()).idle();

        // The connect path listens for Wi-Fi Direct broadcasts; the system then reports the printer's group
        Application app = RuntimeEnvironment.getApplication();
        BroadcastReceiver connect = null;
        // Keeps the receiver whose filter has the connection-changed action; if several match, the
        // last one wins, and if none does, connect stays null and the field read fails.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)) {
                connect = w.getBroadcastReceiver();
            }
        }
        // Reads the receiver's private channel field, so the group and connection info set below
        // belong to the channel it queries.
        WifiP2pManager.Channel channel = ReflectionHelpers.getField(connect, "channel");
        WifiP2pManager manager = (WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE);
        WifiP2pDevice owner = new WifiP2pDevice();
        // The group owner's address differs from the tag's Wi-Fi MAC only in its first byte.
        owner.deviceAddress = "a2:b1:c2:d3:e4:f5";
        WifiP2pGroup group = new WifiP2pGroup();
        ReflectionHelpers.callInstanceMethod(group, "setOwner", ReflectionHelpers.ClassParameter.from(WifiP2pDevice.class, owner));
        shadowOf(manager).setGroupInfo(channel, group);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
        shadowOf(manager).setConnectionInfo(channel, info);
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI_P2P, 0, true,
                        NetworkInfo.State.CONNECTED)));

        // Before any status arrives, lastStatus returns an empty Intent whose extra is null, so
        // the wait keeps going.
        waitFor(() -> "got_ip_address_of_wifidirect_device".equals(lastStatus(client).getStringExtra("wifidirect_connection_status_key")));
        Intent status = lastStatus(client);
        assertEquals("SL-M2070W", status.getStringExtra("printer-make-model"));
        assertEquals("127.0.0.1", status.getStringExtra("printer-address"));
    }

    @Test
    public void tagAfterAPrinterNotFoundConnectsWithItsOwnPin() throws Exception {
        // The first tag has no matching peer: after the link broadcast, 30 s of looper time end
        // its search with not-found.
        send("ACTION_CONNECT_PRINTER_USING_WIFIDIRECT", tag("11111111"));
        p2pBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO,
                ShadowWifiP2pManager.link));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("wifidirect_device_not_found", lastStatus(client).getStringExtra("wifidirect_connection_status_key"));
        // Records the first app's reply count, to show below that the second app's connection
        // isn't reported to it.
        int firstCallersReplies = client.replies.size();

        // The printer is switched on and another app sends the next tag
        WifiP2pDevice printer = new WifiP2pDevice();
        printer.deviceAddress = "a2:b1:c2:d3:e4:f5";
        ShadowWifiP2pManager.peers.add(printer);
        // The second binding has its own replyTo Messenger, so its replies stay apart from
        // client's.
        IntentServiceClient second = new IntentServiceClient(A + "ACTION_GET_PRINT_SERVICE");
        second.send(A + "ACTION_CONNECT_PRINTER_USING_WIFIDIRECT", tag("22222222"));
        p2pBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO,
                ShadowWifiP2pManager.link));
        p2pBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));

        waitFor(() -> "connecting_wifi_direct_device".equals(lastStatus(second).getStringExtra("wifidirect_connection_status_key")));
        assertEquals(1, ShadowWifiP2pManager.connects.size());
        // Exactly one connect is recorded, and it uses the second tag's PIN 22222222, not the
        // first tag's 11111111.
        assertEquals("22222222", ShadowWifiP2pManager.connects.get(0).wps.pin);
        assertEquals(firstCallersReplies, client.replies.size());
    }

    /**
     * In looper time, the search starts at 0 s and restarts at 20 s. At 35 s the first search
     * would be over, but the second is only 15 s in and still discovering. At 55 s the second is
     * 35 s in and has ended with not-found.
     */
    @Test
    public void aSecondSearchGetsItsOwnThirtySeconds() throws Exception {
        send("ACTION_CONNECT_PRINTER_USING_WIFIDIRECT", tag("12345670"));
        p2pBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO,
                ShadowWifiP2pManager.link));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The link reports down again: the search starts anew, 10 s before the first one would end
        p2pBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO,
                ShadowWifiP2pManager.link));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("discovering_wifi_direct_device", lastStatus(client).getStringExtra("wifidirect_connection_status_key"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("wifidirect_device_not_found", lastStatus(client).getStringExtra("wifidirect_connection_status_key"));
    }

    private Bundle tag(String pin) throws Exception {
        // Builds an NFC connect record with model SL-M2070W, a Wi-Fi MAC and the given PIN, then
        // puts its NDEF message in a one-element array under printer_ndef_message.
        NFCMPConnectV1 record = (NFCMPConnectV1) NFCRecordFactory.buildNewNFCRecord(RecordType.MOBILE_PRINT_CONNECT, (byte) 1, (byte) 1);
        record.setModelName("SL-M2070W");
        record.setWiFiMacAddress("a0:b1:c2:d3:e4:f5");
        record.setPin(pin);
        Bundle tag = new Bundle();
        tag.putParcelableArray("printer_ndef_message", new Parcelable[]{record.getNdefMessage()});
        return tag;
    }

    /** Each Wi-Fi Direct status comes in an Intent of its own; the latest tells the state (an empty Intent before any). */
    private static Intent lastStatus(IntentServiceClient c) {
        Intent last = new Intent();
        for (Intent i : c.replies) {
            if ((A + "ACTION_WIFI_DIRECT_CONNECTION_STATUS").equals(i.getAction())) {
                // Later replies overwrite earlier ones, so arrival order decides which status
                // counts as latest.
                last = i;
            }
        }
        return last;
    }

    private void p2pBroadcast(Intent intent) {
        // Idling first runs any pending request so its receivers are registered before the
        // broadcast; idling afterwards lets them handle it.
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bundle address(String ip) {
        Bundle b = new Bundle();
        b.putString("printer-address", ip);
        return b;
    }

    private Bundle printRequest(String handle, String file) {
        Bundle b = address("127.0.0.1");
        b.putString("print-job-handle", handle);
        b.putStringArray("file-list", new String[]{file});
        b.putString("print-document-category", "Document");
        return b;
    }

    private void send(String action, Bundle extras) throws Exception {
        client.send(A + action, extras);
    }

    private Intent jobDone() {
        // Waits for any reply whose print-job-status is print-job-complete, whatever its handle,
        // and returns the first one; each test reads this for one job only.
        BooleanSupplier complete = () -> client.replies.stream().anyMatch(i -> "print-job-complete".equals(i.getStringExtra("print-job-status")));
        waitFor(complete);
        return client.replies.stream().filter(i -> "print-job-complete".equals(i.getStringExtra("print-job-status"))).findFirst().get();
    }

    private File pdf() throws IOException {
        File pdf = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // A one-page PDF with a 612 × 792 point page whose content stream draws the text Page
            // one, which the print test looks for in the printer's output.
            out.write(("%PDF-1.4\n"
                    + "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n"
                    + "2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n"
                    + "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R >>\nendobj\n"
                    + "4 0 obj\n<< /Length 30 >>\nstream\nBT 72 720 Td (Page one) Tj ET\nendstream\nendobj\n"
                    + "trailer\n<< /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        return pdf;
    }

}
