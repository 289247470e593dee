/*
 * Holds a config id, an order type and a program order string, and carries them across processes
 * as a Parcelable. writeToParcel and the Parcel constructor handle the three fields in the same
 * order: config id, order type, then program order, which differs from their declaration order.
 */
package com.sec.android.ngen.common.alib.systemcommon.program;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgramSetting implements Parcelable {
    
    private int mConfigId;
    private String mProgramOrder;
    private int mOrderType;
    
    /**
     * Leaves both ints at 0 and the order string null until setters run.
     */
    public ProgramSetting() {}
    
    /**
     * Must read in the same order writeToParcel writes; swapping the two int reads would silently
     * exchange their values, since both are ints.
     */
    public ProgramSetting(Parcel in) {
        mConfigId = in.readInt();
        mOrderType = in.readInt();
        mProgramOrder = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * @return the configId
     */
    public int getConfigId() {
        return mConfigId;
    }

    public int getOrderType() {
        return mOrderType;
    }

    /**
     * @return the programOrder
     */
    public String getProgramOrder() {
        return mProgramOrder;
    }

    /**
     * @param configId
     *            the configId to set
     */
    public void setConfigId(int configId) {
        mConfigId = configId;
    }

    /**
     * @param orderType
     *            the orderType to set
     */
    public void setOrderType(int orderType) {
        mOrderType = orderType;
    }

    /**
     * @param programOrder
     *            the programOrder to set
     */
    public void setProgramOrder(String programOrder) {
        mProgramOrder = programOrder;
    }
    
    /**
     * Prints each field on its own line, with a null order shown as the text null.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        
        builder.append("Config Id: ");
        builder.append(mConfigId);
        builder.append("\n");
        builder.append("Order Type : ");
        builder.append(mOrderType);
        builder.append("\n");
        builder.append("Program Order : ");
        builder.append(mProgramOrder);
        builder.append("\n");

        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mConfigId);
        dest.writeInt(mOrderType);
        dest.writeString(mProgramOrder);
    }

    /**
     * Raw Creator that Android calls to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new
    Parcelable.Creator() {
            
            public ProgramSetting createFromParcel(Parcel in) {
                return new ProgramSetting(in);
            }
            
            public ProgramSetting[] newArray(int size) {
                return new ProgramSetting[size];
            }
    };
}
