/*
 * Holds one printer's capabilities as plain fields and turns them into an Android Bundle with
 * fixed string keys for the PrinterCapabilities interface. Setters fill some of the fields, and
 * getPrinterCapabilities reads them. Boolean flags and numeric id arrays go through WprintMappings
 * to become name lists, and other values are stored as they are. Several arrays are read index by
 * index together: tray names with tray sizes and ready sizes, and media types with their
 * attributes. Those arrays must stay aligned in length and order. The three Uri getters parse the
 * stored strings each time they are called.
 */
package org.calnolin.jni;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.calnolin.common.PrinterCapabilities;

public final class WprintPrinterCapabilities implements PrinterCapabilities {

    private boolean mCanAccounting;
    private boolean mCanAuthenticate;
    private boolean mCanCancel;
    private boolean mCanCopy;
    private boolean mCanDuplex;
    private boolean mCanPinprint;
    private boolean mCanPrintBorderless;
    private boolean mCanPrintColor;
    private boolean mCanSsl;
    private boolean mIsSupported;
    private boolean mMandateAccountid;
    private boolean mMandateAccountuserid;
    private boolean mMandateJobPassword;
    private boolean mSupportsJobPagesPerSet;
    private boolean mHasFacedownTray;
    private String mAuthType;
    private String mMediaDefault;
    private String mOutputTrayDefault;
    private String mPrinterDnsSdName;
    private String mPrinterName;
    private String mPrinterUuid;
    private String mCalnolinCertification;
    private String mPrintWfds;
    private String mPrinterMake;
    private String mPrinterLocation;
    private String mSuppliesUri;
    private String mPrinterUri;
    private String mSecurePrinterUri;
    private boolean mSupportsQualityDraft;
    private boolean mSupportsQualityNormal;
    private boolean mSupportsQualityHigh;
    private byte[] mCertificate;
    private byte[] mNativeData;
    private int mFinishingsColSupported;
    private int[] mAdditionalMediaSizes;
    private int[] mFaceUpDownStatus;
    private String[] mInputTray;
    private int[] mMediaSizeInTray;
    private int[] mReadyMediaSizes;
    private String[] mMediaTypeInTray;
    /**
     * Index-aligned with mSupportedMediaTypes, so entry i is the attribute text for the media type
     * id at position i there.
     */
    private String[] mMediaTypeAttributes;
    private int mNumberUpDefault;
    private int mPrintOrderDefault;
    private String[] mPrinterIconUris;
    private String[] mMarkerTypes;
    private String[] mMarkerNames;
    private String[] mMarkerColors;
    private int[] mMarkerHighLevel;
    private int[] mMarkerLowLevel;
    private int[] mMarkerLevel;
    private int[] mSupportedFinishings;
    private String[] mSupportedOutputTrays;
    private int[] mSupportedMediaTypes;
    private String[] mSupportedMediaTrays;
    private int[] mSupportedMaxPinLength;
    private int[] mSupportedMediaSizes;
    private int[] mSupportedNumberUp;
    private int[] mSupportedPrintOrder;
    private String[] mSupportedMimeTypes;
    private boolean mSupportCollate;
    private int mSpoolerSize;
    /**
     * Each entry is a semicolon-separated line that getMaxCapacity scans for a maxcapacity field,
     * and mPrinterInputTrays is read the same way.
     */
    private String[] mPrinterOutputTrays;
    private String[] mPrinterInputTrays;
    /**
     * Paper size ids, exported as names under "unsupported-duplex-size-name".
     */
    private int[] mUnupportedDuplexSizes;
    private int mPrintQualityDefault;
    private int mPrinterTopMargin;
    private int mPrinterBottomMargin;
    private int mPrinterLeftMargin;
    private int mPrinterRightMargin;
    private String[] mPrinterStringsLanguagesSupported;
    private boolean mMultipleDocumentHandling;

    /**
     * Boxes each int into a new list, and an empty array gives an empty list. arrayToConvert must
     * be non-null, because a for-each over null throws NullPointerException.
     */
    private ArrayList<Integer> convertToArrayList(int[] arrayToConvert) {
        ArrayList<Integer> arrayListToReturn = new ArrayList<>();
        for(int integer: arrayToConvert) {
            arrayListToReturn.add(integer);
        }
        return arrayListToReturn;
    }

    /**
     * Copies the elements into a new modifiable ArrayList, so the result no longer tracks the
     * source array. A null array throws NullPointerException inside Arrays.asList.
     */
    private ArrayList<String> convertToArrayList(String[] arrayToConvert) {
        return new ArrayList<>(Arrays.asList(arrayToConvert));
    }

    /**
     * Sums the maxcapacity values across all lines and returns the total as a decimal string. It
     * returns "F" when the list is null or empty or the total is not positive. Example: lines
     * "abc=1234;maxcapacity=100" and "maxcapacity=250" give 100 + 250 = "350".
     */
    private String getMaxCapacity(ArrayList<String> payload) {
        String capacity = "F";

        if (payload != null && !payload.isEmpty()) {
            int value = 0;
            for (String line : payload) {
                // Null or empty lines are skipped before splitting.
                if (TextUtils.isEmpty(line)) continue;
                // suppose to be something like abc=1234; maxcapacity = 100;
                String[] fields = line.split(";");
                for (String field : fields) {
                    if (field.contains("maxcapacity")) {
                        // getting 100 from above
                        String val = field.substring(field.lastIndexOf('=') + 1).trim();
                        try {
                            // This is int addition, so a total past Integer.MAX_VALUE wraps
                            // negative and the result falls back to "F".
                            value += Integer.parseInt(val);
                            // Only the first parseable maxcapacity field of each line counts, and
                            // later fields in that line are ignored.
                            break;
                        } catch (NumberFormatException e) {
                            // An unparseable value does not end the line; the next field in the
                            // same line is tried.
                            continue;
                        }
                    }
                }
            }

            // Zero or negative totals keep the "F" default, and so do lines with no maxcapacity
            // field.
            if (value > 0) {
                capacity = String.valueOf(value);
            }
        }
        return capacity;
    }

    public String[] getInputTray() {
        return mInputTray;
    }

    public String getMediaDefault() {
        return mMediaDefault;
    }

    public int[] getMediaSizeInTray() {
        return mMediaSizeInTray;
    }

    public int[] getMediaSizeNames() {
        return mSupportedMediaSizes;
    }

    public String[] getMediaTypeInTray() {
        return mMediaTypeInTray;
    }

    @Override
    public Bundle getPrinterCapabilities() {
        // Null String, String[] and int[] fields are stored under their keys as null values rather
        // than left out.
        Bundle bundle = new Bundle();
        int index;

        bundle.putString("printer-uri", mPrinterUri);
        bundle.putString("printer-name", mPrinterName);
        bundle.putString("printer-uuid", mPrinterUuid);
        bundle.putString("calnolin-certified", mCalnolinCertification);
        bundle.putString("print_wfds", mPrintWfds);
        bundle.putString("printer-make-model", mPrinterMake);
        bundle.putString("printer-location", mPrinterLocation);
        bundle.putString("printer-supply-info-uri", mSuppliesUri);
        bundle.putStringArray("printer-icons", mPrinterIconUris);
        bundle.putStringArray("marker_types", mMarkerTypes);
        bundle.putStringArray("marker_names", mMarkerNames);
        bundle.putStringArray("marker_colors", mMarkerColors);
        bundle.putIntArray("marker-high-level", mMarkerHighLevel);
        bundle.putIntArray("marker-low-level", mMarkerLowLevel);
        bundle.putIntArray("marker-level", mMarkerLevel);
        bundle.putString("media-default", mMediaDefault);
        bundle.putString("printer-dns-sd-name", mPrinterDnsSdName);
        bundle.putInt("print-quality-default", mPrintQualityDefault);
        // For color, pin print, accounting and authentication only the WprintMappings name list is
        // stored, not the flag itself.
        bundle.putStringArrayList("print-color-mode", WprintMappings.getColorSpaceNames(mCanPrintColor));
        bundle.putBoolean("ssl", mCanSsl);
        bundle.putStringArrayList("job-password-supported", WprintMappings.getJobTypeNames(mCanPinprint));
        // Requires mSupportedMaxPinLength to be non-null with at least one element, and only
        // element 0 is read.
        bundle.putInt("job-password-length", mSupportedMaxPinLength[0]);
        bundle.putBoolean("job-mandatory-attribute-jobpassword", mMandateJobPassword);
        bundle.putStringArrayList("job-accounting", WprintMappings.getAccountingNames(mCanAccounting));
        bundle.putBoolean("job-mandatory-attribute-accountid", mMandateAccountid);
        bundle.putBoolean("job-mandatory-attribute-accountuserid", mMandateAccountuserid);
        bundle.putString("auth-type", mAuthType);
        bundle.putStringArrayList("uri-authentication", WprintMappings.getAuthNames(mCanAuthenticate));
        // Both tray line arrays must be non-null for the conversion. An empty array reaches
        // getMaxCapacity as an empty list and gives "F".
        bundle.putString("output-tray-max-capacity", getMaxCapacity(convertToArrayList(mPrinterOutputTrays)));
        bundle.putString("input-tray-max-capacity", getMaxCapacity(convertToArrayList(mPrinterInputTrays)));
        bundle.putInt("finishings-col-supported", mFinishingsColSupported);
        bundle.putStringArrayList("sides", WprintMappings.getDuplexNames(mCanDuplex));
        bundle.putBoolean("duplex-supported", mCanDuplex);
        bundle.putBoolean("supports-cancel", mCanCancel);
        bundle.putBoolean("copies", mCanCopy);
        bundle.putBoolean("job-pages-per-set-supported", mSupportsJobPagesPerSet);
        bundle.putBoolean("is-supported", mIsSupported);
        bundle.putBoolean("full-bleed-supported", mCanPrintBorderless);
        bundle.putBoolean("has-facedown-tray", mHasFacedownTray);
        // Encoded as the string "T" or "F", like the "F" capacity default, not as a boolean.
        bundle.putString("multiple-document-handling", mMultipleDocumentHandling ? "T" : "F");

        // Each size-name key is added only when WprintMappings returns a non-null list, so readers
        // must handle the key being absent.
        ArrayList<String> mediaSizeNames = WprintMappings.getPaperSizeNames(mSupportedMediaSizes);
        if (mediaSizeNames != null) {
            bundle.putStringArrayList("media-size-name", mediaSizeNames);
        }
        ArrayList<String> additionalMediaSizeNames =
                WprintMappings.getPaperSizeNames(mAdditionalMediaSizes);
        if (additionalMediaSizeNames != null) {
            bundle.putStringArrayList("additional-media-size-name", additionalMediaSizeNames);
        }
        ArrayList<String> unsupportedDuplexSizeNames =
                WprintMappings.getPaperSizeNames(mUnupportedDuplexSizes);
        if (unsupportedDuplexSizeNames != null) {
            bundle.putStringArrayList("unsupported-duplex-size-name", unsupportedDuplexSizeNames);
        }
        ArrayList<String> readyMediaSizeNames = WprintMappings.getPaperSizeNames(mReadyMediaSizes);
        if (readyMediaSizeNames != null) {
            bundle.putStringArrayList("ready-media-sizes", readyMediaSizeNames);
        }
        // Unlike the size lists, these arrays go straight through convertToArrayList and so must
        // be non-null.
        bundle.putStringArrayList("media-source", convertToArrayList(mSupportedMediaTrays));
        // A separate list kept for the per-tray lookup below; the Bundle gets its own list from
        // the next conversion.
        ArrayList<String> inputTrayNames = convertToArrayList(mInputTray);
        bundle.putStringArrayList("input-tray", convertToArrayList(mInputTray));
        ArrayList<String> inputTrayDimensions = new ArrayList<>();
        index = 0;
        // Produces one size name per entry of mMediaSizeInTray in the same order, so output index
        // i describes tray i. A null mMediaSizeInTray gives an empty list.
        while (mMediaSizeInTray != null && index < mMediaSizeInTray.length) {
            // A size id known to PAPER_SIZE_MAP wins, and only unmapped ids fall through to the
            // roll and UNKNOWN cases.
            String mediaNaming = WprintMappings.PAPER_SIZE_MAP.get(mMediaSizeInTray[index]);

            if (mediaNaming != null) {
                inputTrayDimensions.add(mediaNaming);
            } else if (inputTrayNames != null && readyMediaSizeNames != null
                    && readyMediaSizeNames.size() == inputTrayNames.size()) {
                String v = inputTrayNames.get(index);
                // roll trays take their size from the matching ready media size
                if (v.contains("roll")) {
                    inputTrayDimensions.add(readyMediaSizeNames.get(index));
                } else {
                    inputTrayDimensions.add("UNKNOWN");
                }
            } else {
                // Every unmapped id still adds one entry, keeping the list the same length as
                // mMediaSizeInTray.
                inputTrayDimensions.add("UNKNOWN");
            }
            index++;
        }
        bundle.putStringArrayList("media-size-input-tray", inputTrayDimensions);

        bundle.putStringArrayList("media-type-input-tray", convertToArrayList(mMediaTypeInTray));
        ArrayList<String> mediaTypeNames = WprintMappings.getPaperTypeNames(mSupportedMediaTypes);
        if (mediaTypeNames != null) {
            bundle.putStringArrayList("media-type", mediaTypeNames);
        }
        // Needs mSupportedMediaTypes non-null and no longer than mMediaTypeAttributes. A repeated
        // type id keeps the attribute of its last occurrence.
        if (mMediaTypeAttributes != null) {
            HashMap<Integer, String> mediaAttributes = new HashMap<>();
            index = 0;
            while(index < mSupportedMediaTypes.length) {
                mediaAttributes.put(mSupportedMediaTypes[index], mMediaTypeAttributes[index]);
                index++;
            }
            // HashMap is Serializable, so the whole id-to-attribute map goes in as one value.
            bundle.putSerializable("media-type-attributes", mediaAttributes);
        }

        bundle.putIntegerArrayList("finishing", convertToArrayList(mSupportedFinishings));
        ArrayList<String> qualityNames = WprintMappings.getQualityNames(mSupportsQualityDraft,
                mSupportsQualityNormal, mSupportsQualityHigh);

        if (qualityNames != null) {
            bundle.putStringArrayList("print-quality", qualityNames);
        }
        // Copied element by element into a list sized up front, and the key is left out when the
        // array is null.
        if (mSupportedMimeTypes != null) {
            ArrayList<String> mimeTypes = new ArrayList<>(mSupportedMimeTypes.length);
            index = 0;
            while(index < mSupportedMimeTypes.length) {
                mimeTypes.add(mSupportedMimeTypes[index]);
                index++;
            }
            bundle.putStringArrayList("mime-types", mimeTypes);
        }
        bundle.putIntegerArrayList("number-up-values", convertToArrayList(mSupportedNumberUp));
        bundle.putIntegerArrayList("print-order-values", convertToArrayList(mSupportedPrintOrder));
        bundle.putInt("number-up-default", mNumberUpDefault);
        bundle.putInt("print-order-default", mPrintOrderDefault);
        bundle.putStringArrayList("output-tray", convertToArrayList(mSupportedOutputTrays));
        bundle.putString("output-tray-default", mOutputTrayDefault);
        bundle.putIntegerArrayList("face-up-down-status", convertToArrayList(mFaceUpDownStatus));
        bundle.putBoolean("collate", mSupportCollate);
        bundle.putInt("pdf-k-octets-size", mSpoolerSize);
        bundle.putInt("printer-top-margin", mPrinterTopMargin);
        bundle.putInt("printer-bottom-margin", mPrinterBottomMargin);
        bundle.putInt("printer-left-margin", mPrinterLeftMargin);
        bundle.putInt("printer-right-margin", mPrinterRightMargin);
        bundle.putStringArrayList("printer_strings_languages_supported",
                convertToArrayList(mPrinterStringsLanguagesSupported));
        // The key is present only when mCertificate is non-null; otherwise readers get no entry at
        // all.
        if (mCertificate != null) {
            bundle.putByteArray("printer-certificate", mCertificate);
        }

        return bundle;
    }

    @Override
    public Uri getPrinterUri() {
        // Null or empty strings give null instead of a Uri, and any other text goes to Uri.parse
        // as is.
        return !TextUtils.isEmpty(mPrinterUri) ? Uri.parse(mPrinterUri) : null;
    }

    public int[] getReadyMediaSizes() {
        return mReadyMediaSizes;
    }

    @Override
    public Uri getSecurePrinterUri() {
        // Same null-for-empty rule, for a URI that getPrinterCapabilities does not put into the
        // Bundle.
        return !TextUtils.isEmpty(mSecurePrinterUri) ? Uri.parse(mSecurePrinterUri) : null;
    }

    @Override
    public Uri getSuppliesUri() {
        // The same string is also exported raw under "printer-supply-info-uri".
        return !TextUtils.isEmpty(mSuppliesUri) ? Uri.parse(mSuppliesUri) : null;
    }

    public void setCanSsl(boolean canSsl) {
        mCanSsl = canSsl;
    }

    /**
     * Stores the caller's array reference, not a copy, as all the array setters here do.
     */
    public void setCertificate(byte[] certificate) {
        mCertificate = certificate;
    }

    /**
     * Tray names must line up by index with setMediaSizeInTray and, for roll trays, with the ready
     * sizes.
     */
    public void setInputTray(String[] inputTray) {
        mInputTray = inputTray;
    }

    public void setMediaDefault(String mediaDefault) {
        mMediaDefault = mediaDefault;
    }

    public void setMediaSizeInTray(int[] mediaSizeInTray) {
        mMediaSizeInTray = mediaSizeInTray;
    }

    /**
     * Takes numeric media size ids, which getPrinterCapabilities maps to "media-size-name" and
     * getMediaSizeNames returns unchanged.
     */
    public void setMediaSizeNames(int[] ids) {
        mSupportedMediaSizes = ids;
    }

    public void setMediaTypeInTray(String[] mediaTypeInTray) {
        mMediaTypeInTray = mediaTypeInTray;
    }

    public void setPrinterUri(String printerUri) {
        mPrinterUri = printerUri;
    }

    /**
     * Ready size ids feed both "ready-media-sizes" and the roll-tray fallback in
     * "media-size-input-tray".
     */
    public void setReadyMediaSizes(int[] intArray) {
        mReadyMediaSizes = intArray;
    }

    public void setSecurePrinterUri(String printerUri) {
        mSecurePrinterUri = printerUri;
    }
}
