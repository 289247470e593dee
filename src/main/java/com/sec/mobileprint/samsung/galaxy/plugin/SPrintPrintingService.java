/*
 * Runs a bound Android service that lets a client check printer support, read capabilities, and
 * submit or cancel photo print jobs. On creation it builds fixed reference lists of paper sizes
 * and types; a paper's position in these lists is the index exchanged with clients. It also binds
 * a device manager service on a separate thread, and printer queries wait for that binding.
 * Clients call createPrinterInstance to get a printer handle, then call getCapabilities or print
 * with it. Each print gets a 16-bit job handle mapped to the job manager's own id, and the job
 * manager's status updates are sent back through that map to the client's callback.
 */
package com.sec.mobileprint.samsung.galaxy.plugin;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.sec.android.app.mobileprint.service.Capabilities;
import com.sec.android.app.mobileprint.service.ColorType;
import com.sec.android.app.mobileprint.service.ConnectType;
import com.sec.android.app.mobileprint.service.DuplexType;
import com.sec.android.app.mobileprint.service.ICapabilitiesCallback;
import com.sec.android.app.mobileprint.service.IPrintCallback;
import com.sec.android.app.mobileprint.service.OrientationType;
import com.sec.android.app.mobileprint.service.PaperSizeList;
import com.sec.android.app.mobileprint.service.PaperTypeList;
import com.sec.android.app.mobileprint.service.PrintSettings;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.print.ConnectionType;
import com.sec.mobileprint.core.print.SamsungPrintJob;
import com.sec.mobileprint.core.print.SamsungPrintSettings;
import com.sec.mobileprint.core.print.SamsungPrintingTask;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.log.utils.FirebaseUtils;
import com.sec.mobileprint.printservice.plugin.analytics.events.DiscoverUsbPrinterEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.StartGalaxyPrintServiceEvent;
import com.sec.print.mobileprint.dm.DMCore;
import com.sec.print.mobileprint.dm.DeviceInfo;
import com.sec.print.mobileprint.dm.DeviceManagerService;
import com.sec.print.mobileprint.dm.IDeviceManagerService;
import com.sec.print.mobileprint.dm.MediaSizeInfo;
import com.sec.print.mobileprint.printoptionattribute.Chromaticity;
import com.sec.print.mobileprint.printoptionattribute.Duplex;
import com.sec.print.mobileprint.printoptionattribute.Orientation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Acts as the job manager's status listener. It registers itself on each print and unregisters
 * when a job reaches a final status.
 */
public class SPrintPrintingService extends Service implements SamsungPrintingTask.IUpdateJobStatus {

    private static final String VENDOR_NAME = "Samsung";
    private static final String BIND_SAMSUNG_PRINT_SERVICE = "com.sec.intent.action.PRINT_SERVICE";
    /**
     * Binder returned to clients that bind with the print-service action; it is replaced on each
     * onCreate.
     */
    private static SPrintExtendIPrintServiceAidl mIPrintService;

    /**
     * Maps each job handle given to clients to the job manager's job id. It is also the lock for
     * mCallbackMap, so it must exist before any print or cancel call.
     */
    private HashMap<Integer, Integer> mJobMap = null;
    private static HashMap<Integer, SPrintPrinterItem> mPrinterList;
    /**
     * Callback from the most recent print call; getPrintCallback falls back to it when a handle
     * has no entry in mCallbackMap.
     */
    private IPrintCallback mPrintCallback = null;
    private final HashMap<Integer, IPrintCallback> mCallbackMap = new HashMap<Integer, IPrintCallback>();
    /**
     * Seed for job handles, taken from the low 16 bits of the current time, so it starts between 0
     * and 65535.
     */
    private int mLastJobId = ((int) System.currentTimeMillis()) & 0x0000ffff;
    private static PaperSizeList mRefPaperSizeList;
    private static PaperTypeList mRefPaperTypeList;

    /**
     * Set by the binding thread's connection callbacks and read by the query methods. It is null
     * until bound and null again after a disconnect.
     */
    private ServiceConnection mSAPSDevManagerConnection = null;
    private IDeviceManagerService mSAPSDeviceManagerService = null;

    @Override
    public synchronized void onCreate() {
        super.onCreate();

        Timber.d("onCreate()");

        // Paired with release in onDestroy.
        DMCore.getInstance().retain(this);

        mIPrintService = new SPrintExtendIPrintServiceAidl(this);
        mPrinterList = new HashMap<Integer, SPrintPrinterItem>();
        mJobMap = new HashMap<Integer, Integer>();

        // Printer Side Paper List
        // A3="0",A4="1",A5="2",JISB5="3",Letter="4",Legal="5",Executive="6",Folio="7"
        mRefPaperSizeList = new PaperSizeList();
        // The insertion order fixes the index values clients send and receive, so adding or
        // reordering entries changes what existing indices mean.
        mRefPaperSizeList.addPaper("A3", 3508, 4961);
        mRefPaperSizeList.addPaper("A4", 2480, 3507);
        mRefPaperSizeList.addPaper("A5", 1748, 2480);
        mRefPaperSizeList.addPaper("JISB5", 2149, 3035);
        mRefPaperSizeList.addPaper("Letter", 2550, 3300);
        mRefPaperSizeList.addPaper("Legal", 2550, 4200);
        mRefPaperSizeList.addPaper("Executive", 2175, 3150);
        mRefPaperSizeList.addPaper("Folio", 2550, 3900);

        // Normal="0",Thick="1",Thin="2"
        mRefPaperTypeList = new PaperTypeList();
        // As with sizes, a type's position here is its index, e.g. Thin is 2.
        mRefPaperTypeList.addPaper("Normal");
        mRefPaperTypeList.addPaper("Thick");
        mRefPaperTypeList.addPaper("Thin");

        // Binding runs off the calling thread; until it connects, isSupportedPrinter polls for the
        // device manager.
        new BindServiceThread().start();

        new StartGalaxyPrintServiceEvent().send(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the print-service action receives the binder; any other bind intent gets null, so
        // that client gets no connection.
        if (BIND_SAMSUNG_PRINT_SERVICE.equals(intent.getAction())) {
            return mIPrintService;
        }

        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Timber.d("onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Timber.d("onRebind()");
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy()");

        // Unbinds only when the binding thread created a connection. An IllegalArgumentException
        // from the unbind is reported and swallowed, so teardown still releases DMCore.
        if (mSAPSDevManagerConnection != null) {
            try {
                unbindService(mSAPSDevManagerConnection);
            } catch (IllegalArgumentException e) {
                FirebaseUtils.report(e);
                Timber.e(e);
            }
        }
        DMCore.getInstance().release();

        super.onDestroy();
    }

    public String getVendorName() {
        return VENDOR_NAME;
    }

    public int getAPILevel() {
        return 1;
    }

    public boolean isUsbPrintingSupport() {
        return true;
    }

    public boolean isSupportedPrinter(int con_type, String destination, String name) {
        Timber.d("isSupportedPrinter() connectType=%s, destination=%s, modelName=%s",
                con_type, destination, name);

        DeviceInfo info = new DeviceInfo();
        // set printer information
        if (con_type == ConnectType.WIFI) {
            info.setConnectionType(con_type);
            info.setHost(destination);
            info.setPort(9100);
            info.setName(name);
            info.setNote(name);
            info.setNetworkDevice();
        } else {
            info.setConnectionType(con_type);
            info.setHost(destination);
            info.setPort(0);
            info.setName(name);
            info.setNote(name);
            info.setUSBDevice();
        }

        // Wait for the device manager service to be bound
        int count = 0;
        // Polls every 200 ms while the device manager is unbound. Count runs from 0 to 100, so the
        // loop gives up after 101 sleeps, about 20 seconds, and the method then returns false. An
        // interrupt is logged and the wait continues.
        while (true) {
            if (mSAPSDeviceManagerService == null) {
                if (count <= 100) {
                    count++;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Timber.w(e);
                    }
                } else {
                    Timber.e("PrintThread : mSAPSPrintService waiting timeout!");
                    break;
                }
            } else {
                break;
            }
        }
        if (mSAPSDeviceManagerService == null) return false;

        try {
            // A result of 0 means unsupported and any other value counts as supported; a remote
            // failure also yields false.
            int ret = mSAPSDeviceManagerService.isSupportedPrinter(info);
            if (ret == 0) {
                Timber.d("isSupportedPrinter : Not supported device");
                return false;
            } else {
                Timber.d("isSupportedPrinter : supported device");
                return true;
            }
        } catch (RemoteException e) {
            Timber.d(e, "isSupportedPrinter");
        }

        return false;
    }

    @SuppressLint("NewApi")
    public int createPrinterInstance(int con_type, String destination, String name) {
        Timber.d("createPrinterInstance()");

        // May block for about 20 seconds while the device manager binds.
        boolean isSupportedPrinter = isSupportedPrinter(con_type, destination, name);
        if (isSupportedPrinter) {
            // The handle is the low 24 bits of the current time in milliseconds. An unsupported
            // printer returns 0 instead, so callers treat 0 as failure.
            int index = (int) System.currentTimeMillis() & 0x00ffffff;

            SPrintPrinterItem item = new SPrintPrinterItem(con_type, destination, name);

            // For USB, the first device UsbManager lists supplies the product and vendor ids that
            // print uses later. If no device is attached, both stay 0.
            if (con_type == ConnectType.USB) {
                UsbDevice usbDevice = getUSBDevice();
                if (usbDevice != null) {
                    Timber.d("creating %s", usbDevice.toString());

                    item.mPid = usbDevice.getProductId();
                    item.mVid = usbDevice.getVendorId();

                    new DiscoverUsbPrinterEvent().send(this);
                } else {
                    Timber.d("usbdevice is null");
                }
            }

            // The printer is registered even when no USB device was found.
            mPrinterList.put(index, item);

            Timber.d("handle=%s", index);

            return index;
        }
        return 0;
    }

    public void getCapabilities(int printerHandle, ICapabilitiesCallback cb_set) {
        Timber.d("getCapabilities() handle=%s", printerHandle);

        // When the list is null or the handle is unknown, the callback still gets a response, with
        // null capabilities.
        if (mPrinterList == null) {
            Timber.w("getCapabilities(): printer list is empty");
            try {
                cb_set.responseCapabilities(printerHandle, null);
            } catch (RemoteException e) {
                Timber.w(e);
            }
            return;
        }

        SPrintPrinterItem item = mPrinterList.get(printerHandle);

        if (item != null) {
            Capabilities caps = new Capabilities();
            DeviceInfo info = new DeviceInfo();

            info.setName(item.mModelName);
            info.setNote(item.mModelName);
            // The DeviceInfo is rebuilt from the stored item in the same way as in
            // isSupportedPrinter.
            if (item.mConnectedType == ConnectType.WIFI) {
                info.setHost(item.mIPAddr);
                info.setPort(9100);
                info.setNetworkDevice();
            } else {
                info.setHost(item.mIPAddr);
                info.setPort(0);
                info.setUSBDevice();
            }

            // Each query has its own try block, so a remote failure in one leaves the capabilities
            // gathered by the others in place.
            try {
                ArrayList<String> langlist = (ArrayList<String>) mSAPSDeviceManagerService.getLanguages(info);

                // Languages are stored on the item only when the list is non-empty.
                if (langlist != null) {
                    if (langlist.size() > 0) {
                        item.mLanguages = langlist;
                        for (int i = 0; i < langlist.size(); i++) {
                            caps.addAvaliableLanguage(langlist.get(i));
                        }
                    }
                }
            } catch (RemoteException e) {
                Timber.w(e);
            }

            try {
                ArrayList<String> types = (ArrayList<String>) mSAPSDeviceManagerService.getMediaTypes(info);

                if (types != null) {
                    if (types.size() > 0) {
                        item.mPaperTypes = types;

                        // Printer media types map to reference indices by exact name, and names
                        // not in the list are dropped. For example, Normal and Thin give indices 0
                        // and 2.
                        ArrayList<String> namelist = mRefPaperTypeList.getPaperNameList();
                        for (int i = 0; i < types.size(); i++) {
                            int idx = namelist.indexOf(types.get(i));
                            if (idx >= 0) {
                                caps.addAvaliablePaperType(idx);
                            }
                        }
                    }
                }
            } catch (RemoteException e) {
                Timber.w(e);
            }

            try {
                // Reset on every call so that indices from an earlier query do not accumulate.
                item.mMediaSizeReference = new ArrayList<Integer>();

                List<MediaSizeInfo> medias = mSAPSDeviceManagerService.getMediaSizes(info);
                if (medias != null) {
                    if (medias.size() > 0) {
                        item.mMediaSize = medias;

                        ArrayList<String> refnamelist = mRefPaperSizeList.getPaperNameList();
                        for (int i = 0; i < medias.size(); i++) {
                            // A size named Letter becomes index 4 and is recorded both in the
                            // capabilities and on the item; unknown names are skipped.
                            int idx = refnamelist.indexOf(medias.get(i).getMediaName());
                            if (idx >= 0) {
                                caps.addAvaliablePaperSize(idx);
                                item.mMediaSizeReference.add(idx);
                            }
                        }
                    }
                }
            } catch (RemoteException e) {
                Timber.w(e);
            }

            try {
                int ret = mSAPSDeviceManagerService.isPrinterColorModel(info);
                Timber.d("isPrinterColorModel : ret=%s", ret);

                // The raw result is stored on the item and also passed to the capabilities as the
                // color type; the duplex query below is handled the same way.
                item.mColorModel = ret;
                caps.setColorType(mSAPSDeviceManagerService.isPrinterColorModel(info));
            } catch (RemoteException e) {
                Timber.e(e);
            }

            try {
                int ret = mSAPSDeviceManagerService.isSupportDuplex(info);
                Timber.d("isSupportDuplex : ret=%s", ret);

                item.mDuplexModel = ret;
                caps.setDuplexType(mSAPSDeviceManagerService.isSupportDuplex(info));
            } catch (RemoteException e) {
                Timber.e(e);
            }

            caps.setPdfSupported(false);

            // The item object is already in the map under this handle, so this keeps the same
            // entry.
            mPrinterList.put(printerHandle, item);

            try {
                cb_set.responseCapabilities(printerHandle, caps);
            } catch (RemoteException e) {
                Timber.w(e);
            }
        } else {
            Timber.w("getCapabilities(): printer is not in list, call createPrinterInstance first");
            try {
                cb_set.responseCapabilities(printerHandle, null);
            } catch (RemoteException e) {
                Timber.w(e);
            }
        }
    }

    public int getPrinterStatus(int printerHandle) {
        Timber.d("getPrinterStatus()");

        if (mPrinterList != null) {
            SPrintPrinterItem item = mPrinterList.get(printerHandle);
            if (item != null) {
                DeviceInfo info = new DeviceInfo();

                info.setName(item.mModelName);
                info.setNote(item.mModelName);
                if (item.mConnectedType == ConnectType.WIFI) {
                    info.setHost(item.mIPAddr);
                    info.setPort(9100);
                    info.setNetworkDevice();
                } else {
                    info.setHost(item.mIPAddr);
                    info.setPort(0);
                    info.setUSBDevice();
                }

                try {
                    // Returns the device manager's isPrinterAlive result; an unknown handle or a
                    // remote failure returns 0 instead.
                    return mSAPSDeviceManagerService.isPrinterAlive(info);
                } catch (RemoteException e) {
                    Timber.w(e);
                }
            }
        }
        return 0;
    }

    public int print(int printerHandle, PrintSettings settings, IPrintCallback cb_set) {
        Timber.d("print() handle=%s", printerHandle);
        // Kept as the fallback callback for status reports whose handle has no callback entry of
        // its own.
        mPrintCallback = cb_set;

        int mCurrentJobId = 0;
        if (mPrinterList != null) {
            SPrintPrinterItem item = mPrinterList.get(printerHandle);
            if (item != null) {
                // A job handle is drawn only for a known printer handle; otherwise print returns
                // 0.
                mCurrentJobId = nextJobId();
                Timber.d("mCurrentJobId %s", mCurrentJobId);
                // mJobMap is the lock for both maps.
                synchronized (mJobMap) {
                    mCallbackMap.put(mCurrentJobId, cb_set);
                }

                SamsungPrintSettings samsungPrintSettings = new SamsungPrintSettings();
                // Client indices are turned back into reference names, e.g. paper size 1 becomes
                // A4.
                samsungPrintSettings.setMediaSize(mRefPaperSizeList.getPaperName(settings.getPaperSize()));
                samsungPrintSettings.setMediaType(mRefPaperTypeList.getPaperName(settings.getPaperType()));

                // Any color type other than COLOR prints monochrome. Duplex likewise defaults to
                // one-sided, and orientation to portrait.
                if (settings.getColorType() == ColorType.COLOR) {
                    samsungPrintSettings.setColor(Chromaticity.EnumChromaticity.COLOR);
                } else {
                    samsungPrintSettings.setColor(Chromaticity.EnumChromaticity.MONOCHROME);
                }

                if (settings.getDuplexType() == DuplexType.SHORT_EDGE) {
                    samsungPrintSettings.setDuplex(Duplex.EnumDuplex.DUPLEX_TWO_SIDE_SHORT_EDGE);
                } else if (settings.getDuplexType() == DuplexType.LONG_EDGE) {
                    samsungPrintSettings.setDuplex(Duplex.EnumDuplex.DUPLEX_TWO_SIDE_LONG_EDGE);
                } else {
                    samsungPrintSettings.setDuplex(Duplex.EnumDuplex.DUPLEX_ONE_SIDE);
                }
                if (settings.getOrientationType() == OrientationType.LANDSCAPE) // landscape
                {
                    samsungPrintSettings.setOrientation(Orientation.EnumOrientation.ORIENTATION_LANDSCAPE);
                } else {
                    samsungPrintSettings.setOrientation(Orientation.EnumOrientation.ORIENTATION_PORTRAINT);
                }
                samsungPrintSettings.setCopies(settings.getCopies());
                // Jobs are always submitted with the photo content type.
                samsungPrintSettings.setContentType(SamsungPrintSettings.PRINT_CONTENT_TYPE_PHOTO);

                ArrayList<String> filelist = (ArrayList<String>) settings.getContentList();
                String[] contentList;

                if (filelist != null) {
                    contentList = filelist.toArray(new String[0]);
                } else {
                    contentList = null;
                }

                // Only the first file is checked as a supported image. An empty or rejected list
                // reports error 3, drops the callback entry and returns the new handle without
                // creating a job.
                if (contentList == null || contentList.length == 0
                        || !Utils.isSupportedImage(contentList[0])) {
                    responsePrintError(mCurrentJobId, 3);
                    synchronized (mJobMap) {
                        mCallbackMap.remove(mCurrentJobId);
                    }
                    return mCurrentJobId;
                }

                SamsungPrintJob job;
                // Wi-Fi jobs are addressed by IP; other jobs use the USB product and vendor ids
                // stored at creation.
                if (item.mConnectedType == ConnectType.WIFI) {
                    job = SamsungPrintJob.createPrintJob(samsungPrintSettings, item.mModelName, item.mIPAddr, contentList);
                } else {
                    job = SamsungPrintJob.createPrintJob(samsungPrintSettings, item.mModelName, item.mPid, item.mVid, contentList);
                }

                // The job manager returns its own id, and onJobStatusUpdated later maps it back to
                // the handle.
                int jobId = App.getJobManager().addPrintJob(job);

                synchronized (mJobMap) {
                    mJobMap.put(mCurrentJobId, jobId);
                }

                // The service receives job updates from here on until a job reaches a final
                // status.
                App.getJobManager().addUpdateListener(this);

                // Sends an initial status of -1 with value 0 right after the job is queued.
                responsePrintStatus(mCurrentJobId, -1, 0);

            } else {
                Timber.w("print(): printer is not in list, call createPrinterInstance first");
            }
        } else {
            Timber.w("print(): printer list is empty");
        }

        Timber.d("Returning Jobid=%s", mCurrentJobId);
        return mCurrentJobId;
    }

    public int cancel(int printerHandle, int jobId) {
        Timber.d("cancel() handle=%s", printerHandle);

        Integer mCurrentJobId;
        synchronized (mJobMap) {
            // Returns 1 when a mapped job was asked to cancel, and 0 when the handle is unknown or
            // its job has already finished.
            mCurrentJobId = mJobMap.get(jobId);
        }
        int ret = 0;

        if (mCurrentJobId != null) {
            App.getJobManager().cancelPrint(mCurrentJobId);
            ret = 1;
        }
        return ret;
    }

    public PaperSizeList getReferencePaperSizeList() {
        return mRefPaperSizeList;
    }

    public PaperTypeList getReferencePaperTypeList() {
        return mRefPaperTypeList;
    }

    /**
     * These three helpers differ only in the status sent: the given one, 7 for errors or 5 for
     * completion. They hold the service lock while getPrintCallback takes the mJobMap lock.
     */
    private synchronized void responsePrintStatus(int mCurrentJobId, int status, int value) {
        try {
            getPrintCallback(mCurrentJobId).responsePrint(mCurrentJobId, status, value);
        } catch (RemoteException e) {
            Timber.w(e);
        }
    }

    private synchronized void responsePrintError(int mCurrentJobId, int error) {
        try {
            getPrintCallback(mCurrentJobId).responsePrint(mCurrentJobId, 7, error);
        } catch (RemoteException e) {
            Timber.w(e);
        }
    }

    private synchronized void responsePrintCompleted(int mCurrentJobId, int value) {
        try {
            getPrintCallback(mCurrentJobId).responsePrint(mCurrentJobId, 5, value);
        } catch (RemoteException e) {
            Timber.w(e);
        }
    }

    /**
     * Prefers the callback registered for the handle and falls back to the last one passed to
     * print.
     */
    private IPrintCallback getPrintCallback(int jobHandle) {
        synchronized (mJobMap) {
            IPrintCallback cb = mCallbackMap.get(jobHandle);
            return cb != null ? cb : mPrintCallback;
        }
    }

    private synchronized int nextJobId() {
        // Keeps handles within 1 to 65535: the remainder by 0xffff is 0 to 65534, then one is
        // added. For example, 65535 becomes 0 + 1 = 1, and 42 becomes 43.
        mLastJobId = (mLastJobId % 0xffff) + 1;
        return mLastJobId;
    }

    @SuppressLint("NewApi")
    private UsbDevice getUSBDevice() {
        // Returns whichever attached device the map iterates first, or null when there is no
        // manager or no device.
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (manager != null) {
            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

            if (deviceIterator.hasNext()) {
                return deviceIterator.next();
            }
        }
        return null;
    }

    @Override
    public void onJobStatusUpdated(int jobId, int jobStatus, int errorStatus) {
        // Updates for jobs this service did not start, or has already finished, find no handle and
        // are ignored.
        Integer mCurrentJobId = getJobHandlefromMap(jobId);

        if (mCurrentJobId != null) {
            // Statuses 6 and 7 end the job with an error: the client is told, both map entries are
            // removed and the listener is unregistered.
            if (jobStatus == 6 || jobStatus == 7) {
                responsePrintError(mCurrentJobId, errorStatus);

                synchronized (mJobMap) {
                    mJobMap.remove(mCurrentJobId);
                    mCallbackMap.remove(mCurrentJobId);
                }
                App.getJobManager().removeUpdateListener(this);
            } else if (jobStatus < 5) {
                // Statuses below 5 are forwarded unchanged.
                responsePrintStatus(mCurrentJobId, jobStatus, errorStatus);
            } else if (jobStatus == 5 &&
                       App.getJobManager().getSamsungPrintJob(jobId).getConnectionType() == ConnectionType.CONNECTION_TYPE_USB) {
                // USB jobs pass status 5 on as a status update
                responsePrintStatus(mCurrentJobId, jobStatus, errorStatus);
            } else if (jobStatus == 5 &&
                       App.getJobManager().getSamsungPrintJob(jobId).getConnectionType() == ConnectionType.CONNECTION_TYPE_NW) {
                // Network jobs finish on status 5
                responsePrintCompleted(mCurrentJobId, errorStatus);

                synchronized (mJobMap) {
                    mJobMap.remove(mCurrentJobId);
                    mCallbackMap.remove(mCurrentJobId);
                }
                App.getJobManager().removeUpdateListener(this);
            } else if (jobStatus == 12 &&
                       App.getJobManager().getSamsungPrintJob(jobId).getConnectionType() == ConnectionType.CONNECTION_TYPE_USB) {
                // Status 12 is forwarded only for USB jobs, while 10 and 11 are forwarded for any
                // connection; other statuses, such as 13 for a network job, are ignored.
                responsePrintStatus(mCurrentJobId, jobStatus, errorStatus);
            } else if ((jobStatus == 10 ||
                        jobStatus == 11)) {
                responsePrintStatus(mCurrentJobId, jobStatus, errorStatus);
            } else if (jobStatus == 13 &&
                       App.getJobManager().getSamsungPrintJob(jobId).getConnectionType() == ConnectionType.CONNECTION_TYPE_USB) {
                // USB jobs finish on status 13
                responsePrintCompleted(mCurrentJobId, errorStatus);
                synchronized (mJobMap) {
                    mJobMap.remove(mCurrentJobId);
                    mCallbackMap.remove(mCurrentJobId);
                }
                App.getJobManager().removeUpdateListener(this);
            }
        }
    }

    private Integer getJobHandlefromMap(int jobId) {
        synchronized (mJobMap) {
            // Reverse lookup by a linear scan over handle-to-id pairs, returning the first handle
            // whose job id matches, or null.
            for (Map.Entry<Integer, Integer> entry : mJobMap.entrySet()) {
                Integer jobHandle = entry.getKey();
                int value = entry.getValue();
                if (value == jobId) {
                    return jobHandle;
                }
            }
        }
        return null;
    }

    /**
     * Binds the device manager service with auto-create; its connection callbacks set and clear
     * mSAPSDeviceManagerService.
     */
    private class BindServiceThread extends Thread {

        @Override
        public void run() {
            Timber.d("BindServiceThread()");

            // Stored so that onDestroy can unbind it.
            mSAPSDevManagerConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mSAPSDeviceManagerService = IDeviceManagerService.Stub.asInterface(service);
                    Timber.i("onServiceConnected - mSAPSDeviceManagerService.");
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // After a disconnect, isSupportedPrinter waits again until the service
                    // reconnects or the wait times out.
                    mSAPSDeviceManagerService = null;
                    Timber.i("onServiceDisconnected - mSAPSDeviceManagerService.");
                }
            };

            Intent intent = new Intent(App.context, DeviceManagerService.class);

            bindService(intent, mSAPSDevManagerConnection, Context.BIND_AUTO_CREATE);
        }

    }
}
