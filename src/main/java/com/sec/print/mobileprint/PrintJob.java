/*
 * Runs one print job. run checks the options, pages and output, picks a page description language
 * when none is set, and has a PDLComposer write the pages to a network address, a USB device or a
 * file. Each stage is reported to the monitor given at construction. cancel may be called from
 * another thread: it sets a volatile flag and cancels the composer, and run checks that flag both
 * before creating the composer and after printing. Job ids come from a class-wide counter, and run
 * also sets the class-wide prefix used for temporary files.
 */
package com.sec.print.mobileprint;

import com.sec.print.mobileprint.io.SPSFileOutputStream;
import com.sec.print.mobileprint.io.SPSUSBOutputStream;
import com.sec.print.mobileprint.pagedata.DocSetInterface;
import com.sec.print.mobileprint.pagedata.PageSet;
import com.sec.print.mobileprint.printerinfo.FileOutputInfo;
import com.sec.print.mobileprint.printerinfo.IOutputInfo;
import com.sec.print.mobileprint.printerinfo.MPUSBOutputInfo;
import com.sec.print.mobileprint.printerinfo.NetworkOutputInfo;
import com.sec.print.mobileprint.printerinfo.PrinterInfo;
import com.sec.print.mobileprint.printoptionattribute.PDLType;
import com.sec.print.mobileprint.printoptionattribute.PrintOptionAttributeSet;

import java.util.List;

/**
 * One job of the printing service: composes the pages through PDLComposer into the printer's
 * page description language and sends them where the printer info says (network port, USB
 * printer or file).
 * Every status goes to the monitor given at construction.
 */
public class PrintJob implements PrintingStatusMonitor {
    /**
     * Status codes sent as statusType to the monitor. The ERROR_ constants are values that go with
     * STATUS_ERROR.
     */
    public static final int STATUS_PREPARE = 0;
    public static final int STATUS_COMPLETED_JOB = 5;
    public static final int STATUS_CANCELED = 6;
    public static final int STATUS_ERROR = 7;
    public static final int ERROR_OUTPUT_STREAM = 4;
    public static final int ERROR_STILL_RUNNING = 5;

    /**
     * Incremented under the class lock, so ids within one process are unique and start at 1.
     */
    private static int sLastJobId = 0;
    private static String sTempPrefix = "PrintJob0_";

    private final int mJobId;
    private final PrintOptionAttributeSet mOptions;
    private final DocSetInterface mDocSet;
    private final PrinterInfo mPrinterInfo;
    private final PrintingStatusMonitor mMonitor;
    private PDLComposer mComposer;
    /**
     * Volatile because cancel writes it from another thread, while run reads it outside the lock
     * after printing.
     */
    private volatile boolean mCanceled;

    public PrintJob(PrintOptionAttributeSet options, DocSetInterface docSet, PrinterInfo printerInfo,
                    PrintingStatusMonitor monitor) {
        synchronized (PrintJob.class) {
            // The class lock guards the counter against jobs constructed at the same time on
            // different threads.
            mJobId = ++sLastJobId;
        }
        mOptions = options;
        mDocSet = docSet;
        mPrinterInfo = printerInfo;
        mMonitor = monitor;
    }

    /**
     * Prefix of the temporary files of the job that runs now.
     */
    public static synchronized String getTempPrefixString() {
        return sTempPrefix;
    }

    public int getJobId() {
        return mJobId;
    }

    /**
     * Runs the whole job on the calling thread and returns true when it completed.
     */
    public boolean run() {
        synchronized (PrintJob.class) {
            // Set at the start of run, so getTempPrefixString reports the prefix of the most
            // recently started job; for example, it returns PrintJob3_ while job 3 runs.
            sTempPrefix = "PrintJob" + mJobId + "_";
        }
        statusChanged(STATUS_PREPARE, mJobId);
        // A missing printer info counts as an unsupported output.
        IOutputInfo output = mPrinterInfo == null ? null : mPrinterInfo.getOutputInfo();
        // Only the three output kinds below can be printed. Any other output, or null options or
        // pages, ends the job with an output-stream error before a composer exists.
        if (mOptions == null || mDocSet == null || !(output instanceof NetworkOutputInfo || output instanceof FileOutputInfo
                || output instanceof MPUSBOutputInfo)) {
            MPLogger.d(this, "job " + mJobId + ": missing options, pages or a supported output");
            statusChanged(STATUS_ERROR, ERROR_OUTPUT_STREAM);
            return false;
        }
        // A PDLType already in the options takes precedence. Otherwise one is chosen from the
        // printer's emulation list and added to the caller's option set, where it stays after the
        // job.
        if (mOptions.get(PDLType.class) == null) {
            mOptions.add(new PDLType(choosePDLType(mPrinterInfo.getEmulationList())));
        }

        // Starts as SPC_FALSE, so a LinkageError thrown before any print call finishes is reported
        // as a failure.
        int result = PDLComposer.SPC_FALSE;
        try {
            // Checking the flag and creating the composer under the same lock as cancel covers
            // both cases: a cancel that comes first stops the job here, and one that comes later
            // finds mComposer set and cancels it.
            synchronized (this) {
                if (mCanceled) {
                    statusChanged(STATUS_CANCELED, mJobId);
                    return false;
                }
                mComposer = new PDLComposer(this);
            }
            if (output instanceof NetworkOutputInfo) {
                NetworkOutputInfo networkOutput = (NetworkOutputInfo) output;
                result = mComposer.print(mOptions, mDocSet, networkOutput.getIpAddr(), networkOutput.getPort());
            } else if (output instanceof MPUSBOutputInfo) {
                MPUSBOutputInfo usbOutput = (MPUSBOutputInfo) output;
                result = mComposer.print(mOptions, mDocSet, new SPSUSBOutputStream(usbOutput.getVid(), usbOutput.getPid()));
            } else {
                result = mComposer.print(mOptions, mDocSet, new SPSFileOutputStream(((FileOutputInfo) output).getFilefullpath()));
            }
        } catch (LinkageError e) {
            // The native composer is missing.
            MPLogger.printStackTrace(e);
        }

        // Checked before the result, so a cancel during printing is reported as STATUS_CANCELED
        // rather than as an error.
        if (mCanceled) {
            statusChanged(STATUS_CANCELED, mJobId);
            return false;
        }
        if (result == PDLComposer.SPC_FALSE) {
            statusChanged(STATUS_ERROR, ERROR_OUTPUT_STREAM);
            return false;
        }
        // The completion value is the page count for a PageSet, for example 3 for a three-page
        // set, and 0 for any other DocSetInterface.
        statusChanged(STATUS_COMPLETED_JOB, mDocSet instanceof PageSet ? ((PageSet) mDocSet).getList().size() : 0);
        return true;
    }

    /**
     * Synchronized with the block in run, so mComposer is seen here once it has been set. The flag
     * alone stops a job whose composer does not exist yet.
     */
    public synchronized void cancel() {
        mCanceled = true;
        if (mComposer != null) {
            try {
                mComposer.cancel();
            } catch (RuntimeException | LinkageError e) {
                // The composer had not opened its stream yet; the flag ends the job.
                MPLogger.printStackTrace(e);
            }
        }
    }

    @Override
    public void statusChanged(int statusType, int value) {
        MPLogger.d(this, "job " + mJobId + " status " + statusType + " value " + value);
        if (mMonitor != null) {
            mMonitor.statusChanged(statusType, value);
        }
    }

    /**
     * The first language of the printer that the composer writes; AUTO when none is known.
     */
    private static PDLType.EnumPDLType choosePDLType(List<String> emulations) {
        // Matches follow the order of the printer's list, not a ranking of languages: for [PDF,
        // PCL6] the first match, PDF, wins. Names are compared without case, and unknown names are
        // skipped.
        if (emulations != null) {
            for (String emulation : emulations) {
                if ("PCL6".equalsIgnoreCase(emulation)) {
                    return PDLType.EnumPDLType.PDLTYPE_PCL6;
                } else if ("SPL".equalsIgnoreCase(emulation)) {
                    return PDLType.EnumPDLType.PDLTYPE_SPL;
                } else if ("PCL3GUI".equalsIgnoreCase(emulation)) {
                    return PDLType.EnumPDLType.PDLTYPE_PCL3GUI;
                } else if ("PDF".equalsIgnoreCase(emulation)) {
                    return PDLType.EnumPDLType.PDLTYPE_PDF;
                }
            }
        }
        // Also returned for a null or empty list, or one that contains no known names.
        return PDLType.EnumPDLType.PDLTYPE_AUTO;
    }
}
