/*
 * Describes one printer by connection type, address and model, plus capability fields that the
 * constructor leaves at defaults.
 */
package com.sec.app.samsungprintservice;

import com.sec.print.mobileprint.dm.MediaSizeInfo;

import java.util.ArrayList;
import java.util.List;

public class SPrintPrinterItem {
	public int mConnectedType;
	public String mIPAddr;
	public String mModelName;
	public int mPort;
	public int mDuplexModel;
	public int mColorModel;
	public List<MediaSizeInfo> mMediaSize;
	public ArrayList<Integer> mMediaSizeReference;
	public ArrayList<String> mPaperTypes;
	public ArrayList<String> mLanguages;
	
	public SPrintPrinterItem(int tyIO, String ip, String model) {
		mConnectedType = tyIO;
		mIPAddr = ip;
		mModelName = model;
		// Port starts at 9100, and the duplex and color models start at 0; the four list fields
		// stay null until assigned.
		mPort = 9100;
		mDuplexModel = 0;
		mColorModel = 0;
	}
}
