/*
 * Encodes a printer's identity as ordered string key/value pairs that serialize to one local id
 * string and parse back into the concrete subclass named inside it. A subclass constructor passes
 * its own Class, which seeds the service tag and class name, and then adds its own keys through
 * put. fromLocalIdString reverses toLocalIdString: it splits the pairs and reflectively calls the
 * named class's Map constructor. Equality and hashing both compare the serialized string, so two
 * ids match only with the same pairs in the same insertion order.
 */
package com.sec.mobileprint.printservice.plugin.printerid;

import android.print.PrinterId;
import android.text.TextUtils;

import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.mobileprint.printservice.plugin.samsung.PrinterModelNameCache;
import com.sec.print.mobileprint.dm.api.DMDeviceInfo;
import com.sec.print.mobileprint.dm.api.DMNetworkDeviceInfo;
import com.sec.print.mobileprint.dm.api.DMWfdDeviceInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * A base printerID which has information about the connection type.
 * The format of a local printerId is
 * key1:value1;key2:value2;...
 *
 * one key/value pair SHOULD include the connection type to be able to use it in a dmDeviceInfo
 * other key/values can contain informations about the printer
 */
public abstract class BasePrinterId {
    protected static final char PRINTERID_VALUES_ASSIGNMENT = ':';
    protected static final char PRINTERID_VALUES_ASSIGNMENT_DUMMY = '=';
    protected static final char PRINTERID_VALUES_DELIMITER = ';';
    protected static final String KEY_IP_ADDRESS = "IP";
    protected static final String KEY_MAC_ADDRESS = "MAC";
    protected static final String KEY_PACKAGE = "PACKAGE";
    protected static final String KEY_USERID = "USERID";
    protected static final String KEY_AGENTID = "AGENTID";
    protected static final String KEY_DUMMY = "dummy";
    private static final String SERVICE_PREFIX = "SERVICE";
    private static final String CLASS_PREFIX = "CLASS";
    public static final String SERVICE_SAMSUNG = "SPS";
    /**
     * Insertion order here decides the order of pairs in the serialized string; the Map
     * constructor keeps the caller's map as given rather than copying it.
     */
    private Map<String, String> mKeyValues;

    protected BasePrinterId(Class clazz) {
        mKeyValues = new LinkedHashMap<>();
        // SERVICE and CLASS are inserted first, so they lead the serialized string of every id
        // built through this constructor.
        put(SERVICE_PREFIX, SERVICE_SAMSUNG);
        put(CLASS_PREFIX, clazz.getName());
    }

    protected BasePrinterId(Map<String, String> keyValuesMap) {
        mKeyValues = keyValuesMap;
    }

    /**
     * Returns null when any pair is malformed, the SERVICE value is not SPS, or no class is named;
     * reflective lookup or construction failures are logged and also give null.
     */
    public static BasePrinterId fromLocalIdString(String localId) {
        Map<String, String> keyValues = parseLocalIdString(localId);
        if (keyValues == null || !TextUtils.equals(keyValues.get(SERVICE_PREFIX), SERVICE_SAMSUNG)) {
            return null;
        }

        String className = keyValues.get(CLASS_PREFIX);
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        try {
            Class clazz = Class.forName(className);
            // getConstructor finds only public constructors, so each subclass needs a public
            // constructor taking a Map.
            Constructor constructor = clazz.getConstructor(Map.class);
            return (BasePrinterId) constructor.newInstance(keyValues);

        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException | ClassNotFoundException e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * Any other DMDeviceInfo type, and null (instanceof is false for null), ends in the
     * IllegalArgumentException below.
     */
    public static BasePrinterId fromDmDeviceInfo(DMDeviceInfo devInfo) {
        if(devInfo instanceof DMNetworkDeviceInfo) {
            return new NetworkPrinterId(((DMNetworkDeviceInfo)devInfo).getAddress());
        }

        if(devInfo instanceof DMWfdDeviceInfo) {
            return new WFDPrinterId(((DMWfdDeviceInfo)devInfo).getMacAddress());
        }

        throw new IllegalArgumentException("Unknown DMDeviceInfo class");
    }

    /**
     * Pairs are joined with ';' in map order, and key and value are joined with ':', except the
     * "dummy" key, which uses '='. For example, keys A and dummy with values x and y give
     * "A:x;dummy=y".
     */
    public String toLocalIdString() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : mKeyValues.entrySet()) {
            if (!first)
                sb.append(PRINTERID_VALUES_DELIMITER);
            sb.append(entry.getKey());
            if (entry.getKey().equals(KEY_DUMMY)) {
                sb.append(PRINTERID_VALUES_ASSIGNMENT_DUMMY);
            } else {
                sb.append(PRINTERID_VALUES_ASSIGNMENT);
            }
            sb.append(entry.getValue());
            first = false;
        }
        return sb.toString();
    }

    /**
     * Each ';' piece splits at its first ':', or at its first '=' if there is no ':'. The value
     * keeps the rest, so "A:b:c" gives key A and value "b:c". A repeated key keeps the later
     * value. An empty string yields one empty piece with no separator, so it returns null.
     */
    private static Map<String, String> parseLocalIdString(String localId) {
        Map<String, String> keyValues = new LinkedHashMap<>();
        String[] splits = localId.split(Character.toString(PRINTERID_VALUES_DELIMITER));
        for (String item : splits) {
            int index = item.indexOf(PRINTERID_VALUES_ASSIGNMENT);
            if (index == -1)
                index = item.indexOf(PRINTERID_VALUES_ASSIGNMENT_DUMMY);
            if (index == -1 || index == item.length()) {
                return null;
            }
            String key = item.substring(0, index);
            String value = item.substring(index + 1);
            keyValues.put(key, value);
        }
        return keyValues;
    }

    /**
     * A null value removes the key rather than storing it, so a later serialization never writes a
     * "null" value.
     */
    protected void put(String key, String value) {
        if (value == null) {
            mKeyValues.remove(key);
            return;
        }
        mKeyValues.put(key, value);
    }

    protected String get(String key) {
        return mKeyValues.get(key);
    }

    /**
     * Built from the same string as equals, so equal ids hash alike; the string is rebuilt on
     * every call.
     */
    @Override
    public int hashCode() {
        return toLocalIdString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BasePrinterId)) {
            return false;
        }

        BasePrinterId other = (BasePrinterId) obj;
        String otherId = other.toLocalIdString();
        return toLocalIdString().equals(otherId);
    }

    /**
     * Requires App.service to be a SamsungPrintService. It turns this id into a framework
     * PrinterId through the service and looks that up in the model name cache, which answers
     * "unknown" when nothing is stored.
     */
    public String getModelNameForAnalytics() {
        SamsungPrintService printService = (SamsungPrintService) App.service;
        PrinterId id = printService.generatePrinterId(toLocalIdString());
        PrinterModelNameCache cache = printService.getSamsungPrintServiceImpl().getPrinterModelNameCache();
        return cache.getPrinterModelNameForAnalytics(id);
    }

    @Override
    public String toString() {
        return toLocalIdString();
    }

    public abstract DMDeviceInfo toDmDeviceInfo();
    public abstract PrinterType getPrinterTypeForAnalytics();
    public abstract String getPrinterInfoDescription();

    public int getPrinterInfoIcon() {
        return 0;
    }

    /**
     * Returns the given name unchanged unless a subclass overrides it.
     */
    public String getPrinterInfoName(String printerName) {
        return printerName;
    }

}
