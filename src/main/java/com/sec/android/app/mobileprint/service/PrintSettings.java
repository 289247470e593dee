/*
 * Carries a print job's settings as a Parcelable passed to the print service: copies, paper size
 * and type numbers, orientation, colour and duplex modes, language and content string lists,
 * margin, scale, alignment and a page range. In the shown code, instances are built only from a
 * Parcel through CREATOR. The private constructor reads the thirteen values in exactly the order
 * writeToParcel writes them. Most getters return the stored value unchanged, but
 * getOrientationType folds values outside 0..2 into 1 or 2.
 */
package com.sec.android.app.mobileprint.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PrintSettings implements Parcelable {

	private int mCopies;
	private int mPaperSize;
	private int mPaperType;
	private int mOrientationType;
	private int mColorType;
	private int mDuplexType;
	private ArrayList mLanguageList;
	private ArrayList mContentList;
	private int mMargin;
	private int mScale;
	private int mAlign;
	private int mRangeStart;
	private int mRangeEnd;
	
    public static final Parcelable.Creator<PrintSettings> CREATOR = new Creator() {
    	public PrintSettings createFromParcel(Parcel in) {
    		return new PrintSettings(in);
    	}
    	
    	public PrintSettings[] newArray(int size) {
    		return new PrintSettings[size];
    	}
    };
    
    /**
     * Read order must match writeToParcel: six ints, the language list, the content list, then
     * five ints; a mismatch shifts every later field.
     */
    private PrintSettings(Parcel in) {
    	mCopies = in.readInt();
    	mPaperSize = in.readInt();
    	mPaperType = in.readInt();
    	mOrientationType = in.readInt();
    	mColorType = in.readInt();
    	mDuplexType = in.readInt();

    	// Fresh lists are created first because readStringList fills the list passed to it.
    	mLanguageList = new ArrayList();
    	in.readStringList(mLanguageList);

    	mContentList = new ArrayList();
    	in.readStringList(mContentList);

    	mMargin = in.readInt();
    	mScale = in.readInt();
    	mAlign = in.readInt();
    	mRangeStart = in.readInt();
    	mRangeEnd = in.readInt();
	}

	public int getCopies() {
		return mCopies;
	}

	public int getPaperSize() {
		return mPaperSize;
	}

	public int getPaperType() {
		return mPaperType;
	}

	// Values other than 0, 1 and 2 map to 2 when even and to 1 when odd
	public int getOrientationType() {
		// Worked example: 3 is odd and gives 1, and 4 gives 2. For -3, Java's % yields -1, which
		// is not 0, so it gives 1.
		return (mOrientationType == 0 || mOrientationType == 1
				|| mOrientationType == 2)
				? mOrientationType
				: (mOrientationType % 2 == 0) ? 2 : 1;
	}

	public int getColorType() {
		return mColorType;
	}

	public int getDuplexType() {
		return mDuplexType;
	}

	/**
	 * Returns the stored list itself, so a caller's changes show in this object and in a later
	 * writeToParcel.
	 */
	public ArrayList getContentList() {
		return mContentList;
	}

	public ArrayList getLanguageList() {
		return mLanguageList;
	}

	public int getMargin() {
		return mMargin;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The raw orientation value is written, not the folded value from getOrientationType.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mCopies);
		dest.writeInt(mPaperSize);
		dest.writeInt(mPaperType);
		dest.writeInt(mOrientationType);
		dest.writeInt(mColorType);
		dest.writeInt(mDuplexType);
		dest.writeStringList(mLanguageList);
		dest.writeStringList(mContentList);
		dest.writeInt(mMargin);
		dest.writeInt(mScale);
		dest.writeInt(mAlign);
		dest.writeInt(mRangeStart);
		dest.writeInt(mRangeEnd);
	}
	
	public String toString() {
		return "PrintSettings [" +
				   "Copies=" + mCopies +
				   ", PaperSize=" + mPaperSize +
				   ", PaperType=" + mPaperType +
				   ", OrientationType=" + mOrientationType +
				   ", ColorType=" + mColorType +
				   ", DuplexType=" + mDuplexType +
				   ", mLanguageList=" + mLanguageList +
				   ", ContentList=" + mContentList +
				   ", Margin=" + mMargin +
				   ", Scale=" + mScale +
				   ", Align=" + mAlign +
				   ", RangeStart=" + mRangeStart +
				   ", RangeEnd=" + mRangeEnd +
				"]";
	}
}
