package org.calnolin.printlibrary;

import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.printservice.IPrintServiceClient;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;

import org.calnolin.render.PdfRender2;
import org.calnolin.render.PdfRenderService;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import standin.printer.IppPrinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The print library as the plugin drives it (CalnolinCore, CalnolinDiscovery, CalnolinPrintJob),
 * with WprintService bound for real, the engine stand-in (libwprintjni) and the stand-in IPP printer
 * on 127.0.0.1 (PDF pages are read by standin.pdf.ShadowPdfRenderer, set in robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class CalnolinPrintLibraryTest {
    /**
     * A one-page PDF: a catalog, a page tree with Count 1, and one page with a 595x842 point A4
     * media box. A received document must match these bytes exactly.
     */
    private static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same object is given to the printer, so property changes a test makes after setUp reach
     * the running printer.
     */
    private final Properties config = new Properties();
    private IppPrinter printer;
    private File received;
    private int port;
    private HostPrintService service;
    private CalnolinCore core;

    /** The print service the library works for (the plugin's own is joined to it elsewhere). */
    public static class HostPrintService extends PrintService {
        @Override
        protected PrinterDiscoverySession onCreatePrinterDiscoverySession() {
            return null;
        }

        @Override
        protected void onRequestCancelPrintJob(PrintJob printJob) {
        }

        @Override
        protected void onPrintJobQueued(PrintJob printJob) {
        }
    }

    @Before
    public void setUp() throws IOException {
        config.setProperty("name", "Office IPP");
        config.setProperty("model", "Stand-in LaserJet 100");
        config.setProperty("media", "iso_a4_210x297mm,na_letter_8.5x11in");
        config.setProperty("duplex", "true");
        config.setProperty("color", "false");
        config.setProperty("state", "idle");
        // Tests set fail or state before calling print() to make the printer fail or hold the job.
        config.setProperty("fail", "");
        received = folder.newFolder("received");
        printer = new IppPrinter(config, received);
        // start(0) binds a free port and returns it; every address and printer id below is built
        // from it.
        port = printer.start(0);
        // setupService creates the service and runs its onCreate, so it can be used as a Context
        // straight away.
        service = Robolectric.setupService(HostPrintService.class);
        core = new CalnolinCore(service);
    }

    @After
    public void tearDown() {
        core.close();
        printer.stop();
    }

    private PrinterId printerId() {
        // The local id is host:port, the same string that print() gives as the connection address.
        return new PrinterId(new ComponentName(service, HostPrintService.class), "127.0.0.1:" + port);
    }

    /**
     * Polls the condition every 20 ms for up to 60 seconds. Each pass idles the main looper so
     * that callbacks posted to it can run; a timeout fails and names what was awaited.
     */
    private static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void printerInfoComesFromThePrinterAtTheAddress() {
        List<CalnolinPrinterInfo> infos = new ArrayList<>();
        List<String> failures = new ArrayList<>();
        // The address as it is typed to add a printer by hand (ManualDeviceDiscovery's check).
        CalnolinDiscovery.requestPrinterInfo(service, "127.0.0.1:" + port,
                new CalnolinDiscovery.PrinterInfoListener() {
                    @Override
                    public void onPrinterInfoAvailable(CalnolinPrinterInfo printerInfo, CalnolinJobOptions jobOptions) {
                        infos.add(printerInfo);
                    }

                    @Override
                    public void onPrinterInfoUnavailable() {
                        failures.add("unavailable");
                    }
                });
        // Stops on either answer, so an unavailable printer fails on the assertion below instead
        // of running into the timeout.
        await("printer info", () -> !infos.isEmpty() || !failures.isEmpty());

        // Comparing with an empty list shows any failure entries in the assertion message.
        assertEquals(new ArrayList<String>(), failures);
        CalnolinPrinterInfo info = infos.get(0);
        assertEquals("Office IPP", info.getName());
        assertEquals("Stand-in LaserJet 100", info.getModelName());
        // The reported address adds the /ipp/print path to the typed host:port.
        assertEquals("127.0.0.1:" + port + "/ipp/print", info.getAddress());
        assertTrue(info.isSupported());
        assertTrue(info.isDuplexsupported());
        assertTrue(info.getMimeTypes().contains("application/pdf"));
    }

    @Test
    public void wifiTurnedOffAfterDiscoveryStoppedStartsNoDiscovery() {
        CalnolinDiscovery discovery = new CalnolinDiscovery(core);
        // Discovery is started and then stopped before the broadcast, so the wifi event arrives
        // with nothing running.
        discovery.startDiscovery(new ArrayList<PrinterId>(), null);
        discovery.stopDiscovery();
        try {
            service.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
            shadowOf(Looper.getMainLooper()).idle();

            // The field stays null, so the wifi-off broadcast did not start a new discovery.
            assertNull(discovery.wprintDiscovery);
        } finally {
            // Released in finally so the discovery's resources are freed even when the assertion
            // fails.
            discovery.release();
        }
    }

    @Test
    public void pageRangeOfAFileThatIsNoPdfFailsToTheCaller() throws Exception {
        File notPdf = folder.newFile("note.txt");
        Files.write(notPdf.toPath(), "no pdf".getBytes(StandardCharsets.US_ASCII));
        // Binds the renderer service in process and wraps its binder with asInterface, so calls
        // reach the service directly.
        PdfRender2 renderer = PdfRender2.Stub.asInterface(Robolectric.setupService(PdfRenderService.class).onBind(new Intent()));
        try {
            // Asks for page range "1" from a text file; the test passes only if this throws
            // IllegalStateException.
            renderer.pdfStripToRange(notPdf.getPath(), new File(folder.getRoot(), "out.pdf").getPath(), "1");
            fail("the copy is reported as made");
        } catch (IllegalStateException expected) {
        }
    }

    /** A job queued as CalnolinJobHandler queues it; returns the listener's events once it has ended. */
    private Events print(Events events) throws Exception {
        File document = folder.newFile("document.pdf");
        Files.write(document.toPath(), PDF);
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setLabel("document.pdf");
        info.setPrinterId(printerId());
        info.setCopies(1);
        info.setState(PrintJobInfo.STATE_QUEUED);
        // All pages of a one-page document at A4, monochrome, 300 dpi and no margins, as the
        // library would get them from the framework.
        info.setPages(new PageRange[]{PageRange.ALL_PAGES});
        info.setAttributes(new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                .setResolution(new PrintAttributes.Resolution("300", "300 dpi", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
        info.setDocumentInfo(new PrintDocumentInfo.Builder("document.pdf").setPageCount(1)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build());
        // Only getPrintJobInfo and writePrintJobData give anything back; the other client calls
        // are accepted and ignored.
        IPrintServiceClient client = new IPrintServiceClient.Stub() {
            @Override public List<PrintJobInfo> getPrintJobInfos() { return null; }
            @Override public PrintJobInfo getPrintJobInfo(PrintJobId id) { return info; }
            @Override public boolean setPrintJobState(PrintJobId id, int state, String error) { return true; }
            @Override public boolean setPrintJobTag(PrintJobId id, String tag) { return true; }
            @Override public void setProgress(PrintJobId id, float progress) { }
            @Override public void setStatus(PrintJobId id, CharSequence status) { }
            @Override public void setStatusRes(PrintJobId id, int res, CharSequence app) { }
            @Override public void onPrintersAdded(android.content.pm.ParceledListSlice printers) { }
            @Override public void onPrintersRemoved(android.content.pm.ParceledListSlice printers) { }
            @Override public void onCustomPrinterIconLoaded(PrinterId id, android.graphics.drawable.Icon icon) { }

            @Override
            public void writePrintJobData(ParcelFileDescriptor fd, PrintJobId id) {
                // AutoCloseOutputStream closes the descriptor along with the stream, so the reader
                // sees the end of the PDF bytes.
                try (FileOutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(fd)) {
                    out.write(PDF);
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        };
        // PrintJob has no public constructor, so one is built through reflection around the
        // service, the info and this client.
        Constructor<PrintJob> constructor = PrintJob.class.getDeclaredConstructor(
                android.content.Context.class, PrintJobInfo.class, IPrintServiceClient.class);
        constructor.setAccessible(true);
        events.job = constructor.newInstance(service, info, client);

        // The connection address is the same host:port as the printer id; the two remaining
        // arguments are left null.
        CalnolinPrintJob job = new CalnolinPrintJob(core, events.job,
                new PrinterConnectionInfo("127.0.0.1:" + port, printerId(), null, null), events);
        // The job runs asynchronously, and its outcome arrives only through the Events listener.
        core.queuePrintJob(job);
        return events;
    }

    @Test
    public void queuedPdfReachesThePrinterAndCompletes() throws Exception {
        Events events = print(new Events());
        await("job end", events::ended);

        assertEquals("success:job-success", events.end);
        // The printer keeps each received document in received: there must be exactly one, byte
        // for byte the PDF that was sent.
        File[] kept = received.listFiles();
        assertEquals(1, kept.length);
        assertArrayEquals(PDF, Files.readAllBytes(kept[0].toPath()));
    }

    @Test
    public void cancelledJobEndsCancelled() throws Exception {
        // A stopped printer holds the job, which the library reports through onBlock as paused.
        config.setProperty("state", "stopped");
        Events events = print(new Events());
        // Also stops on an early end, so a job that ends instead of blocking fails on the
        // assertion below rather than by timeout.
        await("job blocked by the stopped printer", () -> "[paused]".equals(events.blocked) || events.ended());
        assertEquals("[paused]", events.blocked);

        // Cancelled while blocked; the zero count below shows that nothing reached the printer.
        core.cancelPrintJob(events.job);
        await("job end", events::ended);

        assertEquals("cancel:job-cancelled", events.end);
        assertEquals(0, received.listFiles().length);
    }

    @Test
    public void printerFailingTheJobEndsItFailedWithTheReason() throws Exception {
        // The printer fails the job with media-jam, and the library must pass this through as the
        // failure reason.
        config.setProperty("fail", "media-jam");
        Events events = print(new Events());
        await("job end", events::ended);

        assertEquals("fail:media-jam", events.end);
    }

    /** Records what the library reports for a job. */
    private static class Events implements PrintStatusListener {
        PrintJob job;
        /**
         * Both fields are volatile so that values written on a library thread are seen by await's
         * polling on the test thread.
         */
        volatile String blocked;
        volatile String end;

        boolean ended() {
            return end != null;
        }

        @Override public void onStart() { }
        @Override public void onUnblock() { }
        @Override public void onQueue(JobQueuedParams params) { }
        @Override public void onBlock(String[] reasons) { blocked = java.util.Arrays.toString(reasons); }
        @Override public void onCancel(CalnolinJobResult result) { end = "cancel:" + result.getFailureReason(); }
        @Override public void onSuccess(CalnolinJobResult result) { end = "success:" + result.getFailureReason(); }
        @Override public void onFail(CalnolinJobResult result) { end = "fail:" + result.getFailureReason(); }
        /**
         * Duplex and finishing confirmations are answered yes, and a PIN prompt is cancelled, so a
         * job never waits on a user.
         */
        @Override public void confirmPrintWithoutDuplex(ConfirmationListener listener) { listener.confirmYes(); }
        @Override public void confirmPrintWithoutFinishing(ConfirmationListener listener) { listener.confirmYes(); }
        @Override public void onPinInfoMissing(boolean lengthError, PinPrintingListener listener) { listener.onCancelled(); }
        @Override public void onPinInfoAvailable(String pin) { }
        @Override public void onCertificateChange(byte[] leafCert) { }
        @Override public void onAccountingInfoAvailable(String username, String accountId) { }
        @Override public void onAccountingInfoMissing(boolean username, boolean accountId, PrinterAccountingListener listener) { }
    }
}
