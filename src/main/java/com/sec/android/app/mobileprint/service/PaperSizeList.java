/*
 * Keeps an ordered list of named paper sizes, each with an integer width and height, and sends it
 * across processes as a Parcelable. Each PaperSize writes its name, width and height in that
 * order. The list is written with writeList and read back with readList using PaperSize's class
 * loader. Lookups by position return null or 0 for an out-of-range index instead of throwing.
 */
package com.sec.android.app.mobileprint.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class PaperSizeList implements Parcelable {

	/**
	 * One entry holding a name, width and height; its Parcel constructor reads the three fields in
	 * the order writeToParcel writes them.
	 */
	public static class PaperSize implements Parcelable {
		public String mName;
		public int mWidth;
		public int mHeight;
		
	    public static final Parcelable.Creator<PaperSize> CREATOR = new Creator() {
	    	public PaperSize createFromParcel(Parcel in) {
	    		return new PaperSize(in);
	    	}
	    	
	    	public PaperSize[] newArray(int size) {
	    		return new PaperSize[size];
	    	}
	    };
	    
		public PaperSize(String name, int width, int height) {
			mName = name;
			mWidth = width;
			mHeight = height;
		}
		
	    private PaperSize(Parcel in) {
	    	mName = in.readString();
	    	mWidth = in.readInt();
	    	mHeight = in.readInt();	    	
	    }
	    
		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mName);
			dest.writeInt(mWidth);
			dest.writeInt(mHeight);
		}
		
		public String toString() {
			return "[" + mName + ":" + mWidth + "x" + mHeight + "]";
		}
	}

	/**
	 * Holds PaperSize objects in insertion order, and the position of each is the index the
	 * getters take.
	 */
	private ArrayList mPaperSizes = new ArrayList();

    public static final Parcelable.Creator<PaperSizeList> CREATOR = new Creator() {
    	public PaperSizeList createFromParcel(Parcel in) {
    		return new PaperSizeList(in);
    	}
    	
    	public PaperSizeList[] newArray(int size) {
    		return new PaperSizeList[size];
    	}
    };
    
    public PaperSizeList() {
    }
    
    private PaperSizeList(Parcel in) {
    	// The field is already initialised, so readList fills it in place; PaperSize's class
    	// loader lets the Parcel rebuild the nested entries.
    	in.readList(mPaperSizes, PaperSize.class.getClassLoader());
	}

    /**
     * A null name is logged and refused with false. Otherwise the entry is appended, and duplicate
     * names or negative sizes are accepted.
     */
    public boolean addPaper(String name, int width, int height) {
    	if (name == null) {
    		Log.e("PaperSizeList", "paper name is null");
    		return false;
    	}
    	
    	return mPaperSizes.add(new PaperSize(name, width, height));
    }
    
    /**
     * Builds a new list of names in the order of the entries, so index i here matches
     * getPaperWidth(i) and getPaperHeight(i).
     */
    public ArrayList getPaperNameList() {
    	ArrayList list = new ArrayList();

    	for (int i = 0; i < mPaperSizes.size(); i++) {
    		list.add(((PaperSize) mPaperSizes.get(i)).mName);
    	}
    	
    	return list;
    }
    
    public String getPaperName(int index) {
    	String name = null;
    	
    	if ((index >= 0) && (index < mPaperSizes.size())) {
    		name = ((PaperSize) mPaperSizes.get(index)).mName;
    	}
    	
    	return name;
    }

    /**
     * Returns 0 for an index outside 0..size-1, for example getPaperWidth(3) on a two-entry list,
     * so that 0 looks the same as a stored width of 0.
     */
    public int getPaperWidth(int index) {
    	if ((index >= 0) && (index < mPaperSizes.size())) {
    		return ((PaperSize) mPaperSizes.get(index)).mWidth;
    	}
    	return 0;
    }

    public int getPaperHeight(int index) {
    	if ((index >= 0) && (index < mPaperSizes.size())) {
    		return ((PaperSize) mPaperSizes.get(index)).mHeight;
    	}
    	return 0;
    }
    
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(mPaperSizes);
	}
	
	public String toString() {
		return "PaperSizeList [" + mPaperSizes + "]";
	}
}
