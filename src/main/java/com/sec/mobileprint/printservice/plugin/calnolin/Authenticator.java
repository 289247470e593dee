/*
 * Answers the print library's capability-discovery and authentication callbacks. For digest or
 * basic auth it hands the library stored credentials or, for a printer that is tracked in
 * discovery or targeted by an active job, posts a notification asking the user. A store listener
 * set up in the constructor pushes credentials to the library whenever they are saved, so
 * credentials the user enters later reach it. At most one prompt is pending in mCurrentRequest,
 * and close() ends both that prompt and the store listener.
 */
package com.sec.mobileprint.printservice.plugin.calnolin;

import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrintJob;
import android.printservice.PrinterDiscoverySession;
import android.text.TextUtils;

import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.ui.notification.CredentialNotification;

import org.calnolin.printlibrary.Credentials;
import org.calnolin.printlibrary.CalnolinCore;
import org.calnolin.printlibrary.PrinterAuthenticationListener;
import org.calnolin.util.SafeCloseable;

import java.util.List;

import timber.log.Timber;

/**
 * Answers Calnolin authentication requests with stored credentials, or by prompting the user through
 * a notification.
 */
class Authenticator implements PrinterAuthenticationListener, SafeCloseable {

    /**
     * Unsubscribe handle returned by listenAll; closed in close() so the store stops calling back
     * into this object.
     */
    private final SafeCloseable mStoreListening;

    private SamsungPrintService mService;

    private CalnolinCore mCalnolinCore;

    private CredentialsStore mStore;

    /**
     * Handle of the pending credential notification, or null; starting a new prompt closes the old
     * one first.
     */
    private SafeCloseable mCurrentRequest = null;

    /**
     * Printer and auth type of the latest onAuthenticationRequest, kept so a later capabilities
     * callback for the same pair returns early instead of prompting again.
     */
    private PrinterId mLastPrinterId;

    private String mLastAuthType;

    Authenticator(SamsungPrintService service, CalnolinCore calnolinCore) {
        mService = service;
        mCalnolinCore = calnolinCore;
        mStore = new CredentialsStore(service);
        // The key is the printer's local id, which generatePrinterId maps back to a PrinterId; a
        // null value means the entry was removed, and nothing is pushed then.
        mStoreListening = mStore.listenAll((key, credentials) -> {
            if (credentials != null) {
                Timber.d("Updating credentials for %s", key);
                mCalnolinCore.setPrinterCredentials(mService.generatePrinterId(key), credentials);
            } else {
                Timber.d("Credentials for %s cleared", key);
            }
        });
    }

    private void cancelRequest() {
        if (mCurrentRequest != null) {
            mCurrentRequest.close();
            mCurrentRequest = null;
        }
    }

    @Override
    public void close() {
        cancelRequest();
        mStoreListening.close();
    }

    @Override
    public void onPrinterCapabilitiesDiscovered(PrinterInfo info, String authType) {
        Timber.d("onPrinterCapabilitiesDiscovered(%s, authType=%s)", info.getId(), authType);
        PrinterId printerId = info.getId();
        if (isRepeatAttempt(printerId, authType)) {
            return;
        }
        if (!isImportantPrinter(printerId)) {
            return;
        }
        // Stored credentials are applied silently; only when none are stored is the user prompted,
        // with badCredentials false since nothing has failed yet.
        if (authType.equals("digest") || authType.equals("basic")) {
            Credentials credentials = mStore.getCredentials(printerId);
            if (!credentials.isEmpty()) {
                mCalnolinCore.setPrinterCredentials(printerId, credentials);
            } else {
                obtainCredentials(info, false);
            }
        }
    }

    @Override
    public void onAuthenticationRequest(PrinterId printerId, String authType, Credentials lastUsed_credentials) {
        Credentials stored_credentials = mStore.getCredentials(printerId);
        Timber.d("onAuthenticationRequest(%s, %s, lastUsedEmpty=%s, storedEmpty=%s)", printerId, authType,
                lastUsed_credentials.isEmpty(), stored_credentials.isEmpty());
        // Equal stored and last-used credentials mean the stored ones were just rejected, so they
        // are dropped; the local copy still holds them, so with lastUsed non-empty the code falls
        // through and prompts with badCredentials true.
        if (stored_credentials.equals(lastUsed_credentials)) {
            mStore.removeCredentials(printerId);
        }
        mLastPrinterId = printerId;
        mLastAuthType = authType;
        if (authType.equals("digest") || authType.equals("basic")) {
            // The library has tried nothing yet, so stored credentials are offered before
            // bothering the user.
            if (!stored_credentials.isEmpty() && lastUsed_credentials.isEmpty()) {
                mCalnolinCore.setPrinterCredentials(printerId, stored_credentials);
                return;
            }
            if (!isImportantPrinter(printerId)) {
                // Printers nobody is using get empty credentials rather than a notification.
                mCalnolinCore.setPrinterCredentials(printerId, Credentials.EMPTY);
                return;
            }
            PrinterInfo info = mService.getPrinterInfo(printerId);
            if (info == null) {
                // No known PrinterInfo, so a minimal one is built with the local id as the name,
                // giving the notification something to show.
                info = new PrinterInfo.Builder(printerId, printerId.getLocalId(),
                        PrinterInfo.STATUS_IDLE).build();
            }
            obtainCredentials(info, !lastUsed_credentials.isEmpty());
        } else {
            // Other auth types get the default job's requesting user name with an empty password
            // and no prompt.
            Credentials credentials = new Credentials(mCalnolinCore.getDefaultJobOptions().getRequestingUser(), "");
            mCalnolinCore.setPrinterCredentials(printerId, credentials);
        }
    }

    /**
     * A printer matters if the current discovery session tracks it or any active print job targets
     * it.
     */
    private boolean isImportantPrinter(PrinterId printerId) {
        return isTrackedPrinter(printerId) || isPrinting(printerId);
    }

    private boolean isTrackedPrinter(PrinterId printerId) {
        PrinterDiscoverySession session = mService.getCurrentDiscoverySession();
        if (session != null) {
            for (PrinterId trackedId : session.getTrackedPrinters()) {
                if (trackedId.equals(printerId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isPrinting(PrinterId printerId) {
        List<PrintJob> activeJobs = mService.getActivePrintJobs();
        for (PrintJob job : activeJobs) {
            if (printerId.equals(job.getInfo().getPrinterId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null authType never counts as a repeat, nor does a first call when no request has been
     * recorded.
     */
    private boolean isRepeatAttempt(PrinterId printerId, String authType) {
        return mLastPrinterId != null && authType != null &&
                mLastPrinterId.equals(printerId) &&
                TextUtils.equals(mLastAuthType, authType);
    }

    /**
     * Removing stored credentials first ensures a stale entry is not reused while the user is
     * asked for new ones.
     */
    private void obtainCredentials(PrinterInfo printerInfo, boolean badCredentials) {
        mStore.removeCredentials(printerInfo.getId());
        cancelRequest();
        mCurrentRequest = CredentialNotification.obtainCredentials(mService, printerInfo, badCredentials);
    }

}
