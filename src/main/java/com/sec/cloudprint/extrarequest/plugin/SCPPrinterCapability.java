/*
 * Holds one printer's capabilities and has getters only. writeToParcel flattens them, and CREATOR
 * reads them back through the private Parcel constructor in the same order. An SCPPrinter is
 * nested inline behind a presence flag.
 */
package com.sec.cloudprint.extrarequest.plugin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Capabilities of a cloud-print printer: the printer it belongs to, color support, the duplex
 * modes ("SIMPLEX" or "SIMPLEX/DUPLEX") and the comma separated media sizes.
 */
public class SCPPrinterCapability implements Parcelable {

	private String mAgentId;
	private String mFreindsUUID;
	private SCPPrinter mPrinterDetails;
	private boolean mColor;
	private String mDuplex;
	private String mMediaSize;

	public SCPPrinterCapability(String agentId, String freindsUUID, SCPPrinter printerDetails, boolean color,
			String duplex, String mediaSize) {
		mAgentId = agentId;
		mFreindsUUID = freindsUUID;
		mPrinterDetails = printerDetails;
		mColor = color;
		mDuplex = duplex;
		mMediaSize = mediaSize;
	}

	private SCPPrinterCapability(Parcel in) {
		mAgentId = in.readString();
		mFreindsUUID = in.readString();
		// A presence int comes before the nested printer. A nonzero value means SCPPrinter's
		// fields follow directly and are read through its CREATOR; 0 means null and nothing
		// follows.
		mPrinterDetails = in.readInt() != 0 ? SCPPrinter.CREATOR.createFromParcel(in) : null;
		// The boolean travels as an int: 1 for true and 0 for false, as writeToParcel writes it.
		mColor = in.readInt() != 0;
		mDuplex = in.readString();
		mMediaSize = in.readString();
	}

	public String getAgentId() {
		return mAgentId;
	}

	public String getFreindsUUID() {
		return mFreindsUUID;
	}

	public SCPPrinter getPrinterDetails() {
		return mPrinterDetails;
	}

	public boolean isColor() {
		return mColor;
	}

	public String getDuplex() {
		return mDuplex;
	}

	public String getMediaSize() {
		return mMediaSize;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAgentId);
		dest.writeString(mFreindsUUID);
		if (mPrinterDetails != null) {
			dest.writeInt(1);
			// The printer is written inline, not through writeParcelable, so no class name enters
			// the parcel and the reader must know the type.
			mPrinterDetails.writeToParcel(dest, flags);
		} else {
			dest.writeInt(0);
		}
		dest.writeInt(mColor ? 1 : 0);
		dest.writeString(mDuplex);
		dest.writeString(mMediaSize);
	}

	public static final Parcelable.Creator<SCPPrinterCapability> CREATOR = new Parcelable.Creator<SCPPrinterCapability>() {
		public SCPPrinterCapability createFromParcel(Parcel in) {
			return new SCPPrinterCapability(in);
		}

		public SCPPrinterCapability[] newArray(int size) {
			return new SCPPrinterCapability[size];
		}
	};

	@Override
	public String toString() {
		// The nested printer details are left out of this text.
		return "SCPPrinterCapability [agentId=" + mAgentId + ", uuid=" + mFreindsUUID + ", color=" + mColor
				+ ", duplex=" + mDuplex + ", mediaSize=" + mMediaSize + "]";
	}
}
