/*
 * Keeps a scaler choice as an int code and parcels it as one int. getScaleMode scans the enum to
 * turn the code back into a constant, and CREATOR unparcels through the private constructor.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

public class ColorScaleMode implements IPrintOptionAttribute,Parcelable {

    private int scaleMode;
    
    /**
     * Bilinear maps to 0 and adaptive to 1; these ints are what setScaleMode stores and
     * writeToParcel sends.
     */
    public enum EnumScaleMode{
        
        SCALERBILINEAR(0),SCALERADAPTIVE(1);
        private int mValue;
        
        private EnumScaleMode(int value) {
            mValue = value;
        }
        public int getValue() {
            return mValue;
        }
    }
    
    public void setScaleMode(EnumScaleMode eNum) {
        scaleMode = eNum.getValue();
    }
    
    public EnumScaleMode getScaleMode()
    {
       for (EnumScaleMode eNum : EnumScaleMode.class.getEnumConstants()) 
       {
           if(eNum.getValue()==this.scaleMode)
           {
               return eNum;
           }
               
       }
       
       // Null results when no constant has the stored code, as when a parcel held 2, so callers
       // must handle it.
       return null;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public ColorScaleMode(EnumScaleMode eNum) {
        scaleMode = eNum.getValue();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(scaleMode);
    }

    /**
     * Overwrites the code with the next int from the parcel without checking it against the enum.
     */
    public void readFromParcel(Parcel in) {
        scaleMode = in.readInt();
    }
    
    private ColorScaleMode(Parcel in) {
        super();
        readFromParcel(in);
    }
    
    public static final Parcelable.Creator<ColorScaleMode> CREATOR=new Parcelable.Creator<ColorScaleMode>()
    {
        @Override
        public ColorScaleMode createFromParcel(Parcel in) {
            return new ColorScaleMode(in); 
        }

        @Override
        public ColorScaleMode[] newArray(int size) {
            return new ColorScaleMode[size];
        }
   };
    
}
