/*
 * Stream-copy helper: copy moves every byte from an input stream to an output stream in 8 KiB
 * chunks until the end of the stream.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Streams {
    private Streams() {
    }

    private static final int BUFFER_SIZE = 8192;

    /**
     * Try-with-resources flushes the output buffer and closes both underlying streams passed in,
     * so callers cannot reuse them afterwards.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try (final BufferedInputStream inputStream = new BufferedInputStream(in);
             final BufferedOutputStream outputStream = new BufferedOutputStream(out)) {
            final byte[] buffer = new byte[BUFFER_SIZE];
            for (; ; ) {
                final int read = inputStream.read(buffer);

                // -1 marks end of stream; any other count is written as-is, so a short final read
                // writes only the bytes actually read.
                if (read == -1) break;

                outputStream.write(buffer, 0, read);
            }
        }
    }
}
