package com.sec.mobileprint.core.print;


import com.sec.mobileprint.DevicePrinters;
import com.sec.mobileprint.core.App;
import com.sec.print.mobileprint.dm.DMFoundDevice;
import com.sec.print.mobileprint.dm.DMPrinterCaps;
import com.sec.print.mobileprint.dm.DMPrinterStatus;
import com.sec.print.mobileprint.dm.api.DMMediaSize;
import com.sec.print.mobileprint.dm.api.DMNetworkDeviceInfo;
import com.sec.print.mobileprint.dm.exceptions.DMException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.printer.DevicePrinter;

import static com.sec.mobileprint.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The device-printer jobs through the app's core classes against the stand-in printer on
 * 127.0.0.1: discovery, capabilities and status, printing a PDF, cancelling it, and a printer
 * that does not answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The failing-printer test reassigns this field, so teardown stops whichever printer is
     * current.
     */
    private DevicePrinter printer;
    private File outDir;
    /**
     * Kept so that teardown can detach it from the job manager, which is shared through App and so
     * outlives the test.
     */
    private SamsungPrintingTask.IUpdateJobStatus jobListener;

    @Before
    public void startPrinter() throws IOException {
        outDir = tmp.newFolder("jobs");
        printer = DevicePrinters.startM2070(outDir);
    }

    @After
    public void stopPrinter() {
        printer.stop();
        App.getJobManager().removeUpdateListener(jobListener);
        System.clearProperty(SamsungPrintJob.RAW_PORT_PROPERTY);
    }

    @Test
    public void discoveryFindsThePrinterWithItsModelName() throws Exception {
        List<DMFoundDevice> found = new CopyOnWriteArrayList<>();
        SamsungDeviceDiscovery discovery = new SamsungDeviceDiscovery(found::add);
        discovery.startDeviceDiscovery(0, 1, 2);
        waitFor(() -> !found.isEmpty());
        discovery.stopDeviceDiscovery();
        assertEquals("Samsung M2070 Series", found.get(0).getName());
        assertEquals("127.0.0.1", ((DMNetworkDeviceInfo) found.get(0).getDeviceInfo()).getAddress());
    }

    @Test
    public void openedPrinterGivesCapsAndStatus() {
        DMNetworkDeviceInfo device = new DMNetworkDeviceInfo("127.0.0.1");
        AtomicReference<DMPrinterCaps> caps = new AtomicReference<>();
        // Capabilities and status arrive through separate listeners. A failure callback throws,
        // and the wait below times out if either result never arrives.
        new SamsungDeviceCapability(device, new ISpsCapabilitiesListener() {
            @Override
            public void onCapabilities(DMPrinterCaps c) {
                caps.set(c);
            }

            @Override
            public void onCapabilitiesFailed(Throwable th) {
                throw new AssertionError(th);
            }
        }).start();
        AtomicReference<DMPrinterStatus> status = new AtomicReference<>();
        SamsungPrinterStatus monitor = new SamsungPrinterStatus(device, new ISpsStatusListener() {
            @Override
            public void onDeviceStatus(DMPrinterStatus s) {
                status.set(s);
            }

            @Override
            public void onDeviceStatusFailed(Throwable th) {
                throw new AssertionError(th);
            }
        });
        monitor.startMonitoring();
        waitFor(() -> caps.get() != null && status.get() != null);
        monitor.stopMonitoring();

        assertEquals("Samsung M2070 Series", caps.get().getDeviceName());
        // The expected duplex, mono, A4 and idle values follow the duplex, color, media and state
        // settings in DevicePrinters.
        assertTrue(caps.get().getDuplex());
        assertFalse(caps.get().getColor());
        assertTrue(caps.get().getMediaSizes().contains(DMMediaSize.A4));
        assertTrue(caps.get().getEmulation().toString().contains("PCL6"));
        assertEquals(DMPrinterStatus.STATUS_IDLE, status.get().getStatus());
    }

    @Test
    public void failingPrinterStatusIsAnErrorWithItsAlert() throws IOException {
        // The default printer is replaced by one configured only with the model and the media-jam
        // failure, started on new ports. Only the SNMP port property is updated to match.
        printer.stop();
        Properties config = new Properties();
        config.setProperty("model", "Samsung M2070 Series");
        config.setProperty("fail", "media-jam");
        printer = new DevicePrinter(config, outDir);
        printer.start(0, 0);
        System.setProperty("com.sec.print.mobileprint.snmp.port", String.valueOf(printer.snmpPort()));
        AtomicReference<DMPrinterStatus> status = new AtomicReference<>();
        SamsungPrinterStatus monitor = new SamsungPrinterStatus(new DMNetworkDeviceInfo("127.0.0.1"), new ISpsStatusListener() {
            @Override
            public void onDeviceStatus(DMPrinterStatus s) {
                status.set(s);
            }

            @Override
            public void onDeviceStatusFailed(Throwable th) {
                throw new AssertionError(th);
            }
        });
        monitor.startMonitoring();
        waitFor(() -> status.get() != null);
        monitor.stopMonitoring();
        assertEquals(DMPrinterStatus.STATUS_ERROR, status.get().getStatus());
        assertTrue(status.get().getAlerts().contains("jam"));
    }

    @Test
    public void printedPdfReachesThePrinterComposedAndCompletes() throws Exception {
        List<Integer> statuses = printPdf(false);
        // The job counts as finished only once completion is reported and the job manager holds no
        // jobs.
        waitFor(() -> statuses.contains(SamsungPrintJob.PRINT_JOB_STATUS_COMPLETED_JOB) && App.getJobManager().getAllJobs().isEmpty());
        File job = new File(outDir, "job-1.prn");
        waitFor(job::exists);
        // ISO_8859_1 maps each byte to one character, so the binary print data can be searched as
        // text. The file must begin with the PJL job header, switch to PCLXL, carry both pages'
        // text and mark page 2 of 2.
        String data = new String(Files.readAllBytes(job.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(data.startsWith("\u001b%-12345X@PJL JOB"));
        assertTrue(data.contains("@PJL ENTER LANGUAGE=PCLXL"));
        assertTrue(data.contains("(Page one) Tj"));
        assertTrue(data.contains("(Page two) Tj"));
        assertTrue(data.contains("PAGE 2 OF 2"));
        assertFalse(statuses.contains(SamsungPrintJob.PRINT_JOB_STATUS_ERROR));
    }

    @Test
    public void unreadablePdfEndsInError() throws Exception {
        List<Integer> statuses = printPdf("not a pdf", false);
        // Either final status ends the wait, so a job that wrongly completes fails the assertions
        // below instead of timing out.
        waitFor(() -> (statuses.contains(SamsungPrintJob.PRINT_JOB_STATUS_ERROR)
                || statuses.contains(SamsungPrintJob.PRINT_JOB_STATUS_COMPLETED_JOB)) && App.getJobManager().getAllJobs().isEmpty());
        assertTrue(statuses.contains(SamsungPrintJob.PRINT_JOB_STATUS_ERROR));
        assertFalse(statuses.contains(SamsungPrintJob.PRINT_JOB_STATUS_COMPLETED_JOB));
    }

    @Test
    public void cancelWhilePrintingEndsCancelled() throws Exception {
        // The listener cancels the job when page 1 starts. job-1.prn is still expected, and
        // readJob waits for it, but it must not contain page two's text.
        List<Integer> statuses = printPdf(true);
        waitFor(() -> statuses.contains(SamsungPrintJob.PRINT_JOB_STATUS_CANCELED) && App.getJobManager().getAllJobs().isEmpty());
        assertFalse(statuses.contains(SamsungPrintJob.PRINT_JOB_STATUS_COMPLETED_JOB));
        assertFalse(new String(readJob(), StandardCharsets.ISO_8859_1).contains("(Page two) Tj"));
    }

    @Test
    public void unreachablePrinterEndsInDMExceptionMessage() throws Exception {
        // A bound UDP socket on a free port that never replies becomes the SNMP port, so the
        // capability query must fail with a DMException naming the address.
        try (DatagramSocket silent = new DatagramSocket(0, java.net.InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("com.sec.print.mobileprint.snmp.port", String.valueOf(silent.getLocalPort()));
            AtomicReference<Throwable> error = new AtomicReference<>();
            new SamsungDeviceCapability(new DMNetworkDeviceInfo("127.0.0.1"), new ISpsCapabilitiesListener() {
                @Override
                public void onCapabilities(DMPrinterCaps c) {
                    throw new AssertionError("caps from a silent address");
                }

                @Override
                public void onCapabilitiesFailed(Throwable th) {
                    error.set(th);
                }
            }).start();
            waitFor(() -> error.get() != null);
            assertTrue(error.get() instanceof DMException);
            assertEquals("No answer from device 127.0.0.1", error.get().getMessage());
        }
    }

    /** Adds a two-page PDF job for the stand-in; with cancel, the job is cancelled when its first page starts. */
    private List<Integer> printPdf(boolean cancelAtFirstPage) throws IOException {
        return printPdf(twoPagePdf(), cancelAtFirstPage);
    }

    private List<Integer> printPdf(String content, boolean cancelAtFirstPage) throws IOException {
        File pdf = tmp.newFile("doc.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        SamsungJobManager manager = App.getJobManager();
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        AtomicReference<Integer> jobId = new AtomicReference<>();
        jobListener = (id, type, value) -> {
            statuses.add(type);
            if (cancelAtFirstPage && type == SamsungPrintJob.PRINT_JOB_STATUS_START_PAGE && value == 1) {
                manager.cancelPrint(id);
            }
        };
        manager.addUpdateListener(jobListener);
        SamsungPrintJob job = SamsungPrintJob.createPrintJob(new SamsungPrintSettings(), "127.0.0.1", new String[]{pdf.getPath()});
        jobId.set(manager.addPrintJob(job));
        assertNotNull(jobId.get());
        return statuses;
    }

    /**
     * Waits for the printer to write its first job file, then returns its bytes.
     */
    private byte[] readJob() throws Exception {
        File job = new File(outDir, "job-1.prn");
        waitFor(job::exists);
        return Files.readAllBytes(job.toPath());
    }

    private static String twoPagePdf() {
        // Builds a two-page PDF with page objects 3 and 5, each with its own content stream,
        // listed under the Pages node with Count 2.
        return "%PDF-1.4\n"
                + "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n"
                + "2 0 obj\n<< /Type /Pages /Kids [3 0 R 5 0 R] /Count 2 >>\nendobj\n"
                + "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R >>\nendobj\n"
                + "4 0 obj\n<< /Length 30 >>\nstream\nBT 72 720 Td (Page one) Tj ET\nendstream\nendobj\n"
                + "5 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 6 0 R >>\nendobj\n"
                + "6 0 obj\n<< /Length 30 >>\nstream\nBT 72 720 Td (Page two) Tj ET\nendstream\nendobj\n"
                + "trailer\n<< /Root 1 0 R >>\n%%EOF\n";
    }

}
