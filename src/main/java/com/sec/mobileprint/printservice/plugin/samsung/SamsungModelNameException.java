/*
 * A checked exception that carries only a message string.
 */
package com.sec.mobileprint.printservice.plugin.samsung;

public class SamsungModelNameException extends Exception {

    public SamsungModelNameException(String message) {
        super(message);
    }
}
