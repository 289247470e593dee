package com.sec.print.samsungmodellistlib.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A class to reflect an entry of model list.
 */
public class DeviceCapability {
	/**
	 * Strings start empty and lists start as an immutable empty list, so getters return empty
	 * values rather than null until a setter stores something else.
	 */
	private String mModelName = "";
	private int mVid;
	private int mPid;
	private List mModelSeries = Collections.emptyList();
	private List mEmulation = Collections.emptyList();
	private boolean mDuplex;
	private boolean mColor;
	private List mPCL6Compression = Collections.emptyList();
	private boolean mPCL6ObjectTag;
	private String mSplCompression = "";

	private List mPaperSize = Collections.emptyList();
	private List mPaperType = Collections.emptyList();

	private int mSplVersion;
	private String mCtsFile = "";
	private String mWidthAlign = "";
	private boolean mOtg; // On The Go
	private String mScanProtocol = "";
	private String mJobAccountingVer = ""; // ex) PWD_ENC, ID_PWD_ENC

	/**
	 * Instances are created only through Builder.
	 */
	private DeviceCapability() {
	}

	/**
	 * Returns Model name
	 */
	public String getModelName() {
		return mModelName;
	}

	/**
	 * Returns supporting languages.
	 */
	public List getEmulation() {
		return mEmulation;
	}

	/**
	 * Returns Color is supported or not.
	 */
	public boolean getColor() {
		return mColor;
	}

	/**
	 * Returns duplex printing is supported or not.
	 */
	public boolean getDuplex() {
		return mDuplex;
	}

	/**
	 * Returns supported paper size list.
	 */
	public List getPaperSize() {
		return mPaperSize;
	}

	/**
	 * Returns supported paper type list.
	 */
	public List getPaperType() {
		return mPaperType;
	}

	/**
	 * Returns SPL version.
	 */
	public int getSplVersion() {
		return mSplVersion;
	}

	/**
	 * Returns SPL compression type.
	 */
	public String getSplCompression() {
		return mSplCompression;
	}

	/**
	 * Returns PCL6 compression type.
	 */
	public List getPcl6Compression() {
		return mPCL6Compression;
	}

	/**
	 * Returns PCL6 object tag is required or not.
	 */
	public boolean getPcl6ObjectTag() {
		return mPCL6ObjectTag;
	}

	/**
	 * Return CTS file name for printing test.
	 */
	public String getCtsFile() {
		return mCtsFile;
	}

	/**
	 * Returns SPL width align type.
	 */
	public String getWidthAlign() {
		return mWidthAlign;
	}

	/**
	 * Returns whether job accounting uses password encryption.
	 */
	public boolean isJobAccountingPwdEnc() {
		// The match ignores case, so "pwd_enc" also counts. Any other value, including an empty
		// one, gives false.
		return mJobAccountingVer.equalsIgnoreCase("PWD_ENC");
	}

	/**
	 * Returns whether job accounting uses ID/password encryption.
	 */
	public boolean isJobAccountingIdPwdEnc() {
		return mJobAccountingVer.equalsIgnoreCase("ID_PWD_ENC");
	}

	/**
	 * A builder class for {@link DeviceCapability} object which accepts
	 * attributes then builds.
	 */
	public static class Builder {
		private final DeviceCapability mEntry;

		public Builder() {
			mEntry = new DeviceCapability();
		}

		public Builder setModelName(String modelName) {
			mEntry.mModelName = modelName;
			return this;
		}

		public Builder setVid(int vid) {
			mEntry.mVid = vid;
			return this;
		}

		public Builder setPid(int pid) {
			mEntry.mPid = pid;
			return this;
		}

		public Builder setOtg(boolean otg) {
			mEntry.mOtg = otg;
			return this;
		}

		public Builder setSeriesString(String series) {
			mEntry.mModelSeries = tokenizeString(series);
			return this;
		}

		public Builder setEmulationString(String emulation) {
			mEntry.mEmulation = tokenizeString(emulation);
			return this;
		}

		public Builder setDuplex(boolean duplex) {
			mEntry.mDuplex = duplex;
			return this;
		}

		public Builder setColor(boolean color) {
			mEntry.mColor = color;
			return this;
		}

		public Builder setJobAccountingVer(String jobAccountingVer) {
			mEntry.mJobAccountingVer = jobAccountingVer;
			return this;
		}

		public Builder setPCL6CompressionString(String compression) {
			mEntry.mPCL6Compression = tokenizeString(compression);
			return this;
		}

		public Builder setPCL6ObjectTag(boolean ObjectTag) {
			mEntry.mPCL6ObjectTag = ObjectTag;
			return this;
		}

		public Builder setPaperTypeString(String paperType) {
			mEntry.mPaperType = tokenizeString(paperType);
			return this;
		}

		public Builder setScanProtocol(String scanProtocol) {
			mEntry.mScanProtocol = scanProtocol;
			return this;
		}

		public Builder setSplWidthAlign(String splWidthAlign) {
			mEntry.mWidthAlign = splWidthAlign;
			return this;
		}

		public Builder setSplVersion(int splVersion) {
			mEntry.mSplVersion = splVersion;
			return this;
		}

		/**
		 * Sets the value that getCtsFile returns.
		 */
		public Builder setCmsFileName(String fileName) {
			mEntry.mCtsFile = fileName;
			return this;
		}

		public Builder setSplCompression(String splCompression) {
			mEntry.mSplCompression = splCompression;
			return this;
		}

		public Builder setPaperSizeString(String paperSize) {
			mEntry.mPaperSize = tokenizeString(paperSize);
			return this;
		}

		/**
		 * Splits on commas and trims each piece, e.g. "A4, Letter" gives [A4, Letter].
		 * StringTokenizer skips empty pieces, so ",," gives an empty list, and a null string
		 * throws NullPointerException.
		 */
		private List tokenizeString(String string) {
			List list = new ArrayList();
			StringTokenizer st = new StringTokenizer(string, ",");
			while (st.hasMoreTokens()) {
				list.add(st.nextToken().trim());
			}
			return list;
		}

		/*
		 * Returns DeviceCapability object which is built using properties
		 * assigned.
		 *
		 * @return DeviceCapability object
		 */
		public DeviceCapability build() {
			// Returns the single instance this builder fills, so setters called after build still
			// change that object.
			verify();
			return mEntry;
		}

		/**
		 * Only model name, series, emulation, paper size and paper type are required. A list set
		 * from a string with no tokens fails here, while all other fields may keep their defaults.
		 */
		private void verify() {
			if (TextUtils.isEmpty(mEntry.mModelName)) {
				throw new IllegalStateException("Model name is empty");
			}

			if (mEntry.mModelSeries.isEmpty()) {
				throw new IllegalStateException("Model series are empty");
			}

			if (mEntry.mEmulation.isEmpty()) {
				throw new IllegalStateException("Emulation list is empty");
			}

			if (mEntry.mPaperSize.isEmpty()) {
				throw new IllegalStateException("Paper size list is empty");
			}

			if (mEntry.mPaperType.isEmpty()) {
				throw new IllegalStateException("Paper type list is empty");
			}
		}

	}
}
