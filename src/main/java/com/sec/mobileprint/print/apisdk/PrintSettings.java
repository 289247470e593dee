package com.sec.mobileprint.print.apisdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PrintSettings holds settings which are used to print a file. Setting the values are printer dependent.
 */
public class PrintSettings implements Parcelable {
    /**
     * Defaults for the no-arg constructor are A4, simplex, mono, one copy and photo content. Both
     * constructors also set the media type to plain.
     */
    private MediaSize mMediaSize = MediaSize.MEDIA_SIZE_A4;
    private MediaType mMediaType;
    private DuplexMode mDuplex = DuplexMode.DUPLEX_MODE_SIMPLEX;
    private ColorMode mColor = ColorMode.COLOR_MODE_MONO;
    private int mCopies = 1;
    private boolean mPrintToFile;
    private String mOutputFileName;
    private ContentType mContentType = ContentType.PRINT_CONTENT_TYPE_PHOTO;

    
    
    /**
     * Default print setting.
     */
    public PrintSettings() {
    	mMediaType = MediaType.MEDIA_TYPE_PLAIN;
        // Both constructors start with print-to-file off and no output path.
        setPrintToFile(false);
        setOutputFilePath(null);
    }
    
    /**
     * Constructor for PrinterSettings
     * @param copies number of copies of the print.
     * @param mediaSize Media size of the print.
     * @param duplex duplex mode of the print.
     * @param chromaticity color mode of the print.
     * @param contentType Content type being printed.
     */
    public PrintSettings(int copies, MediaSize mediaSize, DuplexMode duplex, ColorMode chromaticity, ContentType contentType) {
        // Values are stored as given with no checks. writeToParcel calls a method on every enum
        // field, so none of them may be null when parcelling.
        mCopies = copies;
        mColor = chromaticity;
        mDuplex = duplex;
        mContentType = contentType;
        mMediaSize = mediaSize;
        mMediaType = MediaType.MEDIA_TYPE_PLAIN;
        setPrintToFile(false);
        setOutputFilePath(null);
    }

    /**
     * Gets Print to file setting.
     *
     * @return boolean Print to file.
     */
    public boolean isPrintToFile() {
        return mPrintToFile;
    }

    /**
     * To set print to file setting.
     *
     * @param mPrintToFile Print to file.
     */
    public void setPrintToFile(boolean mPrintToFile) {
        this.mPrintToFile = mPrintToFile;
    }

    /**
     * Gets output file path.
     *
     * @return Output file location.
     */
    public String getOutputFilePath() {
        return mOutputFileName;
    }

    /**
     * Sets output file location.
     *
     * @param outputFilePath Path of the file.
     */
    public void setOutputFilePath(String outputFilePath) {
        this.mOutputFileName = outputFilePath;
    }


    /**
     * Gets MediaSize in the settings.
     *
     * @return Media size as an enum.
     */
    public MediaSize getMediaSize() {
        return mMediaSize;
    }

    /**
     * To set the media size.
     *
     * @param mSelectedMediaSize Media size to be set.
     */
    public void setMediaSize(MediaSize mSelectedMediaSize) {
        this.mMediaSize = mSelectedMediaSize;
    }

    /**
     * To get media type setting.
     *
     * @return MediaType in the settings.
     */
    public MediaType getMediaType() {
        return mMediaType;
    }

    /**
     * To set media type settings.
     *
     * @param mediaType Media type to be set.
     */
    public void setMediaType(MediaType mediaType) {
        this.mMediaType = mediaType;
    }

    /**
     * To get Duplex mode in the settings
     *
     * @return Duplex mode.
     */
    public DuplexMode getDuplex() {
        return mDuplex;
    }

    /**
     * To set Duplex mode in settings.
     *
     * @param mDuplex Duplex mode to be set.
     */
    public void setDuplex(DuplexMode mDuplex) {
        this.mDuplex = mDuplex;
    }

    /**
     * To get color mode in the settings.
     *
     * @return Color mode as an enum.
     */
    public ColorMode getColor() {
        return mColor;
    }

    /**
     * To set color mode in the print settings.
     *
     * @param mColor Color mode to be set.
     */
    public void setColor(ColorMode mColor) {
        this.mColor = mColor;
    }

    /**
     * To retrieve the content type.
     *
     * @return ContentType Content type required.
     */
    public ContentType getContentType() {
        return mContentType;
    }

    /**
     * To set the content type.
     *
     * @param mContentType Content type to be configured.
     */
    public void setContentType(ContentType mContentType) {
        this.mContentType = mContentType;
    }

    /**
     * Gets number of copies.
     * @return Number of copies.
     */
    public int getCopies() {
        return mCopies;
    }

    /**
     * Sets number of copies
     * @param copies Number of copies.
     */
    public void setCopies(int copies) {
        this.mCopies = copies;
    }


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order is the wire format. readFromParcel must read in exactly this order: the
		// five enums, then copies, then the flag byte, then the path.
		mMediaSize.writeToParcel(dest, 0);
		mMediaType.writeToParcel(dest, 0);
		mDuplex.writeToParcel(dest, 0);
		mColor.writeToParcel(dest, 0);
		mContentType.writeToParcel(dest, 0);
		dest.writeInt(mCopies);
		// The boolean travels as one byte, 1 for true and 0 for false. The reader treats any
		// non-zero byte as true.
		dest.writeByte((byte) (mPrintToFile ? 1 : 0));
		// The path may be null, as both constructors leave it, and writeString carries null
		// through.
		dest.writeString(mOutputFileName);
	}
	
	/**
	 * Each enum field is looked up by the code that was written for it.
	 */
	public void readFromParcel(Parcel in) {
		mMediaSize = MediaSize.CREATOR.createFromParcel(in);
		mMediaType = MediaType.CREATOR.createFromParcel(in);
		mDuplex = DuplexMode.CREATOR.createFromParcel(in);
		mColor = ColorMode.CREATOR.createFromParcel(in);
		mContentType = ContentType.CREATOR.createFromParcel(in);
		mCopies = in.readInt();
		mPrintToFile = in.readByte() != 0;
		mOutputFileName = in.readString();
	}
	
	/**
	 * The defaults are set before reading so that mMediaType is non-null when readFromParcel
	 * reaches it. The other enum fields get their values from the field initializers.
	 */
	public PrintSettings(Parcel in) {
		mMediaType = MediaType.MEDIA_TYPE_PLAIN;
		setPrintToFile(false);
        setOutputFilePath(null);
		readFromParcel(in);
	}

	/**
	 * Required by Parcelable so the binder can rebuild a PrintSettings from what writeToParcel
	 * wrote.
	 */
	public static final Parcelable.Creator<PrintSettings> CREATOR = new Parcelable.Creator<PrintSettings>() {      
        @Override
        public PrintSettings createFromParcel(Parcel pc) {
            return new PrintSettings(pc);
        }
       
        @Override
        public PrintSettings[] newArray(int size) {
            return new PrintSettings[size];
        }
   };
	
   

}
