/*
 * Exposes printer discovery, capability queries, status tracking and print-job submission to bound
 * clients through the binder stub returned from onBind, handing the work to the device and
 * job-manager classes of the core package. Results come back through the private listeners and the
 * two callback methods, which build PrinterInfo objects or update stored PrintJob objects and
 * forward them to the client's remote listener. Discovery, capability and status share one
 * listener field, so whichever of those three binder calls ran last receives all three kinds of
 * callback. onDeviceDiscoveredOrUpdated and onJobStatusUpdated post their work to the main looper,
 * while reportCapabilities calls the listener directly.
 */
package com.sec.mobileprint.apisdk.print;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.print.DeviceInfoWithCaps;
import com.sec.mobileprint.core.print.ISpsCapabilitiesListener;
import com.sec.mobileprint.core.print.ISpsDiscoveryListener;
import com.sec.mobileprint.core.print.ISpsStatusListener;
import com.sec.mobileprint.core.print.OnDeviceDiscovery;
import com.sec.mobileprint.core.print.SamsungDeviceCapability;
import com.sec.mobileprint.core.print.SamsungDeviceDiscovery;
import com.sec.mobileprint.core.print.SamsungPrintJob;
import com.sec.mobileprint.core.print.SamsungPrintSettings;
import com.sec.mobileprint.core.print.SamsungPrinterStatus;
import com.sec.mobileprint.core.print.SamsungPrintingTask;
import com.sec.mobileprint.print.apisdk.ColorMode;
import com.sec.mobileprint.print.apisdk.DuplexMode;
import com.sec.mobileprint.print.apisdk.IOnDeviceInfoChangedListener;
import com.sec.mobileprint.print.apisdk.IOnPrintJobStatusUpdateListener;
import com.sec.mobileprint.print.apisdk.ISamsungPrintSDKService;
import com.sec.mobileprint.print.apisdk.MediaSize;
import com.sec.mobileprint.print.apisdk.MediaType;
import com.sec.mobileprint.print.apisdk.OnInitializationListener;
import com.sec.mobileprint.print.apisdk.PrintJob;
import com.sec.mobileprint.print.apisdk.PrintSettings;
import com.sec.mobileprint.print.apisdk.PrinterInfo;
import com.sec.mobileprint.print.apisdk.PrinterStatus;
import com.sec.print.mobileprint.dm.DMFoundDevice;
import com.sec.print.mobileprint.dm.DMPrinterCaps;
import com.sec.print.mobileprint.dm.DMPrinterStatus;
import com.sec.print.mobileprint.dm.MediaSizeInfo;
import com.sec.print.mobileprint.dm.api.DMMediaSize;
import com.sec.print.mobileprint.dm.api.DMMediaType;
import com.sec.print.mobileprint.dm.api.DMNetworkDeviceInfo;
import com.sec.print.mobileprint.printoptionattribute.Chromaticity;
import com.sec.print.mobileprint.printoptionattribute.Duplex;
import com.sec.print.mobileprint.printoptionattribute.MediaInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SamsungPrintSDKService extends Service implements OnDeviceDiscovery, SamsungPrintingTask.IUpdateJobStatus {

	/**
	 * Set by stopPrinterDiscovery and cleared by each discoverPrinters call; it only stops newly
	 * found devices from being forwarded, and the started discovery itself is not stopped here.
	 */
	boolean mStopDiscovery;
	/**
	 * Jobs submitted through this service, keyed by the id the job manager assigned; job-status
	 * callbacks for ids absent from this map are ignored.
	 */
	Hashtable<Integer, PrintJob> mPrintJobs;
	/**
	 * The printer passed to startTrackingPrinterStatus; status callbacks write their mapped state
	 * into this same object before sending it back, and it is assigned before the monitor that
	 * produces those callbacks is created.
	 */
	PrinterInfo mPrinterInfo;
	/**
	 * Current status monitor, or null when none; startTrackingPrinterStatus replaces it, so at
	 * most one monitor started by this service runs at a time.
	 */
	SamsungPrinterStatus mPrinterStatus;
	/**
	 * Receives discovery, capability and status callbacks; each of the three binder calls that
	 * take a listener overwrites it.
	 */
	IOnDeviceInfoChangedListener mDiscoveryListener;
	OnInitializationListener mInitializationListener;
	/**
	 * Last listener passed to submitPrintJob; it receives updates for every tracked job, including
	 * earlier jobs submitted with a different listener.
	 */
	IOnPrintJobStatusUpdateListener mPrintJobStatusListener;

	@Override
	public void onCreate() {
		super.onCreate();

		// Created here so the callbacks and binder methods can use the map without null checks,
		// since onCreate runs before any client binds.
		mPrintJobs = new Hashtable<Integer, PrintJob>();
		mStopDiscovery = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same stub, so all clients share the listener and job fields above.
		return mBinder;
	}

	// For Discovery
	@Override
	public void onDeviceDiscoveredOrUpdated(final DeviceInfoWithCaps deviceInfo, final int calledAfter) {

		// Posting to the main looper runs each callback on the main thread, one at a time in
		// posting order, whatever thread called this method.
		Handler uiHandler = new Handler(App.context.getMainLooper());

		Runnable myRunnable = new Runnable() {
			public void run() {

				// calledAfter: 1 = device discovered, 2 = capability received, 3 = status received
				if (calledAfter == 1) {

					// Only name and IP are known at this stage; capabilities and status are left
					// unset.
					PrinterInfo device = new PrinterInfo();
					device.setPrinterName(deviceInfo.getDeviceName());
					device.setIPAddress(deviceInfo.getDeviceIpAddress());
					// After stopPrinterDiscovery a found device is dropped; nothing is kept for a
					// later discoverPrinters call.
					if (!mStopDiscovery) {
						if (mDiscoveryListener != null) {
							try {
								mDiscoveryListener.onDeviceDiscovered(device);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				}
				else if (calledAfter == 2) {

					// A null deviceInfo is how onCapabilitiesFailed signals failure, and an empty
					// size list is handled the same way, both reported as onError(0).
					if (deviceInfo != null && deviceInfo.getMediaSize() != null
							&& !deviceInfo.getMediaSize().isEmpty()) {

						PrinterInfo device = new PrinterInfo();
						device.setPrinterName(deviceInfo.getDeviceName());
						device.setIPAddress(deviceInfo.getDeviceIpAddress());

						//  Set supported paperSizes
						ArrayList<MediaSize> supportedPaperSizes = new ArrayList<MediaSize>();
						for (MediaSizeInfo msi : deviceInfo.getMediaSize()) {
							String mediaSizeName = msi.getMediaName();
							// The size name is converted to the print-option size id, whose
							// numeric value then selects the SDK MediaSize.
							MediaInfo.EnumMediaSize mediaSize = MediaInfo.getMediaSizeID(mediaSizeName);
							int mediaSizeType = mediaSize.getValue();
							MediaSize returnMediaType = MediaSize.forValue(mediaSizeType);
							supportedPaperSizes.add(returnMediaType);
						}
						device.setSupportedMediaSizes(supportedPaperSizes);

						//  Set supported paperTypes
						ArrayList<MediaType> supportedMediaTypes = new ArrayList<MediaType>();
						for (String mediaTypeName : deviceInfo.getMediaType()) {
							String msi = mediaTypeName;
							supportedMediaTypes.add(MediaType.getMediaTypeValueFromName(msi));
						}
						device.setSupportedMediaTypes(supportedMediaTypes);

						//  Set supported ColorModes
						ArrayList<ColorMode> supportedColorModes = new ArrayList<ColorMode>();
						// Mono is always offered; color is added only when getColor() is exactly
						// 1.
						supportedColorModes.add(ColorMode.COLOR_MODE_MONO);
						if(deviceInfo.getColor() == 1)
							supportedColorModes.add(ColorMode.COLOR_MODE_COLOR);
						device.setSupportedColorModes(supportedColorModes);

						//  Set supported DuplexModes;
						ArrayList<DuplexMode> supportedDuplexModes = new ArrayList<DuplexMode>();
						// Simplex is always offered; a duplex flag of 1 adds both long-edge and
						// short-edge binding.
						supportedDuplexModes.add(DuplexMode.DUPLEX_MODE_SIMPLEX);
						if(deviceInfo.getDuplex() == 1) {
							supportedDuplexModes.add(DuplexMode.DUPLEX_MODE_LONG_EDGE);
							supportedDuplexModes.add(DuplexMode.DUPLEX_MODE_SHORT_EDGE);
						}
						device.setSupportedDuplexModes(supportedDuplexModes);

						if (mDiscoveryListener != null) {
							try {

								mDiscoveryListener.onDeviceCapabilityUpdate(device);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					} else {
						if (mDiscoveryListener != null) {
							try {
							    //capability failure
								mDiscoveryListener.onError(0);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				}
				else if (calledAfter == 3) {

					// Maps the state name built by mSpsStatusListener: "printing" gives BUSY,
					// "unknown" gives UNAVAILABLE, and "other", "warmup", null and every other
					// name end as IDLE.
					if (deviceInfo.getDeviceStatus() != null && deviceInfo.getDeviceStatus().equals("idl")) {
						mPrinterInfo.setPrinterStatus(PrinterStatus.PRINTER_STATUS_IDLE);
					} else if (deviceInfo.getDeviceStatus() != null && deviceInfo.getDeviceStatus().equals("printing")) {
						mPrinterInfo.setPrinterStatus(PrinterStatus.PRINTER_STATUS_BUSY);
					} else if (deviceInfo.getDeviceStatus() != null && deviceInfo.getDeviceStatus().equals("other")) {
						mPrinterInfo.setPrinterStatus(PrinterStatus.PRINTER_STATUS_IDLE);
					} else if (deviceInfo.getDeviceStatus() != null && deviceInfo.getDeviceStatus().equals("unknown")) {
						mPrinterInfo.setPrinterStatus(PrinterStatus.PRINTER_STATUS_UNAVAILABLE);
					} else {
						mPrinterInfo.setPrinterStatus(PrinterStatus.PRINTER_STATUS_IDLE);

					}

					if (mDiscoveryListener != null) {
						try {
							// The tracked PrinterInfo is sent rather than a new object, so the
							// client gets back the name and IP it passed in, with the updated
							// status.
							mDiscoveryListener.onDeviceStatusUpdate(mPrinterInfo);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		uiHandler.post(myRunnable); // Post the runnable to call discoverListener
	}

	// Discovery results of the device library, passed on as "device discovered"
	private final ISpsDiscoveryListener mSpsDiscoveryListener = new ISpsDiscoveryListener() {
		@Override
		public void onDeviceDiscovered(DMFoundDevice device) {
			// Only network devices are forwarded, since the IP address is read from
			// DMNetworkDeviceInfo; other device kinds are skipped.
			if (device.getDeviceInfo() instanceof DMNetworkDeviceInfo) {
				DeviceInfoWithCaps info = new DeviceInfoWithCaps();
				info.setDeviceName(device.getName());
				info.setDeviceIpAddress(((DMNetworkDeviceInfo) device.getDeviceInfo()).getAddress());
				// Goes through the posted path so the stop flag and listener are read on the main
				// thread.
				onDeviceDiscoveredOrUpdated(info, CALLED_AFTER_DISCOVERY);
			}
		}
	};

	// Status results of the device library, passed on as "status received" with the printer state name
	private final ISpsStatusListener mSpsStatusListener = new ISpsStatusListener() {
		@Override
		public void onDeviceStatus(DMPrinterStatus status) {
			// Status codes start at 1: code 2 gives index 1, "printing"; code 0 gives index -1 and
			// any code above 5 is out of range, and both become "unknown".
			String[] states = {"idle", "printing", "warmup", "other", "unknown"};
			int index = status.getStatus() - 1;
			postStatus(index >= 0 && index < states.length ? states[index] : "unknown");
		}

		@Override
		public void onDeviceStatusFailed(Throwable th) {
			// A failed status query is reported like an unknown state, which the posted branch
			// maps to UNAVAILABLE.
			postStatus("unknown");
		}

		private void postStatus(String state) {
			// Only the state is set; the posted branch reads nothing else from this object and
			// takes name and address from mPrinterInfo.
			DeviceInfoWithCaps info = new DeviceInfoWithCaps();
			info.setDeviceStatus(state);
			onDeviceDiscoveredOrUpdated(info, CALLED_AFTER_STATUS);
		}
	};

	// Capabilities of the device library, reported as "capability received"
	private void reportCapabilities(String devName, String ipAddress, DMPrinterCaps caps) {
		// Success path of getPrinterCapability: builds the same four lists as the capability
		// branch of onDeviceDiscoveredOrUpdated, but from DMPrinterCaps, and calls the listener
		// without posting to the main looper.
		PrinterInfo device = new PrinterInfo();
		device.setPrinterName(devName);
		device.setIPAddress(ipAddress);

		ArrayList<MediaSize> supportedPaperSizes = new ArrayList<MediaSize>();
		for (DMMediaSize size : caps.getMediaSizes()) {
			MediaInfo.EnumMediaSize mediaSize = MediaInfo.getMediaSizeID(size.getName());
			// Size names the print-option enum does not recognise are skipped rather than added.
			if (mediaSize != null) {
				supportedPaperSizes.add(MediaSize.forValue(mediaSize.getValue()));
			}
		}
		device.setSupportedMediaSizes(supportedPaperSizes);

		ArrayList<MediaType> supportedMediaTypes = new ArrayList<MediaType>();
		for (DMMediaType type : caps.getMediaTypes()) {
			supportedMediaTypes.add(MediaType.getMediaTypeValueFromName(type.getName()));
		}
		device.setSupportedMediaTypes(supportedMediaTypes);

		ArrayList<ColorMode> supportedColorModes = new ArrayList<ColorMode>();
		supportedColorModes.add(ColorMode.COLOR_MODE_MONO);
		// Here color and duplex are boolean flags, unlike the integer flags compared with 1 in the
		// posted branch.
		if (caps.getColor())
			supportedColorModes.add(ColorMode.COLOR_MODE_COLOR);
		device.setSupportedColorModes(supportedColorModes);

		ArrayList<DuplexMode> supportedDuplexModes = new ArrayList<DuplexMode>();
		supportedDuplexModes.add(DuplexMode.DUPLEX_MODE_SIMPLEX);
		if (caps.getDuplex()) {
			supportedDuplexModes.add(DuplexMode.DUPLEX_MODE_LONG_EDGE);
			supportedDuplexModes.add(DuplexMode.DUPLEX_MODE_SHORT_EDGE);
		}
		device.setSupportedDuplexModes(supportedDuplexModes);

		if (mDiscoveryListener != null) {
			try {
				mDiscoveryListener.onDeviceCapabilityUpdate(device);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	// For Printjob
	private SamsungPrintSettings getSamsungPrintSettings(PrintSettings printSettings) {

		SamsungPrintSettings samsungPrintSettings = new SamsungPrintSettings();
		// Color and duplex are translated by position: the SDK value is used as an index into the
		// print-option enum, so a value of 1 selects that enum's second constant and a value
		// outside its range throws ArrayIndexOutOfBoundsException.
		samsungPrintSettings.setColor(Chromaticity.EnumChromaticity.values()[printSettings.getColor().getColorTypeValue()]);
		samsungPrintSettings.setDuplex(Duplex.EnumDuplex.values()[printSettings.getDuplex().getDuplexTypeValue()]);
		samsungPrintSettings.setCopies(printSettings.getCopies());
		samsungPrintSettings.setContentType(printSettings.getContentType().getContentTypeValue());
		samsungPrintSettings.setPrintToFile(printSettings.isPrintToFile());
		samsungPrintSettings.setOutputFilePath(printSettings.getOutputFilePath());
		// The media size is passed on by name, not as an enum value.
		samsungPrintSettings.setMediaSize(printSettings.getMediaSize().getMediaName());
		return samsungPrintSettings;
	}

	@Override
	public void onJobStatusUpdated(final int JobId, final int type, final int value) {

		Handler uiHandler = new Handler(App.context.getMainLooper());

		Runnable myRunnable = new Runnable() {
			public void run() {

				// Hashtable synchronizes each call, which matters because submitPrintJob writes
				// the map from a binder thread while this runs on the main thread.
				PrintJob printjob = mPrintJobs.get(JobId);
				// The job manager is shared with the other entry points: their jobs are not ours
				if (printjob == null)
					return;
				printjob.setJobStatus(type, value);

				// Puts the same object back under its id, so getJobStatus and getAllJobList return
				// the updated status.
				mPrintJobs.put(printjob.getJobId(), printjob);

				if (mPrintJobStatusListener != null) {
					try {
						// The listener gets the raw id, type and value rather than the PrintJob
						// object.
						mPrintJobStatusListener.onPrintJobStatusUpdate(JobId, type, value);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		};

		uiHandler.post(myRunnable); // Post the runnable to call printjobStatusListener
	}




	private final ISamsungPrintSDKService.Stub mBinder = new ISamsungPrintSDKService.Stub() {


	    //Printjob

		@Override
		public void cancelPrintJob(int jobID) throws RemoteException {
			// Goes straight to the job manager without checking mPrintJobs, so any id the job
			// manager knows can be cancelled.
			App.getJobManager().cancelPrint(jobID);
		}

		@Override
		public void discoverPrinters(IOnDeviceInfoChangedListener listener) throws RemoteException {
			mDiscoveryListener = listener;
			// Clears an earlier stop so that newly found devices are forwarded again.
			mStopDiscovery = false;
			SamsungDeviceDiscovery deviceDiscovery = new SamsungDeviceDiscovery(mSpsDiscoveryListener);
			// A new discovery object is made on each call; one started by an earlier call is not
			// stopped here, and results from both reach the same listener.
			deviceDiscovery.startDeviceDiscovery(60000L, 3, 2);
		}

		@Override
		public void stopPrinterDiscovery() {
			mStopDiscovery = true;
		}

		@Override
		public void getPrinterCapability(final String devName, final String IPAdd, IOnDeviceInfoChangedListener listener) throws RemoteException {

			mDiscoveryListener = listener;
			// Capabilities are requested by address alone; devName is only copied into the
			// reported result.
			SamsungDeviceCapability deviceCapability = new SamsungDeviceCapability(new DMNetworkDeviceInfo(IPAdd), new ISpsCapabilitiesListener() {
				@Override
				public void onCapabilities(DMPrinterCaps caps) {
					reportCapabilities(devName, IPAdd, caps);
				}

				@Override
				public void onCapabilitiesFailed(Throwable th) {
					// A null device info sends the failure into the capability branch, which
					// reports onError(0).
					onDeviceDiscoveredOrUpdated(null, CALLED_AFTER_CAPABILITY);
				}
			});
			deviceCapability.start();
		}

		@Override
		public void startTrackingPrinterStatus(PrinterInfo printer, IOnDeviceInfoChangedListener listener) throws RemoteException {
			mPrinterInfo = printer;
			mDiscoveryListener = listener;

			// Stop if already monitoring
			if (mPrinterStatus != null) {
				// The old monitor is stopped first, so only the newest printer's status reaches
				// mPrinterInfo.
				mPrinterStatus.stopMonitoring();
				mPrinterStatus = null;
			}

			mPrinterStatus = new SamsungPrinterStatus(new DMNetworkDeviceInfo(printer.getIPAddress()), mSpsStatusListener);
			mPrinterStatus.startMonitoring();
		}

		@Override
		public void stopTrackingPrinterStatus() throws RemoteException {

			// Stop if already monitoring
			if (mPrinterStatus != null) {
				// Clearing the field lets a later startTrackingPrinterStatus skip the stop step.
				mPrinterStatus.stopMonitoring();
				mPrinterStatus = null;
			}
		}

		@Override
		public int submitPrintJob(PrintJob printjob, IOnPrintJobStatusUpdateListener listener) throws RemoteException {

			// Settings are converted first, so settings that fail to convert throw before the
			// listener is replaced or any job is queued.
			SamsungPrintSettings printSettings = getSamsungPrintSettings(printjob.getPrintJobSettings());
			mPrintJobStatusListener = listener;

			// The path list is copied into an array of exactly its size, in list order.
			SamsungPrintJob samsungPrintJob = SamsungPrintJob.createPrintJob(printSettings, printjob.getIPAddress(), printjob.getFilePaths().toArray(new String[printjob.getFilePaths().size()]));

			// Done on every submission, before the job is queued, so this service is registered
			// with the job manager before addPrintJob runs.
			App.getJobManager().addUpdateListener(SamsungPrintSDKService.this);
			int JobId = App.getJobManager().addPrintJob(samsungPrintJob);

			// The assigned id is written onto the client's PrintJob, and that same object is what
			// the map stores.
			printjob.setJobId(JobId);
			mPrintJobs.put(JobId, printjob);

			return JobId;
		}

		@Override
		public List<PrintJob> getAllJobList() throws RemoteException {

			// Returns a copy in Hashtable's unspecified order; later changes to the map do not
			// alter the returned list.
			return new ArrayList<PrintJob>(mPrintJobs.values());
		}

		@Override
		public PrintJob getJobStatus(int JobId) throws RemoteException {

			PrintJob job = null;
			try {

				// An unknown id yields null; the int key is autoboxed, so it is never null.
				job = mPrintJobs.get(JobId);
			} catch (Exception e) {

			}

			return job;
		}

	};
}
