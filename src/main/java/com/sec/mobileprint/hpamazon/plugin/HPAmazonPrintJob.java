/*
 * Wraps the print request bundle a client sends and turns it into a SamsungPrintJob. The
 * constructor reads the printer address, file list and job handle from the bundle and keeps the
 * whole bundle as the settings. validatePrintJob and getSamsungPrintJob both read those fields, so
 * they must run after construction. The static replyFinalSetings is separate from any instance. It
 * normalizes a settings bundle, derives page size, margins, resolution and printable pixel size,
 * and sends the result back through the request's replyTo messenger.
 */
package com.sec.mobileprint.hpamazon.plugin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sec.mobileprint.core.print.SamsungPrintJob;
import com.sec.mobileprint.core.print.SamsungPrintSettings;
import com.sec.print.mobileprint.printoptionattribute.Chromaticity;
import com.sec.print.mobileprint.printoptionattribute.Duplex;
import com.sec.print.mobileprint.printoptionattribute.Orientation;

/**
 * 
 * This class parses the bundle to validate and assign the PrintJob attributes.
 * 
 */

@SuppressLint("NewApi")
public class HPAmazonPrintJob {
	private String mDeviceIPAddress;
	private String mDeviceName;
	private String[] mPrintFiles;
	private Bundle mPrintSettings;
	private String mJobHandle;
	private Messenger mMessenger;

	/**
	 * The bundle is stored as received, and its file-list is read both here and again inside
	 * validatePrintJob. A null bundle throws NullPointerException at the first getString.
	 * mDeviceName is not filled by this constructor.
	 */
	public HPAmazonPrintJob(Bundle printBundle, Messenger msgr) {
		setPrintSettings(printBundle);
		setMessenger(msgr);
		setDeviceIPAddress(printBundle.getString("printer-address"));
		setPrintFiles(printBundle.getStringArray("file-list"));
		setJobHandle(printBundle.getString("print-job-handle"));
	}

	/**
	 * @return the mDeviceIPAddress
	 */
	public String getDeviceIPAddress() {
		return mDeviceIPAddress;
	}

	/**
	 * @param deviceIPAddress
	 *            the mDeviceIPAddress to set
	 */
	public void setDeviceIPAddress(String deviceIPAddress) {
		this.mDeviceIPAddress = deviceIPAddress;
	}

	/**
	 * @return the mDeviceName
	 */
	public String getDeviceName() {
		return mDeviceName;
	}

	/**
	 * @param deviceName
	 *            the mDeviceName to set
	 */
	public void setDeviceName(String deviceName) {
		this.mDeviceName = deviceName;
	}

	/**
	 * @return the mPrintFiles
	 */
	public String[] getPrintFiles() {
		return mPrintFiles;
	}

	/**
	 * @param printFiles
	 *            the mPrintFiles to set
	 */
	public void setPrintFiles(String[] printFiles) {
		this.mPrintFiles = printFiles;
	}

	/**
	 * @return the mPrintSettings
	 */
	public Bundle getPrintSettings() {
		return mPrintSettings;
	}

	/**
	 * @param printSettings
	 *            the mPrintSettings to set
	 */
	public void setPrintSettings(Bundle printSettings) {
		this.mPrintSettings = printSettings;
	}

	/**
	 * @return the mJobHandle
	 */
	public String getJobHandle() {
		return mJobHandle;
	}

	/**
	 * @param jobHandle
	 *            the mJobHandle to set
	 */
	public void setJobHandle(String jobHandle) {
		this.mJobHandle = jobHandle;
	}

	/**
	 * @return the mMessenger
	 */
	public Messenger getMessenger() {
		return mMessenger;
	}

	/**
	 * @param messenger
	 *            the mMessenger to set
	 */
	public void setMessenger(Messenger messenger) {
		this.mMessenger = messenger;
	}

	/**
	 * Builds a status bundle keyed by the current job handle that reports the job as queued, with
	 * the printer-state flag set.
	 */
	private Bundle createQueuedStatus() {
		Bundle statusQueued = new Bundle();
		statusQueued.putString("print-job-handle", mJobHandle);
		statusQueued.putBoolean("status-printer-state", true);
		statusQueued.putString("print-job-status", "print-job-queued");
		return statusQueued;
	}

	public boolean validatePrintJob() {
		// Fails when the handle or address is null or empty, or when the settings bundle has no
		// file-list or an empty one. For example, a request with a handle and address but a
		// zero-length file-list returns false.
		if (mJobHandle == null || mJobHandle.length() == 0 || mDeviceIPAddress == null || mDeviceIPAddress.length() == 0
				|| mPrintSettings.getStringArray("file-list") == null || mPrintSettings.getStringArray("file-list").length == 0)
			return false;
		else
			return true;
	}

	public void sendErrorMessage() {
		
	}

	/**
	 * msg.obj must be an Intent. Its extras bundle is changed in place, with defaults written back
	 * so every key is present, and then attached to the reply.
	 */
	public static void replyFinalSetings(Message msg) {
		Intent intent = (Intent) msg.obj;
		Bundle settings = intent.getExtras();
		String deviceAddress = intent.getStringExtra("printer-address");
		
		// An empty address is turned into null, so the single null check further down is enough to
		// choose the error reply.
		if (deviceAddress == null || deviceAddress.length() == 0) {
			deviceAddress = null;
		}

		// Copies, at least one
		int numCopies = settings.getInt("copies", 1);
		// Copies below 1 become 1. No upper bound is applied here, unlike getSamsungPrintJob,
		// which caps copies at 99.
		if (numCopies < 1) {
			numCopies = 1;
		}
		settings.putInt("copies", numCopies);
		
		// Print Quality/Resolution
		int mPrintResolution = 0;
		String printQuality = settings.getString("print-quality", "normal");
		settings.putString("print-quality", printQuality);
		// Resolution in dots per inch: high gives 600, draft gives 150, and any other value,
		// including the default normal, gives 300.
		if (printQuality.equals("high")) {
			mPrintResolution = 600;
		} else if (printQuality.equals("draft")) {
			mPrintResolution = 150;
		} else {
			mPrintResolution = 300;
		}

		// Borderless
		float mPageMarginTop = 0.0f;
		float mPageMarginLeft = 0.0f;
		float mPageMarginRight = 0.0f;
		float mPageMarginBottom = 0.0f;
		String mBorderless = settings.getString("full-bleed",
				"off");
		// Only the exact value on removes the margins; any other value gives 0.125 inch on every
		// side.
		if (mBorderless.equals("on")) {
			// Borderless on
			mPageMarginTop = 0.0f;
			mPageMarginLeft = 0.0f;
			mPageMarginRight = 0.0f;
			mPageMarginBottom = 0.0f;
		} else {
			// Borderless off
			mPageMarginTop = 0.125f;
			mPageMarginLeft = 0.125f;
			mPageMarginRight = 0.125f;
			mPageMarginBottom = 0.125f;
		}
		settings.putString("full-bleed", mBorderless);

		// Paper size
		float mPageWidth = 8.5f;
		float mPageHeight = 11;
		String mPaperSize = settings.getString("media-size-name","na_letter_8.5x11in");
		settings.putString("media-size-name", mPaperSize);
		// Sizes are in inches. A4 is converted from millimetres by dividing by 25.4, so 210 mm
		// becomes about 8.27 inches. Unknown names use Letter.
		if (mPaperSize.equals("na_index-4x6_4x6in")) {
			// 4x6
			mPageWidth = 4.0f;
			mPageHeight = 6.0f;
		} else if (mPaperSize.equals("na_5x7_5x7in")) {
			// 5x7
			mPageWidth = 5.0f;
			mPageHeight = 7.0f;
		} else if (mPaperSize.equals("iso_a4_210x297mm")) {
			// A4
			mPageWidth = 210 / 25.4f;
			mPageHeight = 297 / 25.4f;
		} else if (mPaperSize.equals("na_legal_8.5x14in")) {
			// Legal
			mPageWidth = 8.5f;
			mPageHeight = 14.0f;
		} else {
			// Letter
			mPageWidth = 8.5f;
			mPageHeight = 11.0f;
		}
		
		// Printable pixels are the page dimension minus both margins, times the dpi, truncated
		// toward zero. For Letter at normal quality with borders: (8.5 − 0.25) × 300 = 2475 wide
		// and (11 − 0.25) × 300 = 3225 high.
		int mPrintPixelWidth = Float.valueOf((mPageWidth - (mPageMarginLeft +mPageMarginRight)) * mPrintResolution).intValue();
		int mPrintPixelHeight = Float.valueOf((mPageHeight	- (mPageMarginTop + mPageMarginBottom)) * mPrintResolution).intValue();
		
		settings.putInt("print-resolution", mPrintResolution);
		settings.putInt("printable-pixel-width", mPrintPixelWidth);
		settings.putInt("printable-pixel-height", mPrintPixelHeight);
		settings.putFloat("page-width", mPageWidth);
		settings.putFloat("page-height", mPageHeight);
		// Set margins into bundle output
		settings.putFloat("page-margin-top", mPageMarginTop);
		settings.putFloat("page-margin-left", mPageMarginLeft);
		settings.putFloat("page-margin-right", mPageMarginRight);
		settings.putFloat("page-margin-bottom", mPageMarginBottom);

		// Prepare reply intent
		Intent replyFinalParamsIntent = new Intent();
		// With no address, the reply carries only the error action and communication-error; the
		// computed settings are not attached.
		if (deviceAddress == null) {
			replyFinalParamsIntent.setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR");
			replyFinalParamsIntent.putExtra("print-error", "communication-error");
		} else {
			replyFinalParamsIntent.setAction("org.androidprinting.intent.ACTION_RETURN_FINAL_PARAMS");
			replyFinalParamsIntent.putExtras(settings);
		}
		// Echoes the incoming action so the client can tell which request this reply answers.
		replyFinalParamsIntent.putExtra("request-action", intent.getAction());
		// A RemoteException is ignored, so a client that has gone away simply gets no reply.
		try {
			msg.replyTo.send(Message.obtain(null, 0, replyFinalParamsIntent));
		} catch (RemoteException e) {

		}
	}

	public SamsungPrintJob getSamsungPrintJob() {
		SamsungPrintSettings printSettings = new SamsungPrintSettings();
		// Copies are clamped to the range 1 to 99; for example 0 becomes 1 and 150 becomes 99.
		int copies = mPrintSettings.getInt("copies", 1);
		if (copies < 1)
			copies = 1;
		if (copies > 99)
			copies = 99;
		printSettings.setCopies(copies);
		String mediaSize = mPrintSettings.getString("media-size-name", "na_letter_8.5x11in");
		// Only A4, Legal and Letter are recognized by the lookup. Any other requested size, such
		// as 4x6, is sent to the printer as A4.
		HPAmazonMediaLookup.MediaSize mediaSizeValue = HPAmazonMediaLookup.getMediaSize(mediaSize);
		printSettings.setMediaSize(mediaSizeValue.getMediaName());
		// The requested media type is read but the job always uses plain paper
		mPrintSettings.getString("media-type", "Normal");
		printSettings.setMediaType("Normal");
		// A value other than the three sides names makes no setDuplex call.
		String sidesValue = mPrintSettings.getString("sides", "one-sided");
		if (sidesValue.equals("one-sided")) {
			printSettings.setDuplex(Duplex.EnumDuplex.DUPLEX_ONE_SIDE);
		} else if (sidesValue.equals("two-sided-long-edge")) {
			printSettings.setDuplex(Duplex.EnumDuplex.DUPLEX_TWO_SIDE_LONG_EDGE);
		}
		if (sidesValue.equals("two-sided-short-edge")) {
			printSettings.setDuplex(Duplex.EnumDuplex.DUPLEX_TWO_SIDE_SHORT_EDGE);
		}
		String colorValue = mPrintSettings.getString("print-color-mode","monochrome");
		// Any value other than exactly monochrome selects color.
		if (colorValue.equals("monochrome")) {
			printSettings.setColor(Chromaticity.EnumChromaticity.MONOCHROME);
		} else {
			printSettings.setColor(Chromaticity.EnumChromaticity.COLOR);
		}
		String orientationValue = mPrintSettings.getString("orientation-requested", "portrait");
		// Any value other than exactly portrait selects landscape.
		if (orientationValue.equals("portrait")) {
			printSettings.setOrientation(Orientation.EnumOrientation.ORIENTATION_PORTRAINT);
		} else
			printSettings.setOrientation(Orientation.EnumOrientation.ORIENTATION_LANDSCAPE);
		String printDocumentCategory = mPrintSettings.getString(
				"print-document-category", "Photo");
		// The app content type follows the document category, which defaults to Photo. The content
		// type set below is photo in every case.
		if (printDocumentCategory.equals("Photo")) {
			printSettings
					.setAppContentType(SamsungPrintSettings.PRINT_CONTENT_TYPE_PHOTO);
		} else {
			printSettings
					.setAppContentType(SamsungPrintSettings.PRINT_CONTENT_TYPE_DOCUMENT);
		}
		printSettings
				.setContentType(SamsungPrintSettings.PRINT_CONTENT_TYPE_PHOTO);
		
		// The job combines these settings with the address and file paths captured by the
		// constructor.
		return SamsungPrintJob.createPrintJob(printSettings, mDeviceIPAddress, mPrintFiles);
	}
}
