/*
 * Serves as a polymorphic Parcelable root. Subclasses call super.writeToParcel to emit the name
 * header, then write their own data. The base readFromParcel reads nothing, so the header must
 * already be consumed before a subclass constructor reads its payload.
 */
package com.sec.print.mobileprint.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the parcelable doc sets. The simple class name is written first so that
 * {@link #CREATOR} can rebuild the matching subclass.
 */
public class DocSetInterface implements Parcelable {

    public void writeClassNameToParcel(Parcel parcel) {
        // Uses the runtime subclass's simple name, so renaming a subclass changes what is written
        // and what CREATOR must match.
        String className = getClass().getSimpleName();
        parcel.writeString(className);
    }

    public void writeToParcel(Parcel parcel, int flags) {
        writeClassNameToParcel(parcel);
    }

    public static String readClassNameFromParcel(Parcel parcel) {
        return parcel.readString();
    }

    public void readFromParcel(Parcel parcel) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DocSetInterface> CREATOR = new Parcelable.Creator<DocSetInterface>() {
        public DocSetInterface createFromParcel(Parcel parcel) {
            String className = readClassNameFromParcel(parcel);

            // Matching is case-insensitive on simple names. An unknown name returns null, leaving
            // the parcel positioned just past the header.
            if (className.equalsIgnoreCase(DirectPrintDocSet.class.getSimpleName())) {
                return new DirectPrintDocSet(parcel);
            } else if (className.equalsIgnoreCase(PageSet.class.getSimpleName())) {
                return new PageSet(parcel);
            }

            return null;
        }

        public DocSetInterface[] newArray(int size) {
            return new DocSetInterface[size];
        }
    };

}
