package com.sec.mobileprint.print.apisdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Class that contains information about the set print option and file name.
 */
public class PrintJob implements Parcelable {

    /**
     * RESERVED for printing. This value is set when created this class and used by the plug-in,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_STATUS_PREPARING = 0;
    /**
     * RESERVED for printing. This value is set when started the print job by plug-in,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_STATUS_START_JOB = 1;
    /**
     * RESERVED for printing. This value is set when started the page job by plug-in,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_STATUS_START_PAGE = 2;
    /**
     * RESERVED for printing. This value is notified by plug-in,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_STATUS_PRINTING = 3;
    /**
     * RESERVED for printing. This value is notified by plug-in,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_STATUS_COMPLETED_PAGE = 4;
    /**
     * RESERVED for printing. This value is notified by plug-in,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_STATUS_COMPLETED_JOB = 5;
    /**
     * RESERVED for printing. This value is notified by plug-in,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_STATUS_CANCELED = 6;
    /**
     * RESERVED for printing. This value indicates that error occurred,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_STATUS_ERROR = 7;
    /**
     * This value is set to the job status type when defined this class.
     */
    public static final int PRINT_JOB_STATUS_QUEUED = -1;
    /**
     * RESERVED for printing. This value indicates that there is not enough memory for printing,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_ERROR_STATUS_OUT_OF_MEMEORY = 1;
    /**
     * RESERVED for printing. This value indicates that option setting error occurred,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_ERROR_STATUS_PRINTING_OPTION_ERROR = 2;
    /**
     * RESERVED for printing. This value indicates that contents are not supported,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_ERROR_STATUS_NOT_SUPPORTED_CONTENTS = 3;
    /**
     * RESERVED for printing. This value indicates that output error occurred from plug-in,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_ERROR_STATUS_OUTPUT_STREAM_ERROR = 4;
    /**
     * RESERVED for printing. This value indicates that the service is not completed when calling EndPrintJob,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_ERROR_STATUS_PRINT_SERVICE_STILL_RUNNING = 5;
    /**
     * RESERVED for printing. This value indicates that the target printer is not supported,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_ERROR_STATUS_NOT_SUPPORTED_PRINTER = 6;
    /**
     * RESERVED for printing. This value indicates that the contents are invalid,
     * and cannot submit application.
     */
    public static final int PRINT_JOB_ERROR_STATUS_INVALID_CONTENTS = 7;
    /**
     * Returns a parcelable object.
     */
    public static final Parcelable.Creator<PrintJob> CREATOR = new Parcelable.Creator<PrintJob>() {
        // Delegates to the Parcel constructor, which reads fields in the order writeToParcel
        // writes them.
        public PrintJob createFromParcel(Parcel pc) {
            return new PrintJob(pc);
        }

        public PrintJob[] newArray(int size) {
            return new PrintJob[size];
        }
    };
    /**
     * Instances come only from createPrintJob or a Parcel, since the other constructors are
     * private.
     */
    private PrintSettings mSettings;
    private String mIPAddress;
    private ArrayList<String> mFilePathList;
    private int mPortNo;
    private JobStatus mStatus;
    private int mJobId;

    /**
     * Constructs a PrintJob object.
     *
     * @param settings  The PrintSettings object.
     * @param ipAddress The IP address of the printer.
     * @param filePath  The list of paths of the files to be output.
     */
    private PrintJob(PrintSettings settings, String ipAddress, ArrayList<String> filePath) {

        // The caller's list is stored as is, so later changes to it show through getFilePaths.
        this.setFilePaths(filePath);
        this.setIPAddress(ipAddress);
        // Both constructors start with port 9100; setPortNo can change it later.
        this.setPortNo(9100);
        this.setPrintJobSettings(settings);
        mStatus = new JobStatus();
    }

    /**
     * Constructs a PrintJob object.
     *
     * @param settings  The PrintSettings object.
     * @param ipAddress The IP address of the printer.
     * @param filePath  The path of the file to be output.
     */
    private PrintJob(PrintSettings settings, String ipAddress, String filePath) {

        // The single path is wrapped in a new one-element list, so both construction routes leave
        // a list of paths.
        this.setIPAddress(ipAddress);
        this.setPortNo(9100);
        this.setPrintJobSettings(settings);
        mStatus = new JobStatus();
        mFilePathList = new ArrayList<String>();
        mFilePathList.add(filePath);
        mStatus = new JobStatus();

    }

    /**
     * Creates a PrintJob object.
     *
     * @param settings  The PrintSettings object.
     * @param ipAddress The IP address of the printer.
     * @param filePath  The list of strings containing the path of the files to be output.
     * @return The created PrintJob instance.
     */
    public static PrintJob createPrintJob(PrintSettings settings, String ipAddress, ArrayList<String> filePath) {
        return new PrintJob(settings, ipAddress, filePath);
    }

    /**
     * Creates a PrintJob object.
     *
     * @param settings  The PrintSettings object.
     * @param ipAddress The IP address of the printer.
     * @param filePath  The path of the file to be output.
     * @return The created PrintJob instance.
     */
    public static PrintJob createPrintJob(PrintSettings settings, String ipAddress, String filePath) {
        return new PrintJob(settings, ipAddress, filePath);
    }

    /**
     * Obtains the job id of the print job.
     *
     * @return The job id.
     */
    public int getJobId() {
        return mJobId;
    }

    /**
     * Sets the job id of the print job.
     *
     * @param mJobId The job id.
     */
    public void setJobId(int mJobId) {
        this.mJobId = mJobId;
    }

    /**
     * Obtains the print option set in this instance.
     *
     * @return The PrintSettings object.
     */
    public PrintSettings getPrintJobSettings() {
        return mSettings;
    }

    /**
     * Sets the PrintSettings object.
     *
     * @param mSettings The PrintSettings object.
     */
    private void setPrintJobSettings(PrintSettings mSettings) {
        this.mSettings = mSettings;
    }

    /**
     * Obtains the IP address of the printer set in this instance.
     *
     * @return The IP address of the printer.
     */
    public String getIPAddress() {
        return mIPAddress;
    }

    /**
     * Sets the IP address of the printer.
     *
     * @param mIPAddress The IP address of the printer.
     */
    private void setIPAddress(String mIPAddress) {
        this.mIPAddress = mIPAddress;
    }

    /**
     * Obtains the list of the file name set in this instance.
     *
     * @return The list of the path of the files to be printed.
     */
    public ArrayList<String> getFilePaths() {
        return mFilePathList;
    }

    /**
     * Sets the paths of the files being printed.
     *
     * @param mFilePath The list of file paths to be set.
     */
    private void setFilePaths(ArrayList<String> mFilePath) {
        this.mFilePathList = mFilePath;
    }

    /**
     * Obtains the port number of the IP address of the printer.
     *
     * @return The value of the port number.
     */
    public int getPortNo() {
        return mPortNo;
    }

    /**
     * Sets the port number of the IP address of the printer.
     *
     * @param mPortNo The port number to be set.
     */
    public void setPortNo(int mPortNo) {
        this.mPortNo = mPortNo;
    }

    /**
     * Obtains the current print job status of the printer.
     *
     * @return An object containing the print job status.
     */
    public JobStatus getJobStatus() {
        return mStatus;
    }

    /**
     * Sets the current print job status from another status object.
     *
     * @param status The status to copy.
     */
    public void setJobStatus(JobStatus status) {
        // Copies the fields into the existing status object rather than sharing the argument; a
        // null status throws.
        this.mStatus.mStatusType = status.mStatusType;
        this.mStatus.mStatusValue = status.mStatusValue;
    }

    /**
     * Sets the current print job status.
     *
     * @param type  The type of the job status.
     * @param value The value of the status or error message.
     */
    public void setJobStatus(int type, int value) {
        this.mStatus.mStatusType = type;
        this.mStatus.mStatusValue = value;
    }


    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Method for Parcelability.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match readFromParcel field for field, or every following value is
        // misread.
        dest.writeParcelable(mSettings, 0);
        dest.writeInt(mJobId);
        dest.writeString(mIPAddress);
        dest.writeInt(mPortNo);
        // A null path list is written as a null marker, which readStringList cannot read back into
        // the list.
        dest.writeStringList(mFilePathList);
        dest.writeInt(mStatus.mStatusType);
        dest.writeInt(mStatus.mStatusValue);
    }

    /**
     * Method for parcelability.
     */
    public void readFromParcel(Parcel in) {

        // Passing the PrintSettings class loader lets the nested Parcelable be rebuilt in the
        // receiving process.
        this.mSettings = in.readParcelable(PrintSettings.class.getClassLoader());
        this.mJobId = in.readInt();
        this.mIPAddress = in.readString();
        this.mPortNo = in.readInt();
        // Fills the existing list in place, so mFilePathList must be non-null before this runs.
        in.readStringList(mFilePathList);
        // A fresh status is made before its two ints are read, replacing any earlier status
        // object.
        mStatus = new JobStatus();
        mStatus.mStatusType = in.readInt();
        mStatus.mStatusValue = in.readInt();
    }

    /**
     * Method for Parcelability.
     *
     * @param in The printjob instance delivered by way of a parcel.
     */
    public PrintJob(Parcel in) {

        // Created first because readFromParcel fills this list rather than assigning a new one.
        mFilePathList = new ArrayList<String>();
        readFromParcel(in);
    }

    /**
     * Class containing information about the job status of each status type and message ID.
     */
    public class JobStatus {

        private int mStatusType = -1;
        private int mStatusValue;

        JobStatus() {
            // Overrides the -1 field initialiser, so new statuses start as
            // PRINT_JOB_STATUS_PREPARING (0).
            mStatusType = PrintJob.PRINT_JOB_STATUS_PREPARING;
        }

        /**
         * Obtains the type status of the print job.
         *
         * @return The type of job status.
         */
        public int getStatusType() {
            return mStatusType;
        }

        /**
         * Sets the type status of the print job.
         *
         * @param statusType The job status type to be set.
         */
        public void setStatusType(int statusType) {
            this.mStatusType = statusType;
        }

        /**
         * Obtains the value of the status or error message.
         *
         * @return The value of the status or error message.
         */
        public int getStatusValue() {
            return mStatusValue;
        }

        /**
         * Sets the value of the status or error message.
         *
         * @param statusValue The value of the status or error message to be set.
         */
        public void setStatusValue(int statusValue) {
            this.mStatusValue = statusValue;
        }
    }
}
