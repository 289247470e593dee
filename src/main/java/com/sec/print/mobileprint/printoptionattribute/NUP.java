/*
 * Describes an N-up page arrangement: a pages-per-sheet code, a margin and a placement direction
 * flag, parcelled as three ints. writeToParcel and readFromParcel share the order value, margin,
 * direction. CREATOR rebuilds instances through the private constructor, which runs the parent's
 * no-argument constructor before reading.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

public class NUP extends Layout {

    private int valueNUP;
    private int marginNUP;
    private boolean directionUpAndRight;
    
    public NUP() {
        this.valueNUP = EnumNUP.LAYOUT_1UP.getValue();
        // Defaults to one page per sheet, a margin of 50 and the direction flag false.
        this.marginNUP = 50;
        this.directionUpAndRight = false;
    }
    
    public NUP(EnumNUP layout, int margin, boolean directionUpAndRight) {
        this.valueNUP = layout.getValue();
        this.marginNUP = margin;
        this.directionUpAndRight = directionUpAndRight;
    }
    
    /**
     * Accepts any int as the layout code, so getNUP returns null for codes with no constant, such
     * as 3.
     */
    public NUP(int layout, int margin, boolean directionUpAndRight) {
        this.valueNUP = layout;
        this.marginNUP = margin;
        this.directionUpAndRight = directionUpAndRight;
    }

    public void setNUP(EnumNUP eNum) {
        valueNUP = eNum.getValue();
    }
    
    public EnumNUP getNUP()
    {
       for (EnumNUP eNum : EnumNUP.class.getEnumConstants())
       {
           if(eNum.getValue()==this.valueNUP)
           {
               return eNum;
           }
               
       }
       
       return null;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(valueNUP);
        out.writeInt(marginNUP);
        // The boolean is sent as an int: 1 for true, 0 for false.
        if (directionUpAndRight == true) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
        }
    }

    @Override
    public void readFromParcel(Parcel in) {
        valueNUP = in.readInt();
        marginNUP = in.readInt();
        // Only exactly 1 decodes as true; 0 or any other int gives false.
        if (in.readInt() == 1) {
            directionUpAndRight = true;
        } else {
            directionUpAndRight = false;
        }
    }

    private NUP(Parcel in) {
        super();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<NUP> CREATOR=new Parcelable.Creator<NUP>()
    {
        @Override
        public NUP createFromParcel(Parcel in) {
            return new NUP(in); 
        }

        @Override
        public NUP[] newArray(int size) {
            return new NUP[size];
        }
   };
   
    public enum EnumNUP{
        /**
         * Codes equal the number of pages per sheet, so LAYOUT_4UP is 4. Values between 2, 4, 6, 9
         * and 16 are codes that getNUP cannot map.
         */
        LAYOUT_1UP(1),LAYOUT_2UP(2),LAYOUT_4UP(4),LAYOUT_6UP(6),LAYOUT_9UP(9),LAYOUT_16UP(16);

        private int mValue;
        
        
        private EnumNUP(int value)
        {
            mValue=value;
        }
        
        public int getValue()
        {
            return mValue;
        }
        
    }
    
    public int getMarginNUP() {
        return marginNUP;
    }

    public void setMarginNUP(int marginNUP) {
        this.marginNUP = marginNUP;
    }

    public void setDirectionUpAndRight(boolean value) {
        directionUpAndRight = value;
    }

    public boolean isDirectionUpAndRight() {
        return this.directionUpAndRight;
    }
}
