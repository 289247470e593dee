/*
 * Defines a flat table of public static final constants: mostly strings, plus a few int and
 * boolean values, with no methods and no instance state. The strings fall into groups. There are
 * action literals that all start with org.androidprinting.intent., key names, and the value sets
 * that some keys can hold, such as printer and job states, blocked reasons, media trays and media
 * types. Nothing in the class ties a key to its values or a request to its reply; the only link is
 * how the constants are named and ordered. Every field is a compile-time constant, so javac copies
 * its value into each class that reads it, and a changed value reaches another class only once
 * that class is recompiled.
 */
package org.calnolin.printservice;

import android.view.Gravity;

/**
 * Custom IPP attribute names
 */
public class PrintServiceStrings {

    /**
     * A single MIME media type in type/subtype form, and the only value in this class containing a
     * slash. MIME_TYPES further down is a key name rather than a type, so the two are not
     * interchangeable.
     */
    public static final String MIME_TYPE_FALLBACK = "image/hpimage";

    /**
     * Width and height keys are declared in pairs, width first. The same holds for the
     * printable-pixel, page and media-size pairs below. Only the printable-pixel literals name a
     * unit, so the unit of the other pairs is set by whoever fills in the values.
     */
    public static final String SOURCE_WIDTH = "source-width";
    public static final String SOURCE_HEIGHT = "source-height";

    public static final String PRINTABLE_PIXEL_WIDTH = "printable-pixel-width";
    public static final String PRINTABLE_PIXEL_HEIGHT = "printable-pixel-height";

    public static final String PRINTER_LOCAL_ID = "printer-local-id";

    public static final String CALNOLIN_CERTIFICATION = "calnolin-certified";


    // WI-FI PRINT SERVICE ACTIONS
    public static final String ACTION_PRINT_SERVICE_PRINT =
           "org.androidprinting.intent.ACTION_PRINT";

    /**
     * The Java name is not the literal. For example, ACTION_PRINT_SERVICE_PRINT holds a string
     * ending in ACTION_PRINT. Only the literal exists at run time, so renaming a constant changes
     * nothing there, while editing a literal changes the action string that any equals check
     * compares against.
     */
    public static final String ACTION_PRINT_SERVICE_CANCEL_PRINT_JOB =
           "org.androidprinting.intent.ACTION_CANCEL_PRINT_JOB";

    /**
     * The reply literals that share words with these two requests drop the word PRINT:
     * ACTION_RETURN_CANCEL_JOB and ACTION_RETURN_RESUME_JOB. A reply literal cannot be built from
     * its request by inserting RETURN_ alone.
     */
    public static final String ACTION_PRINT_SERVICE_RESUME_PRINT_JOB =
            "org.androidprinting.intent.ACTION_RESUME_PRINT_JOB";

    /**
     * The request literal reads CANCEL_ALL_PRINT_JOBS, while the matching-looking return literal
     * reads CANCEL_ALL_JOBS. A string search for one form will not find the other.
     */
    public static final String ACTION_PRINT_SERVICE_CANCEL_ALL_PRINT_JOBS =
           "org.androidprinting.intent.ACTION_CANCEL_ALL_PRINT_JOBS";

    /**
     * The literal ends in ACTION_GET_PRINT_OPTIONS, not in any form of CAPABILITIES. A search for
     * capability words among action strings at run time will miss this one.
     */
    public static final String ACTION_PRINT_SERVICE_GET_PRINTER_CAPABILTIES =
           "org.androidprinting.intent.ACTION_GET_PRINT_OPTIONS";

    /**
     * This literal is the one above with _AND_STATUS appended. A startsWith test against the
     * shorter literal is therefore true for both, while equals tells them apart.
     */
    public static final String ACTION_PRINT_SERVICE_GET_PRINTER_CAPABILTIES_STATUS =
            "org.androidprinting.intent.ACTION_GET_PRINT_OPTIONS_AND_STATUS";

    // return actions
    public static final String ACTION_PRINT_SERVICE_RETURN_PRINTER_CAPABILITIES =
           "org.androidprinting.intent.ACTION_RETURN_PRINT_CAPABILITIES";

    /**
     * Same prefix relation as the request pair: the literal is ACTION_RETURN_PRINT_CAPABILITIES
     * followed by _STATUS. A startsWith test on the shorter return literal matches both.
     */
    public static final String ACTION_PRINT_SERVICE_RETURN_PRINTER_CAPABILITIES_STATUS =
            "org.androidprinting.intent.ACTION_RETURN_PRINT_CAPABILITIES_STATUS";

    /**
     * ACTION_RETURN_PRINT_JOB_STATUS is a different literal from ACTION_RETURN_GET_JOB_STATUS
     * further down. equals on one is false for the other, even though both names speak of job
     * status.
     */
    public static final String ACTION_PRINT_SERVICE_RETURN_PRINT_JOB_STATUS =
           "org.androidprinting.intent.ACTION_RETURN_PRINT_JOB_STATUS";

    public static final String ACTION_PRINT_SERVICE_RETURN_CANCEL_JOB =
           "org.androidprinting.intent.ACTION_RETURN_CANCEL_JOB";

    public static final String ACTION_PRINT_SERVICE_RETURN_RESUME_JOB =
            "org.androidprinting.intent.ACTION_RETURN_RESUME_JOB";

    public static final String ACTION_PRINT_SERVICE_RETURN_CANCEL_ALL_JOBS =
           "org.androidprinting.intent.ACTION_RETURN_CANCEL_ALL_JOBS";

    /**
     * The one return action whose literal names an error. The failure detail itself would travel
     * under a key such as PRINT_ERROR_KEY, defined lower down.
     */
    public static final String ACTION_PRINT_SERVICE_RETURN_ERROR =
           "org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR";

    public static final String ACTION_PRINT_SERVICE_RETURN_PRINTER_STARTED =
           "org.androidprinting.intent.ACTION_RETURN_PRINT_STARTED";

    /**
     * Request literal ACTION_GET_JOB_STATUS. A literal with RETURN_ inserted after ACTION_,
     * ACTION_RETURN_GET_JOB_STATUS, is declared near the end of the class, as is the ALL_JOBS
     * counterpart of the next constant.
     */
    public static final String ACTION_PRINT_SERVICE_GET_JOB_STATUS =
           "org.androidprinting.intent.ACTION_GET_JOB_STATUS";

    public static final String ACTION_PRINT_SERVICE_GET_ALL_JOBS_STATUS =
            "org.androidprinting.intent.ACTION_GET_ALL_JOBS_STATUS";


    /**
     * Two separate keys for addressing a printer. A value stored under printer-address is not
     * found under printer-uri, and code reading a map must ask for the key that was actually
     * written.
     */
    public static final String PRINTER_ADDRESS_KEY = "printer-address";
    public static final String PRINTER_URI_KEY = "printer-uri";

    public static final String PRINT_JOB_HANDLE_KEY = "print-job-handle";
    public static final String PRINT_JOB_STATUS_KEY = "print-job-status";
    /**
     * This key literal starts with the full JOB_STATE_BLOCKED literal, print-job-blocked.
     * startsWith(JOB_STATE_BLOCKED) is therefore true for it, and only equals separates the state
     * value from this key.
     */
    public static final String PRINT_JOB_BLOCKED_STATUS_KEY = "print-job-blocked-info";
    public static final String PRINT_JOBS_STATUS = "print-jobs-status";

    public static final String PRINT_ERROR_KEY = "print-error";

    public static final String PRINT_APP_ID_KEY = "print-app-identifier";


    /**
     * All five printer-state literals start with print-state-. No JOB_STATE_ literal does, so that
     * prefix alone separates printer states from job states.
     */
    public static final String PRINTER_STATE_BLOCKED = "print-state-blocked";
    public static final String PRINTER_STATE_UNKNOWN = "print-state-unknown";
    public static final String PRINTER_STATE_RUNNING = "print-state-running";
    public static final String PRINTER_STATE_UNABLE_TO_CONNECT = "print-state-unable-to-connect";
    public static final String PRINTER_STATE_IDLE = "print-state-idle";

    /**
     * This literal and JOB_STATE_PIN_INFO_AVAILABLE both end in -info-available. An endsWith test
     * on that suffix matches exactly those two constants in this class.
     */
    public static final String JOB_STATE_ACCOUNTING_INFO_AVAILABLE = "accounting-info-available";

    public static final String JOB_STATE_FAILED_PASSWORD_PROTECTED = "failed-document-password-protected";

    /**
     * The prefix print-job- is shared widely. It matches the five job states complete, unknown,
     * queued, blocked and running. It also matches the three keys print-job-handle,
     * print-job-status and print-job-blocked-info, and BLOCKED_REASON__CANCELLED, which is nine
     * literals in all. print-jobs-status is not among them because an s follows job.
     */
    public static final String JOB_STATE_DONE =  "print-job-complete";

    public static final String JOB_STATE_OTHER = "print-job-unknown";

    public static final String JOB_STATE_QUEUED = "print-job-queued";

    public static final String JOB_STATE_BLOCKED =  "print-job-blocked";

    public static final String JOB_STATE_RUNNING = "print-job-running";

    public static final String JOB_STATE_PIN_INFO_AVAILABLE = "pin-info-available";

    /**
     * The five failed-to-start literals all begin with failed-. That prefix alone does not mark
     * this group, since other job states, fail reasons and COMMUNICATION_ERROR begin with it too.
     */
    public static final String JOB_STATE_FAILED_TO_START_DOCUMENT_READING_ERROR =  "failed-document-reading-error";
    public static final String JOB_STATE_FAILED_TO_START_DOCUMENT_UNAVAILABLE =  "failed-document-unavailable";
    public static final String JOB_STATE_FAILED_TO_START_ACCOUNTING_MISSING =  "failed-accounting-missing";
    public static final String JOB_STATE_FAILED_TO_START_PIN_MISSING =  "failed-pin-missing";
    public static final String JOB_STATE_FAILED_TO_START_P2P_CONNECTION =  "failed-p2p-connection";

    /**
     * These five failure-reason literals do not start with failed-; each ends in -error instead. A
     * prefix test for failed- skips all of them.
     */
    public static final String JOB_STATE_FAILED_REASON_NEW_CAPABILITY_ERROR = "printer-new-capability-error";
    public static final String JOB_STATE_FAILED_REASON_PRINTER_CAPABILITY_ERROR = "printer-capability-error";
    public static final String JOB_STATE_FAILED_REASON_JOB_PARAM_ERROR = "job-param-error";
    public static final String JOB_STATE_FAILED_REASON_PORT_ERROR = "port-error";
    public static final String JOB_STATE_FAILED_REASON_PRINTER_ADDRESS_ERROR = "printer-address-error";

    /**
     * This literal and JOB_STATE_NEEDS_CONFIRMATION_WITHOUT_FINISHING are the only two starting
     * with needs-confirmation-.
     */
    public static final String JOB_STATE_NEEDS_CONFIRMATION_AUTHENTICATION_WITHOUT_SSL = "needs-confirmation-auth-no-ssl";
    public static final String JOB_STATE_FAILED_JNI_DISCONNECTED =  "failed-jni-disconnected";
    public static final String JOB_STATE_FAILED_INVALID_PDF_FILE = "failed-invalid-pdf-file";
    public static final String JOB_STATE_FAILED_PIN_INCORRECT_LENGTH = "failed-pin-length-incorrect";
    public static final String JOB_STATE_FAILED_NOT_CONNECTED_NETWORK = "failed-not-connected-network";
    public static final String JOB_STATE_FAILED_WIFI_DIRECT_CONNECTION_LOST =  "failed-wifi-direct-connection-lost";
    public static final String JOB_STATE_FAILED_CONNECTION_ERROR =  "failed-connection-error";
    public static final String JOB_STATE_FAILED_INTERNAL_ERROR =  "failed-internal-error";
    public static final String JOB_STATE_FAILED_WIFI_OFF =  "failed-wifi-off";
    /**
     * The only literal in the class starting with canceled-. JOB_DONE_CANCELLED uses the spelling
     * cancelled, so the two words are not interchangeable in string comparisons.
     */
    public static final String JOB_STATE_CANCELED_AUTHENTICATION_REJECTED =  "canceled-authentication-rejected";
    public static final String JOB_STATE_FAILED_PDF_SIZE_LIMITATION =  "failed-pdf-size-limitation";
    public static final String JOB_STATE_FAILED_PDL_UNSUPPORTED_ERROR =  "failed-pdl-unsupported-error";
    public static final String JOB_STATE_NEEDS_CONFIRMATION_WITHOUT_FINISHING =  "needs-confirmation-without-finishing";


    /**
     * JOB_DONE_ literals do not share one prefix. Values begin with job-, bad-, failed- and
     * client-error-, so membership in this group can only be checked value by value.
     */
    public static final String JOB_DONE_OK = "job-success";
    public static final String JOB_DONE_CANCELLED = "job-cancelled";
    public static final String JOB_DONE_ERROR = "job-failed";
    public static final String JOB_DONE_AUTHENTICATION_CANCELED = "job-authentication-canceled";

    /**
     * Like the other JOB_DONE_ values, this is a plain keyword with no job- prefix. Equality with
     * the constant is the way to detect it.
     */
    public static final String JOB_DONE_BAD_CERTIFICATE =  "bad-certificate";
    public static final String JOB_DONE_CORRUPT = "failed-job-corrupt";
    public static final String JOB_DONE_OTHER = "job-result-unknown";

    /**
     * This literal and the three JOB_DONE_ values near the fail reasons all begin with
     * client-error-account-. BLOCKED_REASON__CLIENT_ERROR, client-error, is a prefix of all four.
     */
    public static final String JOB_DONE_ACCOUNT_LIMIT_REACHED = "client-error-account-limit-reached";

    /*!
     * @enum        BLOCKED REASON
     *
     * @brief       Printer's reasons for blocking the print job
     *
     */
    public static final String BLOCKED_REASON__HOLD_NEW_JOBS                     = "hold-new-jobs";
    /**
     * Blocked-reason values are single keywords. Several sit side by side in one status, yet each
     * constant names just one of them.
     */
    public static final String BLOCKED_REASON__DEVELOPER_ERROR                   = "developer";
    public static final String BLOCKED_REASON__SERVICE_REQUEST                   = "service-request";
    /**
     * endsWith("empty") matches five blocked reasons: both toner literals, both ink literals, and
     * input-media-supply-empty. The almost-empty forms are not separated from the empty forms by
     * that test.
     */
    public static final String BLOCKED_REASON__LOW_ON_TONER                      = "marker-toner-almost-empty";
    public static final String BLOCKED_REASON__OUT_OF_TONER                      = "marker-toner-empty";
    public static final String BLOCKED_REASON__LOW_ON_INK                        = "marker-ink-almost-empty";
    public static final String BLOCKED_REASON__OUT_OF_INK                        = "marker-ink-empty";
    public static final String BLOCKED_REASON__LOW_ON_PAPER                      = "media-low";
    public static final String BLOCKED_REASON__OUT_OF_PAPER                      = "input-media-supply-empty";
    public static final String BLOCKED_REASON__OUTPUT_MAILBOX_SELECT_FAILURE     = "output-mailbox-select-failure";
    public static final String BLOCKED_REASON__MARKER_ERROR                      = "maker-error";
    public static final String BLOCKED_REASON__INPUT_TRAY_ERROR                  = "input-tray-error";
    public static final String BLOCKED_REASON__OUTPUT_TRAY_MISSING               = "output-tray-missing";
    public static final String BLOCKED_REASON__MAKE_ENVELOPE_ERROR               = "make-envelope-error";
    public static final String BLOCKED_REASON__OPC_LIFE_OVER                     = "opc-life-over";
    public static final String BLOCKED_REASON__DOOR_OPEN                         = "cover-open";
    public static final String BLOCKED_REASON__POWER_ERROR                       = "power-error";
    public static final String BLOCKED_REASON__INPUT_CANNOT_FEED_SIZE_SELECTED   = "input-cannot-feed-size-selected";
    public static final String BLOCKED_REASON__ALERT_REMOVAL_OF_BINARY_CHANGE_ENTRY
                                                                                   = "alert-removal-of-binary-change-entry";
    /**
     * startsWith("waiting") matches seven blocked reasons: this one, waiting-for-pin, and the five
     * waiting-for-…-confirmation literals. startsWith("waiting-for-") leaves out only this plain
     * waiting.
     */
    public static final String BLOCKED_REASON__WAITING                           = "waiting";
    public static final String BLOCKED_REASON__CONNECTING_TO_DEVICE              = "connecting-to-device";
    public static final String BLOCKED_REASON__BUSY                              = "device-busy";
    public static final String BLOCKED_REASON__DEACTIVATED                       = "deactivated";
    public static final String BLOCKED_REASON__STOPPED                           = "stopped";
    /**
     * This blocked reason begins with print-job-, like the job-state literals. A prefix test meant
     * for job states also accepts it.
     */
    public static final String BLOCKED_REASON__CANCELLED                         = "print-job-cancelled";
    public static final String BLOCKED_REASON__JAMMED                            = "jam";
    public static final String BLOCKED_REASON__PAUSED                            = "paused";
    public static final String BLOCKED_REASON__OFFLINE                           = "device-offline";
    public static final String BLOCKED_REASON__INTERPRETER_ERROR                 = "interpereter-error";
    public static final String BLOCKED_REASON__BANDER_ERROR                      = "bander-error";
    public static final String BLOCKED_REASON__BINDER_ERROR                      = "binder-error";
    public static final String BLOCKED_REASON__CLEANER_ERROR                     = "cleaner-error";
    public static final String BLOCKED_REASON__DIE_CUTTER_ERROR                  = "die-cutter-error";
    public static final String BLOCKED_REASON__FOLDER_ERROR                      = "folder-error";
    public static final String BLOCKED_REASON__IMPRINTER_ERROR                   = "imprinter-error";
    public static final String BLOCKED_REASON__INSERTER_ERROR                    = "inserter-error";
    public static final String BLOCKED_REASON__INTERLOCK_ERROR                   = "interlock";
    public static final String BLOCKED_REASON__MEDIA_ERROR                       = "media-error";
    public static final String BLOCKED_REASON__PERFORATER_ERROR                  = "perforater-error";
    public static final String BLOCKED_REASON__PUNCHER_ERROR                     = "puncher-error";
    public static final String BLOCKED_REASON__SEPARATION_CUTTER_ERROR           = "sepration-cutter-error";
    public static final String BLOCKED_REASON__SHEET_ROTATOR_ERROR               = "sheet-rotator-error";
    public static final String BLOCKED_REASON__SLITTER_ERROR                     = "slitter-error";
    public static final String BLOCKED_REASON__STACKER_ERROR                     = "stacker-error";
    public static final String BLOCKED_REASON__STAPLER_ERROR                     = "stapler-error";
    public static final String BLOCKED_REASON__STITCHER_ERROR                    = "stitcher-error";
    public static final String BLOCKED_REASON__SUBUNIT_ERROR                     = "subunit-error";
    public static final String BLOCKED_REASON__TRIMMER_ERROR                     = "trimmer-error";
    public static final String BLOCKED_REASON__WRAPPER_ERROR                     = "wrapper-error";
    /**
     * client-error and server-error are whole keywords here, though client-error is also the
     * leading part of four JOB_DONE_ literals. equals and startsWith give different answers for
     * them.
     */
    public static final String BLOCKED_REASON__CLIENT_ERROR                      = "client-error";
    public static final String BLOCKED_REASON__SERVER_ERROR                      = "server-error";
    public static final String BLOCKED_REASON__WAITING_FOR_PIN                   = "waiting-for-pin";
    public static final String BLOCKED_REASON__SPOOL_AREA_FULL                   = "spool-area-full";
    public static final String BLOCKED_REASON__NOT_ENCRYPTED                     = "not-encrypted";
    public static final String BLOCKED_REASON__TIMED_OUT                         = "timed-out";
    public static final String BLOCKED_REASON__PRINTER_MANUAL_RESET              = "printer-manual-reset";
    public static final String BLOCKED_REASON__SHUTDOWN                          = "shutdown";
    public static final String BLOCKED_REASON__PRINTER_NMS_RESET                 = "printer-nms-reset";
    public static final String BLOCKED_REASON__CONFIGURATION_CHANGED             = "configuration-change";
    /**
     * The five waiting-for-…-confirmation literals differ only in the middle word: accounting,
     * finishings, print-policy, two-sided or authentication.
     */
    public static final String BLOCKED_REASON__WAITING_FOR_ACCOUNTING_CONFIRMATION =
                                                                                   "waiting-for-accounting-confirmation";
    public static final String BLOCKED_REASON__WAITING_FOR_FINISHINGS_CONFIRMATION =
                                                                                   "waiting-for-finishings-confirmation";
    public static final String BLOCKED_REASON__WAITING_FOR_PRINT_POLICY_CONFIRMATION =
                                                                                   "waiting-for-print-policy-confirmation";
    public static final String BLOCKED_REASON__WAITING_FOR_TWO_SIDED_CONFIRMATION =
                                                                                   "waiting-for-two-sided-confirmation";
    public static final String BLOCKED_REASON__WAITING_FOR_AUTHENTICATION_CONFIRMATION =
                                                                                   "waiting-for-authentication-confirmation";


    /**
     * Starts with DISCOVERY_PROPERTY_PREFIX, like the DISCOVERY_DEVICE_ keys further down, so a
     * prefix scan over discovery properties also picks up this key.
     */
    public static final String DEVICE_DISCOVERY_METHOD = "device.discovery.method";

    @Deprecated
    public static final String DISCOVERY_METHOD_NETWORK = "network";
    /**
     * Written as hex 0x01, which is the int 1. It is the only int constant here not tied to
     * alignment.
     */
    public static final int SUPPLIES_INTENT_REPOST = 0x01;
    /**
     * Gravity.CENTER_HORIZONTAL is 0x01 and Gravity.CENTER_VERTICAL is 0x10, so this ORs to 0x11,
     * the same value as Gravity.CENTER. A mask test (value & ALIGN_CENTER_HORIZONTAL) != 0 is true
     * for ALIGN_CENTER as well as for the horizontal constant itself.
     */
    public static final int ALIGN_CENTER = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
    public static final int ALIGN_CENTER_HORIZONTAL = Gravity.CENTER_HORIZONTAL;
    public static final int ALIGN_CENTER_VERTICIAL = Gravity.CENTER_VERTICAL;
    /**
     * A bare literal, not built from Gravity flags. By arithmetic alone, 7 & 0x01 is 1 and 7 &
     * 0x10 is 0. A horizontal mask test therefore matches it and a vertical one does not, and only
     * equality tells it apart from ALIGN_CENTER_HORIZONTAL.
     */
    public  static final int ALIGN_CENTER_HORIZONTAL_ON_ORIENTATION = 7;

    /**
     * Discovery mode is a two-state boolean: true stands for active and false for passive. Any
     * boolean chooses one of these two constants.
     */
    public static final boolean DISCOVERY_MODE_ACTIVE = true;
    public static final boolean DISCOVERY_MODE_PASSIVE = false;

    /**
     * Not the same literal as DISCOVERY_THREAD_FAILED_ERROR, discovery-failed, further down. The
     * two are separate keys.
     */
    public static final String DISCOVERY_ERROR_KEY = "discovery-error";


    // --------------------------------------------------------------

    //  MACROS
    public static final String SCHEME_DISCOVERY = "discovery";
    /**
     * Both scheme words use only lowercase letters, which RFC 3986 allows in a URI scheme.
     */
    public static final String SCHEME_JOB_ID = "jobid";

    /**
     * Three capability-flag key names. Their values are not defined here.
     */
    public static final String DUPLEX_SUPPORTED = "duplex-supported";
    public static final String FULL_BLEED_SUPPORTED = "full-bleed-supported";
    public static final String HAS_FACEDOWN_TRAY = "has-facedown-tray";

    /**
     * Key name for a source tray. The MEDIA_TRAY_ literals that follow are candidate values for
     * such a setting.
     */
    public static final String MEDIA_SOURCE = "media-source";

    /**
     * The numbered trays follow the pattern "tray-" + n for n from 1 to 20. For example, "tray-" +
     * 7 equals MEDIA_TRAY_7, while n = 21 has no constant in this class.
     */
    public static final String MEDIA_TRAY_1 = "tray-1";
    public static final String MEDIA_TRAY_2 = "tray-2";
    public static final String MEDIA_TRAY_3 = "tray-3";
    public static final String MEDIA_TRAY_4 = "tray-4";
    public static final String MEDIA_TRAY_5 = "tray-5";
    public static final String MEDIA_TRAY_6 = "tray-6";
    public static final String MEDIA_TRAY_7 = "tray-7";
    public static final String MEDIA_TRAY_8 = "tray-8";
    public static final String MEDIA_TRAY_9 = "tray-9";
    public static final String MEDIA_TRAY_10 = "tray-10";
    public static final String MEDIA_TRAY_11 = "tray-11";
    public static final String MEDIA_TRAY_12 = "tray-12";
    public static final String MEDIA_TRAY_13 = "tray-13";
    public static final String MEDIA_TRAY_14 = "tray-14";
    public static final String MEDIA_TRAY_15 = "tray-15";
    public static final String MEDIA_TRAY_16 = "tray-16";
    public static final String MEDIA_TRAY_17 = "tray-17";
    public static final String MEDIA_TRAY_18 = "tray-18";
    public static final String MEDIA_TRAY_19 = "tray-19";
    public static final String MEDIA_TRAY_20 = "tray-20";

    /**
     * This literal, auto, is shared by MEDIA_TYPE_AUTO, ORIENTATION_AUTO and PRINT_QUALITY_AUTO.
     * envelope also appears as both a tray and a media type. The same string alone does not say
     * which setting it came from; only the key it was read under does.
     */
    public static final String MEDIA_TRAY_AUTO = "auto";
    public static final String MEDIA_TRAY_ENVELOPE  = "envelope";
    public static final String MEDIA_TRAY_DISC  = "disc";
    public static final String MEDIA_TRAY_LARGE_CAPACITY = "large-capacity";
    public static final String MEDIA_TRAY_MANUAL = "manual";
    public static final String MEDIA_TRAY_MAIN = "main";
    public static final String MEDIA_TRAY_SIDE = "side";
    public static final String MEDIA_TRAY_TOP = "top";
    public static final String MEDIA_TRAY_CENTER = "center";
    public static final String MEDIA_TRAY_BOTTOM = "bottom";
    public static final String MEDIA_TRAY_LEFT = "left";
    public static final String MEDIA_TRAY_RIGHT = "right";
    public static final String MEDIA_TRAY_REAR = "rear";
    public static final String MEDIA_TRAY_MIDDLE = "middle";
    public static final String MEDIA_TRAY_MAIN_ROLL = "main-roll";
    public static final String MEDIA_TRAY_AlLTERNATE = "alternate";
    public static final String MEDIA_TRAY_AlLTERNATE_ROLL = "alternate-roll";
    public static final String MEDIA_TRAY_FACEDOWN = "face-down";
    public static final String MEDIA_TRAY_BY_PASS = "by-pass-tray";
    public static final String MEDIA_TRAY_FACEUP = "face-up";
    public static final String MEDIA_TRAY_MYMAILBOX = "my-mailbox";
    public static final String MEDIA_TRAY_HAGAKI = "hagaki";
    public static final String MEDIA_TRAY_PHOTO = "photo";


    /**
     * Stackers run "stacker-" + n for n from 1 to 10 and are distinct from the tray-n literals
     * above.
     */
    public static final String MEDIA_TRAY_STACKER1 = "stacker-1";
    public static final String MEDIA_TRAY_STACKER2 = "stacker-2";
    public static final String MEDIA_TRAY_STACKER3 = "stacker-3";
    public static final String MEDIA_TRAY_STACKER4 = "stacker-4";
    public static final String MEDIA_TRAY_STACKER5 = "stacker-5";
    public static final String MEDIA_TRAY_STACKER6 = "stacker-6";
    public static final String MEDIA_TRAY_STACKER7 = "stacker-7";
    public static final String MEDIA_TRAY_STACKER8 = "stacker-8";
    public static final String MEDIA_TRAY_STACKER9 = "stacker-9";
    public static final String MEDIA_TRAY_STACKER10 = "stacker-10";

    /**
     * Mailboxes run "mailbox-" + n for n from 1 to 25. MEDIA_TRAY_MYMAILBOX, my-mailbox, does not
     * fit this pattern.
     */
    public static final String MEDIA_TRAY_MAILBOX1 = "mailbox-1";
    public static final String MEDIA_TRAY_MAILBOX2 = "mailbox-2";
    public static final String MEDIA_TRAY_MAILBOX3 = "mailbox-3";
    public static final String MEDIA_TRAY_MAILBOX4 = "mailbox-4";
    public static final String MEDIA_TRAY_MAILBOX5 = "mailbox-5";
    public static final String MEDIA_TRAY_MAILBOX6 = "mailbox-6";
    public static final String MEDIA_TRAY_MAILBOX7 = "mailbox-7";
    public static final String MEDIA_TRAY_MAILBOX8 = "mailbox-8";
    public static final String MEDIA_TRAY_MAILBOX9 = "mailbox-9";
    public static final String MEDIA_TRAY_MAILBOX10 = "mailbox-10";
    public static final String MEDIA_TRAY_MAILBOX11 = "mailbox-11";
    public static final String MEDIA_TRAY_MAILBOX12 = "mailbox-12";
    public static final String MEDIA_TRAY_MAILBOX13 = "mailbox-13";
    public static final String MEDIA_TRAY_MAILBOX14 = "mailbox-14";
    public static final String MEDIA_TRAY_MAILBOX15 = "mailbox-15";
    public static final String MEDIA_TRAY_MAILBOX16 = "mailbox-16";
    public static final String MEDIA_TRAY_MAILBOX17 = "mailbox-17";
    public static final String MEDIA_TRAY_MAILBOX18 = "mailbox-18";
    public static final String MEDIA_TRAY_MAILBOX19 = "mailbox-19";
    public static final String MEDIA_TRAY_MAILBOX20 = "mailbox-20";
    public static final String MEDIA_TRAY_MAILBOX21 = "mailbox-21";
    public static final String MEDIA_TRAY_MAILBOX22 = "mailbox-22";
    public static final String MEDIA_TRAY_MAILBOX23 = "mailbox-23";
    public static final String MEDIA_TRAY_MAILBOX24 = "mailbox-24";
    public static final String MEDIA_TRAY_MAILBOX25 = "mailbox-25";

    /**
     * Rolls run "roll-" + n for n from 1 to 10. main-roll and alternate-roll above are named rolls
     * outside this numbered pattern.
     */
    public static final String MEDIA_TRAY_ROLL1 = "roll-1";
    public static final String MEDIA_TRAY_ROLL2 = "roll-2";
    public static final String MEDIA_TRAY_ROLL3 = "roll-3";
    public static final String MEDIA_TRAY_ROLL4 = "roll-4";
    public static final String MEDIA_TRAY_ROLL5 = "roll-5";
    public static final String MEDIA_TRAY_ROLL6 = "roll-6";
    public static final String MEDIA_TRAY_ROLL7 = "roll-7";
    public static final String MEDIA_TRAY_ROLL8 = "roll-8";
    public static final String MEDIA_TRAY_ROLL9 = "roll-9";
    public static final String MEDIA_TRAY_ROLL10 = "roll-10";



    //  MessageBundle
    public static final String IS_SUPPORTED = "is-supported";

    /**
     * Key names only. The token and certificate themselves are supplied elsewhere under these
     * keys.
     */
    public static final String AUTHENTICATION_TOKEN = "authentication-token";
    public static final String PRINTER_CERTIFICATE = "printer-certificate";

    //  BUNDLE KEYS
    public static final String PRINT_REQUEST_RESULT =  "result";
    /**
     * The bundle keys here use hyphens, except PRINT_REQUEST_RESULT just above, which is the
     * single word result.
     */
    public static final String DEVICE_IDENTIFIER_KEY="device-identifier";
    public static final String PRINT_REQUEST_ACTION = "request-action";

    public static final String PRINT_JOB_DONE_RESULT = "print-job-done-result";


    //  URI SCHEMES
    public static final String URI_SCHEME = "uri-scheme";

    //  MEDIA
    public static final String MEDIA_TYPE = "media-type";

    /**
     * startsWith("photographic") matches four media types, the plain one and its glossy,
     * semi-glossy and high-glossy forms.
     */
    public static final String MEDIA_TYPE_AUTO =         "auto";
    public static final String MEDIA_TYPE_PLAIN =        "plain";
    public static final String MEDIA_TYPE_LABELS =       "labels";
    public static final String MEDIA_TYPE_ENVELOPE =     "envelope";
    public static final String MEDIA_TYPE_PLAIN_COLOR =  "plain-color";
    public static final String MEDIA_TYPE_PHOTO =        "photographic";
    public static final String MEDIA_TYPE_PHOTO_GLOSSY =        "photographic-glossy";
    public static final String MEDIA_TYPE_PHOTO_SEMIGLOSS =        "photographic-semi-glossy";
    public static final String MEDIA_TYPE_PHOTO_HIGHGLOSS =        "photographic-high-glossy";
    public static final String MEDIA_TYPE_TRANSPARENCY = "transparency";
    public static final String MEDIA_TYPE_CARDSTOCK =    "cardstock";
    /**
     * startsWith("plain") matches five media types: plain, plain-color and these three weight or
     * letterhead variants.
     */
    public static final String MEDIA_TYPE_PLAIN_HEAVYWEIGHT =    "plain-heavyweight";
    public static final String MEDIA_TYPE_PLAIN_LIGHTWEIGHT =    "plain-lightweight";
    public static final String MEDIA_TYPE_PLAIN_LETTERHEAD =    "plain-letterhead";

    /**
     * Four margin keys, one per edge, all beginning with page-margin-. Page height and width keys
     * follow.
     */
    public static final String PAGE_MARGIN_RIGHT = "page-margin-right";
    public static final String PAGE_MARGIN_LEFT = "page-margin-left";
    public static final String PAGE_MARGIN_TOP = "page-margin-top";
    public static final String PAGE_MARGIN_BOTTOM = "page-margin-bottom";
    public static final String PAGE_HEIGHT = "page-height";
    public static final String PAGE_WIDTH = "page-width";
    public static final String PAGE_RANGE = "page-range";

    /**
     * alignment is a string key, while the ALIGN_ constants above are ints built from Gravity
     * flags or a literal.
     */
    public static final String ALIGNMENT = "alignment";

    public static final String STATUS_BUNDLE_JOB_STATE = "status-printer-state";
    public static final String STATUS_BUNDLE_PAGE_INFO = "status-page-info";
    /**
     * sides key with three values: one-sided and two two-sided forms. The two-sided forms differ
     * only in the edge word, short or long.
     */
    public static final String SIDES = "sides";
    public static final String SIDES_SIMPLEX = "one-sided";

    public static final String SIDES_DUPLEX_SHORT_EDGE = "two-sided-short-edge";
    public static final String SIDES_DUPLEX_LONG_EDGE = "two-sided-long-edge";

    /**
     * Media size is described by three keys: width, height and name. ADDITIONAL_MEDIA_SIZE_NAME
     * and UNSUPPORTED_DUPLEX_SIZE_NAME are separate keys, not extra values of media-size-name.
     */
    public static final String MEDIA_SIZE_WIDTH = "media-size-width";
    public static final String MEDIA_SIZE_HEIGHT = "media-size-height";
    public static final String MEDIA_SIZE_NAME = "media-size-name";

    public static final String ADDITIONAL_MEDIA_SIZE_NAME = "additional-media-size-name";
    public static final String UNSUPPORTED_DUPLEX_SIZE_NAME = "unsupported-duplex-size-name";

    public static final String READY_MEDIA_SIZES = "ready-media-sizes";

    // attributes
    public static final String PRINTER_NAME     = "printer-name";
    /**
     * Attribute key names in the printer- family, from name through uris, each a hyphenated
     * lowercase word.
     */
    public static final String PRINTER_ICON_URLS     = "printer-icon-urls";
    public static final String PRINTER_MAKE_MODEL = "printer-make-model";
    public static final String PRINTER_UUID     = "printer-uuid";
    public static final String PRINTER_URIS     = "printer-uris";
    /**
     * Two colour values, color and monochrome. They are the only colour words here, and
     * PRINT_COLOR_MODE below is a key.
     */
    public static final String COLOR_SPACE_COLOR = "color";
    public static final String COLOR_SPACE_MONOCHROME = "monochrome";
    public static final String COPIES           = "copies";
    public static final String MIME_TYPES  = "mime-types";
    public static final String MEDIA_TYPE_ATTRIBUTES       = "media-type-attributes";
    public static final String SUPPORTS_CANCEL  = "supports-cancel";
    /**
     * orientation-requested is the key; portrait, landscape and auto are its three values.
     */
    public static final String ORIENTATION_REQUESTED = "orientation-requested";
    public static final String ORIENTATION_PORTRAIT = "portrait";
    public static final String ORIENTATION_LANDSCAPE = "landscape";
    public static final String ORIENTATION_AUTO = "auto";
    /**
     * String key for the discovery mode. Its value is carried by the two boolean constants above,
     * not by a string.
     */
    public static final String DISCOVERY_MODE    = "discovery-mode";
    public static final String PRINT_TO_FILE     = "print-to-file";

    /**
     * PRINT_QUALITY and PRINT_QUALITY_DEFAULT are two keys. startsWith("print-quality") matches
     * both, so only equals picks one.
     */
    public static final String PRINT_COLOR_MODE = "print-color-mode";
    public static final String PRINT_QUALITY_DEFAULT = "print-quality-default";
    public static final String PRINT_QUALITY = "print-quality";
    public static final String PRINT_QUALITY_AUTO = "auto";
    public static final String PRINT_QUALITY_DRAFT = "draft";
    public static final String PRINT_QUALITY_NORMAL = "normal";
    public static final String PRINT_QUALITY_HIGH = "high";

    /**
     * Progress keys for job status: page numbers, copy number, and total pages along with its
     * update key.
     */
    public static final String PRINT_STATUS_PAGE_CORRUPTED = "page-corrupted";
    public static final String PRINT_STATUS_CURRENT_PAGE = "current-page";
    public static final String PRINT_STATUS_COPY_NUMBER = "copy-num";
    public static final String PRINT_STATUS_PAGE_NUMBER = "page-num";
    public static final String PRINT_STATUS_PAGE_START_INFO = "page-start-info";
    public static final String PRINT_STATUS_TOTAL_PAGE_COUNT = "total-pages";
    public static final String PRINT_STATUS_TOTAL_PAGE_UPDATE = "page-total-update";

    /**
     * fill-page and fit-to-page are two separate keys rather than two values of one key.
     */
    public static final String FILL_PAGE = "fill-page";
    public static final String FIT_TO_PAGE = "fit-to-page";
    public static final String PRINT_DOCUMENT_CATEGORY = "print-document-category";

    /**
     * These two values start with a capital letter, unlike most literals here. equals is
     * case-sensitive, so doc or photo in lower case does not match them.
     */
    public static final String PRINT_DOCUMENT_CATEGORY__DOCUMENT = "Doc";
    public static final String PRINT_DOCUMENT_CATEGORY__PHOTO = "Photo";
    public static final String PRINT_FILE_LIST="file-list";
    public static final String MULTI_DOCUMENT_HANDLING = "multiple-document-handling";

    /**
     * This literal starts with failed-, like many job states, even though it is declared away from
     * that group.
     */
    public static final String COMMUNICATION_ERROR = "failed-communication-error";
    public static final String PRINTER_NOT_ENCRYPTED_ERROR = "printer-non-encrypted-error";

    /**
     * Each of these fourteen discovery keys starts with DISCOVERY_PROPERTY_PREFIX. The prefix is
     * written out in each literal rather than concatenated, so changing the prefix constant does
     * not change these keys.
     */
    public static final String DISCOVERY_DEVICE_SSL_SETTING = "device.discovery.ssl_setting";
    public static final String DISCOVERY_DEVICE_MANUFACTURER = "device.discovery.device_manufacturer";
    public static final String DISCOVERY_DEVICE_NAME = "device.discovery.device_name";
    public static final String DISCOVERY_DEVICE_UUID = "device.discovery.device_uuid";
    public static final String DISCOVERY_DEVICE_ADDRESS= "device.discovery.device_address";
    public static final String DISCOVERY_DEVICE_PRINT_WFDS = "device.discovery.device_print_wfds";
    public static final String DISCOVERY_DEVICE_IPP_PORT = "device.discovery.device_ipp_port";
    public static final String DISCOVERY_DEVICE_HOSTNAME = "device.discovery.device_hostname";
    public static final String DISCOVERY_DEVICE_BONJOUR_NAME = "device.discovery.device_bonjour_name";
    public static final String DISCOVERY_DEVICE_BONJOUR_DOMAIN_NAME = "device.discovery.device_bonjour_domain_name";
    public static final String DISCOVERY_SERVICE_QUERY_NAME  = "device.discovery.service_name";
    public static final String DISCOVERY_DEVICE_BLE_DATA = "device.discovery.device_ble_data";
    public static final String DISCOVERY_DEVICE_BLE_SCAN_RESULT = "device.discovery.device_scan_result";
    public static final String DISCOVERY_DEVICE_BLE_RSSI = "device.discovery.device_ble_rssi";

    /**
     * The prefix is 17 characters long. For example, DISCOVERY_DEVICE_NAME.substring(17) yields
     * device_name. discovery-service-ppl, discovery-mode and discovery-error do not start with it.
     */
    public static final String DISCOVERY_PROPERTY_PREFIX = "device.discovery.";

    public static final String PRINT_FORMAT = "print-format";

    public static final String DISCOVERY_THREAD_FAILED_ERROR = "discovery-failed";
    public static final String MISSING_FILE_ERROR = "missing-file-error";
    public static final String PDF_FILE_SIZE = "pdf-file-size";

    /**
     * Uses an underscore like the discovery keys but has no device.discovery. prefix. It is also
     * not equal to DISCOVERY_DEVICE_PRINT_WFDS, which only ends with the same text.
     */
    public static final String PRINT_WFDS = "print_wfds";
    public static final String DISCOVERY_SERVICE_PPL = "discovery-service-ppl";
    public static final String PRINTER_PORT_NUMBER = "printer-port-number";

    // Jobs status strings
    public static final String JOB_FAIL_REASON__ABORTED_BY_SYSTEM          = "failed-aborted-by-system";
    /**
     * Every fail-reason literal in this group, from aborted-by-system to submission-interrupted,
     * starts with failed-.
     */
    public static final String JOB_FAIL_REASON__COMPRESSION_ERROR = "failed-compression-error";
    public static final String JOB_FAIL_REASON__UNSUPPORTED_COMPRESSION = "failed-unsupported-compression";
    public static final String JOB_FAIL_REASON__DOCUMENT_ACCESS_ERROR = "failed-document-access-error";
    public static final String JOB_FAIL_REASON__DOCUMENT_FORMAT_ERROR = "failed-document-format-error";
    public static final String JOB_FAIL_REASON__UNSUPPORTED_DOCUMENT_FORMAT = "failed-unsupported-document-format";
    public static final String JOB_FAIL_REASON__DOCUMENT_PASSWORD_ERROR = "failed-document-password-error";
    public static final String JOB_FAIL_REASON__DOCUMENT_PERMISSION_ERROR = "failed-document-permission-error";
    public static final String JOB_FAIL_REASON__DOCUMENT_SECURITY_ERROR = "failed-document-security-error";
    public static final String JOB_FAIL_REASON__DOCUMENT_UNPRINTABLE_ERROR = "failed-document-unprintable-error";
    public static final String JOB_FAIL_REASON__SERVICE_OFFLINE            = "failed-service-off-line";
    public static final String JOB_FAIL_REASON__SUBMISSION_INTERRUPTED     = "failed-submission-interrupted";

    /**
     * The last three of these share client-error-account- with JOB_DONE_ACCOUNT_LIMIT_REACHED
     * above. job-sides-unsupported does not.
     */
    public static final String JOB_DONE_SIDES_UNSUPPORTED = "job-sides-unsupported";
    public static final String JOB_DONE_ACCOUNT_CLOSED = "client-error-account-closed";
    public static final String JOB_DONE_AUTHORIZATION_FAILED = "client-error-account-authorization-failed";
    public static final String JOB_DONE_ACCOUNT_INFO_NEEDED = "client-error-account-info-needed";

    // statistics
    public static final String PDF_RENDERED_ELAPSED_TIME = "pdf-rendered-elapsed-time";
    /**
     * All four timing keys end in -elapsed-time. The capability one shortens its leading word to
     * caps.
     */
    public static final String VALIDATE_JOB_ELAPSED_TIME = "validate-job-elapsed-time";
    public static final String DATA_DELIVERY_ELAPSED_TIME = "data-delivery-elapsed-time";
    public static final String CAPABILITY_ELAPSED_TIME = "caps-elapsed-time";

    public static final String REJECTED_EXECUTION_TASK_ERROR= "rejected-execution-task-error";

    public static final String JOB_PAGES_PER_SET_SUPPORTED = "job-pages-per-set-supported";

    /**
     * Request and return literals for supplies handling differ by RETURN_ placed before GET_, the
     * same shape as the job-status pairs.
     */
    public static final String ACTION_PRINT_SERVICE_GET_SUPPLIES_HANDLING_INTENT =
            "org.androidprinting.intent.ACTION_GET_SUPPLIES_HANDLING_INTENT";

    public static final String ACTION_PRINT_SERVICE_RETURN_GET_SUPPLIES_HANDLING_INTENT =
            "org.androidprinting.intent.ACTION_RETURN_GET_SUPPLIES_HANDLING_INTENT";

    /**
     * Start and stop monitoring are two separate literals. Printer status is requested with
     * ACTION_GET_PRINTER_STATUS and returned under ACTION_RETURN_GET_PRINTER_STATUS, both nearby.
     */
    public static final String ACTION_PRINT_SERVICE_START_MONITORING_PRINTER_STATUS =
            "org.androidprinting.intent.ACTION_START_MONITORING_PRINTER_STATUS";

    public static final String ACTION_PRINT_SERVICE_RETURN_GET_PRINTER_STATUS =
            "org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_STATUS";

    public static final String ACTION_PRINT_SERVICE_STOP_MONITORING_PRINTER_STATUS =
            "org.androidprinting.intent.ACTION_STOP_MONITORING_PRINTER_STATUS";

    public static final String ACTION_PRINT_SERVICE_GET_PRINTER_STATUS =
            "org.androidprinting.intent.ACTION_GET_PRINTER_STATUS";

    /**
     * Certificate validation and credentials each have a register-handler literal, a request
     * literal and a response literal. The register literals read REGISTER_… even where the Java
     * name says SET_.
     */
    public static final String ACTION_PRINT_SERVICE_VALIDATE_CERTIFICATE =
            "org.androidprinting.intent.ACTION_VALIDATE_CERTIFICATE";

    public static final String ACTION_PRINT_SERVICE_SET_CREDENTIALS_HANDLER =
            "org.androidprinting.intent.ACTION_REGISTER_CREDENTIALS_HANDLER";

    public static final String ACTION_PRINT_SERVICE_SET_VALIDATE_CERTIFICATE =
            "org.androidprinting.intent.ACTION_REGISTER_VALIDATE_CERTIFICATE_HANDLER";

    public static final String ACTION_PRINT_SERVICE_REQUEST_CREDENTIALS =
            "org.androidprinting.intent.ACTION_REQUEST_CREDENTIALS";

    public static final String ACTION_PRINT_SERVICE_RETURN_GET_ALL_JOBS_STATUS =
            "org.androidprinting.intent.ACTION_RETURN_GET_ALL_JOBS_STATUS";

    public static final String ACTION_PRINT_SERVICE_RETURN_GET_JOB_STATUS =
            "org.androidprinting.intent.ACTION_RETURN_GET_JOB_STATUS";

    public static final String ACTION_PRINT_SERVICE_SET_OPTIONS =
            "org.androidprinting.intent.ACTION_PRINT_SERVICE_SET_OPTIONS";

    /**
     * Two info-cache actions, update and clear. ACTION_CLEAR_URIS_CACHE, further down, is a
     * separate cache action with its own literal.
     */
    public static final String ACTION_PRINT_SERVICE_UPDATE_INFO_CACHE =
            "org.androidprinting.intent.ACTION_UPDATE_INFO_CACHE";

    public static final String ACTION_PRINT_SERVICE_CLEAR_INFO_CACHE =
            "org.androidprinting.intent.ACTION_CLEAR_INFO_CACHE";

    /**
     * The request literal reads GET_FINAL_PRINT_SETTINGS, while the return literal on the next
     * constant reads RETURN_FINAL_PARAMS.
     */
    public static final String ACTION_PRINT_SERVICE_GET_FINAL_PRINT_SETTINGS =
            "org.androidprinting.intent.ACTION_GET_FINAL_PRINT_SETTINGS";

    public static final String ACTION_PRINT_SERVICE_RETURN_FINAL_PARAMS=
            "org.androidprinting.intent.ACTION_RETURN_FINAL_PARAMS";

    public static final String ACTION_PRINT_SERVICE_SET_PRINT_POLICY_LISTENER =
            "org.androidprinting.intent.ACTION_PRINT_SERVICE_NULL_PRINT_POLICY_LISTENER";

    public static final String ACTION_PRINT_SERVICE_GET_PRINT_SERVICE =
            "org.androidprinting.intent.ACTION_GET_PRINT_SERVICE";

        /**
         * Accept and cancel for a print policy are distinct literals that differ only in the verb.
         */
        public static final String ACTION_PRINT_SERVICE_ACCEPT_PRINT_POLICY =
            "org.androidprinting.intent.ACTION_PRINT_SERVICE_ACCEPT_PRINT_POLICY";

    public static final String ACTION_PRINT_SERVICE_CANCEL_PRINT_POLICY =
            "org.androidprinting.intent.ACTION_PRINT_SERVICE_CANCEL_PRINT_POLICY";

    /**
     * Start and stop discovery requests. Stopping has a matching return literal, and active
     * discovery reports completion through ACTION_RETURN_ACTIVE_DISCOVERY_DONE.
     */
    public static final String ACTION_PRINT_SERVICE_START_DISCOVERY =
            "org.androidprinting.intent.ACTION_START_DEVICE_DISCOVERY";

    public static final String ACTION_PRINT_SERVICE_STOP_DISCOVERY =
            "org.androidprinting.intent.ACTION_STOP_DEVICE_DISCOVERY";

    /**
     * The page-count request literal keeps ACTION_PRINT_SERVICE_ inside it. Its return literal,
     * ACTION_RETURN_GET_PDF_PAGE_COUNT, does not.
     */
    public static final String ACTION_PRINT_SERVICE_GET_PDF_PAGE_COUNT =
            "org.androidprinting.intent.ACTION_PRINT_SERVICE_GET_PDF_PAGE_COUNT";

    public static final String ACTION_PRINT_SERVICE_CLEAR_URIS_CACHE =
            "org.androidprinting.intent.ACTION_CLEAR_URIS_CACHE";

    public static final String ACTION_PRINT_SERVICE_RESPONSE_VALIDATE_CERTIFICATE =
            "org.androidprinting.intent.ACTION_RESPONSE_VALIDATE_CERTIFICATE";

    public static final String ACTION_PRINT_SERVICE_RESPONSE_CREDENTIALS =
            "org.androidprinting.intent.ACTION_RESPONSE_CREDENTIALS";

    public static final String ACTION_PRINT_SERVICE_GET_CACHED_CREDENTIALS =
            "org.androidprinting.intent.ACTION_GET_CACHED_CREDENTIALS";

    /**
     * Register and unregister of a status receiver are two literals that differ only in the UN
     * prefix.
     */
    public static final String ACTION_PRINT_SERVICE_REGISTER_STATUS_RECEIVER =
            "org.androidprinting.intent.ACTION_REGISTER_STATUS_RECEIVER";

    public static final String ACTION_PRINT_SERVICE_UNREGISTER_STATUS_RECEIVER =
            "org.androidprinting.intent.ACTION_UNREGISTER_STATUS_RECEIVER";

    public static final String ACTION_PRINT_SERVICE_NEED_PRINTING_DATA =
            "org.androidprinting.intent.ACTION_NEED_PRINTING_DATA";

    /**
     * The policy handler is registered with ACTION_REGISTER_POLICY_HANDLER. Policy needs are
     * carried under ACTION_POLICY_REQUIREMENT.
     */
    public static final String ACTION_PRINT_SERVICE_SET_POLICY_HANDLER =
            "org.androidprinting.intent.ACTION_REGISTER_POLICY_HANDLER";

    public static final String ACTION_PRINT_SERVICE_POLICY_REQUIREMENT =
            "org.androidprinting.intent.ACTION_POLICY_REQUIREMENT";

    /**
     * The discovery return literals report BLE-resolved, resolved and removed devices, and the end
     * of active discovery, each as its own literal.
     */
    public static final String ACTION_PRINT_SERVICE_RETURN_BLE_DEVICE_RESOLVED =
            "org.androidprinting.intent.ACTION_RETURN_BLE_DEVICE_RESOLVED";

    public static final String ACTION_PRINT_SERVICE_RETURN_DEVICE_RESOLVED =
            "org.androidprinting.intent.ACTION_RETURN_DEVICE_RESOLVED";

    public static final String ACTION_PRINT_SERVICE_RETURN_DEVICE_REMOVED =
            "org.androidprinting.intent.ACTION_RETURN_DEVICE_REMOVED";

    public static final String ACTION_PRINT_SERVICE_RETURN_ACTIVE_DISCOVERY_DONE =
            "org.androidprinting.intent.ACTION_RETURN_ACTIVE_DISCOVERY_DONE";

    public static final String ACTION_PRINT_SERVICE_RETURN_STOP_DISCOVERY =
            "org.androidprinting.intent.ACTION_RETURN_STOP_DEVICE_DISCOVERY";

    /**
     * This return literal differs from ACTION_RETURN_PRINT_CAPABILITIES above. equals on one never
     * matches the other.
     */
    public static final String ACTION_PRINT_SERVICE_RETURN_GET_PRINTER_CAPS =
            "org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_CAPS";

    /**
     * The only return literal that reports a printer as unsupported. The separate IS_SUPPORTED key
     * name is declared above.
     */
    public static final String ACTION_PRINT_SERVICE_RETURN_PRINTER_UNSUPPORTED =
            "org.androidprinting.intent.ACTION_RETURN_PRINTER_UNSUPPORTED";

    public static final String ACTION_PRINT_SERVICE_RETURN_GET_PDF_PAGE_COUNT =
            "org.androidprinting.intent.ACTION_RETURN_GET_PDF_PAGE_COUNT";

    /**
     * printer-status is a key, distinct from the PRINTER_STATE_ values it might hold.
     */
    public static final String PRINTER_STATUS_KEY = "printer-status";

    /**
     * full-bleed takes one of the two values on or off. FULL_BLEED_SUPPORTED,
     * full-bleed-supported, is a separate capability key.
     */
    public static final String FULL_BLEED = "full-bleed";
    public static final String FULL_BLEED_ON = "on";
    public static final String FULL_BLEED_OFF = "off";
}
