package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcelable;

/**
 * Marker type for page description language info. It adds nothing beyond Parcelable.
 */
public interface IPDLTypeInfo extends Parcelable {
    
}
