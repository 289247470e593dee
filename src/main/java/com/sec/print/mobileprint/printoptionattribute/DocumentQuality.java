/*
 * Keeps a quality level as an int code and parcels it as a single int. getDocumentQuality recovers
 * the enum constant by scanning for a matching code, and CREATOR rebuilds instances through the
 * private Parcel constructor.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentQuality implements IPrintOptionAttribute,Parcelable {

    private int documentQualityValue;
    
    /**
     * NORMAL is 0 and HIGH is 1; these ints, not the constant names, are what setDocumentQuality
     * stores and the parcel carries.
     */
    public enum EnumDocumentQuality{
        
        NORMAL(0),HIGH(1);
        private int mValue;
        
        private EnumDocumentQuality(int value) {
            mValue = value;
        }
        public int getValue() {
            return mValue;
        }
    }
    
    public void setDocumentQuality(EnumDocumentQuality eNum) {
        documentQualityValue = eNum.getValue();
    }
    
    public EnumDocumentQuality getDocumentQuality()
    {
       for (EnumDocumentQuality eNum : EnumDocumentQuality.class.getEnumConstants()) 
       {
           if(eNum.getValue()==this.documentQualityValue)
           {
               return eNum;
           }
               
       }
       
       // Returned when the stored code matches neither constant, such as a 5 read from a parcel,
       // so callers must check for null.
       return null;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public DocumentQuality(EnumDocumentQuality eNum) {
        documentQualityValue = eNum.getValue();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(documentQualityValue);
    }

    /**
     * Accepts any int from the parcel without checking it against the enum.
     */
    public void readFromParcel(Parcel in) {
        documentQualityValue = in.readInt();
    }
    
    private DocumentQuality(Parcel in) {
        super();
        readFromParcel(in);
    }
    
    public static final Parcelable.Creator<DocumentQuality> CREATOR=new Parcelable.Creator<DocumentQuality>()
    {
        @Override
        public DocumentQuality createFromParcel(Parcel in) {
            return new DocumentQuality(in); 
        }

        @Override
        public DocumentQuality[] newArray(int size) {
            return new DocumentQuality[size];
        }
   };
    
}
