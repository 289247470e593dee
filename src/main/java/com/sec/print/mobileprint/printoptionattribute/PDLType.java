/*
 * Holds a print option that selects a page description language, stored as the int code of an
 * EnumPDLType, plus an optional IPDLTypeInfo with extra settings for that language. writeToParcel
 * writes the code, then a presence flag, then the info object. CREATOR rebuilds an instance by
 * reading the same items in the same order.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Print option attribute that selects the PDL type, optionally with
 * additional PDL type info.
 *
 * @please refer to refer to IPrintOptionAttribute and IPDLTypeInfo
 */
public class PDLType implements IPrintOptionAttribute, Parcelable {
	public enum EnumPDLType {
		PDLTYPE_AUTO(0), PDLTYPE_PCL6(1), PDLTYPE_SPL(2), PDLTYPE_DIRECTPRINT(3),

		PDLTYPE_PCL3GUI(4), PDLTYPE_FAX(5), PDLTYPE_PWG(6), PDLTYPE_PDF(7);

		private final int mValue;

		private EnumPDLType(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	};

	/**
	 * Raw code; readFromParcel stores whatever int it reads, without checking that any enum
	 * constant has that code.
	 */
	private int pdlType;
	private IPDLTypeInfo pdlTypeInfo;

	public PDLType() {
		pdlType = EnumPDLType.PDLTYPE_AUTO.getValue();
		pdlTypeInfo = null;
	}

	public PDLType(EnumPDLType type) {
		pdlType = type.getValue();
		pdlTypeInfo = null;
	}

	public PDLType(EnumPDLType type, IPDLTypeInfo typeInfo) {
		pdlType = type.getValue();
		pdlTypeInfo = typeInfo;
	}

	public void setPDLType(EnumPDLType type) {
		pdlType = type.getValue();
	}

	public void setPDLTypeInfo(IPDLTypeInfo typeInfo) {
		pdlTypeInfo = typeInfo;
	}

	/**
	 * Scans every constant for the one whose code equals pdlType, so a stored 2 gives PDLTYPE_SPL;
	 * a code with no match, which readFromParcel can store, yields null.
	 */
	public EnumPDLType getPDLType() {

		EnumPDLType[] enumArray = EnumPDLType.class.getEnumConstants();

		for (EnumPDLType enumPDLType : enumArray) {
			if (enumPDLType.getValue() == pdlType) {
				return enumPDLType;
			}
		}

		return null;
	}

	public IPDLTypeInfo getPDLTypeInfo() {
		return pdlTypeInfo;
	}

	/* Parcelable implementation */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pdlType);

		if (pdlTypeInfo == null) {
			dest.writeInt(0);
		} else {
			dest.writeInt(1);
			dest.writeParcelable(pdlTypeInfo, flags);
		}
	}

	public void readFromParcel(Parcel in) {
		pdlType = in.readInt();

		// A flag other than 1 skips the info read and leaves pdlTypeInfo unchanged, which is null
		// for an instance made by CREATOR.
		if (in.readInt() == 1) {
			pdlTypeInfo = in.readParcelable(IPDLTypeInfo.class.getClassLoader());
		}
	}

	public static final Parcelable.Creator<PDLType> CREATOR = new Parcelable.Creator<PDLType>() {
		public PDLType createFromParcel(Parcel in) {
			PDLType instance = new PDLType();

			instance.readFromParcel(in);

			return instance;
		}

		public PDLType[] newArray(int size) {
			return new PDLType[size];
		}
	};

}
