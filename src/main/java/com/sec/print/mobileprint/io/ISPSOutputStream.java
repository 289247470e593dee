package com.sec.print.mobileprint.io;

/**
 * Where the composer writes the page description data. The composer opens the stream, writes the
 * data in blocks and closes it; cancel() may come from another thread and makes later writes fail.
 */
public interface ISPSOutputStream {
    /**
     * Returns false when the destination can't be opened.
     */
    boolean open();

    /**
     * Returns the number of bytes written, or -1 on failure or after cancel.
     */
    int write(byte[] data, int offset, int length);

    boolean close();

    void cancel();
}
