/*
 * Holds one shared printer and has getters only. The public constructor builds it on the sending
 * side, writeToParcel flattens the eight fields in a fixed order, and on the receiving side
 * CREATOR rebuilds it through the private Parcel constructor. Parcel stores no field names, so the
 * read order must match the write order exactly.
 */
package com.sec.cloudprint.extrarequest.plugin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A printer shared through the cloud-print app: its agent (id, online state, app package), the
 * friend's UUID and names, and the printer name, as the app hands it over its binder.
 */
public class SCPPrinter implements Parcelable {

	private String mAgentId;
	/**
	 * Kept as the int that was received; nothing here turns it into a flag.
	 */
	private int mAgentOnline;
	private String mAppPackage;
	private String mUuid;
	private String mFirstName;
	private String mLastName;
	private String mPrefixForPrinterName;
	private String mRepresentativePrinter;

	public SCPPrinter(String agentId, int agentOnline, String appPackage, String uuid, String firstName,
			String lastName, String prefixForPrinterName, String representativePrinter) {
		mAgentId = agentId;
		mAgentOnline = agentOnline;
		mAppPackage = appPackage;
		mUuid = uuid;
		mFirstName = firstName;
		mLastName = lastName;
		mPrefixForPrinterName = prefixForPrinterName;
		mRepresentativePrinter = representativePrinter;
	}

	private SCPPrinter(Parcel in) {
		// Java evaluates arguments left to right, so the reads follow writeToParcel's order: agent
		// id, online int, package, uuid, first name, last name, prefix, printer name. Reordering
		// either side shifts every later value.
		this(in.readString(), in.readInt(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readString());
	}

	public String getAgentId() {
		return mAgentId;
	}

	public int getAgentOnline() {
		return mAgentOnline;
	}

	public String getAppPackage() {
		return mAppPackage;
	}

	public String getUuid() {
		return mUuid;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public String getPrefixForPrinterName() {
		return mPrefixForPrinterName;
	}

	public String getRepresentativePrinter() {
		return mRepresentativePrinter;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAgentId);
		dest.writeInt(mAgentOnline);
		dest.writeString(mAppPackage);
		dest.writeString(mUuid);
		dest.writeString(mFirstName);
		dest.writeString(mLastName);
		dest.writeString(mPrefixForPrinterName);
		dest.writeString(mRepresentativePrinter);
	}

	/**
	 * CREATOR is the static field Parcel looks up to rebuild an SCPPrinter. SCPPrinterCapability
	 * also calls it directly for its nested printer.
	 */
	public static final Parcelable.Creator<SCPPrinter> CREATOR = new Parcelable.Creator<SCPPrinter>() {
		public SCPPrinter createFromParcel(Parcel in) {
			return new SCPPrinter(in);
		}

		// newArray lets Parcel allocate typed arrays when several printers are unparceled
		// together.
		public SCPPrinter[] newArray(int size) {
			return new SCPPrinter[size];
		}
	};

	@Override
	public String toString() {
		// The printer name is shown as the prefix and the representative name joined with no
		// separator. The friend's names are left out.
		return "SCPPrinter [agentId=" + mAgentId + ", online=" + mAgentOnline + ", package=" + mAppPackage
				+ ", uuid=" + mUuid + ", printer=" + mPrefixForPrinterName + mRepresentativePrinter + "]";
	}
}
