/*
 * Holds a page orientation as an int code and parcels it as one int. getOrientation turns the code
 * back into an enum constant by scanning its values, and CREATOR unparcels through the private
 * constructor.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

public class Orientation implements IPrintOptionAttribute,Parcelable {

    private int orientationType;
    
    public enum EnumOrientation{
        
        /**
         * Codes start at 1, not 0: portrait is 1 and landscape is 2, and these ints are what the
         * parcel carries.
         */
        ORIENTATION_PORTRAINT(1),ORIENTATION_LANDSCAPE(2);
        private int mValue;
        
        private EnumOrientation(int value) {
            mValue = value;
        }
        public int getValue() {
            return mValue;
        }
    }
    
    public void setOrientation(EnumOrientation eNum) {
        orientationType = eNum.getValue();
    }
    
    public EnumOrientation getOrientation()
    {
       for (EnumOrientation eNum : EnumOrientation.class.getEnumConstants()) 
       {
           if(eNum.getValue()==this.orientationType)
           {
               return eNum;
           }
               
       }
       
       // Null when the code matches neither constant, for example a 0 read from a parcel.
       return null;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public Orientation(EnumOrientation eNum) {
        orientationType = eNum.getValue();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(orientationType);
    }

    public void readFromParcel(Parcel in) {
        orientationType = in.readInt();
    }
    
    /**
     * Used by CREATOR; fills the code from the next int in the parcel.
     */
    private Orientation(Parcel in) {
        super();
        readFromParcel(in);
    }
    
    public static final Parcelable.Creator<Orientation> CREATOR=new Parcelable.Creator<Orientation>()
    {
        @Override
        public Orientation createFromParcel(Parcel in) {
            return new Orientation(in); 
        }

        @Override
        public Orientation[] newArray(int size) {
            return new Orientation[size];
        }
   };
    
}
