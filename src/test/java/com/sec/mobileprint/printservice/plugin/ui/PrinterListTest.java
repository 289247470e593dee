/*
 * Runs a local IPP printer with IppPrinter, adds it and a second manual entry to ManualDeviceList,
 * and checks what HomeActivity's Search tab lists. rows() lays the RecyclerView out at a fixed
 * size and reads each row's printer name, so every list check goes through it after a change.
 * Discovery answers and the details screen's printer query arrive asynchronously, so both are
 * awaited by loops that idle the main looper until a result comes or a deadline passes. A finally
 * block stops the printer whatever the outcome.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.print.PrinterInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceDiscovery;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceInfo;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.printer.IppPrinter;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The Search tab lists the printers the service reports; search text and toggles change the list; a row opens its details. */
@RunWith(RobolectricTestRunner.class)
public class PrinterListTest {
    @org.junit.Before
    public void setUp() throws Exception {
        ScreensOpenTest.freshProcess();
    }

    /**
     * Builds a manual entry without contacting anything. For ("Lobby Inkjet", "localhost", 18632)
     * the host name is localhost:18632 and the resolved address localhost:18632/ipp/print; the
     * model doubles as the friendly name.
     */
    static ManualDeviceInfo ippPrinter(String model, String host, int port) {
        return new ManualDeviceInfo.Builder().setHostAddress(host).setHostName(host + ":" + port)
                .setResolvedAddress(host + ":" + port + "/ipp/print").setModelName(model).setDeviceFriendlyName(model)
                .setType(ManualDeviceInfo.TYPE_CALNOLIN).build();
    }

    /**
     * RecyclerView makes rows only during layout, so after idling, the list is measured and laid
     * out at 480 by 800 pixels. Only rows that fit that height are returned, in screen order, each
     * read from its printer_name view.
     */
    static List<String> rows(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.printer_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void searchTabListsFiltersAndOpensPrinterInfo() throws Exception {
        Properties config = new Properties();
        config.setProperty("name", "Office Laser");
        config.setProperty("model", "Office Laser 500");
        // The printer takes its name and model from these properties and is given a folder in the
        // system temp directory.
        IppPrinter printer = new IppPrinter(config, new File(System.getProperty("java.io.tmpdir"), "printerlist-test"));
        // The test connects to the port that start returns, not to 0.
        int port = printer.start(0);
        try {
            searchTab(port);
        } finally {
            // Stops the printer even when an assertion fails.
            printer.stop();
        }
    }

    private void searchTab(int port) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SpsPreferenceMgr.getInstance(context).getApprovalPreference().set(27); // what the EULA dialog writes on OK
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES); // given in the setup flow
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        SpsPreferenceMgr.getInstance(context).getP2pEnabledPreference().set(true); // the setup flow's last step
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        home.get().findViewById(R.id.home_bottom_settings).performClick();
        ShadowLooper.idleMainLooper();
        home.get().findViewById(R.id.home_bottom_search).performClick(); // back to the Printers tab: discovery restarts
        ShadowLooper.idleMainLooper();
        MaterialButtonToggleGroup filters = home.get().findViewById(R.id.printerListToggleButton);
        // With Wi-Fi Direct available, permitted and enabled, all three source toggles are
        // expected to start checked.
        assertEquals(List.of(R.id.btn_show_network_printer, R.id.btn_show_wfd_printer, R.id.btn_show_manual_printer), filters.getCheckedButtonIds());
        // the printer on this machine, added by its address as the add-printer dialog does
        ManualDeviceInfo[] found = new ManualDeviceInfo[1];
        // The callback stores the answer in a one-element array, because a lambda can capture only
        // effectively final locals; the latch marks that it ran.
        CountDownLatch answered = new CountDownLatch(1);
        // Asks discovery for the loopback address and the printer's port, typed as a user would
        // type it.
        new ManualDeviceDiscovery().discoverManually("127.0.0.1:" + port, info -> { found[0] = info; answered.countDown(); });
        long deadline = System.currentTimeMillis() + 30000;
        // Polls for up to 30 seconds, idling the main looper every 50 ms so a callback delivered
        // on it can run.
        while (answered.getCount() > 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull("the printer answers at its address", found[0]);
        // The found entry is copied with its friendly name set, so the row reads Office Laser
        // whatever name the printer reports.
        ManualDeviceList.getInstance(context).add(new ManualDeviceInfo.Builder(found[0]).setDeviceFriendlyName("Office Laser").build());
        ManualDeviceList.getInstance(context).add(ippPrinter("Lobby Inkjet", "localhost", 18632));
        RecyclerView list = home.get().findViewById(R.id.recycler_view);
        assertNotNull("the Search tab is shown", list);
        // Both entries are listed, Lobby Inkjet first.
        assertEquals(List.of("Lobby Inkjet", "Office Laser"), rows(list));

        SearchView search = (SearchView) ((Toolbar) home.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_printers).getActionView();
        // The search text office matches Office Laser even though the case differs.
        search.setQuery("office", false);
        assertEquals(List.of("Office Laser"), rows(list));

        // Unchecking the manual toggle empties the list, which shows that both rows come from
        // manual entries.
        home.get().findViewById(R.id.btn_show_manual_printer).performClick();
        assertEquals(List.of(), rows(list));
        assertEquals(List.of(R.id.btn_show_network_printer, R.id.btn_show_wfd_printer), filters.getCheckedButtonIds());
        // Checking it again brings back only Office Laser, because the search text still applies.
        home.get().findViewById(R.id.btn_show_manual_printer).performClick();
        List<String> shown = rows(list);
        assertEquals(List.of("Office Laser"), shown);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the user looks at the list before tapping
        // Tapping the row starts PrinterInfoActivity with the printer under the printer-info
        // extra.
        list.getChildAt(0).performClick();
        Intent info = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(PrinterInfoActivity.class.getName(), info.getComponent().getClassName());
        PrinterInfo printer = info.getParcelableExtra("printer-info");
        assertEquals("Office Laser", printer.getName());

        PrinterInfoActivity details = Robolectric.buildActivity(PrinterInfoActivity.class, info).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Office Laser", ((TextView) details.findViewById(R.id.nameText)).getText().toString());
        TextView model = details.findViewById(R.id.modelText);
        TextView status = details.findViewById(R.id.statusText);
        deadline = System.currentTimeMillis() + 20000;
        // Model and status appear only after the printer answers, so the loop waits up to 20
        // seconds for both, idling every 50 ms.
        while ((model.getText().length() == 0 || status.getVisibility() != View.VISIBLE) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The model comes from the printer's model property, not from the friendly name set above.
        assertEquals("Office Laser 500", model.getText().toString());
        assertEquals("Ready", status.getText().toString());
    }
}
