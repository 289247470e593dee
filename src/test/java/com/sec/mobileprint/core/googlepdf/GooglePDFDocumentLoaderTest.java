/*
 * Opens the same one-page PDF with two GooglePDFDocumentLoader objects and closes them in the
 * order they were opened. It then checks that a third loader can still open the file and counts
 * one page.
 */
package com.sec.mobileprint.core.googlepdf;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GooglePDFDocumentLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Each loader closes after both opened; the shared handle is destroyed once and a later open works. */
    @Test
    public void twoLoadersClosingAfterEachOtherThenOpenAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File pdf = tmp.newFile("doc.pdf");
        // The file holds a single page object with a Letter media box, written byte for byte in
        // ISO_8859_1.
        Files.write(pdf.toPath(), ("%PDF-1.4\n"
                + "1 0 obj\n<< /Type /Page /MediaBox [0 0 612 792] >>\nendobj\n"
                + "trailer\n<< /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        GooglePDFDocumentLoader first = new GooglePDFDocumentLoader();
        GooglePDFDocumentLoader second = new GooglePDFDocumentLoader();
        assertTrue(first.loadDocumentBlocking(context, pdf.getPath(), ""));
        assertTrue(second.loadDocumentBlocking(context, pdf.getPath(), ""));
        first.closePDFDocumentRenderer();
        // Both loaders are closed before the third load, which checks that the file can still be
        // opened afterwards.
        second.closePDFDocumentRenderer();

        GooglePDFDocumentLoader third = new GooglePDFDocumentLoader();
        assertTrue(third.loadDocumentBlocking(context, pdf.getPath(), ""));
        // One page is expected, since the file declares one page object.
        assertEquals(1, third.getTotalPageCount());
        third.closePDFDocumentRenderer();
    }
}
