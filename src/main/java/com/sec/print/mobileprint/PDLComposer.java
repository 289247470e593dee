/*
 * Java side of a native library that turns print jobs into printer data and writes them to an
 * output stream. Each print overload picks a destination (a file path, a host and port, or a
 * caller-supplied ISPSOutputStream) and stores it in stream. It then adds a 600×600 resolution and
 * a temp folder to the option set and hands options, documents, stream and status monitor to the
 * native generatePDLData. cancel stops the native job and then the stream set by the latest print
 * call. The other static natives are public entry points into the same library.
 */
package com.sec.print.mobileprint;

import com.sec.print.mobileprint.io.ISPSOutputStream;
import com.sec.print.mobileprint.io.SPSFileOutputStream;
import com.sec.print.mobileprint.io.SPSNetworkOutputStream;
import com.sec.print.mobileprint.pagedata.DocSetInterface;
import com.sec.print.mobileprint.printoptionattribute.ImageSize;
import com.sec.print.mobileprint.printoptionattribute.PrintOptionAttributeSet;
import com.sec.print.mobileprint.printoptionattribute.Resolution;
import com.sec.print.mobileprint.printoptionattribute.TempFolder;
import com.sec.print.mobileprint.utils.TmpFileMgr;
import com.sec.print.mobileprint.utils.TmpFileMgrException;

import java.io.File;

public class PDLComposer {
	public static final int ADOBE_PDF_NOT_PASSWORD_PROTECTED = 0;
	public static final int ADOBE_PDF_PASSWORD_PROTECTED = 1;
	public static final int ADOBE_PDF_IO_ERROR = -1;
	/**
	 * Returned by each print overload when temp-folder setup fails or generation throws.
	 */
	public static final int SPC_FALSE = 0;
	ISPSOutputStream stream;
	PrintingStatusMonitor statusMonitor;

    static {
        // Runs on first use of the class, so every native method below depends on this library
        // being loaded.
        System.loadLibrary("SamsungPDLComposer_MD2");
    }

	public PDLComposer(PrintingStatusMonitor statusMonitor) {
		this.statusMonitor = statusMonitor;
	}

	public int print(PrintOptionAttributeSet listPrintOptionAttribute,
					 DocSetInterface docSet, String filePath) {
		stream = new SPSFileOutputStream(filePath);
		// The option set must hold an ImageSize here; it is read only for the log line below.
		ImageSize size = (ImageSize) listPrintOptionAttribute.get(ImageSize.class);
		MPLogger.d(this, "about to call print:" + size.getImageSizeName() + " " + size.getFrameWidth() + " " + size.getFrameHeight());
		try {
			this.setDefaultAttribute(listPrintOptionAttribute);
		} catch (TmpFileMgrException t) {
			MPLogger.printStackTrace(t);
			// A setup failure stops the job before any native work starts.
			return SPC_FALSE;
		}
		try {
			// The native result is returned as it is; only a thrown exception turns into
			// SPC_FALSE.
			return generatePDLData(listPrintOptionAttribute, docSet, stream, statusMonitor);
		} catch(Exception exception) {
			MPLogger.printStackTrace(exception);
		}
		return SPC_FALSE;
	}

	public int print(PrintOptionAttributeSet listPrintOptionAttribute,
					 DocSetInterface docSet, String ip, int nPort) {
		stream = new SPSNetworkOutputStream(ip, nPort);
		try {
			this.setDefaultAttribute(listPrintOptionAttribute);
		} catch (TmpFileMgrException t) {
			MPLogger.printStackTrace(t);
			return SPC_FALSE;
		}
		try {
			return generatePDLData(listPrintOptionAttribute, docSet, stream, statusMonitor);
		} catch (Exception exception) {
			MPLogger.printStackTrace(exception);
		}
		return SPC_FALSE;
	}

	public int print(PrintOptionAttributeSet listPrintOptionAttribute,
					 DocSetInterface docSet, ISPSOutputStream stream) {
		this.stream = stream;
		MPLogger.d(this, "about to call generatePDLData:" + this.stream.toString());
		try {
			this.setDefaultAttribute(listPrintOptionAttribute);
		} catch (TmpFileMgrException t) {
			MPLogger.printStackTrace(t);
			return SPC_FALSE;
		}
		try {
			return generatePDLData(listPrintOptionAttribute, docSet, stream, statusMonitor);
		} catch (Exception exception) {
			MPLogger.printStackTrace(exception);
		}
		return SPC_FALSE;
	}

	public void cancel() {
		// Needs a prior print call, since stream is only set there; the native job is stopped
		// before its output stream.
		cancelJob();
		stream.cancel();
	}

	private void setDefaultAttribute(PrintOptionAttributeSet listPrintOptionAttribute) throws TmpFileMgrException {
		listPrintOptionAttribute.add(new Resolution(600, 600));

		// getTmpSubDir may throw TmpFileMgrException, which each print overload turns into
		// SPC_FALSE.
		String dir = TmpFileMgr.getInstance().getTmpSubDir("PDLComposer").toString() + File.separator;
		// createFolder makes the parent of the path it gets, so appending a dummy name makes dir
		// itself exist; e.g. /tmp/PDLComposer/deletethis creates /tmp/PDLComposer. If that fails,
		// no TempFolder is added and printing still goes on.
		if (PDLComposer.createFolder(dir + "deletethis")) {
			listPrintOptionAttribute.add(new TempFolder(dir, PrintJob.getTempPrefixString()));
		}
	}

	/**
	 * Ensures the parent directory of strFilePath exists, creating any missing levels with mkdirs;
	 * returns false only when mkdirs fails, and true if the directory already existed.
	 */
	public static boolean createFolder(String strFilePath) {
		File fileTemp = new File(strFilePath);
		File filePath = fileTemp.getParentFile();
		MPLogger.d("PrintJob", "Create Folder : " + filePath);
		if (!filePath.exists()) {
			boolean result = filePath.mkdirs();
			if (!result) {
				MPLogger.d("PrintJob", "ERROR - mkdirs");
				return false;
			} else {
				MPLogger.d("PrintJob", "Success : ");
			}
		}
		return true;
	}

	/**
	 * The open, page-count, thumbnail, destroy and release calls take a long handle, the type
	 * these Create methods return.
	 */
	public static native long JniGooglePDFRendererWrapperCreate();

	public static native int JniGooglePDFRendererWrapperOpenDocument(long lBaseObject, String strFileName, String strPassword);

	public static native void JniGooglePDFRendererWrapperDestroy(long lBaseObject);

	public static native long JniAdobePDFRendererWrapperCreate();

	public static native int JniAdobePDFRendererIsFilePasswordProtected(long lBaseObject, String strFileName);

	public static native int JniAdobePDFRendererWrapperOpenDocument(long lBaseObject, String strFileName);

	public static native void JniAdobePDFRendererWrapperDestroy(long lBaseObject);

	public static native long CreateXPS(boolean isColor, String strFileName);

	public static native void ReleaseXPS(long lBaseObject);

	public static native int GetXPSNumberOfPages(long lBaseObject);

	public static native int[] CreateXPSThumbnail(long lBaseObject, int iPageIdx, Object proxy, int iMaxWidth);

	public static native void makePhotoImageFile(Object proxy);

	public static native void getImageBoxInfo(Object Proxy, byte[] arrayInfo);

	public static native int getRSPFrameCntX();

	public static native int getRSPFrameCntY();

	public static native double getRSPFrameWidth();

	public static native double getRSPFrameHeight();

	public static native double getRSPMediaWidth();

	public static native double getRSPMediaHeight();

	public static native boolean setRSPSize(int frame_col_count, int frame_row_count, int nup);

	public static native int getFrameCnt();

	public static native double getFrameWidth();

	public static native double getFrameHeight();

	public static native double getFramePosX(int index);

	public static native double getFramePosY(int index);

	public static native boolean getFrameRotate(int index);

	public static native boolean setFrameSize(double width, double height, double margin);

	public static native void setMediaSize(double defWidth, double defHeight, double dVirtualMediaMarginLeft,
										   double dVirtualMediaMarginTop, double dVirtualMediaMarginRight, double dVirtualMediaMarginBottom);

	public static native boolean setNup(int frameCount, double margin, boolean bManual);

	/**
	 * Parameters are typed Object, so the native side relies on callers passing the option set,
	 * document set, stream and monitor in this order.
	 */
	private static native int generatePDLData(Object listPrintOptionAttribute,
                        Object docSet, Object stream, Object statusMonitor);

	private static native void cancelJob();
}
