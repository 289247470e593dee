/*
 * Keeps an ordered list of named paper types and sends it across processes as a Parcelable; each
 * PaperType writes only its name. The list is written with writeList and rebuilt with readList
 * using PaperType's class loader. Lookups by position return null for an out-of-range index.
 */
package com.sec.android.app.mobileprint.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class PaperTypeList implements Parcelable {

	public static class PaperType implements Parcelable {
		public String mName;
		
	    public static final Parcelable.Creator<PaperType> CREATOR = new Creator() {
	    	public PaperType createFromParcel(Parcel in) {
	    		return new PaperType(in);
	    	}
	    	
	    	public PaperType[] newArray(int size) {
	    		return new PaperType[size];
	    	}
	    };
	    
		public PaperType(String name) {
			mName = name;
		}
		
	    private PaperType(Parcel in) {
	    	mName = in.readString();
	    }
	    
		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mName);
		}
		
		public String toString() {
			return "[" + mName + "]";
		}
	}

	/**
	 * Holds PaperType entries in insertion order, and the position of each is the index
	 * getPaperName takes.
	 */
	private ArrayList mPaperTypes = new ArrayList();

    public static final Parcelable.Creator<PaperTypeList> CREATOR = new Creator() {
    	public PaperTypeList createFromParcel(Parcel in) {
    		return new PaperTypeList(in);
    	}
    	
    	public PaperTypeList[] newArray(int size) {
    		return new PaperTypeList[size];
    	}
    };
    
    public PaperTypeList() {
    }
    
    private PaperTypeList(Parcel in) {
    	// Fills the already-initialised list in place; the class loader lets readList rebuild the
    	// PaperType entries.
    	in.readList(mPaperTypes, PaperType.class.getClassLoader());
	}

    /**
     * Logs a null name and returns false; otherwise it appends the entry and keeps duplicates.
     */
    public boolean addPaper(String name) {
    	if (name == null) {
    		Log.e("PaperTypeList", "paper name is null");
    		return false;
    	}
    	
    	return mPaperTypes.add(new PaperType(name));
    }

    public ArrayList getPaperNameList() {
    	ArrayList list = new ArrayList();

    	for (int i = 0; i < mPaperTypes.size(); i++) {
    		list.add(((PaperType) mPaperTypes.get(i)).mName);
    	}

    	return list;
    }
    
    /**
     * For an index outside 0..size-1, such as 5 on a three-entry list, returns null instead of
     * throwing.
     */
    public String getPaperName(int index) {
    	String name = null;
    	
    	if ((index >= 0) && (index < mPaperTypes.size())) {
    		name = ((PaperType) mPaperTypes.get(index)).mName;
    	}
    	
    	return name;
    }
    
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(mPaperTypes);
	}
	
	public String toString() {
		return "PaperTypeList [" + mPaperTypes + "]";
	}
}
