package com.sec.print.mobileprint.io;

import com.sec.print.mobileprint.MPLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Sends the data to the printer's raw print port over TCP.
 */
public class SPSNetworkOutputStream implements ISPSOutputStream {
    private static final int CONNECT_TIMEOUT = 10000;
    private final String ip;
    private final int port;
    private Socket socket;
    private OutputStream out;
    private volatile boolean canceled;

    public SPSNetworkOutputStream(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public boolean open() {
        try {
            Socket newSocket = new Socket();
            newSocket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            synchronized (this) {
                socket = newSocket;
                out = newSocket.getOutputStream();
            }
            return !canceled;
        } catch (IOException e) {
            MPLogger.printStackTrace(e);
            return false;
        }
    }

    @Override
    public int write(byte[] data, int offset, int length) {
        OutputStream stream = out;
        if (canceled || stream == null) {
            return -1;
        }
        try {
            stream.write(data, offset, length);
            return length;
        } catch (IOException e) {
            MPLogger.printStackTrace(e);
            return -1;
        }
    }

    /**
     * Ends the job and waits for the printer to close its end: a printer that drops the job resets
     * the connection, which fails the close. One that keeps it open past the timeout has the job.
     */
    @Override
    public synchronized boolean close() {
        if (socket == null) {
            return false;
        }
        try {
            out.flush();
            socket.shutdownOutput();
            socket.setSoTimeout(CONNECT_TIMEOUT);
            InputStream in = socket.getInputStream();
            byte[] reply = new byte[512];
            try {
                while (in.read(reply) != -1) {
                    // the printer's replies, if any, are not used
                }
            } catch (SocketTimeoutException e) {
                MPLogger.d(this, "printer keeps the connection open");
            }
            socket.close();
            return !canceled;
        } catch (IOException e) {
            MPLogger.printStackTrace(e);
            try {
                socket.close();
            } catch (IOException closeError) {
                MPLogger.printStackTrace(closeError);
            }
            return false;
        } finally {
            socket = null;
            out = null;
        }
    }

    /**
     * Closing the socket also ends a write that is blocked on it.
     */
    @Override
    public void cancel() {
        canceled = true;
        Socket current = socket;
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                MPLogger.printStackTrace(e);
            }
        }
    }

    @Override
    public String toString() {
        return "SPSNetworkOutputStream[" + ip + ":" + port + "]";
    }
}
