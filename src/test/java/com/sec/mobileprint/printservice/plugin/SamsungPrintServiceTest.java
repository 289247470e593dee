package com.sec.mobileprint.printservice.plugin;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ParceledListSlice;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.IPrintService;
import android.printservice.IPrintServiceClient;
import android.printservice.PrintService;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.print.SamsungPrintJob;
import com.sec.mobileprint.printservice.plugin.calnolin.CredentialsStore;
import com.sec.mobileprint.printservice.plugin.calnolin.P2pSettingsStore;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceDiscovery;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceInfo;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceList;
import com.sec.mobileprint.printservice.plugin.printerid.BasePrinterId;
import com.sec.mobileprint.printservice.plugin.ui.ActivityAdvancedPrintSettings;
import com.sec.mobileprint.printservice.plugin.ui.LegalAndTutorialTest;

import org.calnolin.printlibrary.Credentials;
import org.calnolin.printlibrary.P2pManager;
import org.calnolin.util.NetworkUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.host.ShadowWifiP2pManager;
import standin.printer.DevicePrinter;
import standin.printer.IppPrinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * SamsungPrintService as the print framework drives it: bound through its manifest entry, called through the
 * IPrintService binder it returns, answered through an IPrintServiceClient (the spooler's side), with a printer
 * added by address: the stand-in printer on 127.0.0.1 (IPP half for the print library, SNMP and raw port half for the
 * device library). Discovery is kept on this machine by its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungPrintServiceTest {
    private static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
    private static final byte[] TWO_PAGES = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n"
            + "4 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);

    /** The print framework's side of the binder: the spooler's jobs and the printers the service reported. */
    static class Framework extends IPrintServiceClient.Stub {
        final Map<PrinterId, PrinterInfo> printers = new ConcurrentHashMap<>();
        final Map<PrintJobId, PrintJobInfo> jobs = new ConcurrentHashMap<>();
        final List<Integer> states = new CopyOnWriteArrayList<>();
        byte[] document = PDF;

        @Override public List<PrintJobInfo> getPrintJobInfos() { return new ArrayList<>(jobs.values()); }
        @Override public PrintJobInfo getPrintJobInfo(PrintJobId id) { return jobs.get(id); }
        @Override public boolean setPrintJobState(PrintJobId id, int state, String error) {
            PrintJobInfo info = jobs.get(id);
            if (info == null) return false;
            states.add(state);
            info.setState(state);
            info.setStatus(error);
            return true;
        }
        @Override public boolean setPrintJobTag(PrintJobId id, String tag) { jobs.get(id).setTag(tag); return true; }
        @Override public void writePrintJobData(ParcelFileDescriptor fd, PrintJobId id) {
            try (ParcelFileDescriptor.AutoCloseOutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(fd)) {
                out.write(document);
            } catch (IOException e) { throw new AssertionError(e); }
        }
        @Override public void setProgress(PrintJobId id, float progress) { }
        @Override public void setStatus(PrintJobId id, CharSequence status) { }
        @Override public void setStatusRes(PrintJobId id, int res, CharSequence pkg) { }
        @Override public void onPrintersAdded(ParceledListSlice list) {
            for (Object p : list.getList()) printers.put(((PrinterInfo) p).getId(), (PrinterInfo) p);
        }
        @Override public void onPrintersRemoved(ParceledListSlice list) {
            for (Object p : list.getList()) printers.remove((PrinterId) p);
        }
        @Override public void onCustomPrinterIconLoaded(PrinterId id, android.graphics.drawable.Icon icon) { }
    }

    private static final String RANGE = "com.sec.print.mobileprint.discovery.range";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Framework framework = new Framework();
    private final Properties config = new Properties();
    private Context context;
    private IppPrinter printer;
    private DevicePrinter device;
    private File received;
    private IPrintService service;
    private ServiceConnection connection;
    private DatagramSocket mdns;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test begins behind the approval gate; the preference manager is a singleton that outlives a test.
        SpsPreferenceMgr.getInstance(context).getApprovalPreference().set(0);
        // The settings that keep discovery on this machine (the pom and the start command set them too).
        if (System.getProperty(NetworkUtils.DISCOVERY_HOST) == null) System.setProperty(NetworkUtils.DISCOVERY_HOST, "127.0.0.1");
        if (System.getProperty(RANGE) == null) System.setProperty(RANGE, "127.0.0.1-127.0.0.1");
        config.setProperty("name", "Office IPP");
        config.setProperty("model", "Stand-in LaserJet 100");
        config.setProperty("media", "iso_a4_210x297mm,na_letter_8.5x11in");
        config.setProperty("duplex", "true");
        config.setProperty("color", "false");
        config.setProperty("state", "idle");
        config.setProperty("fail", "");
        received = folder.newFolder("received");
        printer = new IppPrinter(config, received);

        Intent intent = new Intent(PrintService.SERVICE_INTERFACE).setComponent(new ComponentName(context, SamsungPrintService.class));
        IBinder[] bound = new IBinder[1];
        connection = new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) { bound[0] = binder; }
            @Override public void onServiceDisconnected(ComponentName name) { }
        };
        assertTrue(context.bindService(intent, connection, Context.BIND_AUTO_CREATE));
        await("bound", () -> bound[0] != null);
        service = IPrintService.Stub.asInterface(bound[0]);
        service.setClient(framework);
    }

    /** The framework's end of a session: discovery stopped, session destroyed, service unbound. */
    @After
    public void tearDown() throws Exception {
        service.stopPrinterDiscovery();
        service.destroyPrinterDiscoverySession();
        context.unbindService(connection);
        shadowOf(Looper.getMainLooper()).idle();
        printer.stop();
        if (device != null) device.stop();
        if (mdns != null) mdns.close();
        System.clearProperty("com.sec.print.mobileprint.snmp.port");
        System.clearProperty(SamsungPrintJob.RAW_PORT_PROPERTY);
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** What the add-printer dialog does: find the printer at the address and keep it in the manual list. */
    private ManualDeviceInfo addByAddress(String address) throws Exception {
        ManualDeviceInfo[] found = new ManualDeviceInfo[1];
        boolean[] answered = new boolean[1];
        new ManualDeviceDiscovery().discoverManually(address, info -> { found[0] = info; answered[0] = true; });
        await("manual discovery", () -> answered[0]);
        assertNotNull("no printer at " + address, found[0]);
        ManualDeviceList.getInstance(context).add(found[0]);
        return found[0];
    }

    private void approveAsTheApprovalScreenDoes() {
        SpsPreferenceMgr.getInstance(context).getApprovalPreference().set(27);
    }

    /** Discovery of the printer added by address, then tracking until it has capabilities; returns it. */
    private PrinterInfo discoverAndTrack() throws Exception {
        addByAddress("127.0.0.1:" + printer.start(0));
        return discoverAndTrackAdded();
    }

    /** The device half of the stand-in (SNMP and raw port), with a Samsung model, added by its address. */
    private PrinterInfo discoverAndTrackDevicePrinter() throws Exception {
        config.setProperty("model", "Samsung M2070 Series");
        device = new DevicePrinter(config, received);
        device.start(0, 0);
        System.setProperty("com.sec.print.mobileprint.snmp.port", String.valueOf(device.snmpPort()));
        System.setProperty(SamsungPrintJob.RAW_PORT_PROPERTY, String.valueOf(device.rawPort()));
        addByAddress("127.0.0.1");
        return discoverAndTrackAdded();
    }

    private PrinterInfo discoverAndTrackAdded() throws Exception {
        service.createPrinterDiscoverySession();
        service.startPrinterDiscovery(new ArrayList<>());
        await("printer listed", () -> !framework.printers.isEmpty());
        PrinterId id = framework.printers.keySet().iterator().next();
        service.startPrinterStateTracking(id);
        await("capabilities", () -> framework.printers.get(id).getCapabilities() != null);
        return framework.printers.get(id);
    }

    private PrintJobInfo queue(PrinterId printerId) throws Exception {
        return queue(printerId, 1, PrintAttributes.DUPLEX_MODE_NONE);
    }

    private PrintJobInfo queue(PrinterId printerId, int pages, int duplexMode) throws Exception {
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setPrinterId(printerId);
        return queue(info, pages, duplexMode, PrintAttributes.MediaSize.ISO_A4);
    }

    /** The job as the print dialog queues it: the options it has, with the document and attributes chosen there. */
    private PrintJobInfo queue(PrintJobInfo info, int pages, int duplexMode, PrintAttributes.MediaSize size) throws Exception {
        info.setLabel("document.pdf");
        info.setCopies(1);
        info.setState(PrintJobInfo.STATE_QUEUED);
        info.setPages(new PageRange[]{PageRange.ALL_PAGES});
        info.setAttributes(new PrintAttributes.Builder().setMediaSize(size)
                .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).setDuplexMode(duplexMode)
                .setResolution(new PrintAttributes.Resolution("300", "300 dpi", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
        info.setDocumentInfo(new PrintDocumentInfo.Builder("document.pdf").setPageCount(pages)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build());
        framework.jobs.put(info.getId(), info);
        service.onPrintJobQueued(info);
        return info;
    }

    private void awaitEnd(PrintJobInfo job) {
        await("job end", () -> job.getState() == PrintJobInfo.STATE_COMPLETED || job.getState() == PrintJobInfo.STATE_FAILED
                || job.getState() == PrintJobInfo.STATE_CANCELED);
    }

    @Test
    public void printerAddedByAddressCarriesApprovalDescriptionThenIsListedWithCapabilitiesOnceApproved() throws Exception {
        addByAddress("127.0.0.1:" + printer.start(0));
        service.createPrinterDiscoverySession();
        service.startPrinterDiscovery(new ArrayList<>());
        await("printer listed", () -> !framework.printers.isEmpty());
        PrinterId id = framework.printers.keySet().iterator().next();
        assertEquals(context.getString(R.string.eula_required_printer_description), framework.printers.get(id).getDescription());

        service.startPrinterStateTracking(id);
        for (long until = System.currentTimeMillis() + 2000; System.currentTimeMillis() < until; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull("tracking waits for approval", framework.printers.get(id).getCapabilities());

        approveAsTheApprovalScreenDoes();
        await("capabilities", () -> framework.printers.get(id).getCapabilities() != null);
        PrinterInfo listed = framework.printers.get(id);
        assertEquals("Stand-in LaserJet 100", listed.getName());
        assertTrue(listed.getCapabilities().getMediaSizes().contains(PrintAttributes.MediaSize.ISO_A4));
        assertFalse(context.getString(R.string.eula_required_printer_description).equals(listed.getDescription()));
    }

    @Test
    public void forgottenPrinterIsRemovedFromTheFramework() throws Exception {
        approveAsTheApprovalScreenDoes();
        addByAddress("127.0.0.1:" + printer.start(0));
        service.createPrinterDiscoverySession();
        service.startPrinterDiscovery(new ArrayList<>());
        await("printer listed", () -> !framework.printers.isEmpty());
        ManualDeviceList.getInstance(context).remove(ManualDeviceList.getInstance(context).getDevices().get(0));
        await("printer removed", framework.printers::isEmpty);
        assertTrue(ManualDeviceList.getInstance(context).getDevices().isEmpty());
    }

    @Test
    public void jobToThePrinterCompletesAndReachesIt() throws Exception {
        approveAsTheApprovalScreenDoes();
        PrinterId id = discoverAndTrack().getId();
        await("idle status", () -> framework.printers.get(id).getStatus() == PrinterInfo.STATUS_IDLE);
        assertTrue((framework.printers.get(id).getCapabilities().getDuplexModes() & PrintAttributes.DUPLEX_MODE_LONG_EDGE) != 0);
        PrintJobInfo job = queue(id);
        awaitEnd(job);
        assertEquals(job.getStatus(null) + "", PrintJobInfo.STATE_COMPLETED, job.getState());
        File[] kept = received.listFiles();
        assertEquals(1, kept.length);
        assertArrayEquals(PDF, Files.readAllBytes(kept[0].toPath()));
    }

    /** A two-sided job that the printer refuses: the user is asked by a notification, taps it, and it prints one-sided. */
    @Test
    public void refusedTwoSidedJobPrintsOneSidedOnceTheUserConfirms() throws Exception {
        approveAsTheApprovalScreenDoes();
        config.setProperty("duplex", "false");
        PrinterId id = discoverAndTrack().getId();
        framework.document = TWO_PAGES;
        PrintJobInfo job = queue(id, 2, PrintAttributes.DUPLEX_MODE_LONG_EDGE);
        String title = context.getString(R.string.calnolin_confirmation_duplex_notification_title);
        await("duplex confirmation", () -> posted(title) != null);
        ((SamsungPrintService) App.service).onStartCommand(shadowOf(posted(title).contentIntent).getSavedIntent(), 0, 1);
        awaitEnd(job);
        assertEquals(job.getStatus(null) + "", PrintJobInfo.STATE_COMPLETED, job.getState());
        assertArrayEquals(TWO_PAGES, Files.readAllBytes(received.listFiles()[0].toPath()));
    }

    /** A printer that asks for a password: the user is asked by a notification, answers as its dialog does, and the job prints. */
    @Test
    public void jobToAPrinterThatAsksForAPasswordPrintsWithTheUsersAnswer() throws Exception {
        approveAsTheApprovalScreenDoes();
        config.setProperty("user", "alice");
        config.setProperty("password", "secret");
        PrinterId id = discoverAndTrack().getId();
        await("credentials asked", () -> posted(context.getString(R.string.notification_credentials_required)) != null);
        new CredentialsStore(context).setCredentials(id, new Credentials("alice", "secret"));
        PrintJobInfo job = queue(id);
        awaitEnd(job);
        assertEquals(job.getStatus(null) + "", PrintJobInfo.STATE_COMPLETED, job.getState());
        assertArrayEquals(PDF, Files.readAllBytes(received.listFiles()[0].toPath()));
    }

    /**
     * A printer over ipps: the first job asks about its certificate, accepted it prints and the next job doesn't ask;
     * once the printer has a new certificate a job asks again, and rejected it ends with the bad-certificate result.
     */
    @Test
    public void printersCertificateIsAskedForOnceAcceptedAndAgainWhenItChanges() throws Exception {
        approveAsTheApprovalScreenDoes();
        config.setProperty("ipps", "true");
        int port = printer.start(0);
        addByAddress("127.0.0.1:" + port);
        PrinterId id = discoverAndTrackAdded().getId();
        String ask = context.getString(R.string.certificate_update_request);
        PrintJobInfo first = queue(id);
        await("certificate asked", () -> posted(ask) != null);
        tap(posted(ask), R.string.accept);
        awaitEnd(first);
        assertEquals(first.getStatus(null) + "", PrintJobInfo.STATE_COMPLETED, first.getState());
        PrintJobInfo second = queue(id);
        awaitEnd(second);
        assertEquals(PrintJobInfo.STATE_COMPLETED, second.getState());
        assertNull(posted(ask));
        assertEquals(2, received.listFiles().length);

        printer.stop();
        printer.start(port);
        PrintJobInfo third = queue(id);
        await("certificate asked again", () -> posted(ask) != null);
        tap(posted(ask), R.string.reject);
        awaitEnd(third);
        assertEquals(PrintJobInfo.STATE_CANCELED, third.getState());
        assertEquals(2, received.listFiles().length);
    }

    /** A printer whose print policy requires two-sided printing: the job is held for the policy, the app accepts it, it prints. */
    @Test
    public void jobToAPrinterWithAPrintPolicyPrintsOnceThePolicyIsAccepted() throws Exception {
        approveAsTheApprovalScreenDoes();
        config.setProperty("policy-sides", "two-sided-long-edge");
        PrinterId id = discoverAndTrack().getId();
        PrintJobInfo job = queue(id);
        awaitEnd(job);
        assertEquals(job.getStatus(null) + "", PrintJobInfo.STATE_COMPLETED, job.getState());
        assertTrue("held for the policy", framework.states.contains(PrintJobInfo.STATE_BLOCKED));
        assertArrayEquals(PDF, Files.readAllBytes(received.listFiles()[0].toPath()));
    }

    /** The user taps the notification's action with this title; the system delivers its intent to the service. */
    private void tap(Notification notification, int title) {
        for (Notification.Action action : notification.actions) {
            if (context.getString(title).equals(String.valueOf(action.title))) {
                ((SamsungPrintService) App.service).onStartCommand(shadowOf(action.actionIntent).getSavedIntent(), 0, 1);
            }
        }
    }

    /** The notification posted with this title or text, or null. */
    private Notification posted(String titleOrText) {
        for (Notification n : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (titleOrText.equals(n.extras.getString(Notification.EXTRA_TITLE))
                    || titleOrText.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        }
        return null;
    }

    @Test
    public void cancelledJobEndsCancelled() throws Exception {
        approveAsTheApprovalScreenDoes();
        PrinterId id = discoverAndTrack().getId();
        config.setProperty("state", "stopped");
        PrintJobInfo job = queue(id);
        await("job blocked at the stopped printer", () -> framework.states.contains(PrintJobInfo.STATE_STARTED)
                && job.getState() == PrintJobInfo.STATE_BLOCKED);
        service.requestCancelPrintJob(job);
        awaitEnd(job);
        assertEquals(PrintJobInfo.STATE_CANCELED, job.getState());
        assertEquals(0, received.listFiles().length);
    }

    @Test
    public void jobToADevicePrinterIsRoutedToTheDeviceLibraryAndCompletes() throws Exception {
        approveAsTheApprovalScreenDoes();
        PrinterInfo tracked = discoverAndTrackDevicePrinter();
        assertEquals(PrinterInfo.STATUS_IDLE, tracked.getStatus());
        assertNotNull(BasePrinterId.fromLocalIdString(tracked.getId().getLocalId()));
        PrintJobInfo job = queue(tracked.getId());
        awaitEnd(job);
        assertEquals(PrintJobInfo.STATE_COMPLETED, job.getState());
        assertTrue(new File(received, "job-1.prn").length() > 0);
    }

    @Test
    public void unreachablePrinterEndsFailedWithTheReason() throws Exception {
        approveAsTheApprovalScreenDoes();
        PrinterId id = discoverAndTrackDevicePrinter().getId();
        device.stop();
        PrintJobInfo job = queue(id);
        awaitEnd(job);
        assertEquals(PrintJobInfo.STATE_FAILED, job.getState());
        assertEquals(context.getString(R.string.job_status_error_comminication_error), job.getStatus(null));
    }

    /** A device printer that takes the job's data and drops it: the job ends failed with the app's reason. */
    @Test
    public void jobThatTheDevicePrinterDropsEndsFailedWithTheReason() throws Exception {
        approveAsTheApprovalScreenDoes();
        PrinterId id = discoverAndTrackDevicePrinter().getId();
        config.setProperty("fail", "media-jam");
        PrintJobInfo job = queue(id);
        awaitEnd(job);
        assertEquals(PrintJobInfo.STATE_FAILED, job.getState());
        assertEquals(context.getString(R.string.job_status_error_comminication_error), job.getStatus(null));
        assertEquals(0, received.listFiles().length);
    }

    /**
     * Options chosen in the advanced options screen reach the printer; a staple that the printer lacks for the page
     * as it is turned afterwards is left out once printing without it is confirmed.
     */
    @Test
    public void optionsChosenInTheAdvancedOptionsScreenReachThePrinter() throws Exception {
        approveAsTheApprovalScreenDoes();
        config.setProperty("qualities", "3,4,5");
        config.setProperty("finishings", "3,20"); // none, staple top left
        config.setProperty("number-up", "1,2");
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // as on a device: set in code, told at layout
        PrinterId id = discoverAndTrack().getId();
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setPrinterId(id);
        info.setAttributes(new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());
        ActivityAdvancedPrintSettings screen = Robolectric.buildActivity(ActivityAdvancedPrintSettings.class,
                new Intent(context, ActivityAdvancedPrintSettings.class).putExtra(PrintService.EXTRA_PRINT_JOB_INFO, info)).setup().get();
        FragmentManager fragments = screen.getSupportFragmentManager();
        String settingsTag = ActivityAdvancedPrintSettings.class.getSimpleName();
        await("settings", () -> fragments.findFragmentByTag(settingsTag) != null);
        PreferenceScreen settings = ((PreferenceFragmentCompat) fragments.findFragmentByTag(settingsTag)).getPreferenceScreen();

        LegalAndTutorialTest.byTitle(settings, context.getString(R.string.calnolin_print_quality)).performClick();
        await("quality list", () -> fragments.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") != null);
        ((AlertDialog) ((DialogFragment) fragments.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog())
                .getListView().performItemClick(null, 2, 2); // high
        LegalAndTutorialTest.byTitle(settings, context.getString(R.string.calnolin_number_up)).performClick();
        await("number-up dialog", () -> fragments.findFragmentByTag("NumberUpDialog") != null);
        android.app.AlertDialog numberUp = (android.app.AlertDialog) ((DialogFragment) fragments
                .findFragmentByTag("NumberUpDialog")).getDialog();
        ((Spinner) numberUp.findViewById(R.id.numberup_spinner)).setSelection(1); // 2 in 1
        numberUp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LegalAndTutorialTest.byTitle(settings, context.getString(R.string.calnolin_finishing)).performClick();
        await("finishing dialog", () -> fragments.findFragmentByTag("Finishing Dialog") != null);
        AlertDialog finishing = (AlertDialog) ((DialogFragment) fragments.findFragmentByTag("Finishing Dialog")).getDialog();
        Spinner staple = finishing.findViewById(R.id.staple_spinner);
        staple.setSelection(staple.getCount() - 1);
        finishing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.getOnBackPressedDispatcher().onBackPressed();
        PrintJobInfo chosen = shadowOf(screen).getResultIntent().getParcelableExtra(PrintService.EXTRA_PRINT_JOB_INFO);

        // the page is turned to landscape in the print dialog, where the printer has no top left staple
        PrintJobInfo job = queue(chosen, 1, PrintAttributes.DUPLEX_MODE_NONE, PrintAttributes.MediaSize.ISO_A4.asLandscape());
        awaitEnd(job);
        assertEquals(job.getStatus(null) + "", PrintJobInfo.STATE_COMPLETED, job.getState());
        assertEquals("5", printer.ticket(1).get("print-quality"));
        assertEquals("2", printer.ticket(1).get("number-up"));
        assertEquals("3", printer.ticket(1).get("finishings"));
    }

    @Test
    public void unreachableIppPrinterEndsFailedWithTheReason() throws Exception {
        approveAsTheApprovalScreenDoes();
        PrinterId id = discoverAndTrack().getId();
        printer.stop();
        PrintJobInfo job = queue(id);
        awaitEnd(job);
        assertEquals(PrintJobInfo.STATE_FAILED, job.getState());
        assertEquals(context.getString(R.string.job_status_error_comminication_error), job.getStatus(null));
    }

    @Test
    public void advancedOptionsScreenGetsTheSettingsOfTheTrackedPrinter() throws Exception {
        approveAsTheApprovalScreenDoes();
        assertFalse(settingsForANewJob(discoverAndTrack().getId()).getMediaType().getAvailable().isEmpty());
    }

    @Test
    public void newJobOnADevicePrinterOfferingAutomaticPaperTypeDefaultsToIt() throws Exception {
        approveAsTheApprovalScreenDoes();
        config.setProperty("media-types", "Normal,Auto");
        assertEquals(Integer.valueOf(11), settingsForANewJob(discoverAndTrackDevicePrinter().getId()).getMediaType().getSelection());
    }

    /** The settings that the advanced options screen gets for a new A4 job on the printer. */
    private static ISettingsProvider settingsForANewJob(PrinterId id) {
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setPrinterId(id);
        info.setAttributes(new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());
        ISettingsProvider[] ready = new ISettingsProvider[1];
        ((SamsungPrintService) App.service).getSettingsProviderAsync(id, info,
                new PrintDocumentInfo.Builder("document.pdf").setPageCount(1).build(), provider -> ready[0] = provider);
        await("settings provider", () -> ready[0] != null);
        return ready[0];
    }

    /** The printer's mDNS answer in its group (at the discovery host, port 5353): its IPP service on the given port. */
    private static DatagramSocket answerMdns(int port) throws IOException {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", 5353));
        String instance = "Office IPP._ipp._tcp.local";
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        answer.writeBytes(new byte[]{0, 0, (byte) 0x84, 0, 0, 0, 0, 1, 0, 0, 0, 3});
        record(answer, "_ipp._tcp.local", 12, name(instance));
        record(answer, instance, 33, ByteBuffer.allocate(6).putShort(4, (short) port).array(), name("printer.local"));
        record(answer, instance, 16, "\u000crp=ipp/print\u0013pdl=application/pdf".getBytes(StandardCharsets.US_ASCII));
        record(answer, "printer.local", 1, new byte[]{127, 0, 0, 1});
        new Thread(() -> {
            DatagramPacket query = new DatagramPacket(new byte[1500], 1500);
            try {
                while (true) {
                    socket.receive(query);
                    socket.send(new DatagramPacket(answer.toByteArray(), answer.size(), query.getSocketAddress()));
                }
            } catch (IOException closed) { }
        }).start();
        return socket;
    }

    private static byte[] name(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String label : name.split("\\.")) {
            out.write(label.length());
            out.writeBytes(label.getBytes(StandardCharsets.UTF_8));
        }
        out.write(0);
        return out.toByteArray();
    }

    private static void record(ByteArrayOutputStream out, String name, int type, byte[]... data) {
        int length = 0;
        for (byte[] d : data) length += d.length;
        out.writeBytes(name(name));
        out.writeBytes(ByteBuffer.allocate(10).putShort((short) type).putShort((short) 1).putInt(120).putShort((short) length).array());
        for (byte[] d : data) out.writeBytes(d);
    }

    /** A Wi-Fi Direct printer as the system reports it: a peer, then the group that it owns, the stand-in at 127.0.0.1. */
    @Test
    public void wifiDirectPrinterIsListedTrackedAndPrintedTo() throws Exception {
        approveAsTheApprovalScreenDoes();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES);
        context.sendStickyBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED));
        service.createPrinterDiscoverySession();
        service.startPrinterDiscovery(new ArrayList<>());
        await("peer scan", () -> ShadowWifiP2pManager.scans > 0);
        WifiP2pDevice peer = new WifiP2pDevice();
        peer.deviceAddress = "02:00:00:00:00:01";
        peer.deviceName = "Office IPP";
        peer.primaryDeviceType = "3-0050F204-1";
        context.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST,
                ReflectionHelpers.callConstructor(WifiP2pDeviceList.class, ReflectionHelpers.ClassParameter.from(ArrayList.class, new ArrayList<>(List.of(peer))))));
        await("peer listed", () -> framework.printers.keySet().stream().anyMatch(p -> p.getLocalId().equals(peer.deviceAddress)));
        PrinterId id = framework.printers.keySet().stream().filter(p -> p.getLocalId().equals(peer.deviceAddress)).findFirst().get();
        assertEquals("Office IPP", framework.printers.get(id).getName());

        // Tracking asks the user to connect (no group yet); the answer, as the setup dialog gives it, sends the invitation
        WifiP2pManager manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        P2pManager p2p = ((SamsungPrintService) App.service).getCalnolinPrintServiceImpl().getCalnolinCore().getP2pManager();
        shadowOf(manager).setConnectionInfo(p2p.wifiP2pChannel, new WifiP2pInfo());
        mdns = answerMdns(printer.start(0));
        service.startPrinterStateTracking(id);
        await("connection asked", () -> posted(context.getString(R.string.notification_p2p_connect)) != null);
        new P2pSettingsStore(context).setP2pConnectionAnswer(true);
        await("invitation sent", () -> p2p.connectionInProgress);

        // The printer accepts: the system reports the group that it owns, at 127.0.0.1
        WifiP2pGroup group = new WifiP2pGroup();
        ReflectionHelpers.callInstanceMethod(group, "setOwner", ReflectionHelpers.ClassParameter.from(WifiP2pDevice.class, peer));
        ReflectionHelpers.callInstanceMethod(group, "setInterface", ReflectionHelpers.ClassParameter.from(String.class,
                NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1")).getName()));
        shadowOf(manager).setGroupInfo(p2p.wifiP2pChannel, group);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
        shadowOf(manager).setConnectionInfo(p2p.wifiP2pChannel, info);
        ShadowWifiP2pManager.link = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI_P2P, 0, true,
                NetworkInfo.State.CONNECTED);
        context.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ShadowWifiP2pManager.link).putExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, group));
        await("capabilities", () -> framework.printers.get(id).getCapabilities() != null);

        PrintJobInfo job = queue(id);
        awaitEnd(job);
        assertEquals(job.getStatus(null) + "", PrintJobInfo.STATE_COMPLETED, job.getState());
        assertArrayEquals(PDF, Files.readAllBytes(received.listFiles()[0].toPath()));
    }
}
