/*
 * Handle for a running discovery, whose stop may fail with DMException.
 */
package com.sec.print.mobileprint.dm;

import com.sec.print.mobileprint.dm.exceptions.DMException;

public interface IDMDiscoverySession {
    public void stop() throws DMException;
}
