/*
 * Puts two key/value pairs into the given map; if both keys are equal, only the second value
 * remains.
 */
package org.calnolin.jni;

import java.util.Map;

public abstract class MappingUtils {

    public static void putPair(int key1, Map<Integer, String> map, String val1, int key2, String val2) {
        map.put(key1, val1);
        map.put(key2, val2);
    }
}
