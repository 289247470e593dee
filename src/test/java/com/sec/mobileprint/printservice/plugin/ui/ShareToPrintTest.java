package com.sec.mobileprint.printservice.plugin.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import com.sec.mobileprint.core.SpsPreferenceMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import standin.host.ShadowPrintManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A document shared to the app goes to the system's print dialog (PrintManager) as a print job. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareToPrintTest.SystemPrintDialog.class)
public class ShareToPrintTest {
    @org.junit.Before
    public void setUp() throws Exception {
        ScreensOpenTest.freshProcess();
        SystemPrintDialog.jobName = null;
        SystemPrintDialog.adapter = null;
    }

    /** The system print dialog: keeps the job that the app hands over. */
    @Implements(PrintManager.class)
    public static class SystemPrintDialog extends ShadowPrintManager {
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            return null;
        }
    }

    /** Shares to the app as a user who went through the setup flow, and waits for the print dialog. */
    private static void share(Intent share) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SpsPreferenceMgr.getInstance(context).getApprovalPreference().set(27); // what the EULA dialog writes on OK
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES); // given in the setup flow
        Robolectric.buildActivity(DocumentRenderingActivity.class, share.setClassName(context, DocumentRenderingActivity.class.getName())).setup();
        long deadline = System.currentTimeMillis() + 20000;
        while (SystemPrintDialog.adapter == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** A one-page PDF file with the given name prefix. */
    private static Uri pdf(String prefix) throws Exception {
        File pdf = File.createTempFile(prefix, ".pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
        }
        return Uri.fromFile(pdf);
    }

    @Test
    public void sharedTextIsHandedToThePrintManager() throws Exception {
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Meeting at ten, room 4"));
        assertNotNull("a print job reached the print dialog", SystemPrintDialog.adapter);
        assertTrue(SystemPrintDialog.jobName, SystemPrintDialog.jobName.contains("[SHARED]"));
    }

    @Test
    public void sharedPdfIsHandedToThePrintManager() throws Exception {
        share(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, pdf("shared")));
        assertNotNull("a print job reached the print dialog", SystemPrintDialog.adapter);
        assertTrue(SystemPrintDialog.jobName, SystemPrintDialog.jobName.contains("[SHARED]"));
    }

    @Test
    public void sharedPdfWithEmptyTypeIsHandedToThePrintManager() throws Exception {
        // The sending app gives no type, so the type is taken from the file's extension.
        share(new Intent(Intent.ACTION_SEND).setType("").putExtra(Intent.EXTRA_STREAM, pdf("report")));
        assertNotNull("a print job reached the print dialog", SystemPrintDialog.adapter);
    }
}
