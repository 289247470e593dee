/*
 * Exercises the add-printer screen under Robolectric: listing manual printers, adding one by
 * address and forgetting one. setUp calls ScreensOpenTest.freshProcess, and each test writes the
 * approval value before building ActivityAddPrinter. The package-visible helpers rows and tap read
 * and click list rows through the adapter after idling the main looper. goodAddressAddsThePrinter
 * starts a DevicePrinter and sends SNMP to its port through a system property. The other test
 * seeds ManualDeviceList directly and checks the dialog's validation and the menu's forget action.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceInfo;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.printer.DevicePrinter;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The add-printer screen opens the address dialog; an empty or bad address shows its error; forget removes a printer. */
@RunWith(RobolectricTestRunner.class)
public class AddPrinterTest {
    @org.junit.Before
    public void setUp() throws Exception {
        ScreensOpenTest.freshProcess();
    }


    /**
     * Idles first so pending adapter changes apply, then builds each row view and reads its name
     * text; the add entry is included as the last row.
     */
    static List<String> rows(ListView list) {
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_printer_name)).getText().toString());
        }
        return names;
    }

    /**
     * Clicks a freshly built view for the row, then idles so whatever the click opens is in place
     * before the caller looks for it.
     */
    static void tap(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A printer on this machine (the device stand-in, SNMP on a free port) is found from its address and listed. */
    @Test
    public void goodAddressAddsThePrinter() throws Exception {
        // The configured model name is what the new list row must show once the printer is found.
        Properties config = new Properties();
        config.setProperty("model", "Samsung M2020 Series");
        DevicePrinter printer = new DevicePrinter(config, new File(System.getProperty("java.io.tmpdir"), "addprinter-test"));
        // Both ports are passed as 0; the SNMP port actually bound is read back and handed to the
        // app through the property.
        printer.start(0, 0);
        System.setProperty("com.sec.print.mobileprint.snmp.port", String.valueOf(printer.snmpPort()));
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Written before the activity is built, as in the other screen tests.
            SpsPreferenceMgr.getInstance(context).getApprovalPreference().set(27);
            ActivityAddPrinter screen = Robolectric.buildActivity(ActivityAddPrinter.class).setup().get();
            ListView list = screen.findViewById(R.id.add_printer_list);
            // The last row is the add entry, so tapping it opens the address dialog under
            // DIALOG_ADD_TAG.
            tap(list, rows(list).size() - 1);
            AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ActivityAddPrinter.DIALOG_ADD_TAG)).getDialog();
            ((EditText) dialog.findViewById(R.id.ip_address)).setText("127.0.0.1");
            // The dialog closes once the printer is found and added; the loop keeps draining the
            // main looper so the lookup's callbacks run, for up to twenty seconds.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            long deadline = System.currentTimeMillis() + 20000;
            while (dialog.isShowing() && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // The address field's error text is the failure message, so a failed lookup reports
            // what the dialog showed.
            assertEquals(String.valueOf(((EditText) dialog.findViewById(R.id.ip_address)).getError()), 1, ManualDeviceList.getInstance(context).getDevices().size());
            assertTrue(rows(list).contains("Samsung M2020 Series"));
        } finally {
            // Cleared in finally so later tests do not send SNMP to a port that is closed.
            printer.stop();
            System.clearProperty("com.sec.print.mobileprint.snmp.port");
        }
    }

    @Test
    public void addressDialogShowsErrorsAndForgetRemovesThePrinter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SpsPreferenceMgr.getInstance(context).getApprovalPreference().set(27); // what the EULA dialog writes on OK
        // Added before the activity is built, so the first row lists this device.
        ManualDeviceList.getInstance(context).add(new ManualDeviceInfo.Builder().setHostAddress("127.0.0.1")
                .setHostName("127.0.0.1:18631").setResolvedAddress("127.0.0.1:18631/ipp/print").setModelName("Office Laser")
                .setType(ManualDeviceInfo.TYPE_CALNOLIN).build());

        ActivityAddPrinter screen = Robolectric.buildActivity(ActivityAddPrinter.class).setup().get();
        ListView list = screen.findViewById(R.id.add_printer_list);
        String add = context.getString(R.string.dialog_title__add_printer);
        List<String> names = rows(list);
        assertEquals("Office Laser", names.get(0));
        // The add entry comes after the listed printers.
        assertEquals(add, names.get(names.size() - 1));

        tap(list, names.size() - 1);
        DialogFragment dialogFragment = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ActivityAddPrinter.DIALOG_ADD_TAG);
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        EditText address = dialog.findViewById(R.id.ip_address);
        // With an empty address the OK button stays disabled, so no lookup can start.
        assertFalse("OK is off while the address is empty", dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        // The port part is not all digits; the error is set when the check finishes, so the loop
        // polls for it while draining the looper, up to twenty seconds.
        address.setText("127.0.0.1:99999x");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (address.getError() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(context.getString(R.string.txt_printer_problem_desc), String.valueOf(address.getError()));
        assertTrue("the dialog stays open", dialog.isShowing());
        // Cancel closes the dialog so the next tap reaches the list.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Tapping a printer row opens its context menu under DIALOG_MENU_TAG rather than the
        // address dialog.
        tap(list, 0);
        DialogFragment menu = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ActivityAddPrinter.DIALOG_MENU_TAG);
        assertNotNull("the printer's context menu", menu);
        menu.getDialog().findViewById(R.id.button_forget_printer).performClick();
        // Forget removes the device from ManualDeviceList at once; the rebuilt rows must still end
        // with the add entry and no longer include the printer.
        assertEquals(0, ManualDeviceList.getInstance(context).getDevices().size());
        assertEquals(List.of(add), rows(list).subList(rows(list).size() - 1, rows(list).size()));
        assertFalse(rows(list).contains("Office Laser"));
    }
}
