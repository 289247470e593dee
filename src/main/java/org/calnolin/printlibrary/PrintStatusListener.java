/*
 * Callback set for a print job's lifecycle: start, block and unblock, queueing, success, failure
 * and cancel. It also asks the app to confirm printing without duplex or finishing, and to supply
 * missing PIN or accounting details through the listener it is given.
 */
package org.calnolin.printlibrary;

public interface PrintStatusListener {
    void onStart();
    void onCancel(CalnolinJobResult jobResult);

    void onUnblock();

    void onBlock(String[] blockedReasons);

    void onSuccess(CalnolinJobResult jobResult);

    void onFail(CalnolinJobResult jobResult);

    void onQueue(JobQueuedParams jobQueuedParams);

    void confirmPrintWithoutDuplex(ConfirmationListener listener);

    void confirmPrintWithoutFinishing(ConfirmationListener listener);

    void onPinInfoMissing(boolean lengthError, PinPrintingListener listener);

    void onPinInfoAvailable(String pin);

    void onCertificateChange(byte[] leafCert);

    void onAccountingInfoAvailable(String username, String accountId);

    void onAccountingInfoMissing(boolean username, boolean accountId, PrinterAccountingListener listener);
}
