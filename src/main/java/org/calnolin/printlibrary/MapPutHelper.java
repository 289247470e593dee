package org.calnolin.printlibrary;

// puts value under key into the map and returns result
public final class MapPutHelper {
    /**
     * result is returned as given, whatever put itself returned.
     */
    public static Integer putMapping(final int value, final CalnolinPrintJob$4 out, final Integer key, final int result) {
        out.put(key, value);
        return result;
    }
}
