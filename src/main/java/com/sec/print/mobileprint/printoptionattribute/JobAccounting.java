/*
 * Holds job-accounting credentials and flags and parcels them as two strings followed by four
 * ints. The mode is stored as the int of an EnumJobAccountMode constant, and getMode maps it back
 * by scanning the constants. Booleans travel as 1 or 0. The two reserved flags have no getter here
 * and are only set by the constructor and carried through the parcel.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Job accounting credentials sent with the job: user id, password (or pin code), the mode that
 * says which of them the printer checks, and the group-permission flag. The two further flags are
 * handed to the composer as they are.
 */
public class JobAccounting implements IPrintOptionAttribute, Parcelable {

    public enum EnumJobAccountMode {
        /**
         * The mode int holds one of these values, 0 to 3, whenever it was set through the
         * constructor.
         */
        JOBACCOUNT(0), JOBACCOUNT_IDONLY(1), JOBACCOUNT_PINCODE(2), JOBACCOUNT_USERTOKEN(3);

        private int mValue;

        private EnumJobAccountMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    private String userId;
    private String password;
    private int mode;
    private boolean groupPermission;
    /**
     * Set by the constructor and parcelled, but never read by any method here.
     */
    private boolean reserved1;
    private boolean reserved2;

    public JobAccounting(String userId, String password, EnumJobAccountMode mode, boolean groupPermission,
                         boolean reserved1, boolean reserved2) {
        this.userId = userId;
        this.password = password;
        // A null mode throws NullPointerException here, before the later fields are assigned.
        this.mode = mode.getValue();
        this.groupPermission = groupPermission;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public EnumJobAccountMode getMode() {
        // Linear scan. For example, a stored 2 returns JOBACCOUNT_PINCODE, while an int outside 0
        // to 3 that came through a parcel returns null.
        for (EnumJobAccountMode eNum : EnumJobAccountMode.values()) {
            if (eNum.getValue() == mode) {
                return eNum;
            }
        }
        return null;
    }

    public boolean isGroupPermission() {
        return groupPermission;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order is user id, password, mode, group permission, reserved1, reserved2.
        // readFromParcel reads the same six in this order and treats a boolean as true only when
        // its int is exactly 1.
        out.writeString(userId);
        out.writeString(password);
        out.writeInt(mode);
        out.writeInt(groupPermission ? 1 : 0);
        out.writeInt(reserved1 ? 1 : 0);
        out.writeInt(reserved2 ? 1 : 0);
    }

    public void readFromParcel(Parcel in) {
        userId = in.readString();
        password = in.readString();
        mode = in.readInt();
        groupPermission = in.readInt() == 1;
        reserved1 = in.readInt() == 1;
        reserved2 = in.readInt() == 1;
    }

    private JobAccounting(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<JobAccounting> CREATOR = new Parcelable.Creator<JobAccounting>() {
        @Override
        public JobAccounting createFromParcel(Parcel in) {
            return new JobAccounting(in);
        }

        @Override
        public JobAccounting[] newArray(int size) {
            return new JobAccounting[size];
        }
    };
}
