/*
 * Implements the public service as a process-wide singleton that checks arguments and forwards
 * them to the native layer. A caller must open a network or USB connection first. That stores the
 * CommonSettings read by later calls and lets isOpened pass, which the RDS and usage-data methods
 * require. Each usage update writes one record into the app-private ampv directory and, when
 * customer service is supported, a second record with customer name and site into custom_ampv. All
 * recording is gated by an acceptance flag kept in SharedPreferences, which reads as true until it
 * is set.
 */
package com.sec.print.ampv.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sec.print.ampv.R;
import com.sec.print.ampv.publicapi.CommonSettings;
import com.sec.print.ampv.publicapi.FaxParameters;
import com.sec.print.ampv.publicapi.HttpParameters;
import com.sec.print.ampv.publicapi.IAMPVEnums;
import com.sec.print.ampv.publicapi.IAMPVService;
import com.sec.print.ampv.publicapi.NetworkSettings;
import com.sec.print.ampv.publicapi.PrinterParameters;
import com.sec.print.ampv.publicapi.ScannerParameters;
import com.sec.print.ampv.publicapi.UpdateTimeParameters;
import com.sec.print.ampv.publicapi.UsbSettings;
import com.sec.print.ampv.publicapi.exception.AMPVException;
import com.sec.print.ampv.utils.AMPVLog;
import com.sec.print.ampv.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AMPVService implements IAMPVService {
    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile IAMPVService instance;
    /**
     * Set by either openConnection overload and read by every usage update for app name, version,
     * device type and customer fields; it stays null until a connection is opened.
     */
    private CommonSettings commonSettings;

    /**
     * Names passed to Context.getDir; the two directories keep default records apart from
     * customer-specific ones.
     */
    private static final String AMPV_DATA_DIR = "ampv";
    private static final String CUSTOM_AMPV_DATA_DIR = "custom_ampv";
    /**
     * Used when NetworkSettings carries no SNMP community.
     */
    private static final String SNMP_PUBLIC_COMMUNITY = "public";
    /**
     * SharedPreferences file name and key that hold the user's acceptance flag.
     */
    private static final String AMPV_SP_KEY = "ampv_sp";
    private static final String AMPV_SP_ACCEPTED_KEY = "ampv_sp_accepted";

    /**
     * The outer null test skips the lock once the instance exists; the inner test stops two
     * threads that both saw null from building two instances.
     */
    public static IAMPVService getInstance() {
        if (instance == null) {
            synchronized (AMPVService.class) {
                if (instance == null) {
                    instance = new AMPVService();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private AMPVService() {
    }

    /**
     * Requires names, version and a real device type; NOT_DEFINED is rejected like null, because
     * the device type's index is sent with every usage record.
     */
    private void checkCommonSettings(CommonSettings commonSettings) throws AMPVException {
        if (commonSettings.appName == null || commonSettings.appShortName == null ||
                commonSettings.appVersion == null || commonSettings.deviceType == null ||
                commonSettings.deviceType == IAMPVEnums.DeviceType.NOT_DEFINED) {
            final String errorMsg = "Some connection parameters are null or not defined";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
    }

    /**
     * Runs before every connection attempt, since AMPVNative sets isNativeLibLoaded to false when
     * loadLibrary fails and native calls would then throw UnsatisfiedLinkError.
     */
    private void checkNativeLib() throws AMPVException {
        if (!AMPVNative.isNativeLibLoaded) {
            final String errorMsg = "Native library loading failed";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg); 
        }
    }

    @Override
    public void openConnection(NetworkSettings networkSettings) throws AMPVException {
        checkNativeLib();
        checkCommonSettings(networkSettings);
        // The settings are stored before the address check below, so they remain set even when
        // that check throws.
        this.commonSettings = networkSettings;

        if (networkSettings == null || networkSettings.ipAddress == null) {
            final String errorMsg = "NetworkSettings settings is null or incomplete";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        // A missing community falls back to "public", and that default is written back into the
        // caller's object.
        if (networkSettings.snmpCommunity == null) {
            networkSettings.snmpCommunity = SNMP_PUBLIC_COMMUNITY;
        }

        AMPVNative.openNetworkConnectionNative(networkSettings.ipAddress, networkSettings.port, networkSettings.snmpCommunity);
    }

    @Override
    public void openConnection(UsbSettings usbSettings) throws AMPVException {
        checkNativeLib();
        checkCommonSettings(usbSettings);
        this.commonSettings = usbSettings;

        // Zero counts as unset for either id, so a device whose product or vendor id is 0 can't be
        // opened.
        if (usbSettings == null || usbSettings.productId == 0 || usbSettings.vendorId == 0) {
            final String errorMsg = "UsbSettings settings is null or incomplete";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }

        AMPVNative.openUSBConnectionNative(usbSettings.productId, usbSettings.vendorId);
    }

    @Override
    public boolean isOpened() {
        // Connection state lives in the native layer, not in this object, so it also reflects
        // closeNative.
        return AMPVNative.isOpenedNative();
    }

    @Override
    public void updateRDS(Context context) throws AMPVException {
        if (context == null) {
            final String errorMsg = "context in updateRDS can't be null";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }

        // Both server URLs come from string resources, then the three-argument overload does the
        // work.
        updateRDS(context, context.getString(R.string.ampv_upload_link_key), context.getString(R.string.ampv_download_link_key));
    }

    @Override
    public void updateRDS(Context context, String serverUploadUrl, String serverDownloadUrl) throws AMPVException {
        // Default path: no HTTP credentials, market and error info removed, timing from resources,
        // and records in the ampv directory.
        internal_updateRDS(context, serverUploadUrl, serverDownloadUrl, null, true, null, getDataBasePath(context));
    }

    @Override
    public void updateCustomRDS(Context context, String serverUploadUrl, String serverDownloadUrl,
                          HttpParameters httpParameters, UpdateTimeParameters updateTimeParameters) throws AMPVException {
        // The customer path keeps market and error info and uses the custom_ampv directory; a null
        // updateTimeParameters falls back to the resource values.
        internal_updateRDS(context, serverUploadUrl, serverDownloadUrl, httpParameters, false, updateTimeParameters, getCustomerDataBasePath(context));
    }

    @Override
    public void updateCustomRDS(Context context, String customerHost, HttpParameters httpParameters, UpdateTimeParameters updateTimeParameters) throws AMPVException {
        if (context == null) {
            final String errorMsg = "context can't be null";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        if (TextUtils.isEmpty(customerHost)) {
            final String errorMsg = "customerHost can't be empty";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        // Rejects only when an opened connection's settings disable customer service; with no
        // connection yet, commonSettings is null and the isOpened check in internal_updateRDS
        // throws instead.
        if (commonSettings != null && !commonSettings.isCustomerServiceSupported) {
            final String errorMsg = "Customer service is not supported in common settings. Please create session correctly";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }

        // remove / symbol at the end of the string (if exist)
        customerHost = customerHost.replaceAll("/+$", "");

        // Example: customerHost "abc///" becomes "abc", then each resource path is appended to it.
        String serverUploadUrl = customerHost + context.getString(R.string.ampv_customer_host_upload_path);
        String serverDownloadUrl = customerHost + context.getString(R.string.ampv_customer_host_download_path);
        internal_updateRDS(context, serverUploadUrl, serverDownloadUrl, httpParameters, false, updateTimeParameters, getCustomerDataBasePath(context));
    }

    /**
     * Shared by every RDS entry point. A null context, a closed connection or an empty upload URL
     * throws, while a missing acceptance or no internet only logs a warning and returns. Callers
     * therefore can't tell those two cases from success, and the download URL is not checked here.
     */
    private void internal_updateRDS(Context context, String serverUploadUrl, String serverDownloadUrl,
                                    HttpParameters httpParameters, boolean removeMarketAndErrorInfo,
                                    UpdateTimeParameters updateTimeParameters, String dataBasePath) throws AMPVException {
        if (context == null) {
            final String errorMsg = "context in updateRDS can't be null";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        if (!isOpened()) {
            final String errorMsg = "AMPV connection is not opened";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        if (TextUtils.isEmpty(serverUploadUrl)) {
            final String errorMsg = "serverUploadUrl in updateRDS can't be empty";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        if (!isAMPVAccepted(context)) {
            AMPVLog.w("Can't update RDS as AMPV feature or usage agreement is not accepted by User");
            return;
        }

        // Test mode is read from resources on every call, never from the caller.
        final boolean isTestMode = context.getResources().getBoolean(R.bool.ampv_test_mode);

        // Example: with updateTimeParameters null, the resource values for server interval,
        // interval in days and fail interval in days build the object whose three fields are sent
        // below.
        if (updateTimeParameters == null) {
            final boolean useServerPostInterval = context.getResources().getBoolean(R.bool.read_ampv_interval_in_days_from_server);
            final int intervalInDays = context.getResources().getInteger(R.integer.ampv_interval_in_days);
            final int failIntervalInDays = context.getResources().getInteger(R.integer.ampv_fail_interval_in_days);
            updateTimeParameters = new UpdateTimeParameters(useServerPostInterval, intervalInDays, failIntervalInDays);
        }

        // Checked just before the native call so no upload is tried offline; the else branch only
        // logs.
        if (NetworkUtils.isInternetConnected(context)) {
            // Without HttpParameters, login and password are sent as empty strings and both
            // timeouts as -1.
            AMPVNative.updateRDSNative(serverUploadUrl, serverDownloadUrl,
                    httpParameters != null ? httpParameters.getLogin() : "",
                    httpParameters != null ? httpParameters.getPassword() : "",
                    httpParameters != null ? httpParameters.getConnectionTimeout() : -1,
                    httpParameters != null ? httpParameters.getCommandTimeout() : -1,
                    removeMarketAndErrorInfo,

                    dataBasePath,
                    isTestMode,

                    updateTimeParameters.isUseServerPostInterval(),
                    updateTimeParameters.getIntervalInDays(),
                    updateTimeParameters.getFailIntervalInDays());
        } else {
            AMPVLog.w("Can't update RDS because there is no internet connection");
        }
    }

    /**
     * Precondition: a connection opened through either openConnection, because commonSettings
     * supplies the app and device fields. printerParams must be non-null with every enum getter
     * returning a value, since getIndex is called on each result.
     */
    @Override
    public void updatePrinterData(Context context, PrinterParameters printerParams) throws AMPVException {
        if (context == null) {
            final String errorMsg = "context in updatePrinterData can't be null";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        if (!isOpened()) {
            final String errorMsg = "AMPV connection is not opened";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        if (!isAMPVAccepted(context)) {
            AMPVLog.w("Can't update printer data as AMPV feature or usage agreement is not accepted by User");
            return;
        }

        // The first record always goes to the ampv directory with empty customer name and site.
        AMPVNative.updatePrintDataNative(commonSettings.appName, commonSettings.appShortName, commonSettings.appVersion,
                                  IAMPVEnums.Platform.ANDROID.getIndex(), commonSettings.deviceType.getIndex(), "", "",
                                  printerParams.getPageCount(), printerParams.getSourceType().getIndex(), printerParams.getColorMode().getIndex(),
                                  printerParams.getPaperType().getIndex(), printerParams.getDuplexMode().getIndex(), printerParams.getImageSize().getIndex(), printerParams.getJacFlags(), getDataBasePath(context));


        // The second record carries customer name and site and goes to custom_ampv, so one job is
        // counted once in each directory.
        if (commonSettings.isCustomerServiceSupported) {
            AMPVNative.updatePrintDataNative(commonSettings.appName, commonSettings.appShortName, commonSettings.appVersion,
                    IAMPVEnums.Platform.ANDROID.getIndex(), commonSettings.deviceType.getIndex(), commonSettings.customerName, commonSettings.customerSite,
                    printerParams.getPageCount(), printerParams.getSourceType().getIndex(), printerParams.getColorMode().getIndex(),
                    printerParams.getPaperType().getIndex(), printerParams.getDuplexMode().getIndex(), printerParams.getImageSize().getIndex(), printerParams.getJacFlags(), getCustomerDataBasePath(context));
        }
    }

    /**
     * Same gate and two-record pattern as updatePrinterData; the document source index is passed
     * as the native escl argument.
     */
    @Override
    public void updateScannerData(Context context, ScannerParameters scannerParams) throws AMPVException {
        if (context == null) {
            final String errorMsg = "context in updateScannerData can't be null";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        if (!isOpened()) {
            final String errorMsg = "AMPV connection is not opened";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        if (!isAMPVAccepted(context)) {
            AMPVLog.w("Can't update scanner data as AMPV feature or usage agreement is not accepted by User");
            return;
        }

        AMPVNative.updateScanDataNative(commonSettings.appName, commonSettings.appVersion,
                IAMPVEnums.Platform.ANDROID.getIndex(), commonSettings.deviceType.getIndex(), "", "",
                scannerParams.getPageCount(), scannerParams.getColorMode().getIndex(), scannerParams.getResolution().getIndex(), scannerParams.getDocumentSource().getIndex(), getDataBasePath(context));

        if (commonSettings.isCustomerServiceSupported) {
            AMPVNative.updateScanDataNative(commonSettings.appName, commonSettings.appVersion,
                    IAMPVEnums.Platform.ANDROID.getIndex(), commonSettings.deviceType.getIndex(), commonSettings.customerName, commonSettings.customerSite,
                    scannerParams.getPageCount(), scannerParams.getColorMode().getIndex(), scannerParams.getResolution().getIndex(), scannerParams.getDocumentSource().getIndex(), getCustomerDataBasePath(context));
        }
    }

    /**
     * Same gate and two-record pattern; only the page count and resolution index describe a fax.
     */
    @Override
    public void updateFaxData(Context context, FaxParameters faxParams) throws AMPVException {
        if (context == null) {
            final String errorMsg = "context in updateFaxData can't be null";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        if (!isOpened()) {
            final String errorMsg = "AMPV connection is not opened";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        if (!isAMPVAccepted(context)) {
            AMPVLog.w("Can't update fax data as AMPV feature or usage agreement is not accepted by User");
            return;
        }

        AMPVNative.updateFaxDataNative(commonSettings.appName, commonSettings.appVersion,
                IAMPVEnums.Platform.ANDROID.getIndex(), commonSettings.deviceType.getIndex(), "", "",
                faxParams.getPageCount(), faxParams.getResolution().getIndex(), getDataBasePath(context));

        if (commonSettings.isCustomerServiceSupported) {
            AMPVNative.updateFaxDataNative(commonSettings.appName, commonSettings.appVersion,
                    IAMPVEnums.Platform.ANDROID.getIndex(), commonSettings.deviceType.getIndex(), commonSettings.customerName, commonSettings.customerSite,
                    faxParams.getPageCount(), faxParams.getResolution().getIndex(), getCustomerDataBasePath(context));
        }
    }

    /**
     * Sends one supply record with online count 1 and offline count 0, the int default of the new
     * SupplyParameters.
     */
    @Override
    public void incrementOnlineMarketCount(Context context) throws AMPVException {
        SupplyParameters supplyParams = new SupplyParameters();
        supplyParams.setOnlineMarketCnt(1);
        this.updateSupplyData(context, supplyParams);
    }

    /**
     * Mirror of incrementOnlineMarketCount: online 0, offline 1.
     */
    @Override
    public void incrementOfflineMarketCount(Context context) throws AMPVException {
        SupplyParameters supplyParams = new SupplyParameters();
        supplyParams.setOfflineMarketCnt(1);
        this.updateSupplyData(context, supplyParams);
    }

    /**
     * Same checks and two-record pattern as the other usage updates. One increment lands in ampv
     * and, when customer service is supported, also in custom_ampv.
     */
    private void updateSupplyData(Context context, SupplyParameters supplyParams) throws AMPVException {
        if (context == null) {
            final String errorMsg = "context in updateSupplyData can't be null";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        if (!isOpened()) {
            final String errorMsg = "AMPV connection is not opened";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }
        if (!isAMPVAccepted(context)) {
            AMPVLog.w("Can't update supplies data as AMPV feature or usage agreement is not accepted by User");
            return;
        }

        AMPVNative.updateSupplyDataNative(commonSettings.appName, commonSettings.appVersion,
                IAMPVEnums.Platform.ANDROID.getIndex(), commonSettings.deviceType.getIndex(), "", "",
                supplyParams.getOnlineMarketCnt(), supplyParams.getOfflineMarketCnt(), getDataBasePath(context));

        if (commonSettings.isCustomerServiceSupported) {
            AMPVNative.updateSupplyDataNative(commonSettings.appName, commonSettings.appVersion,
                    IAMPVEnums.Platform.ANDROID.getIndex(), commonSettings.deviceType.getIndex(), commonSettings.customerName, commonSettings.customerSite,
                    supplyParams.getOnlineMarketCnt(), supplyParams.getOfflineMarketCnt(), getCustomerDataBasePath(context));
        }
    }

    /**
     * Returns false for a null context but true when the flag was never written, because
     * getBoolean defaults to true; only an explicit setAMPVAccepted(context, false) turns
     * recording off.
     */
    @Override
    public boolean isAMPVAccepted(Context context) {
        boolean isAMPVAcceptedByUser = false;
        if (context == null) {
            AMPVLog.e("context in isAMPVAcceptedByUser can't be null");
        } else {
            SharedPreferences ampvPreference = context.getSharedPreferences(AMPV_SP_KEY, Context.MODE_PRIVATE);
            isAMPVAcceptedByUser = ampvPreference.getBoolean(AMPV_SP_ACCEPTED_KEY, true);
        }
        return isAMPVAcceptedByUser;
    }

    /**
     * getDir creates the directory if missing and returns the same path on later calls, giving
     * native code a stable location.
     */
    private String getDataBasePath(Context context) {
        return context.getDir(AMPV_DATA_DIR, Context.MODE_PRIVATE).getAbsolutePath();
    }

    private String getCustomerDataBasePath(Context context) {
        return context.getDir(CUSTOM_AMPV_DATA_DIR, Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * commit writes synchronously, so the next isAMPVAccepted call sees the new value; a null
     * context is only logged.
     */
    @Override
    public void setAMPVAccepted(Context context, boolean isAccepted) {
        if (context == null) {
            AMPVLog.e("context in setAMPVAcceptedByUser can't be null");
        } else {
            SharedPreferences ampvPreference = context.getSharedPreferences(AMPV_SP_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor ampvEditor = ampvPreference.edit();
            ampvEditor.putBoolean(AMPV_SP_ACCEPTED_KEY, isAccepted);
            ampvEditor.commit();
        }
    }

    /**
     * Reads the raw agreement resource line by line and puts '\n' between lines, with none at the
     * end. Example: lines "a", "b", "c" give "a\nb\nc"; a final newline in the file is dropped
     * because readLine strips line terminators.
     */
    @Override
    public String getAgreementText(Context context) throws AMPVException {
        if (context == null) {
            final String errorMsg = "context in getAgreementText can't be null";
            AMPVLog.e(errorMsg);
            throw new AMPVException(errorMsg);
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.ampv_agreement)));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            boolean isFirst = true;
            while ((line = reader.readLine()) != null) {
                if (isFirst)
                    isFirst = false;
                else {
                    stringBuilder.append('\n');
                }
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        }
        catch (IOException e) {
            // Read failures surface as AMPVException carrying the IOException message.
            throw new AMPVException(e.getMessage());
        }
        finally {
            // Close failures are logged, not thrown, so they can't replace the returned text or
            // the read error.
            try {
                if (reader != null) {
                    reader.close();
                }
            }
            catch (IOException e) {
                AMPVLog.e(e.getMessage());
            }
        }
    }

    /**
     * Delegates to native code; the stored commonSettings is kept, and the next openConnection
     * replaces it.
     */
    @Override
    public void close() throws AMPVException {
        AMPVNative.closeNative();
    }
}
