/*
 * Stand-in for Android's PDF engine behind android.graphics.pdf.PdfRenderer under Robolectric, where
 * the real one can't open a file (it needs the device's libcore). Enough for the callers that count
 * pages and read page sizes: pages are the "/Type /Page" objects of the file, each sized by the first
 * MediaBox (612 x 792 points without one). Rendering draws nothing. Set for every test in
 * src/test/resources/robolectric.properties (shadows=...).
 */
package standin.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the whole file in the constructor, counts page objects and takes the first MediaBox, then
 * gives those numbers to every Page shadow that openPage makes, so unlike Android all pages share
 * one size.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    private ParcelFileDescriptor input;
    private int pageCount;
    private int width = 612;
    private int height = 792;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(input.getFileDescriptor());
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, read);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            pageCount++;
        }
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            width = Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
            height = Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected boolean shouldScaleForPrinting() {
        // Always true here; Android reads this from the document's print-scaling preference.
        return true;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Only the range is checked; Android also throws IllegalStateException once closed or
        // while another page is open.
        if (index < 0 || index >= pageCount) {
            throw new IllegalArgumentException("Invalid page index");
        }
        PdfRenderer.Page page = Shadow.newInstance(PdfRenderer.Page.class,
                new Class<?>[]{PdfRenderer.class, int.class}, new Object[]{null, index});
        ShadowPage shadow = Shadow.extract(page);
        shadow.width = width;
        shadow.height = height;
        return page;
    }

    @Implementation
    protected void close() {
        try {
            input.close();
        } catch (IOException ignored) {
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private int index;
        private int width;
        private int height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.index = index;
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
