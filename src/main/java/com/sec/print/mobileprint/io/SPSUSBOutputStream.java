/*
 * Writes print data to a USB printer, found by vendor and product id, through one SDK device port
 * that the instance owns. Callers open, write blocks, then close. cancel() may come from another
 * thread and sets a flag that open, write and close all check: a cancelled stream refuses to open,
 * stops at the next transfer, and reports close as failed.
 */
package com.sec.print.mobileprint.io;

import com.sec.print.sf.usbsdk.SAndroidUSBDevicePort;
import com.sec.print.sf.usbsdk.SUSBErrCode;

/**
 * Sends the data to a USB printer over its bulk-out endpoint. The USB SDK must be initialized
 * (SUSB.Initialize) before open().
 */
public class SPSUSBOutputStream implements ISPSOutputStream {
    private static final int WRITE_TIMEOUT = 30000;
    private final int vid;
    private final int pid;
    private final SAndroidUSBDevicePort port = new SAndroidUSBDevicePort();
    /**
     * Volatile because cancel() may run on a thread other than write(). Nothing clears it, so an
     * instance stays cancelled for good once it is set.
     */
    private volatile boolean canceled;

    public SPSUSBOutputStream(int vid, int pid) {
        this.vid = vid;
        this.pid = pid;
    }

    @Override
    public boolean open() {
        return !canceled && port.open(vid, pid, true, false) == SUSBErrCode.SUCCESS;
    }

    /**
     * Sends the whole block, in as many transfers as the endpoint takes.
     */
    @Override
    public int write(byte[] data, int offset, int length) {
        int sent = 0;
        while (sent < length) {
            if (canceled) {
                return -1;
            }
            // port.write is given only an array and a count, so the unsent rest is copied into a
            // new array starting at 0. For example, with length 10 and 4 already sent, this copies
            // bytes offset+4 through offset+9.
            byte[] chunk = new byte[length - sent];
            System.arraycopy(data, offset + sent, chunk, 0, chunk.length);
            int written = port.write(chunk, chunk.length, WRITE_TIMEOUT);
            // A count of zero or less ends the write with -1, which also keeps the loop from
            // spinning when nothing moves.
            if (written <= 0) {
                return -1;
            }
            sent += written;
        }
        return sent;
    }

    @Override
    public boolean close() {
        boolean wasOpened = port.isOpened();
        port.close();
        return wasOpened && !canceled;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public String toString() {
        return "SPSUSBOutputStream[vid=" + vid + ", pid=" + pid + "]";
    }
}
