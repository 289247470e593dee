/*
 * Writes the composer's data to a file. open must come first; write then puts each block into the
 * file, and close ends it. Write, open and close are synchronized on the stream. cancel only sets
 * a volatile flag, so another thread can call it while a write holds the lock.
 */
package com.sec.print.mobileprint.io;

import com.sec.print.mobileprint.MPLogger;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the data to a file; the file is replaced if it exists.
 */
public class SPSFileOutputStream implements ISPSOutputStream {
    private final String filePath;
    private FileOutputStream out;
    private volatile boolean canceled;

    public SPSFileOutputStream(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public synchronized boolean open() {
        try {
            // FileOutputStream creates the file or truncates an existing one.
            out = new FileOutputStream(filePath);
            return true;
        } catch (IOException e) {
            MPLogger.printStackTrace(e);
            return false;
        }
    }

    @Override
    public synchronized int write(byte[] data, int offset, int length) {
        // Before open, after close, or once canceled, the block is refused with -1.
        if (canceled || out == null) {
            return -1;
        }
        try {
            out.write(data, offset, length);
            // FileOutputStream.write either writes the whole range or throws, so the full length
            // is reported.
            return length;
        } catch (IOException e) {
            MPLogger.printStackTrace(e);
            return -1;
        }
    }

    @Override
    public synchronized boolean close() {
        if (out == null) {
            return false;
        }
        try {
            out.close();
            // A canceled job still has its file closed, but close reports false.
            return !canceled;
        } catch (IOException e) {
            MPLogger.printStackTrace(e);
            return false;
        } finally {
            // out is cleared even when close fails, so a second close returns false and later
            // writes return -1.
            out = null;
        }
    }

    @Override
    public void cancel() {
        // This is not synchronized, so it does not wait for a write in progress; it takes effect
        // at the next write or at close.
        canceled = true;
    }

    @Override
    public String toString() {
        return "SPSFileOutputStream[" + filePath + "]";
    }
}
