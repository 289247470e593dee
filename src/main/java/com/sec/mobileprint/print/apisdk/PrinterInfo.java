package com.sec.mobileprint.print.apisdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

/**
 * PrinterInfo holds Information required to connect and Print to target printer.
 */
public class PrinterInfo implements Parcelable {
    /**
     * Name and address start as null. The supported-mode lists start empty, not null.
     */
    private String mPrinterName = null;
    private String mIPAddress = null;
    private ArrayList<DuplexMode> mSupportedDuplexModes = new ArrayList<DuplexMode>();
    private ArrayList<ColorMode> mSupportedColorModes = new ArrayList<ColorMode>();
    private ArrayList<MediaType> mSupportedMediaTypes = new ArrayList<MediaType>();
    private ArrayList<MediaSize> mSupportedMediaSizes = new ArrayList<MediaSize>();
    private PrinterStatus mPrinterStatus;

    /**
     * Constructor for the class.
     */
    public PrinterInfo() {
        // A new object reports idle until a status is set.
        setPrinterStatus(PrinterStatus.PRINTER_STATUS_IDLE);
    }

    /**
     * Gets the name of the printer. For some implementation the name is used for displaying purpose.
     * @return Printer Name
     */
    public String getPrinterName() {
        return mPrinterName;
    }

    /**
     * To set printer name
     * @param printerName Printer name for the selected printer.
     */
    public void setPrinterName(String printerName) {
        this.mPrinterName = printerName;
    }

    /**
     * To get printer IP Address.
     * @return IP Address of the selected printer.
     */
    public String getIPAddress() {
        return mIPAddress;
    }

    /**
     * To set IP Address of the printer.
     * @param ipAddress of the printer.
     */
    public void setIPAddress(String ipAddress) {
        this.mIPAddress = ipAddress;
    }

    /**
     * To get Supported Duplex mode by printer.
     * @return List of supported duplex modes.
     */
    public ArrayList<DuplexMode> getSupportedDuplexModes() {
        return mSupportedDuplexModes;
    }

    /**
     * To set the duplex modes supported by printer.
     * @param supportedDuplexModes Duplex modes supported by printer.
     */
    public void setSupportedDuplexModes(ArrayList<DuplexMode> supportedDuplexModes) {
        // The caller's list is kept by reference, so later changes by the caller show up here. A
        // null list would make toString throw, and writeToParcel calls toString for its log lines.
        this.mSupportedDuplexModes = supportedDuplexModes;
    }

    /**
     * To get Color modes supported by printer.
     * @return List of Color modes supported by printer.
     */
    public ArrayList<ColorMode> getSupportedColorModes() {
        return mSupportedColorModes;
    }

    /**
     * To set color modes supported by printer.
     * @param mSupportsColorModes Color modes supported by printer.
     */
    public void setSupportedColorModes(ArrayList<ColorMode> mSupportsColorModes) {
        this.mSupportedColorModes = mSupportsColorModes;
    }

    /**
     * To get supported media size by printer.
     * @return List of supported media size by printer.
     */
    public ArrayList<MediaSize> getSupportedMediaSizes() {
        return mSupportedMediaSizes;
    }

    /**
     * To set supported media size by printer.
     * @param mSupportedMediaSize List of supported media size by printer.
     */
    public void setSupportedMediaSizes(ArrayList<MediaSize> mSupportedMediaSize) {
        this.mSupportedMediaSizes = mSupportedMediaSize;
    }

    /**
     * To get supported media type.
     * @return List of supported media type by printer.
     */
    public ArrayList<MediaType> getSupportedMediaTypes() {
        return mSupportedMediaTypes;
    }

    /**
     * To set supported media type by printer
     * @param mSupportedMediatype List of supported media type.
     */
    public void setSupportedMediaTypes(ArrayList<MediaType> mSupportedMediatype) {
        this.mSupportedMediaTypes = mSupportedMediatype;
    }

    public PrinterStatus getPrinterStatus() {
        return mPrinterStatus;
    }

    public void setPrinterStatus(PrinterStatus printerState) {
        this.mPrinterStatus = printerState;
    }


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Logs the whole object before and after writing, so every call builds the full toString
		// text twice.
		Log.d("SdkDebug", "writing to parcel :" + this.toString());
		
		// Wire order is name, address, duplex, color, media sizes, media types, then status. Media
		// sizes come before media types, unlike the field declaration order, and readFromParcel
		// must keep this exact order.
		dest.writeString(mPrinterName);
		dest.writeString(mIPAddress);
		dest.writeTypedList(mSupportedDuplexModes);
		dest.writeTypedList(mSupportedColorModes);
		dest.writeTypedList(mSupportedMediaSizes);
		dest.writeTypedList(mSupportedMediaTypes);
		// Status must be non-null here. Every constructor sets it to idle first.
		mPrinterStatus.writeToParcel(dest, flags);
		
		Log.d("SdkDebug", "wrote to parcel :" + this.toString());
	}
	
	public PrinterInfo(Parcel pc) {
		readFromParcel(pc);
	}
	
   private void readFromParcel(Parcel pc) {
	    Log.d("SdkDebug", "reading from parcel");
	    // Fresh lists are created because readTypedList fills the list it is given, so each one
	    // must exist before reading.
	    mSupportedDuplexModes = new ArrayList<DuplexMode>();
	    mSupportedColorModes = new ArrayList<ColorMode>();
	    mSupportedMediaTypes = new ArrayList<MediaType>();
	    mSupportedMediaSizes = new ArrayList<MediaSize>();
	  
        mPrinterName = pc.readString();
        mIPAddress = pc.readString();
        pc.readTypedList(mSupportedDuplexModes, DuplexMode.CREATOR);
        pc.readTypedList(mSupportedColorModes, ColorMode.CREATOR);
        // Sizes are read before types to match writeToParcel.
        pc.readTypedList(mSupportedMediaSizes, MediaSize.CREATOR);
        pc.readTypedList(mSupportedMediaTypes, MediaType.CREATOR);
        setPrinterStatus(PrinterStatus.CREATOR.createFromParcel(pc));
        
        Log.d("SdkDebug", "read from parcel :" + this.toString());
   }

   public static final Parcelable.Creator<PrinterInfo> CREATOR = new Parcelable.Creator<PrinterInfo>() {      
           @Override
           public PrinterInfo createFromParcel(Parcel pc) {
                   return new PrinterInfo(pc);
           }
        
           @Override
           public PrinterInfo[] newArray(int size) {
                   return new PrinterInfo[size];
           }
   };


   @Override
	public String toString()
   {
       // The result is discarded. The returned text comes only from the fields below.
       super.toString();

       // Each list is joined with a trailing comma, so two entries give "X,Y," and an empty list
       // gives "".
       String duplex = "";
       for (DuplexMode type : mSupportedDuplexModes) {
    	   duplex = duplex + type.name() + ",";
       }
       
       String color = "";
       for (ColorMode type : mSupportedColorModes) {
    	   color = color + type.name() + ",";
       }
       
       String mediastring = "";
       for (MediaSize type : mSupportedMediaSizes) {
    	   mediastring = mediastring + type.name() + ",";
       }

       String mediatypestring = "";
       for (MediaType type : mSupportedMediaTypes) {
    	   mediatypestring = mediatypestring + type.name() + ",";
       }
       
       // Printer status is not part of this text.
       return "Printer Name: " + mPrinterName        
               + "\nPrinter IP Address: " + mIPAddress
               + "\nDuplex Modes: " + duplex
               + "\nColor Modes: " + color
               + "\nMedia Size: " + mediastring
               + "\nMedia Type: " + mediatypestring
               + "\n";
   }
}
