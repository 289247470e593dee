package com.sec.print.mobileprint.printoptionattribute;

/**
 * Marker type for print options. It does not extend Parcelable, so each option declares Parcelable
 * itself.
 */
public interface IPrintOptionAttribute {

}
