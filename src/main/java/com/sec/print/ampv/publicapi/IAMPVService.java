/*
 * Declares the service contract for opening a network or USB connection, sending printer, scanner
 * and fax usage data and market counts, storing an acceptance flag, fetching agreement text and
 * closing. Most methods take an Android Context. Every method except setAMPVAccepted,
 * isAMPVAccepted and isOpened declares AMPVException.
 */
package com.sec.print.ampv.publicapi;

import android.content.Context;

import com.sec.print.ampv.publicapi.exception.AMPVException;

public interface IAMPVService 
{
	/**
	 * Overloaded by settings type; NetworkSettings and UsbSettings both extend CommonSettings, so
	 * either one carries the shared app and customer fields.
	 */
	void openConnection(NetworkSettings settings) throws AMPVException;
	
	void openConnection(UsbSettings settings) throws AMPVException;
	
	void updateRDS(Context context) throws AMPVException;
	
	void updateRDS(Context context, String address, String model) throws AMPVException;
	
	/**
	 * The HTTP credentials and timeouts come from HttpParameters, and the interval choices come
	 * from UpdateTimeParameters; the next overload adds a model string.
	 */
	void updateCustomRDS(Context context, String customerName, HttpParameters httpParameters, UpdateTimeParameters updateTimeParameters) throws AMPVException;
	
	void updateCustomRDS(Context context, String customerName, String model, HttpParameters httpParameters, UpdateTimeParameters updateTimeParameters) throws AMPVException;
	
	void updatePrinterData(Context context, PrinterParameters parameters) throws AMPVException;

	void updateScannerData(Context context, ScannerParameters parameters) throws AMPVException;

	void updateFaxData(Context context, FaxParameters parameters) throws AMPVException;

	void incrementOfflineMarketCount(Context context) throws AMPVException;

	void incrementOnlineMarketCount(Context context) throws AMPVException;
    
    void setAMPVAccepted(Context context, boolean accepted);

    boolean isAMPVAccepted(Context context);

	String getAgreementText(Context context) throws AMPVException;
	
	void close() throws AMPVException;
	
	boolean isOpened();
}
