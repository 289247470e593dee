/*
 * Stores a color mode as its integer code and parcels only that int. getChromaticity maps the code
 * back to an enum constant by linear search, and CREATOR rebuilds instances through the private
 * Parcel constructor.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

public class Chromaticity implements IPrintOptionAttribute,Parcelable {

    private int chromaticityType;
    
    /**
     * MONOCHROME is 0 and COLOR is 1. These ints, not the constant names, are what the field
     * stores and the parcel carries.
     */
    public enum EnumChromaticity{
        
        MONOCHROME(0),COLOR(1);
        private int mValue;
        
        private EnumChromaticity(int value) {
            mValue = value;
        }
        public int getValue() {
            return mValue;
        }
    }
    
    public void setChromaticity(EnumChromaticity eNum) {
        chromaticityType = eNum.getValue();
    }
    
    public EnumChromaticity getChromaticity()
    {
       for (EnumChromaticity eNum : EnumChromaticity.class.getEnumConstants()) 
       {
           if(eNum.getValue()==this.chromaticityType)
           {
               return eNum;
           }
               
       }
       
       // Reached when the stored code matches no constant, for example an int other than 0 or 1
       // read from a parcel.
       return null;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public Chromaticity(EnumChromaticity eNum) {
        chromaticityType = eNum.getValue();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(chromaticityType);
    }

    /**
     * Takes the next int as is, without checking it against the enum.
     */
    public void readFromParcel(Parcel in) {
        chromaticityType = in.readInt();
    }

    private Chromaticity(Parcel in) {
        super();
        readFromParcel(in);
    }
    
    public static final Parcelable.Creator<Chromaticity> CREATOR=new Parcelable.Creator<Chromaticity>()
    {
        @Override
        public Chromaticity createFromParcel(Parcel in) {
            return new Chromaticity(in); 
        }

        @Override
        public Chromaticity[] newArray(int size) {
            return new Chromaticity[size];
        }
   };
    
}
