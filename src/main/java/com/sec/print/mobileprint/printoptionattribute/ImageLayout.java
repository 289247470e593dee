/*
 * Stores a layout choice as an int code and parcels that single int. getLayoutType scans the
 * nested enum to turn the code back into a constant, and CREATOR rebuilds instances through the
 * private constructor.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageLayout implements IPrintOptionAttribute,Parcelable {
    
    private int imageLayoutType;

    /**
     * Defaults to LAYOUT_01 (code 1). Leaving the field at Java's default of 0 would make
     * getLayoutType return null, because no constant uses 0.
     */
    public ImageLayout() {
        imageLayoutType=EnumLayoutType.LAYOUT_01.getValue();
    }
    
    public ImageLayout(EnumLayoutType type) {
        imageLayoutType=type.getValue();
    }
    
    public void setLayoutType(EnumLayoutType type) {
        imageLayoutType=type.getValue();
    }
    
    public EnumLayoutType getLayoutType()
    {
       for (EnumLayoutType eNum : EnumLayoutType.class.getEnumConstants()) 
       {
           if(eNum.getValue()==this.imageLayoutType)
           {
               return eNum;
           }
               
       }
        
        // Null means the stored code lies outside 1 to 7, which can happen after readFromParcel.
        return null;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.imageLayoutType);
    }

    public void readFromParcel(Parcel in) {
        this.imageLayoutType=in.readInt();
    }
    
    private ImageLayout(Parcel in) {
        super();
        readFromParcel(in);
    }
    
    public enum EnumLayoutType{
        /**
         * Codes equal the layout numbers and run 1 through 7 with no gaps.
         */
        LAYOUT_01(1),LAYOUT_02(2),LAYOUT_03(3),LAYOUT_04(4),LAYOUT_05(5),LAYOUT_06(6),LAYOUT_07(7);

        private int mValue;
        
        
        private EnumLayoutType(int value)
        {
            mValue=value;
        }
        
        public int getValue()
        {
            return mValue;
        }
        
    }
    
    public static final Parcelable.Creator<ImageLayout> CREATOR=new Parcelable.Creator<ImageLayout>()
    {
        @Override
        public ImageLayout createFromParcel(Parcel in) {
            return new ImageLayout(in); 
        }

        @Override
        public ImageLayout[] newArray(int size) {
            return new ImageLayout[size];
        }
   };
}
