/*
 * Callback returning the user's accounting username and account ID, or cancellation.
 */
package org.calnolin.printlibrary;

/**
 * Printer accounting callback for account information response.
 */
public interface PrinterAccountingListener {
    void onAccountInfo(String username, String accountId);
    void onCancelled();
}
