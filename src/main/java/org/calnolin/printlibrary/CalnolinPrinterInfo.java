/*
 * Holds the discovered attributes of one printer as plain fields, filled in through the nested
 * Builder. Builder keeps its own working instance. Each setter writes one field of that instance
 * and returns the builder so calls chain. build() hands out a fresh copy made by the copy
 * constructor. Copies are shallow, so arrays, lists and the BonjourInfo object stay shared between
 * the builder, every built instance and most getters.
 */
package org.calnolin.printlibrary;

import java.util.List;

import org.calnolin.common.BonjourInfo;

/**
 * The class is final but not immutable: every field is public and writable, so callers can change
 * a built instance directly without going through Builder.
 */
public final class CalnolinPrinterInfo {
    /**
     * Set only by Builder(String) or by copying, since Builder has no address setter. A builder
     * started from an existing instance keeps that address unless the field is written directly.
     */
    public String address;
    public BonjourInfo bonjourInfo;
    public String location;
    public String name;
    public String[] iconUris;
    public String modelName;
    public String calnolinCertification;
    public String[] markerColors;
    public String[] markerNames;
    public String[] markerTypes;
    public String maxCapacityInputTray;
    public String maxCapacityOutputTray;
    public String multipleDocHandlingSupported;
    public String printWfds;
    public String supplyUri;
    public String uuid;
    /**
     * When a builder starts from an address, the boolean flags and finishingsColSupported read as
     * false and 0 until their setters run.
     */
    public boolean accountingSupported;
    public boolean pinSupported;
    public boolean sslSupported;
    public boolean duplexSupported;
    public boolean supported;
    public int finishingsColSupported;
    /**
     * The marker level arrays and the marker name, type and color arrays are stored as given.
     * Nothing here checks that their lengths match or that levels fall in any range.
     */
    public int[] markerLevel;
    public int[] markerHighLevel;
    public int[] markerLowLevel;
    /**
     * These are raw Lists, so the element type is not checked and readers must cast elements to
     * whatever the caller stored.
     */
    public List inputTray;
    public List outputTray;
    public List mimeTypes;
    public List finishings;
    public List mediaTray;
    public List mediaSizeInTray;


    public static final class Builder {
        /**
         * Every setter mutates this one object in place. build() never returns it, so later setter
         * calls do not alter instances already built.
         */
        public final CalnolinPrinterInfo printerInfo;

        /**
         * Starts from an empty instance with only the address set. Every other field stays null,
         * false or 0 until its setter runs.
         */
        public Builder(String address) {
            printerInfo = new CalnolinPrinterInfo();
            printerInfo.address = address;
        }

        /**
         * Copies the given instance so that setters on this builder leave the original's fields
         * untouched, although arrays and lists are still shared with it. A null argument makes the
         * copy constructor throw NullPointerException.
         */
        public Builder(CalnolinPrinterInfo printerInfo) {
            this.printerInfo = new CalnolinPrinterInfo(printerInfo);
        }

        /**
         * Setters store the value as is, null included, with no validation, and return this so
         * calls chain, as in new Builder(addr).setName(n).setSupported(true).build().
         */
        public Builder setAccountingSupported(boolean accountingSupported) {
            this.printerInfo.accountingSupported = accountingSupported;
            return this;
        }

        public Builder setBonjourInfo(BonjourInfo bonjourInfo) {
            this.printerInfo.bonjourInfo = bonjourInfo;
            return this;
        }

        public Builder setDuplexSupported(boolean duplexSupported) {
            this.printerInfo.duplexSupported = duplexSupported;
            return this;
        }

        public Builder setFinishings(List finishings) {
            this.printerInfo.finishings = finishings;
            return this;
        }

        public Builder setFinishingsColSupported(int finishingsColSupported) {
            this.printerInfo.finishingsColSupported = finishingsColSupported;
            return this;
        }

        public Builder setIconUris(String[] iconUris) {
            this.printerInfo.iconUris = iconUris;
            return this;
        }

        public Builder setInputTray(List inputTray) {
            this.printerInfo.inputTray = inputTray;
            return this;
        }

        public Builder setLocation(String location) {
            this.printerInfo.location = location;
            return this;
        }

        public Builder setMarkerColors(String[] markerColors) {
            this.printerInfo.markerColors = markerColors;
            return this;
        }

        public Builder setMarkerHighLevel(int[] markerHighLevel) {
            this.printerInfo.markerHighLevel = markerHighLevel;
            return this;
        }

        public Builder setMarkerLevel(int[] markerLevel) {
            this.printerInfo.markerLevel = markerLevel;
            return this;
        }

        public Builder setMarkerLowLevel(int[] markerLowLevel) {
            this.printerInfo.markerLowLevel = markerLowLevel;
            return this;
        }

        public Builder setMarkerNames(String[] markerNames) {
            this.printerInfo.markerNames = markerNames;
            return this;
        }

        public Builder setMarkerTypes(String[] markerTypes) {
            this.printerInfo.markerTypes = markerTypes;
            return this;
        }

        public Builder setMaxCapacityInputTray(String maxCapacityInputTray) {
            this.printerInfo.maxCapacityInputTray = maxCapacityInputTray;
            return this;
        }

        public Builder setMaxCapacityOutputTray(String maxCapacityOutputTray) {
            this.printerInfo.maxCapacityOutputTray = maxCapacityOutputTray;
            return this;
        }

        public Builder setMediaSizeInTray(List mediaSizeInTray) {
            this.printerInfo.mediaSizeInTray = mediaSizeInTray;
            return this;
        }

        public Builder setMediaTray(List mediaTray) {
            this.printerInfo.mediaTray = mediaTray;
            return this;
        }

        public Builder setMimeTypes(List mimeTypes) {
            this.printerInfo.mimeTypes = mimeTypes;
            return this;
        }

        public Builder setModelName(String modelName) {
            this.printerInfo.modelName = modelName;
            return this;
        }

        public Builder setCalnolinCertification(String calnolinCertification) {
            this.printerInfo.calnolinCertification = calnolinCertification;
            return this;
        }

        public Builder setMultipleDocHandlingSupported(String multipleDocHandlingSupported) {
            this.printerInfo.multipleDocHandlingSupported = multipleDocHandlingSupported;
            return this;
        }

        public Builder setName(String name) {
            this.printerInfo.name = name;
            return this;
        }

        public Builder setOutputTray(List outputTray) {
            this.printerInfo.outputTray = outputTray;
            return this;
        }

        public Builder setPinSupported(boolean pinSupported) {
            this.printerInfo.pinSupported = pinSupported;
            return this;
        }

        public Builder setPrintWfds(String printWfds) {
            this.printerInfo.printWfds = printWfds;
            return this;
        }

        public Builder setSslSupported(boolean sslSupported) {
            this.printerInfo.sslSupported = sslSupported;
            return this;
        }

        /**
         * Writes the supplyUri field that getSupplyUri returns.
         */
        public Builder setSuppliesUri(String supplyUri) {
            this.printerInfo.supplyUri = supplyUri;
            return this;
        }

        public Builder setSupported(boolean supported) {
            this.printerInfo.supported = supported;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.printerInfo.uuid = uuid;
            return this;
        }

        /**
         * Each call returns a new instance, so calling build() twice gives two distinct objects
         * with equal fields. Changing the builder afterwards affects neither, but mutating a
         * shared array or list through one shows in both.
         */
        public CalnolinPrinterInfo build() {
            return new CalnolinPrinterInfo(printerInfo);
        }
    }

    public CalnolinPrinterInfo() {
    }

    /**
     * Makes a shallow copy of all 31 fields. A field added to the class must also be copied here,
     * or Builder(CalnolinPrinterInfo) and build() will reset it to its default.
     */
    public CalnolinPrinterInfo(CalnolinPrinterInfo printerInfo) {
        this.supported = printerInfo.supported;
        this.modelName = printerInfo.modelName;
        this.address = printerInfo.address;
        this.name = printerInfo.name;
        this.uuid = printerInfo.uuid;
        this.location = printerInfo.location;
        this.supplyUri = printerInfo.supplyUri;
        this.iconUris = printerInfo.iconUris;
        this.markerNames = printerInfo.markerNames;
        this.markerTypes = printerInfo.markerTypes;
        this.markerColors = printerInfo.markerColors;
        this.markerLevel = printerInfo.markerLevel;
        this.markerHighLevel = printerInfo.markerHighLevel;
        this.markerLowLevel = printerInfo.markerLowLevel;
        this.bonjourInfo = printerInfo.bonjourInfo;
        this.calnolinCertification = printerInfo.calnolinCertification;
        this.printWfds = printerInfo.printWfds;
        this.pinSupported = printerInfo.pinSupported;
        this.accountingSupported = printerInfo.accountingSupported;
        this.inputTray = printerInfo.inputTray;
        this.outputTray = printerInfo.outputTray;
        this.mimeTypes = printerInfo.mimeTypes;
        this.finishings = printerInfo.finishings;
        this.maxCapacityOutputTray = printerInfo.maxCapacityOutputTray;
        this.maxCapacityInputTray = printerInfo.maxCapacityInputTray;
        this.finishingsColSupported = printerInfo.finishingsColSupported;
        this.multipleDocHandlingSupported = printerInfo.multipleDocHandlingSupported;
        this.sslSupported = printerInfo.sslSupported;
        this.mediaTray = printerInfo.mediaTray;
        this.mediaSizeInTray = printerInfo.mediaSizeInTray;
        this.duplexSupported = printerInfo.duplexSupported;
    }

    public String getAddress() {
        return address;
    }

    public BonjourInfo getBonjourInfo() {
        return bonjourInfo;
    }

    /**
     * Returns null when setFinishings was never called, so callers that iterate it must check
     * first.
     */
    public List getFinishings() {
        return finishings;
    }

    public int getFinishingsColSupported() {
        return finishingsColSupported;
    }

    public String[] getIconUris() {
        // This is the only getter that returns a copy, and it returns an empty array when no
        // icon URIs were set. The other array and list getters return the stored object itself, so
        // callers can change this instance through them.
        return iconUris == null ? new String[0] : iconUris.clone();
    }

    public List getInputTray() {
        return inputTray;
    }

    public String getLocation() {
        return location;
    }

    public String[] getMarkerColors() {
        return markerColors;
    }

    public int[] getMarkerHighLevel() {
        return markerHighLevel;
    }

    /**
     * Returns null when no levels were set; there is no empty-array fallback here.
     */
    public int[] getMarkerLevel() {
        return markerLevel;
    }

    public int[] getMarkerLowLevel() {
        return markerLowLevel;
    }

    public String[] getMarkerNames() {
        return markerNames;
    }

    public String[] getMarkerTypes() {
        return markerTypes;
    }

    public String getMaxCapacityInputTray() {
        return maxCapacityInputTray;
    }

    public String getMaxCapacityOutputTray() {
        return maxCapacityOutputTray;
    }

    public List getMediaSizeInTray() {
        return mediaSizeInTray;
    }

    public List getMediaTray() {
        return mediaTray;
    }

    public List getMimeTypes() {
        return mimeTypes;
    }

    public String getModelName() {
        return modelName;
    }

    public String getCalnolinCertification() {
        return calnolinCertification;
    }

    public String getMultipleDocHandlingSupported() {
        return multipleDocHandlingSupported;
    }

    public String getName() {
        return name;
    }

    public List getOutputTray() {
        return outputTray;
    }

    public String getPrintWfds() {
        return printWfds;
    }

    public String getSupplyUri() {
        return supplyUri;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isDuplexsupported() {
        return duplexSupported;
    }

    public boolean isSslSupported() {
        return sslSupported;
    }

    /**
     * False for any builder that never called setSupported.
     */
    public boolean isSupported() {
        return supported;
    }

    /**
     * Whether the printer supports accounting.
     */
    public boolean supportsAccounting() {
        // Reflects only what setAccountingSupported stored; nothing here derives it from other
        // fields such as finishings.
        return accountingSupported;
    }

    /**
     * Whether the printer supports pin printing.
     */
    public boolean supportsPinPrinting() {
        // Reflects only what setPinSupported stored, and is false by default.
        return pinSupported;
    }
}
