/*
 * Queries a network printer for its capabilities and sends them back as an Intent through a
 * Messenger. The constructor wraps the address in a DMNetworkDeviceInfo and registers this object
 * as the listener of a SamsungDeviceCapability. start() begins the query, and the outcome comes
 * back through onCapabilities or onCapabilitiesFailed. Both callbacks lead to reportResultIntent,
 * which sends either a capabilities Intent built by fillBundle or an error Intent to the messenger
 * given at construction. The service type stored at construction decides whether media types and
 * sizes come from the printer or from fixed defaults.
 */
package com.sec.mobileprint.intentsdk.print;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sec.mobileprint.core.print.ISpsCapabilitiesListener;
import com.sec.mobileprint.core.print.SamsungDeviceCapability;
import com.sec.mobileprint.printservice.plugin.utils.BiMap;
import com.sec.print.mobileprint.dm.DMPrinterCaps;
import com.sec.print.mobileprint.dm.api.DMMediaSize;
import com.sec.print.mobileprint.dm.api.DMMediaType;
import com.sec.print.mobileprint.dm.api.DMNetworkDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SamsungIntentDeviceCapability implements ISpsCapabilitiesListener {

    private SamsungDeviceCapability mSamsungDeviceCapability;
    private Messenger mMessenger;
    private String mIPAddress;
    /**
     * Read only in fillBundle: 4 reports the printer's media lists, 3 reports only an "auto" media
     * type, and any other value adds no media-type entry and uses the default sizes.
     */
    private int mServiceType;

    /**
     * Only the inverse lookup of this table is used, to test whether a size reported by the
     * printer is known; the forward names are never read in this class.
     */
    private static BiMap<String, DMMediaSize> sMediaSizeMap = new BiMap<String, DMMediaSize>() {{
        put("A3", DMMediaSize.A3);
        put("A4", DMMediaSize.A4);
        put("A5", DMMediaSize.A5);
        put("A6", DMMediaSize.A6);
        put("Executive", DMMediaSize.EXECUTIVE);
        put("Statement", DMMediaSize.STATEMENT);
        put("B5ENV", DMMediaSize.B5ENV);
        put("Letter", DMMediaSize.LETTER);
        put("Legal", DMMediaSize.LEGAL);
        put("Oficio", DMMediaSize.OFICIO);
        put("Folio", DMMediaSize.FOLIO);
        put("Tabloid", DMMediaSize.TABLOID);
        put("JISB4", DMMediaSize.JISB4);
        put("JISB5", DMMediaSize.JISB5);
        put("4x6in", DMMediaSize.INDEX_4X6);
        put("3.5x5in", DMMediaSize.INDEX_3_5X5);
        put("5x7in", DMMediaSize.INDEX_5X7);
    }};

    /**
     * Only two media types are known, so translateMediaTypes drops any other type the printer
     * reports.
     */
    private static BiMap<String, DMMediaType> sMediaTypeMap = new BiMap<String, DMMediaType>() {{
        put("Plain", DMMediaType.NORMAL);
        put("Photo", DMMediaType.PHOTO);
    }};

    /**
     * The query does not begin here; start must be called afterwards, and each callback then sends
     * one message to returnMessenger.
     */
    public SamsungIntentDeviceCapability(String ipaddr, Messenger returnMessenger, int serviceType) {
        super();
        mMessenger = returnMessenger;
        mIPAddress = ipaddr;
        mServiceType = serviceType;
        mSamsungDeviceCapability = new SamsungDeviceCapability(new DMNetworkDeviceInfo(ipaddr), this);
    }

    /**
     * Results arrive through the onCapabilities and onCapabilitiesFailed callbacks on this object,
     * not as a return value.
     */
    public void start() {
        mSamsungDeviceCapability.start();
    }

    @Override
    public void onCapabilities(DMPrinterCaps caps) {
        reportResultIntent(caps);
    }

    @Override
    public void onCapabilitiesFailed(Throwable e) {
        // The throwable is discarded; passing null makes reportResultIntent send a
        // communication-error Intent instead of capabilities.
        reportResultIntent(null);
    }

    /**
     * Filters the printer's list against sMediaTypeMap: a type with no inverse entry is logged and
     * skipped, so empty input or input with only unknown types gives an empty list.
     */
    private ArrayList<String> translateMediaTypes(List<DMMediaType> mediaTypes) {
        ArrayList<String> result = new ArrayList<>();
        for (DMMediaType mediaType: mediaTypes) {
            String mediaTypeStr = sMediaTypeMap.getInverse(mediaType);
            if (mediaTypeStr != null) {
                result.add(mediaType.getName());
            } else {
                Timber.w("Unknown media type " + mediaType.toString());
            }
        }
        return result;
    }

    /**
     * Same filter for sizes: a size absent from sMediaSizeMap is logged and left out, so the list
     * sent back can be shorter than what the printer reported.
     */
    private ArrayList<String> translateMediaSizes(List<DMMediaSize> mediaSizes) {
        ArrayList<String> result = new ArrayList<>();
        for (DMMediaSize mediaSize: mediaSizes) {
            String mediaSizeStr = sMediaSizeMap.getInverse(mediaSize);
            if (mediaSizeStr != null) {
                result.add(mediaSize.getName());
            } else {
                Timber.w("Unknown media size " + mediaSize.toString());
            }
        }
        return result;
    }

    /**
     * Each list starts from a fixed baseline (one-sided, monochrome) and grows only when the
     * printer reports the feature; media source and print quality are always single fixed values.
     */
    private Bundle fillBundle(DMPrinterCaps info, int serviceType) {
        Bundle bundle = new Bundle();

        bundle.putString("printer-name", info.getDeviceName());
        bundle.putString("printer-make-model", info.getDeviceName()); //TODO: make-model
        ArrayList<String> duplexCaps = new ArrayList<String>();
        duplexCaps.add("one-sided");
        // A duplex printer adds both two-sided bindings, which gives three entries in "sides".
        if(info.getDuplex() == true) {
            duplexCaps.add("two-sided-short-edge");
            duplexCaps.add("two-sided-long-edge");
        }
        bundle.putStringArrayList("sides", duplexCaps );

        // NO BORDERLESS SUPPORT
        bundle.putBoolean("full-bleed-supported", false);

        ArrayList<String> colorCaps = new ArrayList<String>();
        colorCaps.add("monochrome");
        if (info.getColor() == true)
            colorCaps.add("color");
        bundle.putStringArrayList("print-color-mode", colorCaps );

        ArrayList<String> mediaSourceCaps = new ArrayList<String>();
        mediaSourceCaps.add("auto");
        bundle.putStringArrayList("media-source", mediaSourceCaps );

        ArrayList<String> qualityCaps = new ArrayList<String>();
        qualityCaps.add("high");
        bundle.putStringArrayList("print-quality", qualityCaps);
        // Service type 4 reports the printer's own media types, type 3 only "auto"
        if (serviceType == 4) {
            bundle.putStringArrayList("media-type", translateMediaTypes(info.getMediaTypes()));
        }
        // TODO: handle printer/print density support
        else if (serviceType == 3) {
            ArrayList<String> mediaTypeCaps = new ArrayList<String>();
            mediaTypeCaps.add("auto");
            bundle.putStringArrayList("media-type", mediaTypeCaps );
        }

        ArrayList<String> mediaSizeCaps = new ArrayList<String>();

        // Any service type other than 4, including 3, falls back to the fixed A4, Letter and Legal
        // names.
        if (serviceType == 4) {
            mediaSizeCaps = translateMediaSizes(info.getMediaSizes());
            bundle.putStringArrayList("media-size-name", mediaSizeCaps );
        }
        else {
             // Set the default media sizes
             mediaSizeCaps.add("iso_a4_210x297mm");
             mediaSizeCaps.add("na_letter_8.5x11in");
             mediaSizeCaps.add("na_legal_8.5x14in");
             bundle.putStringArrayList("media-size-name", mediaSizeCaps );
        }

        return bundle;

    }

    /**
     * A null result means failure. Both branches carry printer-address and a request-action naming
     * the get-options request this message answers.
     */
    private void reportResultIntent(DMPrinterCaps result) {
        Intent returnIntent = new Intent();
        if(result == null) {
            returnIntent.setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR");
            returnIntent.putExtra("printer-address", mIPAddress);
            returnIntent.putExtra("print-error", "communication-error");
        } else {
            returnIntent.setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_CAPABILITIES");
            returnIntent.putExtra("printer-address", mIPAddress);
            returnIntent.putExtras(fillBundle(result, mServiceType));
        }
        returnIntent.putExtra("request-action", "org.androidprinting.intent.ACTION_GET_PRINT_OPTIONS");
        // The Intent travels as the Message's obj, with what set to 0.
        Message msg = Message.obtain(null, 0, returnIntent);
        try {
            mMessenger.send(msg);
        } catch (RemoteException e) {
            // A failed send is only logged, so neither the caller nor the receiver gets any other
            // sign that the result was lost.
            Timber.e(e);
        }
    }
}
