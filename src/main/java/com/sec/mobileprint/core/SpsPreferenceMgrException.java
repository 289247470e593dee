/*
 * Checked exception that reuses the wrapped cause's message.
 */
package com.sec.mobileprint.core;

class SpsPreferenceMgrException extends Exception {

    public SpsPreferenceMgrException(Throwable e) {
        super(e.getMessage(), e);
    }
}
