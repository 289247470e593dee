/*
 * Runs one printer discovery session for the print service, publishing SCP entries, saved manual
 * printers and network-discovered printers to the system printer list. Discovery starts a
 * SamsungDeviceDiscovery and asks the SCP handler for its printers, and both report back through
 * onDeviceDiscoveredOrUpdated with a stage number. State tracking for a chosen printer starts
 * either the SCP handler's tracking or a local SamsungPrinterStatus monitor and capability query,
 * and those also report through the same callback. The tracked PrinterId is kept in tempPrinterId
 * so that later callbacks can rebuild an entry for it even if it is missing from the list.
 */
package com.sec.mobileprint.kitkat.plugin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.print.PrintAttributes;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrinterDiscoverySession;
import android.util.Log;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.print.DeviceInfoWithCaps;
import com.sec.mobileprint.core.print.OnDeviceDiscovery;
import com.sec.mobileprint.core.print.SamsungDeviceCapability;
import com.sec.mobileprint.core.print.SamsungDeviceDiscovery;
import com.sec.mobileprint.core.print.SamsungPrinterStatus;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.kitkat.plugin.ui.SCPDialogActivity;
import com.sec.mobileprint.kitkat.plugin.utils.KitKatUtils;
import com.sec.mobileprint.kitkat.plugin.utils.ManualDeviceIO;
import com.sec.mobileprint.kitkat.plugin.utils.ManualDeviceInfo;
import com.sec.mobileprint.kitkat.plugin.utils.MediaLookupKitKat;
import com.sec.print.mobileprint.dm.MediaSizeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the system's discovery session and as the OnDeviceDiscovery listener handed to
 * every discovery, status and capability helper it creates, so all results come back to this
 * object.
 */
@SuppressLint("NewApi")
public class SamsungDiscoverySession extends PrinterDiscoverySession implements OnDeviceDiscovery {
    private static final String TAG = "SamsungDiscoverySession";
    /**
     * Created afresh on every onStartPrinterDiscovery call; onStopPrinterDiscovery only acts when
     * it is non-null.
     */
    SamsungDeviceDiscovery mDiscovery = null;

    /**
     * Limits the SCP dialog to one launch; it is cleared on discovery start, on validation and
     * whenever a different kind of printer is tracked, which lets the dialog open again.
     */
    boolean flagSCPDialogShown = false;
    /**
     * At most one local status monitor is kept; a new tracking request stops the previous one
     * before replacing it.
     */
    SamsungPrinterStatus mPrinterStatus;
    /**
     * Last printer passed to onStartPrinterStateTracking; onDeviceDiscoveredOrUpdated compares its
     * IP with incoming results to recreate an entry that is not in the list.
     */
    PrinterId tempPrinterId;

    /**
     * Withdraws every printer this session published, so none remain after the session ends.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "[onDestroy]");
        List<PrinterInfo> printerList = getPrinters();
        ArrayList<PrinterId> removeList = new ArrayList<PrinterId>(printerList.size());
        for (PrinterInfo printerInfo : printerList) {
            removeList.add(printerInfo.getId());
        }
        removePrinters(removeList);
    }

    /**
     * Publishes known entries synchronously first, then starts asynchronous discovery whose
     * results arrive later through onDeviceDiscoveredOrUpdated.
     */
    @Override
    public void onStartPrinterDiscovery(List<PrinterId> priorityList) {
        try {
            Log.d(TAG, "[onStartPrinterDiscovery]");
            flagSCPDialogShown = false;

            // Saved manual printers are published immediately as idle, without checking whether
            // they respond.
            ArrayList<ManualDeviceInfo> manuallyAddedDevice = ManualDeviceIO.loadManualDeviceInfo(App.context);
            List<PrinterInfo> printers = new ArrayList<PrinterInfo>();

            int checkSCP = KitKatUtils.isSCPInstalled();
            // The SCPINSTALL entry is shown only in a supported country and when isSCPInstalled
            // returns 0 or 1; any other result removes it instead.
            if (KitKatUtils.isSupportedCountry() && ((checkSCP ==0) || (checkSCP == 1))) {
                // Name and IP are both the string SCPINSTALL, so getIPFromPrinterID later returns
                // SCPINSTALL, which is exactly what onStartPrinterStateTracking tests for.
                PrinterId printerId = ((SamsungKitKatPrintService) App.service).generatePrinterId(KitKatUtils.makeStringforPrinterID("SCPINSTALL", "SCPINSTALL", KitKatConstants.TYPE_VAL_SCP_ADDED));
                PrinterInfo.Builder builder = new PrinterInfo.Builder(printerId, App.context.getString(R.string.samsung_cloud_printer), PrinterInfo.STATUS_IDLE);
                Log.i(TAG, "NNN: Adding Samsung Cloud Printer");
                printers.add(builder.build());
                addPrinters(printers);
            } else {
                // Removing an ID that was never added is expected here, so any exception is
                // deliberately swallowed.
                try{
                    ArrayList<PrinterId> printerIds = new ArrayList<PrinterId>();
                    PrinterId paramPrinterId = ((SamsungKitKatPrintService) App.service).generatePrinterId(
                            KitKatUtils.makeStringforPrinterID("SCPINSTALL", "SCPINSTALL", KitKatConstants.TYPE_VAL_SCP_ADDED));

                    printerIds.add(paramPrinterId);
                    Log.i(TAG, "NNN: Removing Samsung Cloud Printer");
                    removePrinters(printerIds);
                }catch (Exception ex){}
            }

            // The printers list may already hold the SCPINSTALL entry, so it is published again
            // together with the manual ones; re-adding the same ID replaces the existing entry
            // rather than duplicating it.
            if (manuallyAddedDevice != null) {

                for (ManualDeviceInfo device : manuallyAddedDevice) {
                    PrinterId printerId = ((SamsungKitKatPrintService) App.service).generatePrinterId(KitKatUtils.makeStringforPrinterID(device.getDeviceName(), device.getIPAdd(), KitKatConstants.TYPE_VAL_MANUALLY_ADDED));
                    PrinterInfo.Builder builder = new PrinterInfo.Builder(printerId, device.getDeviceFreindlyName() + " (" + device.getIPAdd() + ")", PrinterInfo.STATUS_IDLE);

                    printers.add(builder.build());
                }
                if (printers.size() > 0)
                    addPrinters(printers);
            }
        }
        catch(Exception ex){ex.printStackTrace();}

        // Runs even if the block above threw, because the outer catch only prints the trace.
        mDiscovery = new SamsungDeviceDiscovery(App.context, this);
        mDiscovery.startDeviceManagerConnector();

        // SCP printers are requested only in supported countries, with this session as the
        // callback that receives them.
        if (KitKatUtils.isSupportedCountry())
            App.getSCPAppHandler().getPrinterList(this);
    }

    /**
     * Chooses one of three paths from the printer ID: opening the SCP dialog, SCP tracking, or
     * local network status and capability queries.
     */
    @Override
    public void onStartPrinterStateTracking(PrinterId printerId) {
        Log.d(TAG, "[onStartPrinterStateTracking]");
        // Stored before any branch so that callbacks triggered by the helpers below can match
        // against this printer.
        tempPrinterId = printerId;

        int checkSCP = KitKatUtils.isSCPInstalled();
        // Matches only the SCPINSTALL entry, identified by the IP part of its ID, and only while
        // isSCPInstalled returns 0 or 1.
        if (KitKatUtils.getIPFromPrinterID(printerId).equals("SCPINSTALL") && ((checkSCP == 0) || (checkSCP == 1))) {
            // The dialog is launched from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK since it is not an Activity.
            if(!flagSCPDialogShown){
                if(KitKatUtils.isSCPInstalled() != 2){
                    Intent intent = new Intent(App.context, SCPDialogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    App.context.startActivity(intent);
                    flagSCPDialogShown = true;
                }
            }
        }
        else if (KitKatUtils.getTypeFromPrinterID(printerId).equals(KitKatConstants.TYPE_VAL_SCP_ADDED)) {
            // Any other SCP-type entry, for example one added from the SCP handler's list, gets
            // its capabilities and status from the SCP handler instead of a local monitor.
            flagSCPDialogShown = false;

            App.getSCPAppHandler().getSCPCapability(printerId, this);
            App.getSCPAppHandler().startTrackingPrinterStatus(tempPrinterId);
        } else {
            flagSCPDialogShown = false;

            // Stopping the old monitor first keeps only one local status poll running when the
            // user switches printers.
            if (mPrinterStatus != null) {
                mPrinterStatus.stopMonitoring(null);
                mPrinterStatus = null;
            }
            String ipAddr = KitKatUtils.getIPFromPrinterID(printerId);
            mPrinterStatus = new SamsungPrinterStatus(App.context, ipAddr, KitKatUtils.getNameFromPrinterID(printerId), this);
            mPrinterStatus.startMonitoring();

            // A fresh capability query is made on each tracking request and is not retained; its
            // result arrives through this session's callback.
            SamsungDeviceCapability mSamsungDeviceCapability = new SamsungDeviceCapability(App.context, KitKatUtils.getNameFromPrinterID(printerId), KitKatUtils.getIPFromPrinterID(printerId), this);
            mSamsungDeviceCapability.startDeviceManagerConnector();
        }
    }

    /**
     * Only network discovery is stopped; printers already published stay in the list.
     */
    @Override
    public void onStopPrinterDiscovery() {
        Log.d(TAG, "[onStopPrinterDiscovery]");
        if (mDiscovery != null)
            mDiscovery.stopDeviceDiscovery();
    }

    /**
     * Stops both the local monitor and SCP tracking regardless of the printer ID given, since only
     * one printer is tracked at a time.
     */
    @Override
    public void onStopPrinterStateTracking(PrinterId printerId) {
        Log.d(TAG, "[onStopPrinterStateTracking]");

        if (mPrinterStatus != null) {
            mPrinterStatus.stopMonitoring(null);
            mPrinterStatus = null;
        }
        App.getSCPAppHandler().stopTrackingStatus();
    }

    @Override
    public void onValidatePrinters(List<PrinterId> printerIds) {
        if(KitKatConstants.DEBUG)Log.d(TAG, "[onValidatePrinters]");

        //We check if SCP is unistalled. If uninstalled, remove the printer from SCP
        flagSCPDialogShown = false;
        // When isSCPInstalled returns 2, the SCPINSTALL entry is withdrawn; an exception from
        // removing an absent ID is ignored.
        if(KitKatUtils.isSCPInstalled() == 2){
            try{
                ArrayList<PrinterId> printerIdss = new ArrayList<PrinterId>();
                PrinterId paramPrinterId = ((SamsungKitKatPrintService) App.service).generatePrinterId(
                        KitKatUtils.makeStringforPrinterID("SCPINSTALL", "SCPINSTALL", KitKatConstants.TYPE_VAL_SCP_ADDED));
                printerIdss.add(paramPrinterId);
                Log.i(TAG, "NNN: Removing Samsung Cloud Printer");
                removePrinters(printerIdss);
            }catch (Exception ex){}
        }
    }

    /**
     * Synchronized so that callbacks from several helpers cannot interleave between reading
     * getPrinters and publishing the updated entry.
     */
    @Override
    public synchronized void onDeviceDiscoveredOrUpdated(DeviceInfoWithCaps deviceInfo, int stage) {
        if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] calledAfter="+stage);

        // Callbacks with stage 4 are ignored entirely; every other stage goes through matching and
        // may publish an entry.
        if (stage != 4) {
            boolean bFound = false;
            PrinterInfo printerInfo = null;
            try {
                // A result without a device or an IP cannot be matched to any ID, so it is
                // dropped.
                if (deviceInfo == null) {
                    Log.e(TAG, "[onDeviceDiscoveredOrUpdated] deviceInfo is null");
                    return;
                }
                if (deviceInfo.getDeviceIpAddress() == null) {
                    Log.e(TAG, "[onDeviceDiscoveredOrUpdated] deviceInfo ip address is null");
                    return;
                }

                PrinterInfo.Builder builder = null;
                // Searches the published list for an entry describing the same device; on a match
                // deviceTmp holds that entry after the break.
                List<PrinterInfo> currentList = getPrinters();

                PrinterInfo deviceTmp = null;
                for (int i = 0; i < currentList.size(); i++) {
                    deviceTmp = currentList.get(i);

                    // SCP printer: match by friend UUID or by app package
                    if (KitKatUtils.getTypeFromPrinterID(deviceTmp.getId()).equals(KitKatConstants.TYPE_VAL_SCP_ADDED)) {
                        // An SCP result carrying a friend UUID must match both the user ID and IP
                        // stored in the entry's ID.
                        if (deviceInfo.getSCPFreindsUUID() != null) {
                            if(KitKatUtils.getUserIDFromPrinterID(deviceTmp.getId()) != null &&
                                    KitKatUtils.getUserIDFromPrinterID(deviceTmp.getId()).equals(deviceInfo.getSCPFreindsUUID())  &&
                                    KitKatUtils.getIPFromPrinterID(deviceTmp.getId()).equals(deviceInfo.getDeviceIpAddress())) {
                                if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] Freinds SCP printer exists: id=" + deviceTmp.getId().getLocalId());
                                bFound = true;
                                break;
                            }
                        } else {
                            // Without a friend UUID, the match is by IP together with the SCP app
                            // package stored in the ID.
                            if (KitKatUtils.getIPFromPrinterID(deviceTmp.getId()).equals(deviceInfo.getDeviceIpAddress()) && KitKatUtils.getPackageFromPrinterID(deviceTmp.getId()).equals(deviceInfo.getSCPAppPackage())) {
                                if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] SCP Printer exists: id=" + deviceTmp.getId().getLocalId());
                                bFound = true;
                                break;
                            }
                        }
                    }
                    // Other printers: match by IP address and name
                    else {
                        // A null reported name matches any entry with the same IP; otherwise the
                        // reported name must contain the stored name, so a report named "M2020
                        // Series" would match a stored "M2020".
                        if(KitKatUtils.getIPFromPrinterID(deviceTmp.getId()).equals(deviceInfo.getDeviceIpAddress()) && (deviceInfo.getDeviceName() == null || deviceInfo.getDeviceName().contains(KitKatUtils.getNameFromPrinterID(deviceTmp.getId())))) {
                            if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] Local N/W printer exists: id=" + deviceTmp.getId().getLocalId());
                            bFound = true;
                            break;
                        }
                    }
                }
                if (bFound) {
                    // The existing entry is copied so that status or capabilities set below update
                    // it instead of creating a new one.
                    builder = new PrinterInfo.Builder(deviceTmp);
                    // Only a stage 1 SCP result refreshes the name and marks it idle; other
                    // matches keep the existing values.
                    if(stage == 1
                            && deviceInfo.getDeviceType().equals(KitKatConstants.TYPE_VAL_SCP_ADDED)
                    ) {
                        builder.setStatus(PrinterInfo.STATUS_IDLE);
                        builder.setName(deviceInfo.getDeviceName());
                    }
                }
                else if ((stage == 3 || stage == 2) && tempPrinterId!= null && KitKatUtils.getIPFromPrinterID(tempPrinterId).equals(deviceInfo.getDeviceIpAddress())) {
                        String manualDeviceName = null;

                        // The unmatched tracked printer is rebuilt from tempPrinterId; a manual
                        // entry is renamed by looking up its saved friendly name via the IP.
                        if(KitKatUtils.getTypeFromPrinterID(tempPrinterId).equals(KitKatConstants.TYPE_VAL_MANUALLY_ADDED)) {
                            manualDeviceName = ManualDeviceIO.getManualDeviceFreindlyNameFromIP(App.context, deviceInfo.getDeviceIpAddress());
                            if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] Got friendly Name of Manual Printer as  " + manualDeviceName);
                        }

                        if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] System called for capabilty or status for the device "+ KitKatUtils.getIPFromPrinterID(tempPrinterId)+ " but device was not in the list");
                        if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] Creating new printerInfo for "+ tempPrinterId.getLocalId());

                        String deviceName = null;
                        if (manualDeviceName != null)
                            deviceName = manualDeviceName + " (" + KitKatUtils.getIPFromPrinterID(tempPrinterId) + ")";
                        else if(Utils.isAppRunningOnSamsungPrinter() && KitKatUtils.getIPFromPrinterID(tempPrinterId).contains("127.254.254.254"))
                            deviceName = App.context.getResources().getString(R.string.four_gen_ui_my_device);
                        else if (deviceInfo.getDeviceName() != null && deviceInfo.getDeviceName().length() > 0)
                            deviceName = deviceInfo.getDeviceName();
                        else
                            deviceName = KitKatUtils.getNameFromPrinterID(tempPrinterId);

                        // Entries start as unavailable; an SCP-type ID is made idle here, and
                        // stages 2 and 3 set the status again below.
                        if(deviceName != null){
                            builder = new PrinterInfo.Builder(tempPrinterId, deviceName, PrinterInfo.STATUS_UNAVAILABLE);

                            if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] Created new printerInfoBuilder for "+ tempPrinterId);

                            if(KitKatUtils.getTypeFromPrinterID(tempPrinterId).equals(KitKatConstants.TYPE_VAL_SCP_ADDED)){
                                builder.setDescription("Samsung Cloud Printer");
                                builder.setStatus(PrinterInfo.STATUS_IDLE);
                            }
                        }
                }

                // A non-null builder means either a matched entry or a rebuilt tracked printer; a
                // brand-new device is only added on stage 1 in the else branch.
                if (builder != null) {
                    // Every non-null status maps to idle, so only a null status makes the printer
                    // unavailable.
                    if (stage == 3 || stage == 2) {
                        String deviceStatus = deviceInfo.getDeviceStatus();
                        if(KitKatConstants.DEBUG) Log.d(TAG, "[onDeviceDiscoveredOrUpdated] deviceStatus=" + deviceStatus);

                        if (deviceStatus == null) {
                            if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] Status is null. return STATUS_UNAVAILABLE");
                            builder.setStatus(PrinterInfo.STATUS_UNAVAILABLE);
                        } else if (deviceStatus.equals("other")) {
                            if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] Status is Blocked but online. STATUS_IDLE");
                            builder.setStatus(PrinterInfo.STATUS_IDLE); //Need to check
                        } else if (deviceStatus.equals("idl"))
                            builder.setStatus(PrinterInfo.STATUS_IDLE);
                        else
                            builder.setStatus(PrinterInfo.STATUS_IDLE); //Need to add more status
                    }

                    // Stage 2 is the only stage that sets capabilities; SCP results already carry
                    // a ready PrinterCapabilitiesInfo.
                    if (stage == 2) {
                        if (deviceInfo.getDeviceType() != null && deviceInfo.getDeviceType().equals(KitKatConstants.TYPE_VAL_SCP_ADDED)) {
                            if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] set capability success, capabilities="+deviceInfo.getPrinterCapabilityInfo().toString());
                            builder.setCapabilities(deviceInfo.getPrinterCapabilityInfo());
                        } else {
                            // The ID is obtained by building a PrinterInfo, because the
                            // capabilities builder needs the printer's ID.
                            PrinterCapabilitiesInfo.Builder capabilityInfo = new PrinterCapabilitiesInfo.Builder(builder.build().getId());

                            // With no media sizes reported, no capabilities are set at all, so the
                            // entry keeps whatever it had before.
                            if (deviceInfo != null && deviceInfo.getMediaSize() != null && !deviceInfo.getMediaSize().isEmpty()) {
                                for (MediaSizeInfo mediaSize : deviceInfo.getMediaSize()) {
                                    PrintAttributes.MediaSize tempMedia = MediaLookupKitKat.getGoogleMedia(mediaSize);
                                    // Sizes that the lookup cannot map come back as
                                    // UNKNOWN_PORTRAIT and are skipped; isDefaultMedia decides
                                    // which size is marked as default.
                                    if (tempMedia != PrintAttributes.MediaSize.UNKNOWN_PORTRAIT) {
                                        if (MediaLookupKitKat.isDefaultMedia(tempMedia))
                                            capabilityInfo.addMediaSize(tempMedia, true);
                                        else
                                            capabilityInfo.addMediaSize(tempMedia, false);
                                    }
                                }
                                // Only a value of exactly 1 offers color, with color as default; 0
                                // or any other value leaves monochrome as the only mode.
                                if (deviceInfo.getColor() == 1)
                                    capabilityInfo.setColorModes(PrintAttributes.COLOR_MODE_MONOCHROME | PrintAttributes.COLOR_MODE_COLOR, PrintAttributes.COLOR_MODE_COLOR);
                                else
                                    capabilityInfo.setColorModes(PrintAttributes.COLOR_MODE_MONOCHROME, PrintAttributes.COLOR_MODE_MONOCHROME);

                                // Margins in PrintAttributes are in mils, so 50 means 0.05 inch on
                                // each side.
                                capabilityInfo.setMinMargins(new PrintAttributes.Margins(50, 50, 50, 50));
                                // A single fixed 600x600 dpi resolution is advertised and marked
                                // as default, whatever the device reports.
                                capabilityInfo.addResolution(new PrintAttributes.Resolution("600x600", "600 dpi", 600, 600), true);

                                // Duplex modes are set only from Marshmallow on; a duplex value
                                // below 1, such as 0, offers only single-sided, while 1 or more
                                // adds long and short edge, with single-sided still the default.
                                if (KitKatUtils.isMarshMallowAndAbove()) {
                                    if (deviceInfo.getDuplex() < 1)
                                        capabilityInfo.setDuplexModes(PrintAttributes.DUPLEX_MODE_NONE, PrintAttributes.DUPLEX_MODE_NONE);
                                    else
                                        capabilityInfo.setDuplexModes(PrintAttributes.DUPLEX_MODE_NONE | PrintAttributes.DUPLEX_MODE_LONG_EDGE | PrintAttributes.DUPLEX_MODE_SHORT_EDGE, PrintAttributes.DUPLEX_MODE_NONE);
                                }

                                PrinterCapabilitiesInfo capabilities = capabilityInfo.build();
                                builder.setCapabilities(capabilities);

                                if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] set capability success, capabilities="+capabilities.toString());
                            }
                        }
                    }
                } else if (stage == 1) {
                    // A device not yet listed is added only on stage 1 and only if it reports a
                    // name; other stages never create entries for unknown devices.
                    if (!bFound && deviceInfo.getDeviceName() != null) {
                        if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] adding new device");

                        if (deviceInfo.getDeviceType() != null && deviceInfo.getDeviceType().equals(KitKatConstants.TYPE_VAL_SCP_ADDED)) {
                            // SCP devices are keyed by the name Cloud plus IP, type, friend UUID
                            // and app package, which are the fields the matching loop above reads
                            // back.
                            PrinterId printerId = ((SamsungKitKatPrintService) App.service).generatePrinterId(KitKatUtils.makeStringforPrinterID("Cloud", deviceInfo.getDeviceIpAddress(), deviceInfo.getDeviceType(), deviceInfo.getSCPFreindsUUID(), deviceInfo.getSCPAppPackage()));

                            builder = new PrinterInfo.Builder(printerId, Utils.isAppRunningOnSamsungPrinter() == true ? App.context.getResources().getString(R.string.four_gen_ui_my_device) : deviceInfo.getDeviceName(), PrinterInfo.STATUS_IDLE);
                            builder.setDescription("Samsung Cloud Printer");
                            builder.setStatus(PrinterInfo.STATUS_IDLE);
                        } else {
                            PrinterId printerId = ((SamsungKitKatPrintService) App.service).generatePrinterId(KitKatUtils.makeStringforPrinterID(deviceInfo.getDeviceName(), deviceInfo.getDeviceIpAddress(), deviceInfo.getDeviceType()));

                            builder = new PrinterInfo.Builder(printerId, Utils.isAppRunningOnSamsungPrinter() == true ? App.context.getResources().getString(R.string.four_gen_ui_my_device) : deviceInfo.getDeviceName(), PrinterInfo.STATUS_IDLE);
                        }
                    }
                }

                // The built entry, new or updated, is published; addPrinters replaces an entry
                // with the same ID, which is how status and capability updates reach the system.
                List<PrinterInfo> printers = new ArrayList<PrinterInfo>();
                if (builder != null) {
                    printerInfo = builder.build();
                    if(KitKatConstants.DEBUG)Log.d(TAG, "[onDeviceDiscoveredOrUpdated] adding new device:" + printerInfo.toString());

                    printers.add(printerInfo);
                    addPrinters(printers);
                }
            } catch(Exception ex){ex.printStackTrace();}
        }
    }

    /**
     * Withdraws every printer this session currently publishes, the same way onDestroy does.
     */
    private void removeAllPrinters() {
        if(KitKatConstants.DEBUG)Log.d(TAG, "[removeAllPrinters]");

        List<PrinterInfo> addedPrinterInfoList = getPrinters();
        List<PrinterId> addedPrinterIdList = new ArrayList<PrinterId>();
        for (PrinterInfo addedPrinterInfo : addedPrinterInfoList) {
            addedPrinterIdList.add(addedPrinterInfo.getId());
        }
        removePrinters(addedPrinterIdList);
    }

}
