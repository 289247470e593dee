/*
 * Callbacks that K2DocumentRenderer calls when a file open starts or fails.
 */
package com.sec.mobileprint.core.k2;

public interface K2Observer {

    void notifyStartFileLoading();

    void notifyCannotOpenFile();

}
