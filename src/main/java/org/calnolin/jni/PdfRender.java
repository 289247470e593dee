package org.calnolin.jni;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.calnolin.common.CoroutinesAsyncTask;
import org.calnolin.render.PdfRender2;
import org.calnolin.render.PdfRenderService;

import timber.log.Timber;

/**
 * Client of the PDF render service (PdfRender2). Binding starts in the constructor; tasks given to
 * whenBound run once the service is connected. Each renderer number gets its own binder, so
 * documents opened by different renderers do not disturb each other. Calls made while unbound, or
 * that fail, return 0, null or a negative value.
 */
public class PdfRender {
    private final Context context;
    private final ArrayList<CoroutinesAsyncTask<?, ?, ?>> pendingTasks = new ArrayList<>();
    private PdfRender2 renderer;
    private ServiceConnection connection;
    /** Binding was refused, so tasks run at once and see the calls fail. */
    private boolean bindFailed;

    public PdfRender(Context context) {
        this(context, 0);
    }

    public PdfRender(Context context, int rendererNumber) {
        this.context = context;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ArrayList<CoroutinesAsyncTask<?, ?, ?>> tasks;
                synchronized (PdfRender.this) {
                    renderer = PdfRender2.Stub.asInterface(service);
                    tasks = new ArrayList<>(pendingTasks);
                    pendingTasks.clear();
                }
                for (CoroutinesAsyncTask<?, ?, ?> task : tasks) {
                    task.execute();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (PdfRender.this) {
                    renderer = null;
                }
            }
        };
        Intent intent = new Intent(context, PdfRenderService.class)
                .setData(Uri.parse("pdfrender://renderer/" + rendererNumber));
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            Timber.w("Cannot bind the PDF render service");
            bindFailed = true;
        }
    }

    /**
     * Runs the task now when the service is bound (or cannot be), else once it connects.
     */
    public synchronized void whenBound(CoroutinesAsyncTask<?, ?, ?> task) {
        if (renderer != null || bindFailed) {
            task.execute();
        } else {
            pendingTasks.add(task);
        }
    }

    public synchronized void unBindService() {
        pendingTasks.clear();
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                Timber.w(e, "PDF render service was not bound");
            }
            connection = null;
        }
        renderer = null;
    }

    private synchronized PdfRender2 getRenderer() {
        return renderer;
    }

    public void init() {
        PdfRender2 r = getRenderer();
        try {
            if (r != null) r.initLibrary();
        } catch (RemoteException e) {
            Timber.w(e, "initLibrary failed");
        }
    }

    public void deinit() {
        PdfRender2 r = getRenderer();
        try {
            if (r != null) r.deinitLibrary();
        } catch (RemoteException e) {
            Timber.w(e, "deinitLibrary failed");
        }
    }

    /**
     * The page count, -1 for a password protected document, 0 for a file that is not a readable
     * PDF, and -2 when the file cannot be opened or the service is not bound.
     */
    public int getPageCountFromFilename(String filename) {
        PdfRender2 r = getRenderer();
        if (r == null) {
            return -2;
        }
        try (ParcelFileDescriptor pfd = ParcelFileDescriptor.open(new File(filename), ParcelFileDescriptor.MODE_READ_ONLY)) {
            return r.getPageCountFromFilename(pfd, filename);
        } catch (IOException | RemoteException e) {
            Timber.w(e, "getPageCountFromFilename failed");
            return -2;
        }
    }

    public String getPdfCreator(String filename) {
        PdfRender2 r = getRenderer();
        try {
            return r == null ? null : r.getPdfCreator(filename);
        } catch (RemoteException e) {
            return null;
        }
    }

    public String getPdfProducer(String filename) {
        PdfRender2 r = getRenderer();
        try {
            return r == null ? null : r.getPdfProducer(filename);
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Opens the document for getPageSize and renderPage; returns 1 when it is open.
     */
    public int openDocument(String filename) {
        PdfRender2 r = getRenderer();
        if (r == null) {
            return 0;
        }
        try (ParcelFileDescriptor pfd = ParcelFileDescriptor.open(new File(filename), ParcelFileDescriptor.MODE_READ_ONLY)) {
            return r.openDocument(pfd, "application/pdf");
        } catch (IOException | RemoteException e) {
            Timber.w(e, "openDocument failed");
            return 0;
        }
    }

    public int closeDocument() {
        PdfRender2 r = getRenderer();
        try {
            return r == null ? -1 : r.closeDocument();
        } catch (RemoteException e) {
            return -1;
        }
    }

    /**
     * Size in points of a page of the open document; pages are numbered from 1.
     */
    public SizeD getPageSize(int pageNumber) {
        PdfRender2 r = getRenderer();
        try {
            return r == null ? null : r.getPageSize(pageNumber);
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Renders a whole page of the open document scaled to width x height pixels.
     */
    public Bitmap renderPage(int pageNumber, int width, int height) {
        SizeD size = getPageSize(pageNumber);
        PdfRender2 r = getRenderer();
        if (size == null || r == null || width <= 0 || height <= 0 || size.getWidth() <= 0) {
            return null;
        }
        try (ParcelFileDescriptor pfd = r.renderPageStripe(0, 0, width, height, width / size.getWidth())) {
            if (pfd == null) {
                return null;
            }
            byte[] pixels = new byte[width * height * 4];
            try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
                int read = 0;
                while (read < pixels.length) {
                    int n = in.read(pixels, read, pixels.length - read);
                    if (n < 0) {
                        return null;
                    }
                    read += n;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
            return bitmap;
        } catch (IOException | RemoteException e) {
            Timber.w(e, "renderPage failed");
            return null;
        }
    }
}
