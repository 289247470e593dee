/*
 * Runs the print SDK client against a DevicePrinter set up as an M2070 on 127.0.0.1. Each test
 * starts the printer and initialises the client before using the SDK service, and both are
 * released afterwards. Discovery, capability, status and error callbacks all land in one shared
 * event list, which the tests poll with waitFor. Print jobs report through their own status
 * listener, and the last test round-trips PrintSettings through a Parcel.
 */
package com.sec.mobileprint.apisdk.print;

import android.app.Application;
import android.os.Parcel;

import com.sec.mobileprint.DevicePrinters;
import com.sec.mobileprint.core.print.SamsungPrintJob;
import com.sec.mobileprint.print.apisdk.ColorMode;
import com.sec.mobileprint.print.apisdk.ContentType;
import com.sec.mobileprint.print.apisdk.DuplexMode;
import com.sec.mobileprint.print.apisdk.IOnDeviceInfoChangedListener;
import com.sec.mobileprint.print.apisdk.IOnPrintJobStatusUpdateListener;
import com.sec.mobileprint.print.apisdk.ISamsungPrintSDKService;
import com.sec.mobileprint.print.apisdk.MediaSize;
import com.sec.mobileprint.print.apisdk.OnInitializationListener;
import com.sec.mobileprint.print.apisdk.PrintJob;
import com.sec.mobileprint.print.apisdk.PrintSettings;
import com.sec.mobileprint.print.apisdk.PrinterInfo;
import com.sec.mobileprint.print.apisdk.PrinterStatus;
import com.sec.mobileprint.print.apisdk.SamsungPrintingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.printer.DevicePrinter;

import static com.sec.mobileprint.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An app initialises the print SDK client, which binds the SDK service, then discovers and prints. */
@RunWith(RobolectricTestRunner.class)
public class SamsungPrintSDKServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DevicePrinter printer;
    private File outDir;
    private ISamsungPrintSDKService sdk;
    /**
     * Filled from the listener callbacks while the waits read it, so it is a copy-on-write list.
     * Discovery, status and errors are stored as strings, and capability results as the
     * PrinterInfo itself.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    private final IOnDeviceInfoChangedListener deviceListener = new IOnDeviceInfoChangedListener.Stub() {
        @Override
        public void onDeviceDiscovered(PrinterInfo printer) {
            events.add("found " + printer.getPrinterName() + "@" + printer.getIPAddress());
        }

        @Override
        public void onDeviceCapabilityUpdate(PrinterInfo printer) {
            events.add(printer);
        }

        @Override
        public void onDeviceStatusUpdate(PrinterInfo printer) {
            events.add("status " + printer.getPrinterStatus());
        }

        @Override
        public void onError(int error) {
            events.add("error " + error);
        }
    };

    @Before
    public void initialiseAsAnotherApp() throws IOException {
        // startM2070 also sets the discovery range, SNMP port and raw port properties for the new
        // printer.
        outDir = tmp.newFolder("jobs");
        printer = DevicePrinters.startM2070(outDir);

        Application app = RuntimeEnvironment.getApplication();
        List<String> init = new CopyOnWriteArrayList<>();
        SamsungPrintingService.initialize(app, new OnInitializationListener() {
            @Override
            public void onSuccess() {
                init.add("ok");
            }

            @Override
            public void onFaliure(String errMsg) {
                init.add(errMsg);
            }
        });
        // The first initialisation result must be ok, and an error message shows up in the
        // assertion; only after that is the service instance taken.
        waitFor(() -> !init.isEmpty());
        assertEquals("ok", init.get(0));
        sdk = SamsungPrintingService.getInstance();
    }

    @After
    public void release() {
        SamsungPrintingService.release(RuntimeEnvironment.getApplication());
        printer.stop();
        // Only the raw port property is cleared here. The next setup sets the SNMP port again,
        // which also undoes the silent port set by the error test.
        System.clearProperty(SamsungPrintJob.RAW_PORT_PROPERTY);
    }

    @Test
    public void discoversAndPrintsWithStatusUpdates() throws Exception {
        sdk.discoverPrinters(deviceListener);
        waitFor(() -> events.contains("found Samsung M2070 Series@127.0.0.1"));
        sdk.stopPrinterDiscovery();

        sdk.getPrinterCapability("Samsung M2070 Series", "127.0.0.1", deviceListener);
        waitFor(() -> events.stream().anyMatch(e -> e instanceof PrinterInfo));
        PrinterInfo caps = (PrinterInfo) events.stream().filter(e -> e instanceof PrinterInfo).findFirst().get();
        // DevicePrinters configures duplex true and color false, so long-edge duplex must be
        // offered and mono must be the only color mode.
        assertTrue(caps.getSupportedDuplexModes().contains(DuplexMode.DUPLEX_MODE_LONG_EDGE));
        assertEquals(List.of(ColorMode.COLOR_MODE_MONO), caps.getSupportedColorModes());

        List<int[]> updates = new CopyOnWriteArrayList<>();
        PrintJob job = PrintJob.createPrintJob(new PrintSettings(1, MediaSize.MEDIA_SIZE_LETTER, DuplexMode.DUPLEX_MODE_SIMPLEX,
                ColorMode.COLOR_MODE_MONO, ContentType.PRINT_CONTENT_TYPE_DOCUMENT), "127.0.0.1", pdf().getPath());
        int jobId = sdk.submitPrintJob(job, new IOnPrintJobStatusUpdateListener.Stub() {
            @Override
            public void onPrintJobStatusUpdate(int id, int type, int value) {
                updates.add(new int[]{id, type, value});
            }
        });
        // Once completion arrives, every update must carry the returned job id and none may be an
        // error, and the service must report the job as completed too.
        waitFor(() -> updates.stream().anyMatch(u -> u[1] == PrintJob.PRINT_JOB_STATUS_COMPLETED_JOB));
        assertTrue(updates.stream().allMatch(u -> u[0] == jobId));
        assertTrue(updates.stream().noneMatch(u -> u[1] == PrintJob.PRINT_JOB_STATUS_ERROR));
        assertEquals(PrintJob.PRINT_JOB_STATUS_COMPLETED_JOB, sdk.getJobStatus(jobId).getJobStatus().getStatusType());
        // The printer keeps the first job as job-1.prn in outDir, and its existence is waited for
        // separately from the completion status.
        File printed = new File(outDir, "job-1.prn");
        waitFor(printed::exists);
    }

    @Test
    public void statusTrackingReportsToTheGivenListener() throws Exception {
        PrinterInfo m2070 = new PrinterInfo();
        m2070.setIPAddress("127.0.0.1");
        // Only the IP address is set on the PrinterInfo, and idle matches the state configured in
        // DevicePrinters.
        sdk.startTrackingPrinterStatus(m2070, deviceListener);
        waitFor(() -> events.contains("status " + PrinterStatus.PRINTER_STATUS_IDLE));
        sdk.stopTrackingPrinterStatus();
    }

    @Test
    public void unknownPrinterGetsTheErrorCallback() throws Exception {
        // A bound UDP socket on a free port that never answers becomes the SNMP port, so the
        // capability query gets no reply. The whole event list must then be the single entry error
        // 0.
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("com.sec.print.mobileprint.snmp.port", String.valueOf(silent.getLocalPort()));
            sdk.getPrinterCapability("Nobody", "127.0.0.1", deviceListener);
            waitFor(() -> !events.isEmpty());
            assertEquals(List.of("error 0"), events);
        }
    }

    @Test
    public void settingsSentFromAnotherProcessArriveAsSent() {
        Parcel parcel = Parcel.obtain();
        new PrintSettings(2, MediaSize.MEDIA_SIZE_LETTER, DuplexMode.DUPLEX_MODE_LONG_EDGE, ColorMode.COLOR_MODE_MONO,
                ContentType.PRINT_CONTENT_TYPE_DOCUMENT).writeToParcel(parcel, 0);
        // Rewinding to position 0 makes createFromParcel read what was just written rather than
        // start at its end.
        parcel.setDataPosition(0);
        PrintSettings received = PrintSettings.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(MediaSize.MEDIA_SIZE_LETTER, received.getMediaSize());
        assertEquals(DuplexMode.DUPLEX_MODE_LONG_EDGE, received.getDuplex());
    }

    private File pdf() throws IOException {
        // Writes a one-page PDF with a Letter media box of 612 by 792 points, which is 8.5 by 11
        // inches at 72 points per inch. newFile fails if doc.pdf already exists, so this is called
        // at most once per test.
        File pdf = tmp.newFile("doc.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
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
