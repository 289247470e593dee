/*
 * Describes the printer a job goes to and carries it across a Parcel: model name, emulation list,
 * colour and duplex flags, and the output target. The target is written with writeParcelable, so
 * its class name travels with it and readFromParcel can rebuild whichever IOutputInfo class it
 * was. Duplex support is not a constructor argument: it starts false and changes only through
 * setSupportedDuplex or a parcel.
 */
package com.sec.print.mobileprint.printerinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The printer a job goes to: model name, the page description languages it understands, colour
 * and duplex support, and where the output goes. The output info is parcelled with its class name.
 */
public class PrinterInfo implements Parcelable {
    private String modelName;
    /**
     * Starts empty. A caller's list replaces it by reference and is not copied, so later changes
     * to that list show here.
     */
    private List<String> emulationList = new ArrayList<String>();
    private boolean color;
    private boolean supportedDuplex;
    private IOutputInfo outputInfo;

    public PrinterInfo(String modelName, List<String> emulationList, boolean color, IOutputInfo outputInfo) {
        this.modelName = modelName;
        // A null argument keeps the empty default, so getEmulationList never returns null.
        if (emulationList != null) {
            this.emulationList = emulationList;
        }
        this.color = color;
        this.outputInfo = outputInfo;
    }

    private PrinterInfo(Parcel in) {
        readFromParcel(in);
    }

    public String getModelName() {
        return modelName;
    }

    public List<String> getEmulationList() {
        return emulationList;
    }

    public boolean isColor() {
        return color;
    }

    public boolean isSupportedDuplex() {
        return supportedDuplex;
    }

    public void setSupportedDuplex(boolean supportedDuplex) {
        this.supportedDuplex = supportedDuplex;
    }

    public IOutputInfo getOutputInfo() {
        return outputInfo;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(modelName);
        out.writeStringList(emulationList);
        // Booleans go as 1 or 0, and readFromParcel treats only 1 as true.
        out.writeInt(color ? 1 : 0);
        out.writeInt(supportedDuplex ? 1 : 0);
        out.writeParcelable(outputInfo, flags);
    }

    public void readFromParcel(Parcel in) {
        modelName = in.readString();
        // A fresh list is made on every read, so reading replaces the old contents rather than
        // adding to them.
        emulationList = new ArrayList<String>();
        in.readStringList(emulationList);
        color = in.readInt() == 1;
        supportedDuplex = in.readInt() == 1;
        // Uses IOutputInfo's class loader so the concrete output class named in the parcel can be
        // found. A null target written by writeParcelable comes back as null.
        outputInfo = in.readParcelable(IOutputInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PrinterInfo> CREATOR = new Parcelable.Creator<PrinterInfo>() {
        @Override
        public PrinterInfo createFromParcel(Parcel in) {
            return new PrinterInfo(in);
        }

        @Override
        public PrinterInfo[] newArray(int size) {
            return new PrinterInfo[size];
        }
    };
}
