package org.calnolin.printlibrary;

/**
 * This class provides values for parsing status messages returned by a {@link CalnolinPrintJob}.
 */
public final class CalnolinStatus {

    /**
     * Indicates that the printer state is unknown
     */
    public static final String PRINTER_STATE_UNKNOWN = "print-state-unknown";

    /**
     * Indicates that the printer is blocked
     */
    public static final String PRINTER_STATE_BLOCKED = "print-state-blocked";

    /**
     * Indicates that printer is currently printing
     */
    public static final String PRINTER_STATE_RUNNING = "print-state-running";

    /**
     * Indicates that the printer state is idle (i.e., not currently printing)
     */
    public static final String PRINTER_STATE_IDLE = "print-state-idle";

    /**
     * This indicates that either the printer is turned off or else the printer
     * is unreachable for reasons beyond the control of the Calnolin library
     */
    public static final String PRINTER_STATE_UNABLE_TO_CONNECT = "print-state-unable-to-connect";

    /**
     * The target is busy.
     */
    public static final String BLOCKED_REASON__BUSY = "device-busy";

    /**
     * The target is offline.
     */
    public static final String BLOCKED_REASON__OFFLINE = "device-offline";

    /**
     * The target paused the print job for some non-default reason.
     */
    public static final String BLOCKED_REASON__PAUSED = "paused";

    /**
     * The target printing has shutdown.
     */
    public static final String BLOCKED_REASON__SHUTDOWN = "shutdown";

    /**
     * The target printing has stopped.
     */
    public static final String BLOCKED_REASON__STOPPED = "stopped";

    /**
     * The target is still connecting to a device
     */
    public static final String BLOCKED_REASON__CONNECTING_TO_DEVICE = "connecting-to-device";

    /**
     * Either the queue size or the maximum number of pages has been reached.
     */
    public static final String BLOCKED_REASON__SPOOL_AREA_FULL = "spool-area-full";

    /**
     * Either the paper wrapper or the enveloper is experiencing an error.
     */
    public static final String BLOCKED_REASON__WRAPPER_ERROR = "wrapper-error";

    /**
     * Either the paper stitcher or collator is experiencing an error.
     */
    public static final String BLOCKED_REASON__STITCHER_ERROR = "stitcher-error";

    /**
     * Either the paper stacker or collator is experiencing an error.
     */
    public static final String BLOCKED_REASON__STACKER_ERROR = "stacker-error";

    /**
     * Either the paper slitter or cutter is experiencing an error.
     */
    public static final String BLOCKED_REASON__SLITTER_ERROR = "slitter-error";

    /**
     * The target has a folder error.
     */
    public static final String BLOCKED_REASON__FOLDER_ERROR = "folder-error";

    /**
     * The target has a puncher error.
     */
    public static final String BLOCKED_REASON__PUNCHER_ERROR = "puncher-error";

    /**
     * The target has a stapler error.
     */
    public static final String BLOCKED_REASON__STAPLER_ERROR = "stapler-error";

    /**
     * A make-envelope error has occurred on the target.
     */
    public static final String BLOCKED_REASON__MAKE_ENVELOPE_ERROR = "make-envelope-error";

    /**
     * An imprinter error has occurred on the target.
     */
    public static final String BLOCKED_REASON__IMPRINTER_ERROR = "imprinter-error";

    /**
     * A separation cutter error has occurred on the target.
     */
    public static final String BLOCKED_REASON__SEPARATION_CUTTER_ERROR = "sepration-cutter-error";

    /**
     * A trimmer error has occurred on the target.
     */
    public static final String BLOCKED_REASON__TRIMMER_ERROR = "trimmer-error";

    /**
     * The target has a marker error.
     */
    public static final String BLOCKED_REASON__MARKER_ERROR = "maker-error";

    /**
     * A power error has occurred on the target.
     */
    public static final String BLOCKED_REASON__POWER_ERROR = "power-error";

    /**
     * A bander error has occurred on the target.
     */
    public static final String BLOCKED_REASON__BANDER_ERROR = "bander-error";

    /**
     * The target has detected an interpreter error.
     */
    public static final String BLOCKED_REASON__INTERPRETER_ERROR = "interpereter-error";

    /**
     * The printer has detected a possible jam
     */
    public static final String BLOCKED_REASON__JAMMED = "jam";

    /**
     * The printer has indicated that the opc life has expired.
     */
    public static final String BLOCKED_REASON__OPC_LIFE_OVER = "opc-life-over";

    /**
     * The printer has indicated that the door/cover is open
     */
    public static final String BLOCKED_REASON__DOOR_OPEN = "cover-open";

    /**
     * The printer has indicated that the interlock is open
     */
    public static final String BLOCKED_REASON__INTERLOCK_ERROR = "interlock";

    /**
     * The printer has indicated that there is a service request
     */
    public static final String BLOCKED_REASON__SERVICE_REQUEST = "service-request";

    /**
     * The printer has indicated that it is low on toner
     */
    public static final String BLOCKED_REASON__LOW_ON_TONER = "marker-toner-almost-empty";

    /**
     * The printer has indicated that it is out of toner
     */
    public static final String BLOCKED_REASON__OUT_OF_TONER = "marker-toner-empty";

    /**
     * The printer has indicated that it is low on ink
     */
    public static final String BLOCKED_REASON__LOW_ON_INK = "marker-ink-almost-empty";

    /**
     * The printer has indicated that it is out of ink
     */
    public static final String BLOCKED_REASON__OUT_OF_INK = "marker-ink-empty";

    /**
     * The printer has indicated that there is a cleaner error
     */
    public static final String BLOCKED_REASON__CLEANER_ERROR = "cleaner-error";

    /**
     * The printer has detected a developer error.
     */
    public static final String BLOCKED_REASON__DEVELOPER_ERROR = "developer";

    /**
     * The printer has detected a sheet rotator error
     */
    public static final String BLOCKED_REASON__SHEET_ROTATOR_ERROR = "sheet-rotator-error";

    /**
     * The printer has detected a binder error
     */
    public static final String BLOCKED_REASON__BINDER_ERROR = "binder-error";

    /**
     * The printer has detected a die cutter error
     */
    public static final String BLOCKED_REASON__DIE_CUTTER_ERROR = "die-cutter-error";

    /**
     * The printer has detected a problem with an input tray
     */
    public static final String BLOCKED_REASON__INPUT_TRAY_ERROR = "input-tray-error";

    /**
     * The printer has detected an inserter error
     */
    public static final String BLOCKED_REASON__INSERTER_ERROR = "inserter-error";

    /**
     * The printer has detected a client error
     */
    public static final String BLOCKED_REASON__CLIENT_ERROR = "client-error";

    /**
     * The printer has detected a server error
     */
    public static final String BLOCKED_REASON__SERVER_ERROR = "server-error";

    /**
     * The printer has detected a perforater error
     */
    public static final String BLOCKED_REASON__PERFORATER_ERROR = "perforater-error";

    /**
     * The printer has detected a media error
     */
    public static final String BLOCKED_REASON__MEDIA_ERROR = "media-error";

    /**
     * The printer has detected a subunit error
     */
    public static final String BLOCKED_REASON__SUBUNIT_ERROR = "subunit-error";

    /**
     * The printer has detected that the media input tray selected cannot feed the size selected
     */
    public static final String BLOCKED_REASON__INPUT_CANNOT_FEED_SIZE_SELECTED = "input-cannot-feed-size-selected";

    /**
     * The printer has detected that the output tray was removed
     */
    public static final String BLOCKED_REASON__OUTPUT_TRAY_MISSING = "output-tray-missing";

    /**
     * The printer has detected that a mailbox selection failed
     */
    public static final String BLOCKED_REASON__OUTPUT_MAILBOX_SELECT_FAILURE = "output-mailbox-select-failure";

    /**
     * The printer indicated the Binary removal option was selected and requires selection
     */
    public static final String BLOCKED_REASON__ALERT_REMOVAL_OF_BINARY_CHANGE_ENTRY = "alert-removal-of-binary-change-entry";

    /**
     * The printer is waiting for authentication to be confirmed
     */
    public static final String BLOCKED_REASON__WAITING_FOR_AUTHENTICATION_CONFIRMATION = "waiting-for-authentication-confirmation";

    /**
     * The printer is waiting for accounting to be confirmed
     */
    public static final String BLOCKED_REASON__WAITING_FOR_ACCOUNTING_CONFIRMATION = "waiting-for-accounting-confirmation";

    /**
     * The printer is waiting for a PIN to be entered
     */
    public static final String BLOCKED_REASON__WAITING_FOR_PIN = "waiting-for-pin";

    /**
     * The printer is waiting for a password as authentication of a print policy being confirmed
     */
    public static final String BLOCKED_REASON__WAITING_FOR_PRINT_POLICY_CONFIRMATION = "waiting-for-print-policy-confirmation";

    /**
     * The printer is waiting for a user to acknowledge and confirm finishing job attributes
     */
    public static final String BLOCKED_REASON__WAITING_FOR_FINISHINGS_CONFIRMATION = "waiting-for-finishings-confirmation";

    /**
     * The printer is waiting for a user to acknowledge and confirm 2-sided printing
     * selection
     */
    public static final String BLOCKED_REASON__WAITING_FOR_TWO_SIDED_CONFIRMATION = "waiting-for-two-sided-confirmation";

    /**
     * The printer is waiting for a user to acknowledge and confirm a configuration change
     */
    public static final String BLOCKED_REASON__CONFIGURATION_CHANGED = "configuration-change";

    /**
     * The job was blocked because the connection to the printer is not encrypted
     */
    public static final String BLOCKED_REASON__NOT_ENCRYPTED = "not-encrypted";

    /**
     * The printer is deactivated
     */
    public static final String BLOCKED_REASON__DEACTIVATED = "deactivated";

    /**
     * The operation timed out
     */
    public static final String BLOCKED_REASON__TIMED_OUT = "timed-out";

    /**
     * The printer presented a bad certificate
     */
    public static final String BLOCKED_REASON__BAD_CERTIFICATE = "bad-certificate";

    /**
     * A printer-state-reason value used to indicate that the printer is holding new jobs
     */
    public static final String BLOCKED_REASON__HOLD_NEW_JOBS = "hold-new-jobs";

    /**
     * A printer-state-reason value used to indicate that the printer has been reset by manually power cycling
     */
    public static final String BLOCKED_REASON__PRINTER_MANUAL_RESET = "printer-manual-reset";

    /**
     * A printer-state-reason value used to indicate the printer has been reset by an NMS command
     */
    public static final String BLOCKED_REASON__PRINTER_NMS_RESET = "printer-nms-reset";

    /**
     * A value used to indicate that the job is waiting
     */
    public static final String BLOCKED_REASON__WAITING = "waiting";

    /**
     * The out of paper printer-state-reason value.
     */
    public static final String BLOCKED_REASON__OUT_OF_PAPER = "input-media-supply-empty";

    /**
     * A printer-state-reason value used to indicate that the job was stopped because of a
     * problem with the job:
     */
    public static final String JOB_FAIL_REASON__ABORTED_BY_SYSTEM = "failed-aborted-by-system";

    /**
     * A printer-state-reason value used to indicate that the printer service was down, off-line, or did not respond
     */
    public static final String JOB_FAIL_REASON__SERVICE_OFFLINE = "failed-service-off-line";

    /**
     * A printer-state-reason value used to indicate that the printer job was interrupted prior to be transferring to the printer
     */
    public static final String JOB_FAIL_REASON__SUBMISSION_INTERRUPTED = "failed-submission-interrupted";

    /**
     * A printer-state-reason value used to indicate that the document format was recognized, but that a problem occurred during decompression
     */
    public static final String JOB_FAIL_REASON__COMPRESSION_ERROR = "failed-compression-error";

    /**
     * A printer-state-reason value used to indicate that the document format was not recognized and the pdl could not be determined using auto sensing techniques
     */
    public static final String JOB_FAIL_REASON__UNSUPPORTED_DOCUMENT_FORMAT = "failed-unsupported-document-format";

    /**
     * A printer-state-reason value used to indicate that the document format was recognized, but an error was encountered when interpreting the document
     */
    public static final String JOB_FAIL_REASON__DOCUMENT_FORMAT_ERROR = "failed-document-format-error";

    /**
     * A printer-state-reason value used to indicate that the document format was recognized, but the
     * printer was unable to interpret the pdl due to the compression method not being supported by the printer
     */
    public static final String JOB_FAIL_REASON__UNSUPPORTED_COMPRESSION = "failed-unsupported-compression";

    /**
     * A printer-state-reason value used to indicate that the document format was recognized, but an error occurred while accessing the referenced document
     */
    public static final String JOB_FAIL_REASON__DOCUMENT_ACCESS_ERROR = "failed-document-access-error";

    /**
     * A printer-state-reason value used to indicate that all the data from the document in the job cannot be printed properly
     */
    public static final String JOB_FAIL_REASON__DOCUMENT_UNPRINTABLE_ERROR = "failed-document-unprintable-error";

    /**
     * A printer-state-reason value used to indicate that there was a user-password issue, such as it was missing or incorrect, or the job was not
     * processed prior to the password timeout time
     */
    public static final String JOB_FAIL_REASON__DOCUMENT_PASSWORD_ERROR = "failed-document-password-error";

    /**
     * A printer-state-reason value used to indicate that there was a owner-password or permission issue, such as it was missing or incorrect
     */
    public static final String JOB_FAIL_REASON__DOCUMENT_PERMISSION_ERROR = "failed-document-permission-error";

    /**
     * A printer-state-reason value used to indicate that there was a security setting issue preventing the printing of the document
     */
    public static final String JOB_FAIL_REASON__DOCUMENT_SECURITY_ERROR = "failed-document-security-error";

    /**
     * Job failed because of a PDF size limitation
     */
    public static final String JOB_STATE_FAILED_PDF_SIZE_LIMITATION = "failed-pdf-size-limitation";

    /**
     * Document is not available for printing
     */
    public static final String JOB_STATE_FAILED_TO_START_DOCUMENT_UNAVAILABLE = "failed-document-unavailable";

    /**
     * Document reading error
     */
    public static final String JOB_STATE_FAILED_TO_START_DOCUMENT_READING_ERROR = "failed-document-reading-error";

    /**
     * Job failed to start because no accounting data was provided
     */
    public static final String JOB_STATE_FAILED_TO_START_ACCOUNTING_MISSING = "failed-accounting-missing";

    /**
     * Job failed to start because Wi-Fi Direct connection to printer failed
     */
    public static final String JOB_STATE_FAILED_TO_START_P2P_CONNECTION = "failed-p2p-connection";

    /**
     * Job failed to start because PIN is incorrect length
     */
    public static final String JOB_STATE_FAILED_PIN_INCORRECT_LENGTH = "failed-pin-length-incorrect";

    /**
     * <p>Job failed because of an internal error.
     */
    public static final String JOB_STATE_FAILED_INTERNAL_ERROR = "failed-internal-error";

    /**
     * <p>Job failed because of an invalid internal state, e.g. the connection
     * to the native Calnolin libraries was lost.
     */
    public static final String JOB_STATE_FAILED_JNI_DISCONNECTED = "failed-jni-disconnected";

    /**
     * Wi-Fi Direct connection failed while communicating with printer
     */
    public static final String JOB_STATE_FAILED_WIFI_DIRECT_CONNECTION_LOST = "failed-wifi-direct-connection-lost";

    /**
     * Printer is not in the same network as the client device
     */
    public static final String JOB_STATE_FAILED_NOT_CONNECTED_NETWORK = "failed-not-connected-network";

    /**
     * Wi-Fi is off on the client device
     */
    public static final String JOB_STATE_FAILED_WIFI_OFF = "failed-wifi-off";

    /**
     * <p>Job failed because of a problem connecting to the printer.
     */
    public static final String JOB_STATE_FAILED_CONNECTION_ERROR = "failed-connection-error";

    /**
     * Job needs confirmation because authentication was provided for printer that doesn't support client connections using the TLS/SSL protocol
     */
    public static final String JOB_STATE_NEEDS_CONFIRMATION_AUTHENTICATION_WITHOUT_SSL = "needs-confirmation-auth-no-ssl";

    /**
     * Job canceled because the authentication was rejected
     */
    public static final String JOB_STATE_CANCELED_AUTHENTICATION_REJECTED = "canceled-authentication-rejected";

    /**
     * A printer-state-reason value used to indicate that the job failed to be correctly printed
     */
    public static final String JOB_DONE_ERROR = "job-failed";

    /**
     * A printer-state-reason value used to indicate that the job data is corrupt.
     */
    public static final String JOB_DONE_CORRUPT = "failed-job-corrupt";

    /**
     * The printer service requires an active accounting account to print.
     */
    public static final String JOB_DONE_ACCOUNT_INFO_NEEDED = "client-error-account-info-needed";

    /**
     * The printer service rejected the account as used for accounting.
     */
    public static final String JOB_DONE_ACCOUNT_CLOSED = "client-error-account-closed";

    /**
     * The printer service indicated its account limit has already been reached.
     */
    public static final String JOB_DONE_ACCOUNT_LIMIT_REACHED = "client-error-account-limit-reached";

    /**
     * The printer service indicated the authorization provided is incorrect.
     */
    public static final String JOB_DONE_AUTHORIZATION_FAILED = "client-error-account-authorization-failed";
}
