/*
 * Exposes printer discovery, capability queries and print jobs to clients as a bound Android
 * service, whose AIDL stub calls the public methods here. On creation it builds the reference
 * paper size and type tables and binds to a device-manager service and a print service on two
 * background threads. Clients register a printer with createPrinterInstance to get a handle, then
 * query capabilities and status through the device manager. print hands a job to a PrintThread,
 * which submits it to the print service. Events come back through SAPSCallback into the response
 * methods, which update the shared mServiceStatus and forward each event to the client's
 * IPrintCallback.
 */
package com.sec.app.samsungprintservice;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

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
import com.sec.print.mobileprint.IPrintStatusCallback;
import com.sec.print.mobileprint.ISamsungPrintingService;
import com.sec.print.mobileprint.dm.DeviceInfo;
import com.sec.print.mobileprint.dm.IDeviceManagerService;
import com.sec.print.mobileprint.dm.MediaSizeInfo;
import com.sec.print.mobileprint.pagedata.FileImageData;
import com.sec.print.mobileprint.pagedata.Page;
import com.sec.print.mobileprint.pagedata.PageSet;
import com.sec.print.mobileprint.printerinfo.IOutputInfo;
import com.sec.print.mobileprint.printerinfo.NetworkOutputInfo;
import com.sec.print.mobileprint.printerinfo.PrinterInfo;
import com.sec.print.mobileprint.printerinfo.USBOutputInfo;
import com.sec.print.mobileprint.printoptionattribute.Chromaticity;
import com.sec.print.mobileprint.printoptionattribute.Collate;
import com.sec.print.mobileprint.printoptionattribute.Copies;
import com.sec.print.mobileprint.printoptionattribute.Duplex;
import com.sec.print.mobileprint.printoptionattribute.Media;
import com.sec.print.mobileprint.printoptionattribute.Orientation;
import com.sec.print.mobileprint.printoptionattribute.PrintOptionAttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SPrintPrintingService extends Service {

	private static final String SAPS_DEVICE_MANAGER_SERVICE = "com.sec.android.app.mobileprint.SAPS.DeviceManagerService";
	private static final String SAPS_PRINT_SERVICE = "com.sec.android.app.mobileprint.SAPS.PrintService";
	/**
	 * onBind returns the client stub only for intents carrying this action; an intent with any
	 * other action gets null and so no binder.
	 */
	private static final String BIND_SAMSUNG_PRINT_SERVICE = "com.sec.intent.action.PRINT_SERVICE";
	
	// To manage SPrintExtendIPrintServiceAidl over AIDL
	private static SPrintExtendIPrintServiceAidl mIPrintService;
	/**
	 * Each connection is kept so onDestroy can unbind it. Its matching interface field is set in
	 * onServiceConnected and reset to null on disconnect. The field stays null until binding
	 * completes, which is why callers either poll it or check it for null.
	 */
	private ServiceConnection mSAPSDevManagerConnection = null;
	private IDeviceManagerService mSAPSDeviceManagerService = null;
	private ServiceConnection mSAPSConnection = null;
	private ISamsungPrintingService mSAPSPrintService = null;

	/**
	 * A new instance is created for each accepted job in print. PrintThread registers it with the
	 * print service, and CancelThread unregisters the same instance through this field.
	 */
	private SAPSCallback mSAPSCallback = null;

	/**
	 * Transitions: IDLE to REQUESTING when print accepts a job, and REQUESTING to RUNNING on the
	 * first progress event. cancel moves REQUESTING or RUNNING to CANCELLING. The state returns to
	 * IDLE on completion, cancellation or error, or when PrintThread finds CANCELLING before
	 * submitting.
	 */
	private Status mServiceStatus = Status.IDLE;
	/**
	 * Id of the most recently accepted job; cancel does anything only when its jobId argument
	 * equals this value.
	 */
	private int mCurrentJobId = 0;
	
	// Callback to call the printing event to AIDL client
	private IPrintCallback mPrintCallback = null;
	
	// Information of printer connected
	private static HashMap<Integer, SPrintPrinterItem> mPrinterList = null;

	// Reference paper information
	private static PaperSizeList mRefPaperSizeList = null;
	private static PaperTypeList mRefPaperTypeList = null;

	private static final String VENDOR_NAME = "Samsung";

	private enum Status {
		IDLE, REQUESTING, RUNNING, CANCELLING,
	}

	@Override
	public synchronized void onCreate() {
		super.onCreate();

		Log.d("SamsungPrintService", "SPrintPrintingService : onCreate()"); //$NON-NLS-1$

		// Create mIPrintService which inherit Stub of Interface shared to Client
		mIPrintService = new SPrintExtendIPrintServiceAidl(this);
		mPrinterList = new HashMap<Integer, SPrintPrinterItem>();

		// The order of these calls fixes each paper's index. getCapabilities reports indices into
		// this list, and printViaSAPS looks up the name, width and height by the index taken from
		// PrintSettings; e.g. index 1 gives A4, 2480 by 3507. Reordering or inserting entries
		// changes what every stored index means.
		mRefPaperSizeList = new PaperSizeList();
		mRefPaperSizeList.addPaper("A3", 3508, 4961); //$NON-NLS-1$
		mRefPaperSizeList.addPaper("A4", 2480, 3507); //$NON-NLS-1$
		mRefPaperSizeList.addPaper("A5", 1748, 2480); //$NON-NLS-1$
		mRefPaperSizeList.addPaper("JISB5", 2149, 3035); //$NON-NLS-1$
		mRefPaperSizeList.addPaper("Letter", 2550, 3300); //$NON-NLS-1$	
		mRefPaperSizeList.addPaper("Legal", 2550, 4200); //$NON-NLS-1$
		mRefPaperSizeList.addPaper("Executive", 2175, 3150); //$NON-NLS-1$
		mRefPaperSizeList.addPaper("Folio", 2550, 3900); //$NON-NLS-1$

		// Paper types follow the same index contract: 0 is Normal, 1 is Thick and 2 is Thin,
		// matched by exact name against the device's media types.
		mRefPaperTypeList = new PaperTypeList();
		mRefPaperTypeList.addPaper("Normal"); //$NON-NLS-1$
		mRefPaperTypeList.addPaper("Thick"); //$NON-NLS-1$
		mRefPaperTypeList.addPaper("Thin"); //$NON-NLS-1$
		
		// Binding runs off the main thread, and the interfaces arrive later in onServiceConnected,
		// so both service fields may still be null right after onCreate returns.
		Thread serviceThread = new BindServiceThread();
		serviceThread.start();

		// PrintService binding 		
		Thread serviceThreadPrint = new BindPrintServiceThread();
		serviceThreadPrint.start();

		mServiceStatus = Status.IDLE;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return BIND_SAMSUNG_PRINT_SERVICE.equals(intent.getAction()) ? mIPrintService : null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("SamsungPrintService", "SPrintPrintingService : onUnbind()"); //$NON-NLS-1$
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent){
		Log.d("SamsungPrintService", "SPrintPrintingService : onRebind()"); //$NON-NLS-1$
		super.onRebind(intent);
	}

	@Override
	public void onDestroy() {
		// Only connections that the bind threads have already created are unbound; a thread that
		// has not run yet leaves its connection field null.
		Log.d("SamsungPrintService", "SPrintPrintingService : onDestroy()"); //$NON-NLS-1$

		// SAPS service unbinding
		if(mSAPSConnection != null)
			unbindService(mSAPSConnection);
		if(mSAPSDevManagerConnection != null)
			unbindService(mSAPSDevManagerConnection);
		super.onDestroy();
	}

	/**
	 * Getter of API level which printing service support.
	 */
	public int getAPILevel() {
		return 1;
	}

	/**
	 * getter of vender name of this print service.
	 */
	public String getVendorName() {
		return VENDOR_NAME;
	}

	/**
	 * Getter of whether Print service support USB printing or not.
	 */
	public boolean isUsbPrintingSupport(){ 
		return true; 
	}

	/**
	 * To check the printers are supported by this print service.
	 */
	public boolean isSupportedPrinter(int connectType, String destination, String modelName) {
		Log.d("SamsungPrintService", "SPrintPrintingService : isSupportedPrinter() : connectType=" + connectType); //$NON-NLS-1$
		Log.d("SamsungPrintService", "SPrintPrintingService : isSupportedPrinter() : destination=" + destination); //$NON-NLS-1$
		Log.d("SamsungPrintService", "SPrintPrintingService : isSupportedPrinter() : modelName=" + modelName); //$NON-NLS-1$
		// Stays false if the device manager never binds within the wait below or if the remote
		// call throws.
		boolean bSupported = false;
		com.sec.print.mobileprint.dm.DeviceInfo dInfo = new com.sec.print.mobileprint.dm.DeviceInfo();

		// Device setting
		if(connectType == 1) { // Wifi
			// connectType 1 is described as a network device on port 9100. Any other value is
			// described as a USB device on port 0, with the destination as its host.
			dInfo.setConnectionType(connectType);
			dInfo.setHost(destination);
			dInfo.setPort(9100); // Default port
			dInfo.setName(modelName);
			dInfo.setNote(modelName);
			dInfo.setNetworkDevice();
		} else { // USB
			dInfo.setConnectionType(connectType);
			dInfo.setHost(destination);
			dInfo.setPort(0); // Default port
			dInfo.setName(modelName);
			dInfo.setNote(modelName);
			dInfo.setUSBDevice();
		}

		// Polls the binding every 200 ms and blocks the caller meanwhile. Once mCount passes 100
		// the loop stops and falls through with the field still null, so the method returns false.
		int mCount = 0;
		while(mSAPSDeviceManagerService == null) {
			// mSAPSDeviceManagerService binding retry
			if(mCount > 100) { // until 100 * 200ms = 20sec
				Log.e("SamsungPrintService", "PrintThread : mSAPSPrintService waiting timeout!"); //$NON-NLS-1$
				break;
			}
			mCount++;

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if(mSAPSDeviceManagerService != null) {
			try {
				// Any nonzero model id counts as supported, and 0 means not supported.
				int nModelId = mSAPSDeviceManagerService.isSupportedPrinter(dInfo);

				if(nModelId == 0) {
					Log.d("SamsungPrintService", "SPrintPrintingService : isSupportedPrinter : Not supported device"); //$NON-NLS-1$
					bSupported = false;
				}
				else {
					Log.d("SamsungPrintService", "SPrintPrintingService : isSupportedPrinter : supported device"); //$NON-NLS-1$
					bSupported = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.d("SamsungPrintService", "SPrintPrintingService : isSupportedPrinter :" + e.toString()); //$NON-NLS-1$
			}
		}

		return bSupported;
		
	}

	/**
	 * To request a printer instance and create a printer item with printer
	 * information.
	 */
	public int createPrinterInstance(int connectType, String destination, String modelName) {
		Log.d("SamsungPrintService", "SPrintPrintingService : createPrinterInstance()"); //$NON-NLS-1$

		// 0 is also the value returned when the printer is not supported.
		int handle = 0;
		
		boolean bSupported = isSupportedPrinter(connectType, destination, modelName);

		if(bSupported) {
			// The cast happens before the mask, so the handle is the low 24 bits of the current
			// millisecond time, from 0 to 16777215. For example, low bits 0x123456 give 1193046.
			handle = (int)System.currentTimeMillis() & 0xFFFFFF;
			SPrintPrinterItem printer = new SPrintPrinterItem(connectType, destination, modelName);
			mPrinterList.put(handle, printer);
			Log.d("SamsungPrintService", "SPrintPrintingService : handle=" + handle); //$NON-NLS-1$
		}
		
		return handle;
	}

	/**
	 * To retrieve the capabilities of a printer. The result is delivered
	 * through the given callback.
	 */
	public void getCapabilities(int handle, ICapabilitiesCallback capabilitiesCallback) {
		Log.d("SamsungPrintService", "SPrintPrintingService : getCapabilities() handle=" + handle); //$NON-NLS-1$

		ICapabilitiesCallback mCapCallback = capabilitiesCallback;
		
		if(mPrinterList != null) {
			SPrintPrinterItem printer = mPrinterList.get(handle);
			// Needs a handle from createPrinterInstance and a bound device manager. Unlike
			// isSupportedPrinter, this method does not wait for binding, so an unbound manager
			// gets the same null response as an unknown handle.
			if(printer != null && mSAPSDeviceManagerService != null) {

				// Create capabilities
				Capabilities cap = new Capabilities();

				// Device setting
				com.sec.print.mobileprint.dm.DeviceInfo dInfo = new com.sec.print.mobileprint.dm.DeviceInfo();
				// Rebuilds the device description from the stored item with the same port
				// convention as isSupportedPrinter: 9100 for Wi-Fi and 0 for USB.
				dInfo.setName(printer.mModelName);
				dInfo.setNote(printer.mModelName);

				if(printer.mConnectedType == ConnectType.WIFI) { // Wifi
					dInfo.setHost(printer.mIPAddr);
					dInfo.setPort(9100); // Default port
					dInfo.setNetworkDevice();
				} else { // USB
					dInfo.setHost(printer.mIPAddr);
					dInfo.setPort(0); // Default port
					dInfo.setUSBDevice();
				}

				// Set language
				try {
					// Each query has its own try block, so a remote failure leaves only that
					// capability unset; the later queries still run and the response is still
					// sent.
					ArrayList<String> language = (ArrayList<String>) mSAPSDeviceManagerService.getLanguages(dInfo);
					if(language != null && language.size() > 0) {
						
						// Save language list
						printer.mLanguages = language;
						
						for(int count=0; count<language.size(); count++) {
							cap.addAvaliableLanguage(language.get(count));
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				// Set paper type
				try {
					// Only device media types whose names exactly match a reference type are
					// reported, as reference indices. For example, a device list of Normal, Glossy
					// and Thin yields indices 0 and 2.
					ArrayList<String> mediaType = (ArrayList<String>) mSAPSDeviceManagerService.getMediaTypes(dInfo);
					if(mediaType != null && mediaType.size() > 0) {
						// Save paper type list
						printer.mPaperTypes = mediaType;
						
						// Get ref paperType
						ArrayList<String> refPaperType = mRefPaperTypeList.getPaperNameList();
						for(int count=0; count<mediaType.size(); count++) {
							int index = refPaperType.indexOf(mediaType.get(count));
							if(index >= 0)
								cap.addAvaliablePaperType(index);
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				// Set paper size
				try {
					// Reset before the query so it is an empty list, rather than a stale one, if
					// the call fails or returns nothing.
					printer.mMediaSizeReference = new ArrayList<Integer>();
					
					List<MediaSizeInfo> mediaSize = mSAPSDeviceManagerService.getMediaSizes(dInfo);
					if(mediaSize != null && mediaSize.size() > 0) {
						
						// Save paper size
						printer.mMediaSize = mediaSize;
						
						// Get ref mediaSize
						ArrayList<String> refPaperName = mRefPaperSizeList.getPaperNameList();
						// Matched sizes are recorded as reference indices in the order the device
						// lists them. For example, device sizes Letter, B4 and A4 give 4 and 1,
						// and B4 is dropped because it is not in the reference list.
						for(int count=0; count<mediaSize.size(); count++) {
							int index = refPaperName.indexOf(mediaSize.get(count).getMediaName());
							if(index >= 0) {
								cap.addAvaliablePaperSize(index);
								printer.mMediaSizeReference.add(index);
							}
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				// Set colorModel
				try {
					// The raw result is saved on the printer item, where PrintThread later logs
					// it.
					int ret = mSAPSDeviceManagerService.isPrinterColorModel(dInfo);
					Log.d("SamsungPrintService", "SPrintPrintingService : isPrinterColorModel : ret=" + ret); //$NON-NLS-1$
					
					// Save colorModel
					printer.mColorModel = ret;

					cap.setColorType(mSAPSDeviceManagerService.isPrinterColorModel(dInfo));
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				// Set duplex
				try {
					int ret = mSAPSDeviceManagerService.isSupportDuplex(dInfo);
					Log.d("SamsungPrintService", "SPrintPrintingService : isSupportDuplex : ret=" + ret); //$NON-NLS-1$
					
					// Save duplexModel
					printer.mDuplexModel = ret;

					cap.setDuplexType(mSAPSDeviceManagerService.isSupportDuplex(dInfo));
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				// Set capabilities for Pdf
				cap.setPdfSupported(false);

				// Stores the item under the same handle, now carrying the languages, media and
				// model values gathered above.
				mPrinterList.put(handle, printer);

				// Return capabilities to front-end
				try {
					// The result reaches the client only through this callback. Each branch of the
					// method makes exactly one responseCapabilities call, passing null
					// capabilities when the list, the handle or the manager binding is missing.
					mCapCallback.responseCapabilities(handle, cap);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
			else {
				Log.e("SamsungPrintService", "SPrintPrintingService : getCapabilities(): printer is not in list, call createPrinterInstance first"); //$NON-NLS-1$
				// Return capabilities to front-end
				try {
					mCapCallback.responseCapabilities(handle, null);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}
		else {
			Log.e("SamsungPrintService", "SPrintPrintingService : getCapabilities(): printer list is empty"); //$NON-NLS-1$
			// Return capabilities to front-end
			try {
				mCapCallback.responseCapabilities(handle, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * To retrieve the status of a printer.
	 */
	public int getPrinterStatus(int handle) {
		Log.d("SamsungPrintService", "SPrintPrintingService : getPrinterStatus()"); //$NON-NLS-1$

		// Stays 0 for an unknown handle, an unbound manager or a remote failure; otherwise it
		// holds whatever isPrinterAlive returns.
		int ret = 0;
		
		if(mPrinterList != null) {
			SPrintPrinterItem printer = mPrinterList.get(handle);
			if(printer != null && mSAPSDeviceManagerService != null) {
				// Device setting
				com.sec.print.mobileprint.dm.DeviceInfo dInfo = new com.sec.print.mobileprint.dm.DeviceInfo();
				dInfo.setName(printer.mModelName);
				dInfo.setNote(printer.mModelName);
				if(printer.mConnectedType == ConnectType.WIFI) { // Wifi
					dInfo.setHost(printer.mIPAddr);
					dInfo.setPort(9100); // Default port
					dInfo.setNetworkDevice();
				} else { // USB
					dInfo.setHost(printer.mIPAddr);
					dInfo.setPort(0); // Default port
					dInfo.setUSBDevice();
				}

				// Get printer status
				try {
					ret = mSAPSDeviceManagerService.isPrinterAlive(dInfo);
				} catch (RemoteException e) {
					e.printStackTrace();
				}			
			}
		}
		
		return ret;
	}

	/**
	 * To run a print job on the selected printer with print settings. A 16 bit
	 * job Id will be returned. If the job could not be started because the
	 * printer is unknown, 0 is returned.
	 */
	public int print(int handle, PrintSettings printSettings, IPrintCallback printCallback) {
		Log.d("SamsungPrintService", "SPrintPrintingService : print() handle=" + handle); //$NON-NLS-1$

		// The field is shared by all jobs and replaced on every call, even a rejected one, and
		// every response method reports through the latest value.
		mPrintCallback = printCallback;
		
		// Return jobId
		int jobId = 0;

		if(mPrinterList != null) {
			SPrintPrinterItem printer = mPrinterList.get(handle);
			if(printer != null) {
				if(mServiceStatus == Status.IDLE) {
					// Generate job
					jobId = (int)System.currentTimeMillis() & 0xFFFF;
					mCurrentJobId = jobId;

					SPrintJobItem printJob = new SPrintJobItem(printer, printSettings);
					// The callback is created before the thread starts, so PrintThread and
					// CancelThread find it in the field for this job.
					mSAPSCallback = new SAPSCallback(jobId);
					Thread printThread = new PrintThread(jobId, printJob);

					// The status is set before the thread starts, so the thread reads REQUESTING
					// whether or not it has to wait for the print service binding.
					mServiceStatus = Status.REQUESTING;
					printThread.start();
				}
				else {
					Log.e("SamsungPrintService", "SPrintPrintingService : Print() - It is not idle status. mServiceStatus=" + mServiceStatus); //$NON-NLS-1$
				}
			}
			else {
				Log.e("SamsungPrintService", "SPrintPrintingService : print(): printer is not in list, call createPrinterInstance first"); //$NON-NLS-1$
			}
		}
		else {
			Log.e("SamsungPrintService", "SPrintPrintingService : print(): printer list is empty"); //$NON-NLS-1$
		}

		// Stays 0 for an unknown handle, a missing list, or a service that is not IDLE.
		return jobId;
	}

	/**
	 * To request cancellation on a running job. Returns 1 if the cancellation
	 * was accepted, otherwise 0.
	 */
	public int cancel(int handle, int jobId) {
		Log.d("SamsungPrintService", "SPrintPrintingService : cancel() handle=" + handle); //$NON-NLS-1$

		boolean result = false;
		// handle is only logged, and the job is matched by id alone. In REQUESTING only the flag
		// changes: if PrintThread has not yet reached its status check, it sees CANCELLING and
		// returns to IDLE without submitting. In RUNNING the job has reached the print service, so
		// a remote cancel is needed.
		if(mCurrentJobId == jobId) {

			if(mServiceStatus == Status.REQUESTING) {
				mServiceStatus = Status.CANCELLING;
				result = true;
			}
			else if(mServiceStatus == Status.RUNNING) {
				// The remote cancel runs on its own thread so this method returns at once.
				Thread cancelThread = new CancelThread(jobId);
				cancelThread.start();
				mServiceStatus = Status.CANCELLING;
				result = true;
			}
			else {
				// IDLE and CANCELLING both reject the request.
				Log.w("SamsungPrintService", "SPrintPrintingService : executeCancel() - It is not running status. mServiceStatus=" + mServiceStatus); //$NON-NLS-1$
				result = false;
			}

		}		

		return result?1:0;

	}

	/**
	 * Provide the Library reference paper list
	 */
	public PaperSizeList getReferencePaperSizeList() {
		// Returns the shared instance built in onCreate; callers that change it change the indices
		// used by every later job.
		return mRefPaperSizeList;
	}
	
	/**
	 * Provide the Library reference paper list
	 */
	public PaperTypeList getReferencePaperTypeList() {
		return mRefPaperTypeList;
	}	

	private class BindServiceThread extends Thread {
		public void run() {
			// bindService only requests the binding, and the interface is delivered later in
			// onServiceConnected.
			Log.d("SamsungPrintService", "SPrintPrintingService : BindServiceThread()"); //$NON-NLS-1$

			// This connection is for an object of type ServiceConnection,
			// and is used to call the service.
			mSAPSDevManagerConnection = new ServiceConnection() {
				public void onServiceConnected(ComponentName className, IBinder service) {
					// Setting this field ends the wait in isSupportedPrinter and lets
					// getCapabilities and getPrinterStatus reach the device manager.
					mSAPSDeviceManagerService = IDeviceManagerService.Stub.asInterface(service);
					Log.i("SamsungPrintService", "SPrintPrintingService : onServiceConnected - mSAPSDeviceManagerService."); //$NON-NLS-1$
				}

				public void onServiceDisconnected(ComponentName className) {
					// will receive if the service is terminated or expire.
					mSAPSDeviceManagerService = null;
					Log.i("SamsungPrintService", "SPrintPrintingService : onServiceDisconnected - mSAPSDeviceManagerService."); //$NON-NLS-1$
				}
			};

			// The intent names only an action, which the system resolves to the device-manager
			// service.
			SPrintPrintingService.this.bindService(new Intent(SAPS_DEVICE_MANAGER_SERVICE), mSAPSDevManagerConnection, BIND_AUTO_CREATE);
		};
	};

	private class BindPrintServiceThread extends Thread {
		public void run() {
			// This connection is for an object of type ServiceConnection,
			// and is used to call the service.
			mSAPSConnection = new ServiceConnection() {
				public void onServiceConnected(ComponentName className, IBinder service) {
					// Setting this field ends PrintThread's wait loop. While it is null,
					// printViaSAPS and CancelThread report an error instead of calling the
					// service.
					mSAPSPrintService = ISamsungPrintingService.Stub.asInterface(service);
					Log.i("SamsungPrintService", "SPrintPrintingService : onServiceConnected - mSAPSPrintService."); //$NON-NLS-1$
				}

				public void onServiceDisconnected(ComponentName className) {
					// will receive if the service is terminated or expire.
					mSAPSPrintService = null;
					Log.i("SamsungPrintService", "SPrintPrintingService : onServiceDisconnected - mSAPSPrintService."); //$NON-NLS-1$
				}
			};

			SPrintPrintingService.this.bindService(new Intent(SAPS_PRINT_SERVICE), mSAPSConnection, BIND_AUTO_CREATE);
		};
	};

	private class SAPSCallback extends IPrintStatusCallback.Stub {

		// < 5 : progress status, forwarded as is
		// 5 : if printing is complete //end
		// 6 : if printing job is canceled // end
		// 7 : if printing job is stopped with an error // end

		private int mJobID = 0;

		/**
		 * The id is fixed here, so events carry the job that registered this callback even if
		 * mCurrentJobId changes later.
		 */
		public SAPSCallback(int jobID) {
			mJobID = jobID;
		}

		/**
		 * Called by the print service. Progress events (type below 5) also mark the service
		 * RUNNING, which is what lets cancel take the remote path. Type values above 7 are
		 * ignored.
		 */
		public void statusChanged(int type, int value) throws RemoteException {
			Log.d("SamsungPrintService", "SAPSCallback : statusChanged :job-id=" + mJobID + " type = " + type + " value=" + value); //$NON-NLS-1$
			if(type < 5) {
				responsePrintStatus(mJobID, type, value);
			} else if(type == 5) {
				responsePrintCompleted(mJobID, value);
			} else if(type == 6) {
				responseCancelCompleted(mJobID);
			} else if(type == 7) {
				responsePrintError(mJobID, value);
			}
		}
	}

	private class PrintThread extends Thread {

		private int mJobID = 0;
		private SPrintJobItem mPrintJob;

		PrintThread(int jobID, SPrintJobItem job) {
			// The thread is named after its job id, which makes it easy to find in thread dumps
			// and logs.
			super(String.valueOf(jobID));
			mJobID = jobID;
			mPrintJob = job;
		}

		public void run() {
			Log.i("SamsungPrintService", " JobID : " + mJobID); //$NON-NLS-1$
			Log.i("SamsungPrintService", " Device : " + mPrintJob.mPrinter.mModelName); //$NON-NLS-1$
			Log.i("SamsungPrintService", " Connected type : " + mPrintJob.mPrinter.mConnectedType); //$NON-NLS-1$
			Log.i("SamsungPrintService", " IP : " + mPrintJob.mPrinter.mIPAddr); //$NON-NLS-1$
			Log.i("SamsungPrintService", " Port : " + mPrintJob.mPrinter.mPort); //$NON-NLS-1$
			Log.i("SamsungPrintService", " Color model : " + mPrintJob.mPrinter.mColorModel); //$NON-NLS-1$
			Log.i("SamsungPrintService", " Languages : " + mPrintJob.mSettings.getLanguageList()); //$NON-NLS-1$
			Log.i("SamsungPrintService", " Number of copies : " + mPrintJob.mSettings.getCopies()); //$NON-NLS-1$
			Log.i("SamsungPrintService", " Paper size : " + mPrintJob.mSettings.getPaperSize()); //$NON-NLS-1$
			Log.i("SamsungPrintService", " Paper orientation : " + mPrintJob.mSettings.getOrientationType()); //$NON-NLS-1$
			Log.i("SamsungPrintService", " Paper type : " + mPrintJob.mSettings.getPaperType()); //$NON-NLS-1$
			Log.i("SamsungPrintService", " Color mode : " + mPrintJob.mSettings.getColorType()); //$NON-NLS-1$
			Log.i("SamsungPrintService", " Duplex mode : " + mPrintJob.mSettings.getDuplexType()); //$NON-NLS-1$
			Log.i("SamsungPrintService", " Languages : " + mPrintJob.mSettings.getLanguageList()); //$NON-NLS-1$

			int mCount = 0;
			// Same 200 ms polling as isSupportedPrinter. After a timeout the thread still goes on,
			// and printViaSAPS reports the missing service as error 0.
			while(mSAPSPrintService == null) {
				// mSAPSPrintService binding retry
				if(mCount > 100) { // until 100 * 200ms = 20sec
					Log.e("SamsungPrintService", "PrintThread : mSAPSPrintService waiting timeout!"); //$NON-NLS-1$
					break;
				}
				mCount++;

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Do SAPS Print
			if(mServiceStatus == Status.REQUESTING)
				printViaSAPS();
			else if(mServiceStatus == Status.CANCELLING)
				mServiceStatus = Status.IDLE;
			else
				Log.w("SamsungPrintService", "PrintThread : It is not requesting status. mServiceStatus=" + mServiceStatus); //$NON-NLS-1$
		}

		/**
		 * Registers the callback before calling print so events raised during the job reach the
		 * client. It then builds the option set and page set, submits them and unregisters. A
		 * RemoteException or an IndexOutOfBoundsException raised while building or submitting is
		 * reported as error 0 and returns the service to IDLE.
		 */
		private void printViaSAPS() {

			if(mSAPSPrintService != null) {
				try {
					mSAPSPrintService.registerCallback(mSAPSCallback);

					// Setting to listPrintOptionAttribute

					int paperSizeIndex = mPrintJob.mSettings.getPaperSize();
					int paperTypeIndex = mPrintJob.mSettings.getPaperType();
					// One margin value is applied to all four sides.
					int fullMargin = mPrintJob.mSettings.getMargin();

					// Set PrintOption
					PrintOptionAttributeSet listPrintOptionAttribute = new PrintOptionAttributeSet();

					// Size and type indices from the settings are looked up in the reference lists
					// from onCreate. For example, size 4 and type 0 give Letter, 2550 by 3300, on
					// Normal paper.
					listPrintOptionAttribute.add(new Media(mRefPaperSizeList.getPaperName(paperSizeIndex),
							mRefPaperSizeList.getPaperWidth(paperSizeIndex), mRefPaperSizeList.getPaperHeight(paperSizeIndex),
							mRefPaperTypeList.getPaperName(paperTypeIndex), fullMargin, fullMargin, fullMargin, fullMargin));

					listPrintOptionAttribute.add(new Copies(mPrintJob.mSettings.getCopies()));
					// Collation is always requested, whatever the settings hold.
					listPrintOptionAttribute.add(new Collate(Collate.EnumCollate.COLLATE_COLLATE));

					// Color option
					if(mPrintJob.mSettings.getColorType() == ColorType.MONO) {
						listPrintOptionAttribute.add(new Chromaticity(Chromaticity.EnumChromaticity.MONOCHROME));
					} else {
						// Every color type other than MONO prints in color.
						listPrintOptionAttribute.add(new Chromaticity(Chromaticity.EnumChromaticity.COLOR));
					}

					// Duplex option
					if(mPrintJob.mSettings.getDuplexType() == DuplexType.SHORT_EDGE) {
						listPrintOptionAttribute.add(new Duplex(Duplex.EnumDuplex.DUPLEX_TWO_SIDE_SHORT_EDGE));
					} else if(mPrintJob.mSettings.getDuplexType() == DuplexType.LONG_EDGE) {
						listPrintOptionAttribute.add(new Duplex(Duplex.EnumDuplex.DUPLEX_TWO_SIDE_LONG_EDGE));
					} else {
						// Any duplex type other than the two edge modes gives one-sided printing.
						listPrintOptionAttribute.add(new Duplex(Duplex.EnumDuplex.DUPLEX_ONE_SIDE));						
					}

					if(mPrintJob.mSettings.getOrientationType() == OrientationType.LANDSCAPE) { // Landscape
						listPrintOptionAttribute.add(new Orientation(Orientation.EnumOrientation.ORIENTATION_LANDSCAPE));
					} else { // Portrait
						// Any orientation other than LANDSCAPE is sent as portrait.
						listPrintOptionAttribute.add(new Orientation(Orientation.EnumOrientation.ORIENTATION_PORTRAINT));
					}

					ArrayList<String> contentList = mPrintJob.mSettings.getContentList();
					com.sec.print.mobileprint.pagedata.PageSet listPrintedPages = new com.sec.print.mobileprint.pagedata.PageSet();

					// Each content entry becomes its own page holding one FileImageData built from
					// that string, in list order; an empty list submits an empty page set.
					for(int i = 0; i < contentList.size(); i++) {
						com.sec.print.mobileprint.pagedata.Page pageOne = new com.sec.print.mobileprint.pagedata.Page();
						com.sec.print.mobileprint.pagedata.FileImageData imagedata = new com.sec.print.mobileprint.pagedata.FileImageData(contentList.get(i));

						pageOne.add(imagedata);
						listPrintedPages.add(pageOne);
					}

					// Setting printer
					boolean bIsColor = false;
					// Uses the same MONO test as the chromaticity option, so the printer info and
					// the option set agree.
					if(mPrintJob.mSettings.getColorType() == ColorType.MONO)
						bIsColor = false;
					else
						bIsColor = true;

					IOutputInfo convertOutput;

					// Network output uses the item's stored mPort, while USB output gets only
					// mIPAddr.
					if(mPrintJob.mPrinter.mConnectedType == ConnectType.WIFI) { // Wifi
						Log.d("SamsungPrintService", "SPrintPrintingService : PrintThread : printViaSAPS : Printing by Wifi"); //$NON-NLS-1$
						convertOutput = new NetworkOutputInfo(mPrintJob.mPrinter.mIPAddr, mPrintJob.mPrinter.mPort);
					} else { // USB
						Log.d("SamsungPrintService", "SPrintPrintingService : PrintThread : printViaSAPS : Printing by USB"); //$NON-NLS-1$
						convertOutput = new USBOutputInfo(mPrintJob.mPrinter.mIPAddr);
					}

					// Languages come from the job settings, not from the list that getCapabilities
					// stored on the printer item.
					PrinterInfo printerInfo = new PrinterInfo(mPrintJob.mPrinter.mModelName, mPrintJob.mSettings.getLanguageList(), bIsColor,
							convertOutput);

					mSAPSPrintService.print(listPrintOptionAttribute, listPrintedPages, printerInfo);

					// Status is not changed here; after a successful submit it returns to IDLE
					// only through a completion, cancellation or error event delivered to
					// SAPSCallback.
					mSAPSPrintService.unregisterCallback(mSAPSCallback);

				} catch (RemoteException e) {
					e.printStackTrace();
					responsePrintError(mJobID, 0);
					mServiceStatus = Status.IDLE;
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
					responsePrintError(mJobID, 0);
					mServiceStatus = Status.IDLE;
				}

			} else {
				Log.e("SamsungPrintService", "PrintThread : mSAPSPrintService is not binded!"); //$NON-NLS-1$
				responsePrintError(mJobID, 0);
				mServiceStatus = Status.IDLE;
			}
		}
	}

	private class CancelThread extends Thread {

		private int mJobID = 0;

		CancelThread(int jobID) {
			mJobID = jobID;
		}

		public void run() {

			// Started only by cancel while the status is RUNNING.
			if(mSAPSPrintService != null) {
				try {
					mSAPSPrintService.cancel();
					mSAPSPrintService.unregisterCallback(mSAPSCallback);

					// IDLE is set only when both remote calls succeed; a caught exception leaves
					// the reset to the call below.
					mServiceStatus = Status.IDLE;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("SamsungPrintService", "CancelThread : mSAPSPrintService is not binded!"); //$NON-NLS-1$				
				responsePrintError(mJobID, 0);
			}

			// Runs after both branches, including after a caught RemoteException. It resets the
			// status to IDLE and sends the cancel-complete event, which follows the error event
			// when the service was unbound.
			responseCancelCompleted(mJobID);

		}
	}
	
	/**
	 * Like the other response methods, this one is synchronized on the service, so status writes
	 * and client callbacks from the callback and worker threads do not interleave. The progress
	 * type and value are forwarded unchanged.
	 */
	private synchronized void responsePrintStatus(int jobID, int nStatus, int nValue) {
		
		// Update the service status
		mServiceStatus = Status.RUNNING;
		
		try {
			mPrintCallback.responsePrint(jobID, nStatus, nValue);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Function to report cancel results
	 * @param jobID
	 */
	private synchronized void responseCancelCompleted(int jobID) {
		
		// Update the service status
		mServiceStatus = Status.IDLE;
		
		// 5, 6 and 7 match the type values SAPSCallback receives, so the client sees one numbering
		// for progress and terminal events.
		final int PRINT_CANCEL_COMPLETED = 6;
		
		try {
			mPrintCallback.responsePrint(jobID, PRINT_CANCEL_COMPLETED, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Function to report printing error
	 * @param jobID
	 */
	private synchronized void responsePrintError(int jobID, int nError) {

		// Update the service status
		mServiceStatus = Status.IDLE;
		
		// The error detail passed to the client is nError as given; the paths in this class pass 0
		// or the value from the print service's error event.
		final int PRINT_ERROR = 7;
		
		try {
			mPrintCallback.responsePrint(jobID, PRINT_ERROR, nError);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Function to report printing results
	 * @param jobID
	 */
	private synchronized void responsePrintCompleted(int jobID, int totalPage) {
		// Update the service status
		mServiceStatus = Status.IDLE;
		
		// totalPage is the value carried by the print service's completion event, passed through
		// unchanged.
		final int PRINT_COMPLETED = 5;
		
		try {
			mPrintCallback.responsePrint(jobID, PRINT_COMPLETED, totalPage);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
