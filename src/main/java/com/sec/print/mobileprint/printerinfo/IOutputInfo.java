/*
 * Adds no members, so implementers need only meet Parcelable's contract.
 */
package com.sec.print.mobileprint.printerinfo;

import android.os.Parcelable;

public interface IOutputInfo extends Parcelable {
   
}
