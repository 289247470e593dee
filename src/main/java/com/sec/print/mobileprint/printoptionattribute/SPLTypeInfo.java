/*
 * Carries SPL settings for a print job: a CTS file path, an SPL version, and int codes for
 * compression and width alignment. The four-argument constructor turns compression and alignment
 * names into codes through getCompressionTypeValue and getWidthTypeValue. On a null or unknown
 * name, these set the isError flag instead of throwing. The flag is parcelled with the other
 * fields, so a receiver can check isError after unparcelling.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SPLTypeInfo indicates the spl additional properties.
 * This is implement one of IPDLTypeInfo.
 *
 * @please refer to IPDLTypeInfo
 */
public class SPLTypeInfo implements IPDLTypeInfo {
	private String ctsFilePath;
	private int splVersion;
	private int compressionType;
	private int widthAlignType;
	/**
	 * Once a failed lookup sets this to true, it stays true; only readFromParcel can set it back
	 * to false.
	 */
	private boolean isError = false;

	public static final int ERROR_VALUE = 0;

	public static final int SPLTYPE_SPL_V1 = 1;
	public static final int SPLTYPE_SPL_V2 = 2;
	public static final int SPLTYPE_SPL_V3 = 3;
	public static final int SPLTYPE_SPL_V5 = 5;

	public static final int COMPRESSION_FBXOR = 1;
	public static final int COMPRESSION_JBIG = 2;
	public static final int COMPRESSION_BANDED_JBIG = 3;
	public static final int COMPRESSION_SCANLINE_MODITIFF = 4;

	public static final String COMPRESSION_FBXOR_STR =		"FBXOR";
	public static final String COMPRESSION_JBIG_STR	 =		"JBIG";
	public static final String COMPRESSION_BANDED_JBIG_STR	 =		"Banded JBIG";
	public static final String COMPRESSION_SCANLINE_MODITIFF_STR =		"SCANLINE_MODITIFF";

	public static final int WIDTHALIGN_PLATFORM =	1;
	public static final int WIDTHALIGN_FIXED 	=	2;

	public static final String WIDTHALIGN_PLATFORM_STR 	 =		"Platform";
	public static final String WIDTHALIGN_FIXED_STR	 	=		"Fixed";

	public boolean isError() {
		return isError;
	}

	/**
	 * Matches exactly and case-sensitively: "Banded JBIG" gives 3, while "banded jbig" or null
	 * gives ERROR_VALUE 0 and sets isError.
	 */
	public int getCompressionTypeValue(String compressionTypeStr) {
		if (compressionTypeStr == null) {
			isError = true;
			return ERROR_VALUE;
		}

		if (compressionTypeStr.equals(COMPRESSION_FBXOR_STR)) {
			return COMPRESSION_FBXOR;
		} else if (compressionTypeStr.equals(COMPRESSION_JBIG_STR)) {
			return COMPRESSION_JBIG;
		} else if (compressionTypeStr.equals(COMPRESSION_BANDED_JBIG_STR)) {
			return COMPRESSION_BANDED_JBIG;
		} else if (compressionTypeStr.equals(COMPRESSION_SCANLINE_MODITIFF_STR)) {
			return COMPRESSION_SCANLINE_MODITIFF;
		} else {
			isError = true;
			return ERROR_VALUE;
		}
	}

	/**
	 * Uses the same scheme for alignment: "Platform" gives 1 and "Fixed" gives 2, while any other
	 * name or null gives 0 and sets isError.
	 */
	public int getWidthTypeValue(String widthAlignTypeStr) {
		if (widthAlignTypeStr == null) {
			isError = true;
			return ERROR_VALUE;
		}

		if (widthAlignTypeStr.equals(WIDTHALIGN_PLATFORM_STR)) {
			return WIDTHALIGN_PLATFORM;
		} else if (widthAlignTypeStr.equals(WIDTHALIGN_FIXED_STR)) {
			return WIDTHALIGN_FIXED;
		} else {
			isError = true;
			return ERROR_VALUE;
		}
	}

	/**
	 * Defaults to SPL version 5, banded JBIG compression and platform width alignment, and leaves
	 * isError false.
	 */
	public SPLTypeInfo(String fileURI) {
		setCTSFilePath(fileURI);
		splVersion = SPLTYPE_SPL_V5;
		compressionType = COMPRESSION_BANDED_JBIG;
		widthAlignType = WIDTHALIGN_PLATFORM;
	}

	public SPLTypeInfo(String fileURI, int version, String compression, String widthAlign) {
		setCTSFilePath(fileURI);
		// The version is stored as given, without any check against the SPLTYPE_SPL constants.
		splVersion = version;
		compressionType = getCompressionTypeValue(compression);
		widthAlignType = getWidthTypeValue(widthAlign);
	}

	public void setCTSFilePath(String path) {
		ctsFilePath = path;
	}

	public String getCTSFilePath() {
		return ctsFilePath;
	}

	public int getSplVersion() {
		return splVersion;
	}

	public void setSplVersion(int splVersion) {
		this.splVersion = splVersion;
	}

	public int getCompressionType() {
		return compressionType;
	}

	public void setCompressionType(int compressionType) {
		this.compressionType = compressionType;
	}

	public int getWidthAlignType() {
		return widthAlignType;
	}

	public void setWidthAlignType(int widthAlignType) {
		this.widthAlignType = widthAlignType;
	}

	/* Parcelable implementation */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match readFromParcel exactly. The boolean isError is written as an
	 * int: 1 for true, 0 for false.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ctsFilePath);
		dest.writeInt(splVersion);
		dest.writeInt(compressionType);
		dest.writeInt(widthAlignType);

		if (isError) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}

	}

	public void readFromParcel(Parcel in) {
		ctsFilePath = in.readString();
		splVersion = in.readInt();
		compressionType = in.readInt();
		widthAlignType = in.readInt();

		if (in.readInt() == 1) {
			isError = true;
		} else {
			isError = false;
		}
	}

	public static final Parcelable.Creator<SPLTypeInfo> CREATOR = new Parcelable.Creator<SPLTypeInfo>() {
		public SPLTypeInfo createFromParcel(Parcel in) {
			return new SPLTypeInfo(in);
		}

		public SPLTypeInfo[] newArray(int size) {
			return new SPLTypeInfo[size];
		}
	};

	/**
	 * Used only by CREATOR; the fields start at their initial values and readFromParcel then
	 * overwrites all of them.
	 */
	private SPLTypeInfo(Parcel in) {
		readFromParcel(in);
	}
}
