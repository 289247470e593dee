/*
 * Callback for the user's PIN entry: either a PIN or cancellation.
 */
package org.calnolin.printlibrary;

/**
 * PIN printing callback with actions for user response to PIN input.
 */
public interface PinPrintingListener {
    void onPinInfo(String pin);
    void onCancelled();
}
