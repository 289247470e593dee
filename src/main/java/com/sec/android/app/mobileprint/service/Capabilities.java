/*
 * Holds what a printer reports it can do (a colour mode, a duplex mode, lists of paper size and
 * paper type numbers, language strings and a PDF flag) and carries it across processes as a
 * Parcelable. The setters and add methods check their input, log and ignore bad values, and leave
 * the stored state unchanged in that case. writeToParcel and the private Parcel constructor must
 * handle the six fields in the same order.
 */
package com.sec.android.app.mobileprint.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class Capabilities implements Parcelable {

	/**
	 * Starts at 1, and setColorType accepts only 0 or 1; a value read from a Parcel is taken as it
	 * is.
	 */
	private int mColorType = 1;
	/**
	 * Starts at 0, and setDuplexType accepts 0 through 3.
	 */
	private int mDuplexType = 0;

	/**
	 * These hold boxed non-negative ints; the add methods do not check for duplicates, so repeated
	 * values are kept.
	 */
	private ArrayList mPaperSizes = new ArrayList();
	private ArrayList mPaperTypes = new ArrayList();
	private ArrayList mLanguages = new ArrayList();

	private boolean mPdfSupported = false;
    
    public static final Parcelable.Creator<Capabilities> CREATOR = new Creator() {
    	public Capabilities createFromParcel(Parcel in) {
    		return new Capabilities(in);
    	}
    	
    	public Capabilities[] newArray(int size) {
    		return new Capabilities[size];
    	}
    };
    
    public Capabilities() {
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping any two reads would
     * shift every later value.
     */
    private Capabilities(Parcel in) {
    	mColorType = in.readInt();
    	mDuplexType = in.readInt();
    	
       	mPaperSizes = new ArrayList();
    	in.readList(mPaperSizes, Integer.class.getClassLoader());
    	
       	mPaperTypes = new ArrayList();
    	in.readList(mPaperTypes, Integer.class.getClassLoader());

    	mLanguages = new ArrayList();
    	in.readStringList(mLanguages);

    	// The flag travels as an int: writeToParcel writes 1 for true and 0 for false, and any
    	// value other than 1 reads back as false.
    	mPdfSupported = (in.readInt() == 1) ? true : false;
	}

	/**
	 * An out-of-range value is logged and dropped, and the previous value stays; for example
	 * setColorType(2) keeps the current type.
	 */
	public void setColorType(int colorType) {
		if (colorType < 0 || colorType > 1) {
			Log.e("Capabilities", "invalid colorType : " + colorType);
			return;
		}
		
		mColorType = colorType;
	}

	public void setDuplexType(int duplexType) {
		if (duplexType < 0 || duplexType > 3) {
			Log.e("Capabilities", "invalid duplexType : " + duplexType);
			return;
		}
		
		mDuplexType = duplexType;
	}
	
	public void addAvaliablePaperSize(int paperSizeIndex) {
		if (paperSizeIndex < 0) {
			Log.e("Capabilities", "invalid paperSizeIndex : " + paperSizeIndex);
			return;			
		}
		
		mPaperSizes.add(paperSizeIndex);
	}
	
	public void addAvaliablePaperType(int paperTypeIndex) {
		if (paperTypeIndex < 0) {
			Log.e("Capabilities", "invalid paperTypeIndex : " + paperTypeIndex);
			return;			
		}
		
		mPaperTypes.add(paperTypeIndex);
	}

	/**
	 * A null language is logged and not added, so this method puts no null into the list.
	 */
	public void addAvaliableLanguage(String language) {
		if (language == null) {
			Log.e("Capabilities", "language is null");
			return;			
		}
	
		mLanguages.add(language);
	}
	
	public void setPdfSupported(boolean pdfSupported) {
		mPdfSupported = pdfSupported;
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mColorType);
		dest.writeInt(mDuplexType);
		dest.writeList(mPaperSizes);
		dest.writeList(mPaperTypes);
		dest.writeStringList(mLanguages);
		dest.writeInt(mPdfSupported ? 1 : 0);
	}

	public String toString() {
		return "Capabilities [ColorType=" + mColorType +
				", DuplexType=" + mDuplexType + 
				", PaperSizes=" + mPaperSizes + 
			    ", PaperTypes=" + mPaperTypes +
				", Languages=" + mLanguages +
				", PdfSupported=" + mPdfSupported + "]";
	}
}
