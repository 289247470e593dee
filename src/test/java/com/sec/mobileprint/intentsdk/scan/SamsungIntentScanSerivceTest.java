/*
 * Binds the intent scan service as another app would and checks two paths. The first asks for
 * options and then a JPG scan saved to a given folder. The second gets error replies when nothing
 * listens at the scan port. Each test starts a DeviceScanner on a free port and points the app at
 * it through the scan-port system property, which teardown clears.
 */
package com.sec.mobileprint.intentsdk.scan;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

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

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import standin.printer.DeviceScanner;

import static com.sec.mobileprint.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another app binds the intent scan service, asks for the scan options and gets a scan file from the scanner. */
@RunWith(RobolectricTestRunner.class)
public class SamsungIntentScanSerivceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DeviceScanner scanner;
    private IntentServiceClient client;

    @Before
    public void bindAsAnotherApp() throws IOException {
        scanner = new DeviceScanner(new Properties());
        // Port 0 lets the system pick a free port, and port() reports the one it chose.
        scanner.start(0);
        System.setProperty("com.sec.print.mobileprint.scan.port", String.valueOf(scanner.port()));

        Application app = RuntimeEnvironment.getApplication();
        PluginUtils.setApprovalDialogAccepted(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        client = new IntentServiceClient("org.androidscanning.intent.ACTION_GET_SCAN_SERVICE");
    }

    @After
    public void stopScanner() {
        scanner.stop();
        System.clearProperty("com.sec.print.mobileprint.scan.port");
    }

    @Test
    public void givesOptionsAndReturnsAScanFile() throws Exception {
        Bundle address = new Bundle();
        address.putString("scanner-address", "127.0.0.1");
        client.send("org.androidscanning.intent.ACTION_GET_SCAN_OPTIONS", address);
        // Requests use org.androidscanning actions, but reply() matches
        // org.androidprinting.intent. plus the name, so scan replies are looked for under that
        // prefix.
        Intent options = client.reply("ACTION_RETURN_SCAN_CAPABILITIES");
        assertTrue(options.getStringArrayListExtra("scan_file_type").contains("JPG"));

        File folder = tmp.newFolder("scans");
        // Copies the address bundle, then adds the folder, file type and size for the scan
        // request.
        Bundle scan = new Bundle(address);
        scan.putString("scan_image_folder", folder.getPath());
        scan.putString("scan_file_type", "JPG");
        scan.putString("scan_size", "A4");
        client.send("org.androidscanning.intent.ACTION_SCAN", scan);
        List<String> files = client.reply("ACTION_RETURN_SCAN_RESULT").getStringArrayListExtra("file_path_list");
        assertEquals(1, files.size());
        byte[] jpeg = Files.readAllBytes(new File(files.get(0)).toPath());
        // The single file must lie under the given folder and begin with FF D8, the JPEG
        // start-of-image marker.
        assertTrue(files.get(0).startsWith(folder.getPath()) && (jpeg[0] & 0xFF) == 0xFF && (jpeg[1] & 0xFF) == 0xD8);
    }

    @Test
    public void unreachableScannerGetsTheErrorReply() throws Exception {
        int closedPort;
        // The port comes from a server socket that is closed at once, so nothing listens on it
        // when the scan tries to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            closedPort = free.getLocalPort();
        }
        System.setProperty("com.sec.print.mobileprint.scan.port", String.valueOf(closedPort));
        Bundle scan = new Bundle();
        scan.putString("scanner-address", "127.0.0.1");
        scan.putString("scan_image_folder", tmp.newFolder("scans").getPath());
        client.send("org.androidscanning.intent.ACTION_SCAN", scan);
        // A failed connection to the scanner comes back as a scan error reply with kOpenError.
        assertEquals("kOpenError", client.reply("ACTION_RETURN_SCAN_ERROR").getStringExtra("scan-error"));

        client.send("org.androidscanning.intent.ACTION_GET_SCAN_OPTIONS", scan);
        // The options request's communication-error arrives as a scan-error extra, so the reply is
        // found by that extra and not by its action.
        waitFor(() -> client.replies.stream().anyMatch(i -> "communication-error".equals(i.getStringExtra("scan-error"))));
    }


}
