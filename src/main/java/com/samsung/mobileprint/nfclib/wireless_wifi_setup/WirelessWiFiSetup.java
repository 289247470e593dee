/*
 * Runs a printer's Wi-Fi setup exchange over one TCP socket, held by a shared instance that is
 * created on first use. connectPrinter opens the socket and wraps its streams, and every later
 * exchange reads and writes through those fields, so a successful connect must come first. The
 * three query methods send 8-byte command headers, read an 8-byte reply whose last four bytes give
 * a big-endian payload length, request the payload, and read exactly that many bytes through
 * readPayload before handing the text to a parser type. ApplyWiFiSettings instead sends a 6-byte
 * header that carries the length, followed by the settings XML, and checks a status byte in the
 * reply. After connection, failures are logged and returned as null or false instead of being
 * thrown.
 */
package com.samsung.mobileprint.nfclib.wireless_wifi_setup;

import com.samsung.mobileprint.nfclib.NFCLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class WirelessWiFiSetup {

	private static final String TAG = "WirelessWiFiSetup";
	/**
	 * Created by the first getInstance call and then returned to all callers, so the socket and
	 * stream fields are shared by every user of this class.
	 */
	private static WirelessWiFiSetup _instance = null;

	/**
	 * Defaults used by connectPrinter(String): the port, the value passed as retry, and the
	 * connect timeout in milliseconds.
	 */
	private static final int SERVERPORT = 9403;
	private static final int RETRY = 3;
	private static final int TIMEOUT = 5000;

	private Socket mSocket = null;

	private SamsungWirelesSetupCallBack mCallback;
	private DataInputStream mDataInputStream = null;
	private DataOutputStream mDataOutputStream = null;

	/**
	 * Protected, so outside the package instances come from getInstance or from subclasses.
	 */
	protected WirelessWiFiSetup() {
	}

	public interface SamsungWirelesSetupCallBack {

		void onPrinterConnected();

		void onPrinterDisconnected();

		void onAPListAvailable();

		void onSettingsApplied();

		void onConnectionInfoAvalalable();

		void onError();
	};

	public static WirelessWiFiSetup getInstance() {

		if (null == _instance) {
			_instance = new WirelessWiFiSetup();
		}
		return _instance;

	}

	public void setCallBack(SamsungWirelesSetupCallBack mCallback) {
		this.mCallback = mCallback;
	}

	public boolean connectPrinter(final String address) throws IOException {
		return connectPrinter(address, SERVERPORT, TIMEOUT, RETRY);
	}

	public boolean connectPrinter(final String address, int port, int timeOut,
			int retry) throws IOException {

		boolean ret = false;

		// Closes any earlier socket and streams first, so a reconnect does not leave the old
		// connection open.
		disconnect();
		// create new socket
		mSocket = new Socket();
		try {
			// Binding to null picks an ephemeral local port on any local address.
			mSocket.bind(null);
			mSocket.connect((new InetSocketAddress(address, port)), timeOut);
		} catch (IOException e) {
			// Clears the half-opened socket so that isConnected reports false, then passes the
			// failure to the caller.
			disconnect();
			throw e;
		}

		// Returns true only when the socket is connected and both stream wrappers were created.
		if (mSocket.isConnected()) {
			InputStream i = mSocket.getInputStream();
			if (i != null) {
				mDataInputStream = new DataInputStream(i);
			} else {
				return ret;
			}

			OutputStream o = mSocket.getOutputStream();
			if (o != null) {
				mDataOutputStream = new DataOutputStream(o);
			} else {
				return ret;
			}

			ret = true;
		}

		return ret;
	}

	/**
	 * Reports Socket.isConnected, which stays true once a connection has been made even if the
	 * peer later goes away. Only a null socket, as after disconnect, gives false.
	 */
	public boolean isConnected() {
		if (mSocket != null) {
			return mSocket.isConnected();
		} else {
			return false;
		}
	}

	/**
	 * Each close has its own try, so a failure on one stream still lets the others close. A field
	 * is nulled only after its close succeeds.
	 */
	public void disconnect() {

		try {
			if (mDataInputStream != null) {
				mDataInputStream.close();
				mDataInputStream = null;
			}
		} catch (Exception e) {
			NFCLog.printStackTrace(e);
		}

		try {
			if (mDataOutputStream != null) {
				mDataOutputStream.close();
				mDataOutputStream = null;
			}

		} catch (Exception e) {
			NFCLog.printStackTrace(e);
		}

		try {
			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}

		} catch (Exception e) {
			NFCLog.printStackTrace(e);
		}

	}

	public PrinterConnectionStatus getCurrentConnectionStatus() {

		PrinterConnectionStatus objPrinterConnection = null;

		byte[] cmd_IntialCheckRequest = { 0x1b, 0x24, (byte) 0xf0, 0x0, 0x0,
				0x0, 0x0, 0x0 };
		byte[] cmd_ReadyToGetXMLData = { 0x1b, 0x24, (byte) 0xf0, 0x1, 0x0,
				0x0, 0x0, 0x0 };

		byte[] dataRecvd = new byte[8];

		int size = 0;

		if (!this.isConnected()) {
			return null;
		}
		// Start Communication

		try {
			mDataOutputStream.write(cmd_IntialCheckRequest);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		try {
			mDataInputStream.readFully(dataRecvd);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		// Bytes 4 to 7 of the reply hold the payload length, read big-endian (ByteBuffer's default
		// order). For example, 00 00 01 2C gives 300.
		byte[] size_aaray = { dataRecvd[4], dataRecvd[5], dataRecvd[6],
				dataRecvd[7] };

		size = ByteBuffer.wrap(size_aaray).getInt();

		// A negative length aborts. A length of zero yields an empty array, so the status type is
		// built from an empty string.
		if (size < 0) {
			return null;
		}

		byte[] xmlData;

		try {
			mDataOutputStream.write(cmd_ReadyToGetXMLData);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		try {
			xmlData = readPayload(size);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		objPrinterConnection = new PrinterConnectionStatus(
				new String(xmlData));

		return objPrinterConnection;
	}

	/**
	 * Sends start-scan, list-size and ready commands in turn. Each reply must be read before the
	 * next command is sent so the stream stays aligned.
	 */
	public ArrayList<WiFiAPInfo> getAccessPointSearchList(boolean quickscanval) {

		ArrayList<WiFiAPInfo> apList;

		byte[] cmd_StartScan = { 0x1b, 0x24, (byte) 0xf1, 0x0, 0x0, 0x0, 0x0,
				0x0 };
		byte[] cmd_GetListSize = { 0x1b, 0x24, (byte) 0xf1, 0x2, 0x0, 0x0, 0x0, 0x0 };
		byte[] cmd_ReadyToGetXMLData = { 0x1b, 0x24, (byte) 0xf1, 0x1, 0x0,
				0x0, 0x0, 0x0 };

		byte[] dataRecvd = new byte[8];

		int size = 0;
		byte[] xmlData = null;

		if (!this.isConnected()) {
			return null;
		}

		// Start Communication
		try {
			mDataOutputStream.write(cmd_StartScan);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		try {
			// The start-scan reply is only consumed, and its contents are overwritten by the next
			// read into the same buffer.
			mDataInputStream.readFully(dataRecvd);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		try {
			mDataOutputStream.write(cmd_GetListSize);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		try {
			mDataInputStream.readFully(dataRecvd);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		byte[] size_aaray = { dataRecvd[4], dataRecvd[5], dataRecvd[6],
				dataRecvd[7] };

		size = ByteBuffer.wrap(size_aaray).getInt();

		if (size < 0) {
			return null;
		}

		try {
			mDataOutputStream.write(cmd_ReadyToGetXMLData);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		try {
			xmlData = readPayload(size);
			NFCLog.d(TAG, xmlData.toString());
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		apList = WiFiAPListParser.getWiFiApList(new String(xmlData));

		return apList;
	}

	public boolean ApplyWiFiSettings(WiFiSettings info) {
		byte[] cmd_InquiryPSUSettings = { 0x1b, 0x24, (byte) 0xf2, 0x0, 0x0,
				0x0 };

		byte[] dataRecvd = new byte[8];

		String xmlData = info.makeXMLData();
		NFCLog.d(TAG, "NNN" + (xmlData != null ? xmlData.length() : 0));
		if (xmlData == null || xmlData.length() == 0) {
			return false;
		}
		// Uses the platform default charset, so size counts encoded bytes, not characters.
		byte[] data = xmlData.getBytes();

		int size = data.length;

		// Encodes the length big-endian into four bytes and keeps only the low three, so the
		// header can hold at most 16,777,215. For example, 300 becomes 00 00 01 2C, and header
		// bytes 3 to 5 become 00 01 2C.
		byte[] size_aaray = ByteBuffer.allocate(4).putInt(size).array();

		// Command header carries the payload size in its last three bytes
		cmd_InquiryPSUSettings[3] = size_aaray[1];
		cmd_InquiryPSUSettings[4] = size_aaray[2];
		cmd_InquiryPSUSettings[5] = size_aaray[3];

		byte[] fulldata = new byte[cmd_InquiryPSUSettings.length + size];
		System.arraycopy(cmd_InquiryPSUSettings, 0, fulldata, 0,
				cmd_InquiryPSUSettings.length);
		System.arraycopy(data, 0, fulldata, cmd_InquiryPSUSettings.length,
				size);

		// Start Communication
		NFCLog.d(TAG, "NNN" + fulldata.toString());

		boolean ret = false;

		// The frame is built before this check, so an empty XML returns false even when no printer
		// is connected.
		if (!this.isConnected()) {
			return ret;
		}

		try {
			mDataOutputStream.write(fulldata);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return false;
		}

		try {
			mDataInputStream.readFully(dataRecvd);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return false;
		}
		// The eighth reply byte is the result: zero means the settings were accepted, and any
		// other value gives false.
		if ((int) dataRecvd[7] == 0)
			ret = true;

		return ret;
	}

	/**
	 * Follows the same length-then-payload exchange as getCurrentConnectionStatus, using command
	 * group 0xf3.
	 */
	public ConnectionSetupStatus getConnectionSetupStatus() {

		ConnectionSetupStatus objConnectionSetupStatus = null;
		byte[] cmd_GetStatusSize = { 0x1b, 0x24, (byte) 0xf3, 0x0, 0x0, 0x0,
				0x0, 0x0 };
		byte[] cmd_GetStatusXML = { 0x1b, 0x24, (byte) 0xf3, 0x1, 0x0, 0x0,
				0x0, 0x0 };
		byte[] dataRecvd = new byte[8];

		int size = 0;
		byte[] xmlData = null;

		if (!this.isConnected()) {
			return null;
		}

		// Start Communication

		try {
			mDataOutputStream.write(cmd_GetStatusSize);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		try {
			mDataInputStream.readFully(dataRecvd);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		byte[] size_aaray = { dataRecvd[4], dataRecvd[5], dataRecvd[6],
				dataRecvd[7] };

		size = ByteBuffer.wrap(size_aaray).getInt();

		if (size < 0) {
			return null;
		}

		try {
			mDataOutputStream.write(cmd_GetStatusXML);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		try {
			xmlData = readPayload(size);
		} catch (IOException e) {
			NFCLog.printStackTrace(e);
			return null;
		}

		objConnectionSetupStatus = new ConnectionSetupStatus(new String(
				xmlData));

		return objConnectionSetupStatus;
	}

	/**
	 * Loops because read may return fewer bytes than asked, taking at most 8192 per call. For
	 * example, size 10000 reads up to 8192 and then the remaining 1808 or fewer. End of stream
	 * before size bytes throws EOFException.
	 */
	private byte[] readPayload(int size) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			int count = mDataInputStream.read(buf, 0,
					Math.min(buf.length, remaining));
			if (count < 0)
				throw new EOFException();
			out.write(buf, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

	/*
	 * This method is used to read fixed length input from network
	 * @param in - Input stream
	 * @param b - Buffer to read into
	 * @param off - Start offset
	 * @param len - Length to be read
	 */
	public final int readFully(InputStream in, byte[] b, int off, int len)
			throws IOException {
		// Unlike DataInputStream.readFully, this method does not throw at end of stream. It stops
		// and returns the number of bytes read, which may be less than len.
		if (len < 0)
			throw new IndexOutOfBoundsException();
		int n = 0;
		while (n < len) {
			int count = in.read(b, off + n, len - n);
			if (count < 0)
				break;
			n += count;
		}
		// A len of zero returns 0 without reading.
		return n;
	}
}
