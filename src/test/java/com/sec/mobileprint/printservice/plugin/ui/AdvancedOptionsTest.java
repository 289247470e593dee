package com.sec.mobileprint.printservice.plugin.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.print.PrintAttributes;
import android.print.PrintJobInfo;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.printerid.NetworkPrinterId;

import standin.printer.DevicePrinter;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The print dialog's "more options" opens the advanced settings for the job's printer and returns the job with the choices made. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedOptionsTest {
    @org.junit.Before
    public void setUp() throws Exception {
        ScreensOpenTest.freshProcess();
    }

    @Test
    public void moreOptionsShowsSettingsAndReturnsTheJob() throws Exception {
        // Three media types are configured; the paper type dialog must list exactly these, with
        // Labels third.
        Properties config = new Properties();
        config.setProperty("model", "Samsung M2020 Series");
        config.setProperty("duplex", "true");
        config.setProperty("media-types", "Normal,Thick,Labels");
        DevicePrinter printer = new DevicePrinter(config, new File(System.getProperty("java.io.tmpdir"), "advanced-test"));
        // Both ports are passed as 0; the SNMP port actually bound is read back into the property
        // the app uses.
        printer.start(0, 0);
        System.setProperty("com.sec.print.mobileprint.snmp.port", String.valueOf(printer.snmpPort()));
        try {
            moreOptions();
        } finally {
            // Cleared in finally so later tests do not reach a printer that is stopped.
            printer.stop();
            System.clearProperty("com.sec.print.mobileprint.snmp.port");
        }
    }

    private void moreOptions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SpsPreferenceMgr.getInstance(context).getApprovalPreference().set(27); // what the EULA dialog writes on OK
        // the print framework binds the print service before it offers "more options"
        context.bindService(new Intent(context, SamsungPrintService.class), new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder service) { }
            @Override public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        // Idling completes the bind and the service's creation on the main looper.
        ShadowLooper.idleMainLooper();
        SamsungPrintService service = (SamsungPrintService) App.service;
        assertNotNull(service);

        // the user picked the printer in the print dialog: the framework tracks it, which fetches its capabilities
        NetworkPrinterId printerId = new NetworkPrinterId("127.0.0.1");
        PrinterDiscoverySession session = service.createDiscoverySession();
        // Discovery reports printers asynchronously, so the loop drains the looper until one
        // appears or twenty seconds pass.
        session.onStartPrinterDiscovery(new ArrayList<>());
        long deadline = System.currentTimeMillis() + 20000;
        while (session.getPrinters().isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Tracking starts the capabilities fetch; the next loop shares the same deadline, so both
        // waits together take at most twenty seconds.
        session.onStartPrinterStateTracking(service.generatePrinterId(printerId.toLocalIdString()));
        while (service.getSamsungPrintServiceImpl().getCapabilitiesCache().getDeviceCapabilitiesCached(printerId) == null
                && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        // The job carries the tracked printer's id, a label, one copy, letter paper and
        // monochrome, and goes to the screen in the extra the framework uses.
        PrintJobInfo job = new PrintJobInfo();
        job.setPrinterId(service.generatePrinterId(printerId.toLocalIdString()));
        job.setId(new android.print.PrintJobId());
        job.setLabel("report.pdf");
        job.setCopies(1);
        job.setAttributes(new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).build());
        Intent moreOptions = new Intent(context, ActivityAdvancedPrintSettings.class).putExtra(PrintService.EXTRA_PRINT_JOB_INFO, job);
        // Idling after setup lets the settings fragment be added under the activity's simple class
        // name.
        ActivityController<ActivityAdvancedPrintSettings> controller = Robolectric.buildActivity(ActivityAdvancedPrintSettings.class, moreOptions).setup();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) controller.get().getSupportFragmentManager()
                .findFragmentByTag(ActivityAdvancedPrintSettings.class.getSimpleName());
        assertNotNull("the settings for the printer are shown", settings);
        // byTitle from LegalAndTutorialTest finds a preference by its displayed title.
        Preference nUp = LegalAndTutorialTest.byTitle(settings.getPreferenceScreen(), context.getString(R.string.calnolin_number_up));
        // The summary before the change is kept to prove that confirming a new value updates it.
        String before = String.valueOf(nUp.getSummary());
        nUp.performClick();
        ShadowLooper.idleMainLooper();
        // The number-up dialog is the only DialogFragment expected here, so the first one found is
        // taken.
        DialogFragment dialogFragment = (DialogFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        android.app.AlertDialog dialog = (android.app.AlertDialog) dialogFragment.getDialog();
        Spinner numberUp = dialog.findViewById(R.id.numberup_spinner);
        // The last spinner entry must differ from the value shown before, or the summary check
        // below fails.
        numberUp.setSelection(numberUp.getCount() - 1);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(before, String.valueOf(nUp.getSummary()));

        // the paper types the printer's trays hold, in the list dialog of the paper type setting
        ListPreference paperType = (ListPreference) LegalAndTutorialTest.byTitle(settings.getPreferenceScreen(), context.getString(R.string.calnolin_media_type));
        paperType.performClick();
        ShadowLooper.idleMainLooper();
        // ListPreference shows its choices in a dialog fragment under this fixed tag from the
        // preference library.
        androidx.appcompat.app.AlertDialog types = (androidx.appcompat.app.AlertDialog) ((DialogFragment) controller.get()
                .getSupportFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog();
        assertEquals(3, types.getListView().getCount());
        // Position 2 with id 2 and no view selects the third media type, Labels.
        types.getListView().performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        // The summary shows the label string resource, not the raw media type value.
        assertEquals(context.getString(R.string.calnolin_label), String.valueOf(paperType.getSummary()));

        // Back finishes the screen; the result must be RESULT_OK with the job in the same extra
        // and the same printer id.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        PrintJobInfo result = shadowOf(controller.get()).getResultIntent().getParcelableExtra(PrintService.EXTRA_PRINT_JOB_INFO);
        assertEquals(job.getPrinterId(), result.getPrinterId());
    }
}
