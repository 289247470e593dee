/*
 * Holds the shared string vocabulary of a print plugin: intent action names for print, scan and
 * Wi-Fi Direct requests and their replies, keys for intent extras and status bundles, and the
 * fixed values those keys may carry. The class has no methods and no mutable state; every member
 * is a public static final constant. Each String and int here is a compile-time constant, so javac
 * copies its value into every class that reads it, and a changed value only reaches those classes
 * once they are recompiled. Android matches intent actions and bundle keys by exact,
 * case-sensitive string equality, so callers should pass these constants rather than retyping the
 * text.
 */
package com.hp.android.printplugin.support;

public class PrintServiceStrings {

	//plugin info
	public static final String ACTION_PRINT_PLUGIN_SETTINGS = "com.hp.android.printplugin.PLUGIN_SETTINGS";
	/**
	 * Both plugin-info actions use the same package namespace as the META_DATA__ keys further
	 * down, not the org.androidprinting.intent namespace of the print-service actions that follow.
	 */
	public static final String ACTION_PRINT_PLUGIN_ABOUT = "com.hp.android.printplugin.ABOUT_PLUGIN";

	//Print service related intent actions
	public static final String ACTION_PRINT_SERVICE_GET_PRINT_SERVICE = "org.androidprinting.intent.ACTION_GET_PRINT_SERVICE";
	/**
	 * Of the two discovery actions in this class, only this start action is not deprecated; the
	 * stop action is listed with the activity actions below.
	 */
	public static final String ACTION_PRINT_SERVICE_START_DISCOVERY = "org.androidprinting.intent.ACTION_START_DEVICE_DISCOVERY";
	public static final String ACTION_PRINT_SERVICE_REGISTER_STATUS_RECEIVER = "org.androidprinting.intent.ACTION_REGISTER_STATUS_RECEIVER";
	public static final String ACTION_PRINT_SERVICE_UNREGISTER_STATUS_RECEIVER = "org.androidprinting.intent.ACTION_UNREGISTER_STATUS_RECEIVER";
	/**
	 * The constant is named for capabilities, but its action string ends in GET_PRINT_OPTIONS;
	 * receivers compare the string value, never the constant name.
	 */
	public static final String ACTION_PRINT_SERVICE_GET_PRINTER_CAPABILTIES = "org.androidprinting.intent.ACTION_GET_PRINT_OPTIONS";
	public static final String ACTION_PRINT_SERVICE_GET_FINAL_PRINT_SETTINGS = "org.androidprinting.intent.ACTION_GET_FINAL_PRINT_SETTINGS";
	public static final String ACTION_PRINT_SERVICE_START_MONITORING_PRINTER_STATUS = "org.androidprinting.intent.ACTION_START_MONITORING_PRINTER_STATUS";
    public static final String ACTION_PRINT_SERVICE_STOP_MONITORING_PRINTER_STATUS = "org.androidprinting.intent.ACTION_STOP_MONITORING_PRINTER_STATUS";
    public static final String ACTION_PRINT_SERVICE_GET_PRINTER_STATUS = "org.androidprinting.intent.ACTION_GET_PRINTER_STATUS";
	public static final String ACTION_PRINT_SERVICE_GET_JOB_STATUS = "org.androidprinting.intent.ACTION_GET_JOB_STATUS";
	public static final String ACTION_PRINT_SERVICE_CANCEL_PRINT_JOB = "org.androidprinting.intent.ACTION_CANCEL_PRINT_JOB";
	public static final String ACTION_PRINT_SERVICE_RESUME_PRINT_JOB = "org.androidprinting.intent.ACTION_RESUME_PRINT_JOB";
	public static final String ACTION_PRINT_SERVICE_CANCEL_ALL_PRINT_JOBS = "org.androidprinting.intent.ACTION_CANCEL_ALL_PRINT_JOBS";
	public static final String ACTION_PRINT_SERVICE_GET_ALL_JOBS_STATUS = "org.androidprinting.intent.ACTION_GET_ALL_JOBS_STATUS";

	//Activity related intent actions
	public static final String ACTION_PRINT_SERVICE_PRINT = "org.androidprinting.intent.ACTION_PRINT";
	@Deprecated
    public static final String ACTION_PRINT_SERVICE_STOP_DISCOVERY = "org.androidprinting.intent.ACTION_STOP_DEVICE_DISCOVERY";
    /**
     * Every reply action from here to RETURN_FINAL_PARAMS begins
     * org.androidprinting.intent.ACTION_RETURN_, a prefix the scan reply actions further down also
     * use.
     */
    public static final String ACTION_PRINT_SERVICE_RETURN_ERROR = "org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR";
	public static final String ACTION_PRINT_SERVICE_RETURN_DEVICE_RESOLVED = "org.androidprinting.intent.ACTION_RETURN_DEVICE_RESOLVED";
	public static final String ACTION_PRINT_SERVICE_RETURN_DEVICE_REMOVED = "org.androidprinting.intent.ACTION_RETURN_DEVICE_REMOVED";
	/**
	 * The reply string ends in RETURN_PRINT_CAPABILITIES, while the matching request string above
	 * ends in GET_PRINT_OPTIONS, so the two action strings share no operation word.
	 */
	public static final String ACTION_PRINT_SERVICE_RETURN_PRINTER_CAPABILITIES = "org.androidprinting.intent.ACTION_RETURN_PRINT_CAPABILITIES";
	/**
	 * Named PRINTER_STARTED, but the action string reads RETURN_PRINT_STARTED; only the string
	 * takes part in matching.
	 */
	public static final String ACTION_PRINT_SERVICE_RETURN_PRINTER_STARTED = "org.androidprinting.intent.ACTION_RETURN_PRINT_STARTED";
	public static final String ACTION_PRINT_SERVICE_RETURN_PRINT_JOB_STATUS = "org.androidprinting.intent.ACTION_RETURN_PRINT_JOB_STATUS";
    /**
     * The printer-status and get-job-status replies keep GET in their strings, while
     * RETURN_PRINT_JOB_STATUS above does not, so RETURN_PRINT_JOB_STATUS and RETURN_GET_JOB_STATUS
     * are distinct actions that never match each other.
     */
    public static final String ACTION_PRINT_SERVICE_RETURN_GET_PRINTER_STATUS = "org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_STATUS";
	public static final String ACTION_PRINT_SERVICE_RETURN_GET_JOB_STATUS = "org.androidprinting.intent.ACTION_RETURN_GET_JOB_STATUS";
	public static final String ACTION_PRINT_SERVICE_RETURN_CANCEL_JOB = "org.androidprinting.intent.ACTION_RETURN_CANCEL_JOB";
    public static final String ACTION_PRINT_SERVICE_RETURN_RESUME_JOB = "org.androidprinting.intent.ACTION_RETURN_RESUME_JOB";
	public static final String ACTION_PRINT_SERVICE_RETURN_CANCEL_ALL_JOBS = "org.androidprinting.intent.ACTION_RETURN_CANCEL_ALL_JOBS";
	public static final String ACTION_PRINT_SERVICE_RETURN_GET_ALL_JOBS_STATUS = "org.androidprinting.intent.ACTION_RETURN_GET_ALL_JOBS_STATUS";
    public static final String ACTION_PRINT_SERVICE_RETURN_FINAL_PARAMS = "org.androidprinting.intent.ACTION_RETURN_FINAL_PARAMS";


	//Wifi Direct Specific intent actions
	public static final String ACTION_CONNECT_DEVICE_USING_WIFIDIRECT = "org.androidprinting.intent.ACTION_CONNECT_PRINTER_USING_WIFIDIRECT";
	public static final String ACTION_WIFI_DIRECT_CONNECTION_STATUS = "org.androidprinting.intent.ACTION_WIFI_DIRECT_CONNECTION_STATUS";

	//Plugin internal samsung requests
	public static final String ACTION_PRINT_SERVICE_GET_SAMSUNG_PRINT_SERVICE = "com.sec.print.plugin.intent.ACTION_GET_PRINT_SERVICE";

	public static final String MIME_TYPE_FALLBACK = "image/hpimage";

	//KEY values found in the intent extras bundle
	public static final String PRINT_JOB_HANDLE_KEY = "print-job-handle";
	/**
	 * Extra keys here are hyphenated lower case, while the discovery keys further down are dotted
	 * with underscores and the scanner keys mostly use underscores; each must be copied exactly,
	 * since a bundle lookup compares the whole key.
	 */
	public static final String PRINT_JOB_STATUS_KEY = "print-job-status";
	public static final String PRINTER_STATUS_KEY = "printer-status";
	public static final String PRINTER_ADDRESS_KEY = "printer-address";
	public static final String PRINT_ERROR_KEY = "print-error";
	public static final String DISCOVERY_ERROR_KEY = "discovery-error";

	/**
	 * Same value as BLOCKED_REASON__UNKNOWN, so a string equal to "unknown" cannot show which of
	 * the two was meant; only the key it was read from tells them apart.
	 */
	public static final String VENDOR_NAME_UNKNOWN = "unknown";

	//plugin metadata information
	public static final String META_DATA__PLUGIN_VERSION = "com.hp.android.printplugin.api_version";
	/**
	 * Meta-data key names share the namespace of the plugin-info actions at the top of the class
	 * rather than org.androidprinting.
	 */
	public static final String META_DATA__PLUGIN_VENDOR = "com.hp.android.printplugin.vendor_name";
	public static final String META_DATA__PLUGIN_WIRELESS_DIRECT_ADDRESS = "com.hp.android.printplugin.wireless_direct_address";
	public static final String META_DATA__PLUGIN_WIRELESS_DIRECT_PREFIX = "com.hp.android.printplugin.wireless_direct_prefix";
	/**
	 * The one discovery-method value listed after this key, DISCOVERY_METHOD_NETWORK, is
	 * deprecated.
	 */
	public static final String META_DATA__PLUGIN_DISCOVERY_METHODS = "com.hp.android.printplugin.discovery_methods";

	//Some supported discovery methods
	@Deprecated
	public static final String DISCOVERY_METHOD_NETWORK = "network";

	//Discovery services
	public static final String DISCOVERY_SERVICES = "discovery-services";
	/**
	 * The key above is plural, discovery-services, while these values are singular,
	 * discovery-service-local and so on, so
	 * "discovery-service-local".startsWith("discovery-services") is false; test the values with
	 * equals against each constant.
	 */
	public static final String DISCOVERY_SERVICE_LOCAL = "discovery-service-local";
	public static final String DISCOVERY_SERVICE_EPRINT = "discovery-service-eprint";
	public static final String DISCOVERY_SERVICE_PPL = "discovery-service-ppl";


	//Statuses for individual or all print jobs
	public static final String JOB_STATE_QUEUED = "print-job-queued";
	/**
	 * The done state's value is print-job-complete, and it is a separate string from the
	 * JOB_DONE_* result values below.
	 */
	public static final String JOB_STATE_RUNNING = "print-job-running";
	public static final String JOB_STATE_BLOCKED = "print-job-blocked";
	public static final String JOB_STATE_DONE = "print-job-complete";
	/**
	 * The unknown job state is print-job-unknown, distinct from the bare "unknown" used elsewhere,
	 * so each unknown must be checked against its own group's constant.
	 */
	public static final String JOB_STATE_OTHER = "print-job-unknown";

	/**
	 * Differs from PRINT_JOB_STATUS_KEY by a single letter: print-jobs-status here,
	 * print-job-status there.
	 */
	public static final String PRINT_JOBS_STATUS = "print-jobs-status";

	public static final String SUPPORTS_CANCEL = "supports-cancel";

	/**
	 * Result values start with job- rather than the print-job- prefix of the job states, and
	 * JOB_DONE_ERROR's value is job-failed.
	 */
	public static final String JOB_DONE_OK = "job-success";
	public static final String JOB_DONE_CORRUPT = "job-corrupt";
	public static final String JOB_DONE_CANCELLED = "job-cancelled";
	public static final String JOB_DONE_ERROR = "job-failed";
	public static final String JOB_DONE_OTHER = "job-result-unknown";

	/**
	 * Printer states use print-state- and job states use print-job-; for example, a running
	 * printer is print-state-running and a running job is print-job-running, so the two sets never
	 * share a value.
	 */
	public static final String PRINTER_STATE_IDLE = "print-state-idle";
	public static final String PRINTER_STATE_RUNNING = "print-state-running";
	public static final String PRINTER_STATE_BLOCKED = "print-state-blocked";
	public static final String PRINTER_STATE_UNKNOWN = "print-state-unknown";

	//print job done result key
	public static final String PRINT_JOB_DONE_RESULT = "print-job-done-result";

	//action request
	public static final String PRINT_REQUEST_ACTION = "request-action";

	//action request results
	public static final String PRINT_REQUEST_RESULT = "result";

	// If see this error, the app is trying to print file that no longer exists
	public static final String MISSING_FILE_ERROR = "missing-file-error";

	//If see this error, the printer is not responding or off pr disconnected
	public static final String COMMUNICATION_ERROR = "communication-error";

	//status bundle stuff
	public static final String STATUS_BUNDLE_JOB_STATE = "status-printer-state";
	/**
	 * Both bundle keys begin status-; STATUS_BUNDLE_JOB_STATE's value reads status-printer-state
	 * even though its name says JOB.
	 */
	public static final String STATUS_BUNDLE_PAGE_INFO = "status-page-info";

	/**
	 * PRINT_STATUS_CURRENT_PAGE (current-page) and PRINT_STATUS_PAGE_NUMBER (page-num) are
	 * separate keys, as are PRINT_STATUS_TOTAL_PAGE_COUNT (total-pages) and
	 * PRINT_STATUS_TOTAL_PAGE_UPDATE (page-total-update).
	 */
	public static final String PRINT_STATUS_CURRENT_PAGE = "current-page";
	public static final String PRINT_STATUS_PAGE_NUMBER = "page-num";
	public static final String PRINT_STATUS_COPY_NUMBER = "copy-num";
	public static final String PRINT_STATUS_TOTAL_PAGE_COUNT = "total-pages";
	public static final String PRINT_STATUS_TOTAL_PAGE_UPDATE = "page-total-update";
	public static final String PRINT_STATUS_PAGE_CORRUPTED = "page-corrupted";
	public static final String PRINT_STATUS_PAGE_START_INFO = "page-start-info";

	public static final String PAGE_WIDTH = "page-width";
	public static final String PAGE_HEIGHT = "page-height";

	//Blocked reason
	public static final String BLOCKED_REASON__OUT_OF_INK = "marker-ink-empty";
	/**
	 * The low-supply reasons insert almost- into the empty forms: marker-ink-empty becomes
	 * marker-ink-almost-empty, so a prefix test for marker-ink- matches both.
	 */
	public static final String BLOCKED_REASON__OUT_OF_PAPER = "input-media-supply-empty";
	public static final String BLOCKED_REASON__OUT_OF_TONER = "marker-toner-empty";
	public static final String BLOCKED_REASON__SERVICE_REQUEST = "service-request";
	public static final String BLOCKED_REASON__DOOR_OPEN = "cover-open";
	public static final String BLOCKED_REASON__JAMMED = "jam";
	public static final String BLOCKED_REASON__OFFLINE = "device-offline";
	public static final String BLOCKED_REASON__LOW_ON_INK = "marker-ink-almost-empty";
	public static final String BLOCKED_REASON__LOW_ON_TONER = "marker-toner-almost-empty";
	public static final String BLOCKED_REASON__BUSY = "device-busy";
	public static final String BLOCKED_REASON__UNKNOWN = "unknown";
	/**
	 * This blocked reason begins print-job-, the same prefix as the JOB_STATE_* values, although
	 * it belongs to the blocked-reason group.
	 */
	public static final String BLOCKED_REASON__CANCELLED = "print-job-cancelled";

	/**
	 * Begins with the whole value of BLOCKED_REASON__LOW_ON_INK, so a startsWith or contains test
	 * for that value also matches this one; only equals keeps the two apart.
	 */
	public static final String BLOCKED_REASON__REALLY_LOW_ON_INK = "marker-ink-almost-empty-probably-empty-but-not-really";

	//print job blocked status data key
	public static final String PRINT_JOB_BLOCKED_STATUS_KEY = "print-job-blocked-info";

	//Scheme used when sending discovery update intent's data
	public static final String SCHEME_JOB_ID = "jobid";
	/**
	 * Both scheme constants are bare scheme names with no trailing colon.
	 */
	public static final String SCHEME_DISCOVERY = "discovery";

	//discovery intent extras keys
	public static final String DISCOVERY_DEVICE_NAME = "device.discovery.device_name";
	public static final String DISCOVERY_DEVICE_BONJOUR_NAME = "device.discovery.device_bonjour_name";
	public static final String DISCOVERY_DEVICE_BONJOUR_DOMAIN_NAME = "device.discovery.device_bonjour_domain_name";
	public static final String DISCOVERY_DEVICE_HOSTNAME = "device.discovery.device_hostname";
	public static final String DISCOVERY_DEVICE_ADDRESS = "device.discovery.device_address";
	/**
	 * The value ends in service_name, not query_name, despite the constant's name.
	 */
	public static final String DISCOVERY_SERVICE_QUERY_NAME = "device.discovery.service_name";

	/**
	 * Each DISCOVERY_DEVICE_* key and DISCOVERY_SERVICE_QUERY_NAME begins with this 17-character
	 * prefix; removing it from device.discovery.device_hostname leaves device_hostname.
	 */
	public static final String DISCOVERY_PROPERTY_PREFIX = "device.discovery.";

	public static final String COLOR_SPACE_COLOR = "color";
	public static final String COLOR_SPACE_MONOCHROME = "monochrome";

	/**
	 * MEDIA_TRAY_AUTO, MEDIA_TYPE_AUTO and ORIENTATION_AUTO all equal "auto", so the value alone
	 * does not show which option it belongs to.
	 */
	public static final String MEDIA_TRAY_AUTO = "auto";
	public static final String MEDIA_TRAY_PHOTO = "photo";

	/**
	 * Each media size value splits on underscores into exactly three parts; for example,
	 * iso_a4_210x297mm gives iso, a4 and 210x297mm, and om_small-photo_100x150mm gives om,
	 * small-photo and 100x150mm.
	 */
	public static final String MEDIA_SIZE_PHOTO_10x15cm = "om_small-photo_100x150mm";
	public static final String MEDIA_SIZE_PHOTO_L = "oe_l_3.5x5in";
	public static final String MEDIA_SIZE_PHOTO_3_5x5 = "na_index-3x5_3x5in";
	public static final String MEDIA_SIZE_PHOTO_4x6in = "na_index-4x6_4x6in";
	public static final String MEDIA_SIZE_PHOTO_5x7 = "na_5x7_5x7in";
	public static final String MEDIA_SIZE_LETTER = "na_letter_8.5x11in";
	public static final String MEDIA_SIZE_LEGAL = "na_legal_8.5x14in";
	public static final String MEDIA_SIZE_A4 = "iso_a4_210x297mm";

	//Encoded Mi-Fi information
	public static final String PRINTER_NDEF_MESSAGE = "printer_ndef_message";

	//Optional print options
	//MIME type for print job
	public static final String MIME_TYPES = "mime-types";
	public static final String MEDIA_SOURCE = "media-source";
	public static final String MEDIA_TYPE = "media-type";
	/**
	 * Media type values mix case: auto and photographic-glossy are lower case, while Photo and
	 * Plain are capitalised, so a case-sensitive equals against "photo" matches none of them.
	 */
	public static final String MEDIA_TYPE_AUTO = "auto";
	public static final String MEDIA_TYPE_PHOTO_GLOSSY = "photographic-glossy";
	public static final String MEDIA_TYPE_PHPOTO = "Photo";
	public static final String MEDIA_TYPE_PLAIN = "Plain";
	public static final String ORIENTATION_PORTRAIT = "portrait";
	public static final String ORIENTATION_LANDSCAPE = "landscape";
	public static final String ORIENTATION_AUTO = "auto";
	public static final String FIT_TO_PAGE = "fit-to-page";
	public static final String FILL_PAGE = "fill-page";
	public static final String PRINT_APP_ID_KEY = "print-app-identifier";

	public static final String PRINT_DOCUMENT_CATEGORY = "print-document-category";
	/**
	 * Photo is also the value of MEDIA_TYPE_PHPOTO, so the same string is a media type or a
	 * document category depending on the key it is stored under.
	 */
	public static final String PRINT_DOCUMENT_CATEGORY__DOCUMENT = "Doc";
	public static final String PRINT_DOCUMENT_CATEGORY__PHOTO = "Photo";

	//File list extra key
	public static final String PRINT_FILE_LIST = "file-list";

	//Scan related commands
	public static final String ACTION_SCAN_SERVICE_GET_SCAN_SERVICE = "org.androidscanning.intent.ACTION_GET_SCAN_SERVICE";
	/**
	 * Scan request actions use org.androidscanning.intent, so a match against a print-service
	 * action string never equals one of them.
	 */
	public static final String ACTION_SCAN_SERVICE_REGISTER_STATUS_RECEIVER = "org.androidscanning.intent.ACTION_REGISTER_STATUS_RECEIVER";
	public static final String ACTION_SCAN_SERVICE_UNREGISTER_STATUS_RECEIVER = "org.androidscanning.intent.ACTION_UNREGISTER_STATUS_RECEIVER";
	public static final String ACTION_SCAN_SERVICE_GET_SCANNER_CAPABILTIES = "org.androidscanning.intent.ACTION_GET_SCAN_OPTIONS";
	public static final String ACTION_SCAN_SERVICE_CANCEL_SCAN_JOB = "org.androidscanning.intent.ACTION_CANCEL_SCAN_JOB";
	public static final String ACTION_SCAN_SERVICE_START_DISCOVERY = "org.androidscanning.intent.ACTION_START_DEVICE_DISCOVERY";

	public static final String ACTION_SCAN_SERVICE_SCAN = "org.androidscanning.intent.ACTION_SCAN";

	/**
	 * Unlike the scan requests above, these scan replies use org.androidprinting.intent, the print
	 * namespace; a receiver must register these exact strings.
	 */
	public static final String ACTION_SCAN_SERVICE_RETURN_RESULT = "org.androidprinting.intent.ACTION_RETURN_SCAN_RESULT";
	public static final String ACTION_SCAN_SERVICE_RETURN_ERROR = "org.androidprinting.intent.ACTION_RETURN_SCAN_ERROR";
	public static final String ACTION_SCAN_SERVICE_RETURN_SCANNER_CAPABILITIES = "org.androidprinting.intent.ACTION_RETURN_SCAN_CAPABILITIES";
	public static final String ACTION_SCAN_SERVICE_RETURN_SCAN_PROGRESS = "org.androidprinting.intent.ACTION_RETURN_SCAN_PROGRESS";

	//Scanner related keys
	public static final String SCANNER_ADDRESS_KEY = "scanner-address";
	/**
	 * scanner-address uses a hyphen while the other scanner keys use underscores, and
	 * file_path_list carries no scan prefix.
	 */
	public static final String SCAN_IMAGE_FOLDER_KEY = "scan_image_folder";
    public static final String SCAN_RESOLUTION_KEY = "scan_resolution";
    public static final String SCAN_SOURCE_KEY = "scan_source";
    public static final String SCAN_FILE_TYPE_KEY = "scan_file_type";
    public static final String SCAN_PREVIEW_SCALE_KEY = "scan_scale";
	public static final String SCAN_MODE_KEY = "scan_mode";
	public static final String SCAN_FILE_PATH_LIST_KEY = "file_path_list";
	public static final String SCAN_SIZE_KEY = "scan_size";

	// request action
	public static final String SCAN_REQUEST_ACTION = "request-action";
	// request result
	public static final String SCAN_REQUEST_RESULT = "result";

	//scanner resolution
	public static final String SCAN_RESOLUTION_LOW = "Low";
	/**
	 * Resolution values are capitalised words compared case-sensitively, so they should be passed
	 * through these constants.
	 */
	public static final String SCAN_RESOLUTION_MEDIUM = "Medium";
	public static final String SCAN_RESOLUTION_HIGH = "Heigh";
	//scanner source
	public static final String SCAN_SOURCE_FB = "Flatbed";
	/**
	 * ADF is all upper case while Flatbed is capitalised only at its start.
	 */
	public static final String SCAN_SOURCE_ADF = "ADF";
	//scanner preview image scaling type
	public static final String SCAN_PREVIEW_SCALE_ONE = "one";
	/**
	 * The four scale words step by halves: one, half, quarter and eighth.
	 */
	public static final String SCAN_PREVIEW_SCALE_HALF = "half";
	public static final String SCAN_PREVIEW_SCALE_ONE_FOURTH = "quarter";
	public static final String SCAN_PREVIEW_SCALE_ONE_EIGHTH = "eighth";


	//scanner file type
	public static final String SCAN_FILE_TYPE_JPG = "JPG";
	public static final String SCAN_FILE_TYPE_PDF = "PDF";
	public static final String SCAN_FILE_TYPE_PNG = "PNG";

	/**
	 * These scan color values, Grayscale and Color, are different strings from the print-side
	 * COLOR_SPACE_* values, monochrome and color.
	 */
	public static final String SCAN_MODE_GRAY = "Grayscale";
	public static final String SCAN_MODE_COLOR = "Color";

	//scanner - List of keys for the scan job status bundle
	public static final String SCAN_PROGRESS_TYPE_KEY = "progress_type";
	/**
	 * Each page marker has a twin key ending in _no; for example, progress_end_page pairs with
	 * progress_end_page_no and progress_start_page with progress_start_page_no.
	 */
	public static final String SCAN_PROGRESS_TYPE_SAVING = "scan_saving";
	public static final String SCAN_PROGRESS_START_SAVE_FILE = "progress_start_save_file";
	public static final String SCAN_PROGRESS_END_SAVE_FILE = "progress_end_save_file";
	public static final String SCAN_PROGRESS_SAVE_KEY = "progress_save_file";
	public static final String SCAN_PROGRESS_END_PAGE = "progress_end_page";
	public static final String SCAN_PROGRESS_END_PAGE_NO = "progress_end_page_no";
    public static final String SCAN_PROGRESS_START_PAGE = "progress_start_page";
    public static final String SCAN_PROGRESS_START_PAGE_NO = "progress_start_page_no";


	//scan related error keys
	public static final String SCAN_ERROR_KEY= "scan-error";
	/**
	 * Error values follow a kName pattern and several differ from their constant names; for
	 * example, SCAN_ERROR_EXT_STORAGE_LOCKED is kNoWritableExternalStorage and
	 * SCAN_ERROR_CAPABILITIES is kNoGetCapabilities.
	 */
	public static final String SCAN_ERROR_UNKNOWN = "kUnknownError";
	public static final String SCAN_ERROR_NO_PERMISSION = "kNoPermission"; //for non sdcard permission
	public static final String SCAN_ERROR_NO_MEMEORY = "kNoMemory"; //local phone memeory
	public static final String SCAN_ERROR_NO_EXT_STORAGE = "kNoExternalStorage"; // sdcard
	public static final String SCAN_ERROR_EXT_STORAGE_LOCKED = "kNoWritableExternalStorage";
	public static final String SCAN_ERROR_INVALID_USER = "kInvalidUser";
	public static final String SCAN_ERROR_LOCKED = "kLocked";
	public static final String SCAN_ERROR_EMPTY_PASSWORD = "kEmptyPassword";
	public static final String SCAN_ERROR_INVALID_PASSWORD = "kInvalidePasswd";
	public static final String SCAN_ERROR_AUTH_FAIL = "kAuthError";
	public static final String SCAN_ERROR_TIMEOUT = "kTimeOut";
	public static final String SCAN_ERROR_OPEN = "kOpenError";
	public static final String SCAN_ERROR_BUSY = "kBusy";
	public static final String SCAN_ERROR_CANCELED="kUserCancel";
	public static final String SCAN_ERROR_SECURITY = "kSecurityError";
	public static final String SCAN_ERROR_CLOSE = "kCloseError";
	public static final String SCAN_ERROR_JAM = "kJam";
	public static final String SCAN_ERROR_EXCEEDED_QUOTA = "kExceedQuota";
	public static final String SCAN_ERROR_COVER_OPEN = "kCoverOpen";
	public static final String SCAN_ERROR_OPENING_SESSION = "kSessionOpenError";
	public static final String SCAN_ERROR_CAPABILITIES = "kNoGetCapabilities";

	//WifiDirect status values
	public static final String WIFIDIRECT_CONNECTION_STATUS_KEY = "wifidirect_connection_status_key";
	/**
	 * The status values share no common prefix or separator style, as
	 * discovering_wifi_direct_device and wifidirect_device_not_found show, so membership must be
	 * tested against each constant.
	 */
	public static final String WIFIDIRECT_CONNECTION_STATUS_DISCOVERING = "discovering_wifi_direct_device";
	public static final String WIFIDIRECT_CONNECTION_STATUS_DEVICE_FOUND = "wifi_direct_device_found";
	public static final String WIFIDIRECT_CONNECTION_STATUS_CONNECTING = "connecting_wifi_direct_device";
	public static final String WIFIDIRECT_CONNECTION_STATUS_ERROR_CONNECTING_DEVICE= "error_cnnecting_wifidirect_device";
	public static final String WIFIDIRECT_CONNECTION_STATUS_ERROR_WIFIDIRECT_TURNED_OFF= "error_wifidirect_is_turned_off";
	/**
	 * A startsWith("error_") test finds only three of the four ERROR_ constants, because this
	 * one's value is wifidirect_device_not_found.
	 */
	public static final String WIFIDIRECT_CONNECTION_STATUS_ERROR_DEVICE_NOT_FOUND="wifidirect_device_not_found";
	public static final String WIFIDIRECT_CONNECTION_STATUS_CONNECTED = "connected_wifi_direct_device";
	public static final String WIFIDIRECT_CONNECTION_STATUS_ERROR_WIFIDIRECT_NOT_SUPPORTED = "error_wifidirect_not_supported";
	public static final String WIFIDIRECT_CONNECTION_STATUS_GOT_IPADDRESS = "got_ip_address_of_wifidirect_device";
	public static final String WIFIDIRECT_CONNECTION_STATUS_PRESS_WPS_BUTTON = "wifidirect_device_press_wps_button";

	public static final String PACKAGE_NAME = "package-name";

	public static final String PRINT_RESOLUTION = "print-resolution";
	public static final String PRINT_COLOR_MODE = "print-color-mode";
	public static final String PRINT_QUALITY = "print-quality";
	public static final String PRINT_QUALITY_DRAFT = "draft";
	public static final String PRINT_QUALITY_NORMAL = "normal";
	/**
	 * PRINT_QUALITY_BEST's value is high, not best.
	 */
	public static final String PRINT_QUALITY_BEST = "high";
	public static final String ALIGNMENT = "alignment";
	/**
	 * 17 is exactly 16 | 1, so a bitwise AND of ALIGN_CENTER with either ALIGN_CENTER_VERTICIAL or
	 * ALIGN_CENTER_HORIZONTAL is non-zero; 7 shares bit 1 with ALIGN_CENTER_HORIZONTAL but has no
	 * bit in common with 16.
	 */
	public static final int ALIGN_CENTER = 17;
	public static final int ALIGN_CENTER_HORIZONTAL_ON_ORIENTATION = 7;
	public static final int ALIGN_CENTER_HORIZONTAL = 1;
	public static final int ALIGN_CENTER_VERTICIAL = 16;
	public static final String SIDES = "sides";
	public static final String SIDES_SIMPLEX = "one-sided";
	public static final String SIDES_DUPLEX_LONG_EDGE = "two-sided-long-edge";
	public static final String SIDES_DUPLEX_SHORT_EDGE = "two-sided-short-edge";

	public static final String PAGE_RANGE = "page-range";
	public static final String COPIES = "copies";

	public static final String ORIENTATION_REQUESTED = "orientation-requested";

	/**
	 * These short paper names form a separate set from the MEDIA_SIZE_* values above, with Letter
	 * here against na_letter_8.5x11in there, and no code in this class converts between them.
	 */
	public static final String PAPER_SIZE_LETTER = "Letter";
	public static final String PAPER_SIZE_LEGAL = "Legal";
	public static final String PAPER_SIZE_A4 = "A4";
	public static final String PAPER_SIZE_TABLOID = "Tabloid";
	public static final String PAPER_SIZE_B5ENV = "B5ENV";
	public static final String PAPER_SIZE_EXEC = "Executive";
	public static final String PAPER_SIZE_JISB5 = "JISB5";
	public static final String PAPER_SIZE_JISB4 = "JISB4";
	public static final String PAPER_SIZE_A3 = "A3";
	public static final String PAPER_SIZE_A5 = "A5";
	public static final String PAPER_SIZE_A6 = "A6";
	public static final String PAPER_SIZE_OFICIO = "Oficio";
	public static final String PAPER_SIZE_FOLIO = "Folio";
	public static final String PAPER_SIZE_STATEMENT = "Statement";


	public static final String MEDIA_SIZE_NAME = "media-size-name";
	/**
	 * Photo paper names hold only dimensions; 4x6in and 5x7in equal the last underscore part of
	 * MEDIA_SIZE_PHOTO_4x6in and MEDIA_SIZE_PHOTO_5x7.
	 */
	public static final String PAPER_SIZE_PHOTO_3_5x5 = "3.5x5in";
	public static final String PAPER_SIZE_PHOTO_4x6in = "4x6in";
	public static final String PAPER_SIZE_PHOTO_5x7 = "5x7in";
	public static final String PRINT_TO_FILE = "print-to-file";

	/**
	 * FULL_BLEED_SUPPORTED and FULL_BLEED are distinct keys, and FULL_BLEED_ON and FULL_BLEED_OFF
	 * are the lower-case values on and off.
	 */
	public static final String FULL_BLEED_SUPPORTED = "full-bleed-supported";
	public static final String FULL_BLEED = "full-bleed";
	public static final String FULL_BLEED_ON = "on";
	public static final String FULL_BLEED_OFF = "off";
	public static final String IS_SUPPORTED = "is-supported";

	public static final String PAGE_MARGIN_TOP = "page-margin-top";
	public static final String PAGE_MARGIN_BOTTOM = "page-margin-bottom";
	public static final String PAGE_MARGIN_LEFT = "page-margin-left";
	public static final String PAGE_MARGIN_RIGHT = "page-margin-right";

	public static final String PRINTER_MAKE_MODEL = "printer-make-model";
	public static final String PRINTER_NAME = "printer-name";

	public static final String PRINTABLE_PIXEL_WIDTH = "printable-pixel-width";
	public static final String PRINTABLE_PIXEL_HEIGHT = "printable-pixel-height";
}
