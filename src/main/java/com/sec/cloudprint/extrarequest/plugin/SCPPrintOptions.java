package com.sec.cloudprint.extrarequest.plugin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Print options handed to the cloud-print app with a job (ISCPService4Plugin.submitJob). No caller
 * in this app sets any option, so it carries none.
 */
public class SCPPrintOptions implements Parcelable {

	public SCPPrintOptions() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<SCPPrintOptions> CREATOR = new Parcelable.Creator<SCPPrintOptions>() {
		public SCPPrintOptions createFromParcel(Parcel in) {
			return new SCPPrintOptions();
		}

		public SCPPrintOptions[] newArray(int size) {
			return new SCPPrintOptions[size];
		}
	};
}
