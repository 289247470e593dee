/*
 * Runs one print job in the background. The constructor starts binding the print service and the
 * device manager connector. Once the connector reports it has started, the task runs itself on the
 * thread pool, reads the printer's capabilities, and builds a PrinterInfo and a PageSet. It then
 * blocks until the print service reports it is connected, registers a status callback and submits
 * the job. onPostExecute deletes the input files if asked, reports a cancel or an error, signals
 * completion, and releases both services.
 */
package com.sec.mobileprint.core.print;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.googlepdf.GooglePDFDocumentLoader;
import com.sec.mobileprint.core.utils.DeviceManagerConnector;
import com.sec.mobileprint.core.utils.FileUtil;
import com.sec.mobileprint.core.utils.PrintingFramework;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrintUsbEvent;
import com.sec.print.mobileprint.IPrintStatusCallback;
import com.sec.print.mobileprint.dm.DMPrinterCaps;
import com.sec.print.mobileprint.dm.DMPrinterDevice;
import com.sec.print.mobileprint.dm.api.DMDeviceInfo;
import com.sec.print.mobileprint.dm.api.DMEmulation;
import com.sec.print.mobileprint.dm.api.DMNetworkDeviceInfo;
import com.sec.print.mobileprint.dm.exceptions.DMException;
import com.sec.print.mobileprint.pagedata.FileImageData;
import com.sec.print.mobileprint.pagedata.GooglePDFImageData;
import com.sec.print.mobileprint.pagedata.ImageData;
import com.sec.print.mobileprint.pagedata.Page;
import com.sec.print.mobileprint.pagedata.PageSet;
import com.sec.print.mobileprint.printerinfo.FileOutputInfo;
import com.sec.print.mobileprint.printerinfo.IOutputInfo;
import com.sec.print.mobileprint.printerinfo.MPUSBOutputInfo;
import com.sec.print.mobileprint.printerinfo.NetworkOutputInfo;
import com.sec.print.mobileprint.printerinfo.PrinterInfo;
import com.sec.print.mobileprint.printoptionattribute.PrintOptionAttributeSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Both listener roles are served by this one object, so the two connection callbacks are what
 * drive the task from construction to execution.
 */
public class SamsungPrintingTask extends AsyncTask<Void, Void, Boolean> implements DeviceManagerConnector.IDeviceManagerConnectorListener, PrintingFramework.IPrintServiceConnectedListener {
    /**
     * Lock and monitor shared by onPrintServiceConnected, which sets mPrintServiceConnected and
     * notifies, and doInBackground, which waits on that flag.
     */
    private final Object mWaitObject = new Object();
    private boolean mPrintServiceConnected;
    /**
     * Holds the PDF loader between createImageSet and onPostExecute, so the pages stay readable
     * while the service prints them; clearPageDataProvider releases it.
     */
    private IPageDataProvider mPageDataProvider;
    private DeviceManagerConnector mDeviceManagerConnector;
    private PrintingFramework mPrintingService;
    /**
     * Set by cancelPrintJob and read between each step of doInBackground, so a cancel stops the
     * job before the next remote call.
     */
    private boolean mCancel = false;
    private IJobCompletedListener mJobCompletedListener;
    private IUpdateJobStatus mUpdateJobStatusListener;
    private SamsungPrintJob mPrintJob;

    public SamsungPrintingTask(SamsungPrintJob printJob, IJobCompletedListener jobCompletedListener) {
        this.mJobCompletedListener = jobCompletedListener;
        // The listener passed in must also implement IUpdateJobStatus, or this cast throws
        // ClassCastException during construction.
        this.mUpdateJobStatusListener = (IUpdateJobStatus) jobCompletedListener;

        this.mPrintJob = printJob;

        this.mPrintingService = new PrintingFramework(App.context);
        this.mPrintingService.addPrintServiceConnectedListener(this);
        this.mPrintingService.InitializePrintingService();

        // Execution is deferred until onDeviceManagerConnectorStarted, because getPrinterCaps
        // needs the device manager to be running.
        startDeviceManagerConnector();
    }

    @Override
    @SuppressLint("NewApi")
    public void onDeviceManagerConnectorStarted() {
        // An AsyncTask can be executed only once; a second call throws IllegalStateException.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

        // Removing the listener right after starting stops a later start notification from trying
        // to execute the task again.
        mDeviceManagerConnector.removeDiscoveryServiceListener(this);
    }

    @Override
    public void onPrintServiceConnected() {
        mPrintingService.removePrintServiceConnectedListener(this);

        // The flag is set while holding the same monitor doInBackground waits on, so the notify
        // cannot slip in between its check and its wait.
        synchronized (mWaitObject) {
            mPrintServiceConnected = true;
            mWaitObject.notify();
        }
    }

    // Logs print status changes and forwards them to the job status listener
    private IPrintStatusCallback callbackPrintServiceStatus = new IPrintStatusCallback.Stub() {

        @Override
        public void statusChanged(int type, int value) throws RemoteException {
            // Runs on a binder thread, not the UI thread. The strings built here only feed the log
            // line; the raw type and value are what get forwarded.
            String enumType = "";
            String enumValue = "";
            switch (type) {
                case 0:
                    enumType = "" + value;
                    enumValue = "prepare";
                    break;
                case 1:
                    enumType = "Total Page=" + value;
                    enumValue = "start job";
                    break;
                case 2:
                    enumType = "Page No=" + value;
                    enumValue = "start page";
                    break;
                case 3:
                    enumType = "percentage=" + value;
                    enumValue = "printing";
                    break;
                case 4:
                    enumType = "completed page No=" + value;
                    enumValue = "completed page";
                    break;
                case 5:
                    enumType = "total Page=" + value;
                    enumValue = "completed job";
                    break;
                case 6:
                    enumType = "" + value;
                    enumValue = "canceled";
                    break;
                case 7:
                    switch (value) {
                        case 1:
                            enumType = "Out of memory";
                            break;
                        case 2:
                            enumType = "printing option error";
                            break;
                        case 3:
                            enumType = "not supported contents";
                            break;
                        case 4:
                            enumType = "Output stream error";
                            break;
                        case 5:
                            enumType = "PrintService STILL_RUNNING";
                            break;
                        case 6:
                            enumType = "NOT_SUPPORTED_PRINTER";
                            break;
                        case 7:
                            enumType = "Invalid contents";
                            break;
                    }
                    enumValue = "error";
                    break;
                // Types 8 through 13 set only a label and leave the value text empty; a type
                // outside 0 to 13 logs two empty strings.
                case 8:
                    enumValue = "PRINTING_STATUSTYPE_START_MAKE_FILE_DATA";
                    break;
                case 9:
                    enumValue = "PRINTING_STATUSTYPE_END_MAKE_FILE_DATA";
                    break;
                case 10:
                    enumValue = "PRINTING_STATUSTYPE_START_SEND_FILE_DATA";
                    break;
                case 11:
                    enumValue = "PRINTING_STATUSTYPE_START_SEND_FILE_PROGRESS";
                    break;
                case 12:
                    enumValue = "PRINTING_STATUSTYPE_END_SEND_FILE_DATA";
                    break;
                case 13:
                    enumValue = "PRINTING_STATUSTYPE_COMPLETED_FILE_JOB";
                    break;
            }
            Timber.i("type=%s, value=%s", enumValue, enumType);
            // Every status, including progress, goes to the listener, which receives the job id
            // along with the raw type and value.
            mUpdateJobStatusListener.onJobStatusUpdated(mPrintJob.getJobId(), type, value);
        }
    };

    /**
     * Returns null when there is no device info, when the device cannot be opened, or when reading
     * capabilities throws a DMException; each case is logged.
     */
    private DMPrinterCaps getPrinterCaps() {
        DMDeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            DMPrinterDevice printerDevice = deviceInfo.openPrinterDevice();
            if (printerDevice != null) {
                try {
                    return printerDevice.getCapabilities();
                } catch (DMException e) {
                    Timber.w(e, "Error getting capabilities");
                }
            } else {
                Timber.w("Can't open printer device");
            }
        } else {
            Timber.w("Can't get device info");
        }
        return null;
    }

    private DMDeviceInfo getDeviceInfo() {
        DMDeviceInfo dmDeviceInfo = null;
        // Only network connections produce device info. For any other connection type
        // getPrinterCaps returns null and doInBackground fails before any printing starts.
        if (mPrintJob.getConnectionType() == ConnectionType.CONNECTION_TYPE_NW) {
            dmDeviceInfo = new DMNetworkDeviceInfo(mPrintJob.getIPAddress());
        }
        return dmDeviceInfo;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (mCancel) {
            return false;
        }

        DMPrinterCaps printerCaps = getPrinterCaps();

        if (printerCaps == null) {
            Timber.w("Can't get device capabilities");
            return false;
        }

        // A device name set on the job takes precedence; the name the printer reports is used only
        // when the job's name is null or empty.
        String deviceName = mPrintJob.getDeviceName();
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = printerCaps.getDeviceName();
        }

        if (mCancel) {
            return false;
        }

        try {
            Timber.d("Creating printer info for %s cap=%s", deviceName, printerCaps);

            if (mCancel) {
                return false;
            }

            PrintOptionAttributeSet printOptionAttributeSet = mPrintJob.getPrintJobSettings().getPrintOptionAttributeSet();

            if (mCancel) {
                return false;
            }

            PrinterInfo printerInfo = createPrinterInfo(deviceName, printerCaps);

            if (mCancel) {
                return false;
            }

            Timber.d("Creating image set");
            // This can throw a RuntimeException when the PDF cannot be loaded. The catch below
            // turns that into a false result, which onPostExecute reports as an error.
            PageSet imageSet = createImageSet();

            // Wait until the print service is connected
            synchronized (mWaitObject) {
                // The loop re-checks the flag after each wakeup. If the wait is interrupted, the
                // InterruptedException is caught below and the task returns false.
                while (!mPrintServiceConnected) {
                    mWaitObject.wait();
                }
            }

            // When the job has no option set, nothing is registered or printed, yet the task still
            // returns true.
            if (printOptionAttributeSet != null) {
                //AIDL Callback 등록
                mPrintingService.PrintService.registerCallback(callbackPrintServiceStatus);
                if (mCancel) {
                    return false;
                }
                Timber.d("Printing");
                // Progress and completion arrive afterwards through callbackPrintServiceStatus,
                // not through this method's return value.
                mPrintingService.PrintService.print(printOptionAttributeSet, imageSet, printerInfo);
            }
        } catch (Exception e) {
            Timber.w(e, "Can't send print job");
            return false;
        }
        return true;
    }

    private void clearPageDataProvider() {
        if (mPageDataProvider != null) {
            mPageDataProvider.destroy();
            mPageDataProvider = null;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        try {
            // Files are deleted whatever the result. Any exception here is only logged, so status
            // reporting and the release of services still run.
            if (mPrintJob.shouldDeleteFilesAfterPrinting()) {
                String[] filesToDelete = mPrintJob.getFilePaths();
                for (String fileToDelete : filesToDelete) {
                    File file = new File(fileToDelete);
                    file.delete();
                }
            }
        } catch (Exception e) {
            Timber.w(e);
        }

        // A false result becomes canceled only when mCancel was set; any other false result is
        // reported as an output stream error.
        if (result == false && mCancel) {
            mUpdateJobStatusListener.onJobStatusUpdated(mPrintJob.getJobId(), SamsungPrintJob.PRINT_JOB_STATUS_CANCELED, 0);
        }

        if (result == false && !mCancel) {
            mUpdateJobStatusListener.onJobStatusUpdated(mPrintJob.getJobId(), SamsungPrintJob.PRINT_JOB_STATUS_ERROR, SamsungPrintJob.PRINT_JOB_ERROR_STATUS_OUTPUT_STREAM_ERROR);
        }
        // Completion is signalled for every outcome, before the page data and services are
        // released.
        mJobCompletedListener.onJobCompleted(mPrintJob.getJobId());
        clearPageDataProvider();

        // The callback is unregistered before the service is released; both references are nulled
        // so this cleanup runs at most once.
        if (mPrintingService != null) {
            // Callback remove
            try {
                mPrintingService.PrintService.unregisterCallback(callbackPrintServiceStatus);
            } catch (RemoteException e) {
                Timber.w(e);
            }
            mPrintingService.releaseService();
            mPrintingService = null;
        }
        if (mDeviceManagerConnector != null) {
            mDeviceManagerConnector.releaseService();
            mDeviceManagerConnector = null;
        }
    }

    /**
     * Does nothing until the print service is connected. mCancel is set only if the remote cancel
     * call returns without a RemoteException.
     */
    public void cancelPrintJob(int jobId) {
        if (mPrintingService != null) {
            if (mPrintServiceConnected) {
                try {
                    mPrintingService.PrintService.cancel();
                    mCancel = true;
                } catch (RemoteException e) {
                    Timber.w(e);
                }
            }
        }
    }

    public void startDeviceManagerConnector() {
        mDeviceManagerConnector = new DeviceManagerConnector(App.context);
        mDeviceManagerConnector.InitializeDiscovery();
        mDeviceManagerConnector.addDiscoveryServiceListener(this);
    }

    private PrinterInfo createPrinterInfo(String deviceName, DMPrinterCaps dmPrinterCaps) {
        // The emulations are passed as a list of names, and the output target comes from the job's
        // connection settings.
        PrinterInfo printerInfo = new PrinterInfo(deviceName, translateEmulation(dmPrinterCaps.getEmulation()), dmPrinterCaps.getColor(), createOutputInfo());
        printerInfo.setSupportedDuplex(dmPrinterCaps.getDuplex());

        return printerInfo;
    }

    private List<String> translateEmulation(List<DMEmulation> emulation) {
        List<String> emulationList = new ArrayList<String>();
        for (DMEmulation dmEmulation : emulation) {
            emulationList.add(dmEmulation.getName());
        }

        return emulationList;
    }

    private IOutputInfo createOutputInfo() {
        IOutputInfo outputInfo = null;
        // Print-to-file takes priority over the connection type. When neither a network nor a USB
        // connection applies, the result is null.
        if (mPrintJob.getPrintJobSettings().isPrintToFile()) {
            String path = mPrintJob.getPrintJobSettings().getOutputFilePath();
            FileUtil.createFolder(path);

            outputInfo = new FileOutputInfo(path);
        } else if (mPrintJob.getConnectionType() == ConnectionType.CONNECTION_TYPE_NW) {
            outputInfo = new NetworkOutputInfo(mPrintJob.getIPAddress(), mPrintJob.getPortNo());
        } else if (mPrintJob.getConnectionType() == ConnectionType.CONNECTION_TYPE_USB) {
            outputInfo = new MPUSBOutputInfo(mPrintJob.getDeviceName(), mPrintJob.getVid(), mPrintJob.getPid());

            // A USB job also sends an analytics event each time its output info is built.
            new PrintUsbEvent().send(App.context);
        }
        return outputInfo;
    }

    private IPageDataProvider createPageDataProvider() {
        // Only the first file path is used. An empty path array throws here, outside the try.
        String fileToPrint = mPrintJob.getFilePaths()[0];

        try {
            Timber.i("Creating GooglePageDataProvider");
            return new GooglePageDataProvider(App.context, fileToPrint);
        } catch (Exception e) {
            Timber.w("Can't create GooglePageDataProvider: %s", e.getMessage());
        }
        // Reached only when the constructor failed; its message is logged and replaced by this
        // exception.
        throw new RuntimeException("Can't create PageDataProvider");
    }

    private PageSet createImageSet() {
        PageSet imageSet = new PageSet();

        // When the content type equals 2, pages come from the loaded document; otherwise each file
        // path becomes one single-image page, in the given order.
        if (mPrintJob.getPrintJobSettings().getContentType() == 2) {
            // Destroys any earlier loader before a new one replaces it.
            clearPageDataProvider();

            mPageDataProvider = createPageDataProvider();

            final int pageCount = mPageDataProvider.getPageCount();
            SamsungPageRange[] pageRanges = mPrintJob.getPrintJobSettings().getPageRange();

            if (pageRanges != null && pageRanges.length > 0) {
                // Only the first range is compared with ALL_PAGES. A null or empty range array
                // leaves the page set empty.
                if (pageRanges[0].equals(SamsungPageRange.ALL_PAGES)) {
                    for (int i = 0; i < pageCount; i++) {
                        Page page = new Page();
                        page.add(mPageDataProvider.createImageData(i + 1));
                        imageSet.add(page);
                    }
                } else {
                    for (int i = 0; i < pageCount; i++) {
                        for (SamsungPageRange pageRange : pageRanges) {
                            // The range bounds are compared with the zero-based index, inclusive
                            // at both ends, while the loader receives one-based numbers. For
                            // example, start 0 and end 2 selects i = 0, 1, 2, which become pages
                            // 1, 2 and 3.
                            if (i >= pageRange.getStart() && i <= pageRange.getEnd()) {
                                Page page = new Page();
                                page.add(mPageDataProvider.createImageData(i + 1));
                                imageSet.add(page);
                            }
                        }
                    }
                }
            }
        } else {
            for (String fileToPrint : mPrintJob.getFilePaths()) {
                Page page = new Page();
                page.add(new FileImageData(fileToPrint));
                imageSet.add(page);
            }
        }
        return imageSet;
    }

    public static interface IJobCompletedListener {
        public void onJobCompleted(int jobId);
    }

    public static interface IUpdateJobStatus {
        public void onJobStatusUpdated(int jobId, int statusType, int jobStatus);
    }

    private static class GooglePageDataProvider implements SamsungPrintingTask.IPageDataProvider {
        /**
         * Static, so every instance shares this lock and loader calls are serialized across all
         * concurrent print tasks.
         */
        private static final Object mMutex = new Object();
        private GooglePDFDocumentLoader mLoader;

        public GooglePageDataProvider(Context context, String fileName) {
            synchronized (mMutex) {
                mLoader = new GooglePDFDocumentLoader();

                // A failed load throws here, so a constructed provider always holds a loaded
                // document.
                if (!mLoader.loadDocumentBlocking(context, fileName, "")) {
                    throw new RuntimeException("Can't load document using GooglePDFDocumentLoader");
                }
            }
        }

        @Override
        public ImageData createImageData(int pageNumber) {
            synchronized (mMutex) {
                // Each ImageData pairs the loader's native handle with a one-based page number.
                // The handle is valid only until destroy is called, so the page data must be used
                // before onPostExecute runs.
                long handle = mLoader.getHandle();

                return new GooglePDFImageData(handle, pageNumber);
            }
        }

        @Override
        public int getPageCount() {
            synchronized (mMutex) {
                return mLoader.getTotalPageCount();
            }
        }

        @Override
        public void destroy() {
            synchronized (mMutex) {
                // The loader is nulled after destroy, so repeated calls do nothing; any later
                // createImageData or getPageCount would throw NullPointerException.
                if (mLoader != null) {
                    mLoader.destroy();
                    mLoader = null;
                }
            }
        }
    }

    /**
     * createImageSet calls createImageData with one-based page numbers, from 1 up to getPageCount.
     */
    private interface IPageDataProvider {
        public ImageData createImageData(int pageNumber);

        public int getPageCount();

        public void destroy();
    }

}
