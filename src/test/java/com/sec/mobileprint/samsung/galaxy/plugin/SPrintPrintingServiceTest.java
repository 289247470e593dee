/*
 * Binds the print service through its action intent, as a separate client app would, and then
 * drives it only through its AIDL interface. setUp starts a printer device that writes each
 * received job into a temp folder, binds, and waits for both this client's connection and the
 * service's own second binding before draining the main looper. tearDown waits for the shared job
 * manager to empty before stopping the printer. Tests create a printer handle, print a red JPEG
 * through print(), which records each callback as {jobId, status, value}, and then check the
 * statuses, the job file and the capabilities. Settings are built by writing fields into a Parcel,
 * so their order must match what PrintSettings' CREATOR reads.
 */
package com.sec.mobileprint.samsung.galaxy.plugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.sec.android.app.mobileprint.service.Capabilities;
import com.sec.android.app.mobileprint.service.ICapabilitiesCallback;
import com.sec.android.app.mobileprint.service.IPrintCallback;
import com.sec.android.app.mobileprint.service.IPrintService;
import com.sec.android.app.mobileprint.service.PrintSettings;
import com.sec.mobileprint.DevicePrinters;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.print.SamsungPrintJob;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;


import standin.printer.DevicePrinter;

import static com.sec.mobileprint.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another app binds the galaxy print service with com.sec.intent.action.PRINT_SERVICE and asks through its AIDL.
 * Printing takes only images; native graphics lets the real decoder type them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SPrintPrintingServiceTest {
    /**
     * Each test gets a fresh folder for the image and the printer's job output, and the folder is
     * deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The failing-job test replaces this printer, so tearDown stops whichever printer is current
     * at the end.
     */
    private DevicePrinter printer;
    private File outDir;
    /**
     * Set from the binding callback; it stays null until the first waitFor in setUp sees the
     * connection.
     */
    private IPrintService service;

    @Before
    public void bindAsAnotherApp() throws IOException {
        outDir = tmp.newFolder("jobs");
        // The printer writes each job it receives into outDir, where printsAnImageToThePrinter
        // reads job-1.prn.
        printer = DevicePrinters.startM2070(outDir);

        Application app = RuntimeEnvironment.getApplication();
        // The action intent is limited to the app's own package so that it resolves to the service
        // declared there.
        app.bindService(new Intent("com.sec.intent.action.PRINT_SERVICE").setPackage(app.getPackageName()), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // asInterface wraps the binder for the AIDL calls; within one process it may
                // return the service's stub itself.
                service = IPrintService.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // bindService reports the connection asynchronously, so no test may touch service until
        // this condition holds.
        waitFor(() -> service != null);
        // The service binds its device manager from a thread of its own; that connection arrives next
        waitFor(() -> shadowOf(app).getBoundServiceConnections().size() == 2);
        // Runs any main-looper work posted for the second connection before the test starts
        // calling the service.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopPrinter() {
        // The job manager outlives the test: let the last job finish before the next test prints
        waitFor(() -> App.getJobManager().getAllJobs().isEmpty());
        printer.stop();
        // Cleared so that a raw port set during one test does not carry into the next.
        System.clearProperty(SamsungPrintJob.RAW_PORT_PROPERTY);
    }

    @Test
    public void answersLevelSupportAndCapabilities() throws Exception {
        assertEquals(1, service.getAPILevel());
        assertEquals("Samsung", service.getVendorName());
        assertTrue(service.isSupportedPrinter(1, "127.0.0.1", "Samsung M2070 Series"));

        // A nonzero handle means the printer was accepted; badRequestsGetTheirErrorAnswers shows 0
        // for an unknown model.
        int handle = service.createPrinterInstance(1, "127.0.0.1", "Samsung M2070 Series");
        assertNotEquals(0, handle);
        AtomicReference<Capabilities> caps = new AtomicReference<>();
        // caps is read right after this call with no wait, so the test relies on getCapabilities
        // answering before it returns.
        service.getCapabilities(handle, new ICapabilitiesCallback() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void responseCapabilities(int result, Capabilities capabilities) {
                caps.set(capabilities);
            }
        });
        // Letter and A4 are 4 and 1 in the reference list, Normal paper is 0; duplex yes, colour no
        assertEquals("Capabilities [ColorType=0, DuplexType=1, PaperSizes=[4, 1], PaperTypes=[0], Languages=[PCL6, PDF], "
                + "PdfSupported=false]", caps.get().toString());
    }

    /**
     * Writes a 64x48 solid red JPEG at quality 90. TemporaryFolder.newFile throws if photo.jpg
     * already exists, so each test may call this only once.
     */
    private File image() throws IOException {
        File image = tmp.newFile("photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(image)) {
            // compress returns false when encoding fails; the assertion keeps an empty file from
            // being printed as the image.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
        return image;
    }

    @Test
    public void printsAnImageToThePrinter() throws Exception {
        File image = image();
        int handle = service.createPrinterInstance(1, "127.0.0.1", "Samsung M2070 Series");
        List<int[]> responses = new CopyOnWriteArrayList<>();
        // print returns the job id the service assigned, and the callbacks must later quote that
        // same id.
        int jobId = print(handle, image.getPath(), responses);
        // Status 5 completes the job, 7 would be an error
        waitFor(() -> responses.stream().anyMatch(r -> r[1] == 5 || r[1] == 7));
        // The final answer must be the terminal one, and it must belong to this job.
        int[] last = responses.get(responses.size() - 1);
        assertEquals(jobId, last[0]);
        assertEquals(5, last[1]);
        // The printer started in setUp has received nothing before this job, so its first file is
        // the one to read.
        File job = new File(outDir, "job-1.prn");
        // The file can appear after the completion callback, so the test waits for it separately.
        waitFor(job::exists);
        // ISO-8859-1 maps each byte to exactly one char, so the binary JPEG survives and
        // contains() can find ASCII markers inside it.
        String data = new String(Files.readAllBytes(job.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        // The stream must open with the PJL job header, carry A4 from paper size 1 in settings(),
        // mark one page, and embed the JPEG data itself.
        assertTrue(data.startsWith("\u001b%-12345X@PJL JOB"));
        assertTrue(data.contains("@PJL SET PAPER=A4"));
        assertTrue(data.contains("PAGE 1 OF 1"));
        assertTrue(data.contains("JFIF"));
    }

    @Test
    public void eachJobAnswersToTheCallerOfItsOwnPrint() throws Exception {
        File image = image();
        int handle = service.createPrinterInstance(1, "127.0.0.1", "Samsung M2070 Series");
        List<int[]> first = new CopyOnWriteArrayList<>();
        List<int[]> second = new CopyOnWriteArrayList<>();
        int firstId = print(handle, image.getPath(), first);
        // Both jobs use the same handle; their ids must still differ so that each answer can be
        // told apart.
        int secondId = print(handle, image.getPath(), second);
        assertNotEquals(firstId, secondId);
        // Completes only when each caller has seen status 5 for its own job.
        waitFor(() -> first.stream().anyMatch(r -> r[1] == 5) && second.stream().anyMatch(r -> r[1] == 5));
        // Every answer in each list carries that list's job id, so the callbacks were not crossed
        // between the callers.
        assertTrue(first.stream().allMatch(r -> r[0] == firstId));
        assertTrue(second.stream().allMatch(r -> r[0] == secondId));
    }

    @Test
    public void aJobThePrinterFailsGetsTheErrorAnswer() throws Exception {
        int handle = service.createPrinterInstance(1, "127.0.0.1", "Samsung M2070 Series");
        // The handle was created before this restart, so the job goes through it to the new
        // printer, which fails with media-jam on the same outDir.
        printer.stop();
        printer = DevicePrinters.startM2070(outDir, "media-jam");
        List<int[]> responses = new CopyOnWriteArrayList<>();
        int jobId = print(handle, image().getPath(), responses);
        // 7 is the error answer
        waitFor(() -> responses.stream().anyMatch(r -> r[1] == 5 || r[1] == 7));
        int[] last = responses.get(responses.size() - 1);
        assertEquals(jobId, last[0]);
        assertEquals(7, last[1]);
    }

    @Test
    public void badRequestsGetTheirErrorAnswers() throws Exception {
        // A bound UDP socket that never answers serves as the SNMP port, so the lookup of model
        // Nobody gets no reply.
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("com.sec.print.mobileprint.snmp.port", String.valueOf(silent.getLocalPort()));
            assertFalse(service.isSupportedPrinter(1, "127.0.0.1", "Nobody"));
            // An unanswered printer yields handle 0 rather than an exception.
            assertEquals(0, service.createPrinterInstance(1, "127.0.0.1", "Nobody"));
        }
        // Points SNMP back at the running printer so that the next createPrinterInstance succeeds.
        System.setProperty("com.sec.print.mobileprint.snmp.port", String.valueOf(printer.snmpPort()));
        int handle = service.createPrinterInstance(1, "127.0.0.1", "Samsung M2070 Series");
        // Not an image (the service prints images only): error 3, not supported contents
        List<int[]> responses = new CopyOnWriteArrayList<>();
        // The path does not exist. Responses are checked with no wait, so the service answers this
        // error before print returns.
        print(handle, new File(tmp.getRoot(), "missing.jpg").getPath(), responses);
        assertEquals(1, responses.size());
        assertEquals(7, responses.get(0)[1]);
        assertEquals(3, responses.get(0)[2]);

        // caps starts non-null, so the null assertion proves the callback ran and passed null for
        // the unknown handle 12345.
        AtomicReference<Capabilities> caps = new AtomicReference<>(new Capabilities());
        service.getCapabilities(12345, new ICapabilitiesCallback() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void responseCapabilities(int result, Capabilities capabilities) {
                caps.set(capabilities);
            }
        });
        assertEquals(null, caps.get());
    }

    /** Asks the service to print the file; the callback keeps each answer as {jobId, status, value}. */
    private int print(int handle, String file, List<int[]> responses) throws RemoteException {
        // The callback's asBinder returns null; the callbacks are reached only through the object
        // passed here.
        return service.print(handle, settings(file), new IPrintCallback() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void responsePrint(int jobId, int status, int value) {
                responses.add(new int[]{jobId, status, value});
            }
        });
    }

    /** The settings as the calling app writes them into the parcel: A4, normal paper, one copy. */
    private static PrintSettings settings(String file) {
        // Obtains a parcel from the pool; it is recycled below once the settings have been read
        // from it.
        Parcel p = Parcel.obtain();
        p.writeInt(1);      // copies
        p.writeInt(1);      // paper size: A4
        p.writeInt(0);      // paper type: Normal
        p.writeInt(1);      // portrait
        p.writeInt(0);      // mono
        p.writeInt(0);      // one-sided
        // An empty string list, then a list holding only the file path, then five zero ints, all
        // in the order the CREATOR reads them.
        p.writeStringList(Arrays.asList());
        p.writeStringList(Arrays.asList(file));
        for (int i = 0; i < 5; i++) {
            p.writeInt(0);
        }
        // Rewinds to the start, since the writes left the position at the end and reading would
        // find nothing.
        p.setDataPosition(0);
        PrintSettings settings = PrintSettings.CREATOR.createFromParcel(p);
        p.recycle();
        return settings;
    }

}
