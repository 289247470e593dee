/*
 * Serves PDF pages to bound clients through PdfRenderer. Each Renderer holds at most one open
 * document, getPageSize picks the page that renderPageStripe later draws, and stripes come back as
 * raw pixel bytes in an unlinked cache file that is read through the returned descriptor. The page
 * count, page attribute and range export methods open their own renderer, and the Info string
 * readers scan the file, so none of them touch the open document or the current page. Methods that
 * read or change the open document are synchronized on the Renderer, so a size query and the
 * stripe render that depends on it cannot interleave with an open or close on the same binder.
 */
package org.calnolin.render;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.calnolin.jni.SizeD;

import timber.log.Timber;

/**
 * The render service behind PdfRender2. Android's PdfRenderer does the work. Every bind gets its
 * own renderer with its own open document.
 */
public class PdfRenderService extends Service {

    /**
     * Each call creates a fresh Renderer, so document and page state belong to the binder returned
     * here and are not shared with binders returned by other calls.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new Renderer();
    }

    /**
     * Reads the Info dictionary string for the key (e.g. "Creator") by scanning the file text;
     * null when the key is absent or the file cannot be read.
     */
    static String readInfoString(String filePath, String key) {
        // A null path is treated like an unreadable file and gives no value.
        if (filePath == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
            long length = file.length();
            // Only the last 4 MiB are scanned: a 10 MiB file gives size 4194304 and a seek to
            // 6291456, while a smaller file is read whole from offset 0. The int cast cannot
            // overflow because the minimum never exceeds 4194304.
            int size = (int) Math.min(length, 4 * 1024 * 1024);
            byte[] bytes = new byte[size];
            file.seek(length - size);
            file.readFully(bytes);
            // ISO-8859-1 maps every byte to exactly one char, so binary content cannot fail to
            // decode and the text matches the file byte for byte.
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            // Matches /Key, optional whitespace, then a parenthesized literal whose body is
            // escaped pairs or any char except backslash and close paren; for /Creator (a\)b)
            // group 1 is a\)b. Hex strings in angle brackets do not match and give null.
            Matcher matcher = Pattern.compile("/" + key + "\\s*\\(((?:\\\\.|[^\\\\)])*)\\)").matcher(text);
            String value = null;
            // Every match overwrites value, so the last occurrence in the scanned text wins; the
            // replaceAll drops each escaping backslash, turning a\)b into a)b.
            while (matcher.find()) {
                value = matcher.group(1).replaceAll("\\\\(.)", "$1");
            }
            return value;
        } catch (IOException e) {
            Timber.w(e, "Cannot read %s", filePath);
            return null;
        }
    }

    class Renderer extends PdfRender2.Stub {
        /**
         * Null whenever no document is open; only openDocument and closeDocument write it.
         */
        private PdfRenderer document;
        /**
         * Zero-based index of the page renderPageStripe draws; it is reset to the first page on
         * each open and moved only by a successful getPageSize.
         */
        private int currentPage = 0;

        @Override
        public synchronized void initLibrary() {
        }

        @Override
        public synchronized void deinitLibrary() {
            closeDocument();
        }

        /**
         * 1 when open, -1 for a password protected document, 0 for any other failure.
         */
        @Override
        public synchronized int openDocument(ParcelFileDescriptor pfd, String mime) {
            // Closing first means a failed open leaves no document rather than the previous one,
            // which the finally block relies on to tell success from failure.
            closeDocument();
            if (pfd == null) {
                return 0;
            }
            ParcelFileDescriptor copy = null;
            try {
                // The renderer owns and closes the duplicate, so the caller keeps and closes its
                // own descriptor independently.
                copy = pfd.dup();
                document = new PdfRenderer(copy);
                currentPage = 0;
                return 1;
            } catch (SecurityException e) {
                return -1;
            } catch (IOException | RuntimeException e) {
                Timber.w(e, "openDocument failed");
                return 0;
            } finally {
                // document is still null here only when dup or the constructor threw; a duplicate
                // that exists then has no owner and is closed here.
                if (document == null && copy != null) {
                    try {
                        copy.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        /**
         * The page count, -1 for a password protected document and 0 for an unreadable one.
         */
        @Override
        public int getPageCountFromFilename(ParcelFileDescriptor pfd, String filename) {
            // The given descriptor wins over the filename. Either way a private renderer is used
            // and closed, so the open document and current page are untouched and no lock is
            // taken.
            try (ParcelFileDescriptor source = pfd != null ? pfd.dup()
                    : ParcelFileDescriptor.open(new File(filename), ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(source)) {
                return renderer.getPageCount();
            } catch (SecurityException e) {
                return -1;
            } catch (IOException | RuntimeException e) {
                Timber.w(e, "getPageCountFromFilename failed");
                return 0;
            }
        }

        /**
         * Page size in points of the open document, pages numbered from 1. The page becomes the
         * one renderPageStripe draws.
         */
        @Override
        public synchronized SizeD getPageSize(int pageNumber) {
            // Page numbers outside 1..count and calls with no open document give null rather than
            // an exception.
            if (document == null || pageNumber < 1 || pageNumber > document.getPageCount()) {
                return null;
            }
            // PdfRenderer allows one open page at a time, so the page is closed before returning;
            // currentPage changes only after openPage has succeeded.
            try (PdfRenderer.Page page = document.openPage(pageNumber - 1)) {
                currentPage = pageNumber - 1;
                return new SizeD(page.getWidth(), page.getHeight());
            }
        }

        @Override
        public SizeD getPageAttributesFromFilename(String filename, int pageNumber) {
            // Opens its own renderer on the file, so it works without openDocument and leaves
            // currentPage as it was.
            try (ParcelFileDescriptor source = ParcelFileDescriptor.open(new File(filename),
                    ParcelFileDescriptor.MODE_READ_ONLY); PdfRenderer renderer = new PdfRenderer(source)) {
                if (pageNumber < 1 || pageNumber > renderer.getPageCount()) {
                    return null;
                }
                try (PdfRenderer.Page page = renderer.openPage(pageNumber - 1)) {
                    return new SizeD(page.getWidth(), page.getHeight());
                }
            } catch (IOException | RuntimeException e) {
                Timber.w(e, "getPageAttributesFromFilename failed");
                return null;
            }
        }

        /**
         * Renders the part of the current page at (left, top) of size renderWidth x renderHeight
         * pixels, the page scaled by zoom. The result is the ARGB_8888 pixel bytes, row by row,
         * in a file the caller reads.
         */
        @Override
        public synchronized ParcelFileDescriptor renderPageStripe(int left, int top, int renderWidth, int renderHeight, double zoom) {
            if (document == null || renderWidth <= 0 || renderHeight <= 0) {
                return null;
            }
            // A new ARGB_8888 bitmap starts fully transparent, and its byte count is width times
            // height times 4; for example, 800 x 100 gives 320000 bytes.
            Bitmap bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);
            try (PdfRenderer.Page page = document.openPage(currentPage)) {
                Matrix matrix = new Matrix();
                // Scale then translate maps page point (x, y) to (x*zoom - left, y*zoom - top):
                // with zoom 2, left 100 and top 50, the point (60, 40) lands at pixel (20, 30),
                // and anything mapped outside the bitmap is clipped.
                matrix.setScale((float) zoom, (float) zoom);
                matrix.postTranslate(-left, -top);
                page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(pixels);
                File stripe = File.createTempFile("stripe", ".raw", getCacheDir());
                try (FileOutputStream out = new FileOutputStream(stripe)) {
                    out.write(pixels.array());
                } catch (IOException | RuntimeException e) {
                    // A write failure removes the partial file and rethrows, so the outer handler
                    // logs it and returns null.
                    stripe.delete();
                    throw e;
                }
                // The descriptor is opened before the name is deleted; the open descriptor still
                // reads the data after the unlink, and nothing stays behind in the cache
                // directory.
                ParcelFileDescriptor result = ParcelFileDescriptor.open(stripe, ParcelFileDescriptor.MODE_READ_ONLY);
                stripe.delete();
                return result;
            } catch (IOException | RuntimeException e) {
                Timber.w(e, "renderPageStripe failed");
                return null;
            } finally {
                // The bitmap is recycled on every path, including failures after rendering.
                bitmap.recycle();
            }
        }

        /**
         * Writes the pages of pageRange (e.g. "1-3,5"; all pages when empty) to outputFilename as
         * a new PDF of page images at twice the page resolution. A file that can't be read or
         * written throws IllegalStateException, which the binder hands to the caller.
         */
        @Override
        public void pdfStripToRange(String inputFilename, String outputFilename, String pageRange) {
            // output is closed in finally whether or not writing succeeded. The FileOutputStream
            // opens before any page is rendered, so outputFilename is created or truncated even
            // when reading fails.
            PdfDocument output = new PdfDocument();
            try (ParcelFileDescriptor source = ParcelFileDescriptor.open(new File(inputFilename),
                    ParcelFileDescriptor.MODE_READ_ONLY); PdfRenderer renderer = new PdfRenderer(source);
                 FileOutputStream out = new FileOutputStream(outputFilename)) {
                int count = renderer.getPageCount();
                for (int i = 1; i <= count; i++) {
                    // Pages are filtered by their original numbers; with range "2,4" only pages 2
                    // and 4 are rendered.
                    if (!inRange(pageRange, i)) {
                        continue;
                    }
                    try (PdfRenderer.Page page = renderer.openPage(i - 1)) {
                        // The bitmap is twice the page size in points, so a 612 x 792 page becomes
                        // 1224 x 1584. It is filled white first because render draws over the
                        // existing pixels, which would otherwise stay transparent.
                        Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(0xffffffff);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                        // The output page keeps the source size in points and the source page
                        // number, not a running count.
                        PdfDocument.Page outPage = output.startPage(
                                new PdfDocument.PageInfo.Builder(page.getWidth(), page.getHeight(), i).create());
                        Canvas canvas = outPage.getCanvas();
                        // Halving the canvas scale fits the double size bitmap exactly onto the
                        // original page size.
                        canvas.scale(0.5f, 0.5f);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        output.finishPage(outPage);
                        bitmap.recycle();
                    }
                }
                // The document is written only after every selected page has been finished.
                output.writeTo(out);
            } catch (IOException | RuntimeException e) {
                // IOException and runtime failures are wrapped so the caller sees one exception
                // type.
                throw new IllegalStateException("pdfStripToRange failed", e);
            } finally {
                output.close();
            }
        }

        /**
         * The range is parsed afresh for each page. For "1-3,5", page 4 misses 1..3 and 5..5 and
         * gives false. A part that doesn't parse is logged and skipped, so "x,2" still accepts
         * page 2; "3-1" matches nothing, and text after a second dash, as in "1-3-5", is ignored.
         */
        private boolean inRange(String pageRange, int page) {
            // Null or blank means every page.
            if (pageRange == null || pageRange.trim().isEmpty()) {
                return true;
            }
            for (String part : pageRange.split(",")) {
                String[] bounds = part.trim().split("-");
                try {
                    int from = Integer.parseInt(bounds[0].trim());
                    int to = bounds.length > 1 ? Integer.parseInt(bounds[1].trim()) : from;
                    if (page >= from && page <= to) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    Timber.w("Bad page range %s", part);
                }
            }
            return false;
        }

        @Override
        public String getPdfCreator(String filePath) {
            // Reads the file by path, so no open document is needed; getPdfProducer works the same
            // way.
            return readInfoString(filePath, "Creator");
        }

        @Override
        public String getPdfProducer(String filePath) {
            return readInfoString(filePath, "Producer");
        }

        @Override
        public synchronized int closeDocument() {
            // Repeated calls do nothing once the document is closed, and the result is 0 in every
            // case.
            if (document != null) {
                document.close();
                document = null;
            }
            return 0;
        }
    }
}
