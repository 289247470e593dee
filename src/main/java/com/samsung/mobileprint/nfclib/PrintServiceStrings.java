/*
 * Holds the shared vocabulary used when the caller's process and a print plugin service exchange
 * intents and bundles: intent action names, extra and bundle keys, and the values allowed under
 * those keys. Nothing here runs; every field is a public static final compile-time constant, so
 * the Java compiler copies each value into any class that reads it, and changing a value means
 * recompiling those classes as well. Requests and replies use separate action strings, and several
 * value strings repeat across groups, so a value only has meaning next to the key it was stored
 * under.
 */
package com.samsung.mobileprint.nfclib;

import android.view.Gravity;

/** The PrintServiceStrings is a utility class used by the PrintService API
 * to pass command names, data, error codes and constants between the 
 * caller's process and the print plugin service that this library is
 * talking to.
 * 
 */
public class PrintServiceStrings {

	// Intent actions sent to the print plugin service.
	public static final String ACTION_PRINT_SERVICE_GET_FINAL_PRINT_SETTINGS =
			"org.androidprinting.intent.ACTION_GET_FINAL_PRINT_SETTINGS";
	/**
	 * Android matches intent actions by exact string equality, so each literal must stay character
	 * for character as the receiving side registers it; renaming the Java field is harmless, but
	 * editing the string is not.
	 */
	public static final String ACTION_PRINT_SERVICE_RETURN_FINAL_PARAMS =
			"org.androidprinting.intent.ACTION_RETURN_FINAL_PARAMS";
	public static final String ACTION_PRINT_SERVICE_GET_PRINT_SERVICE =
			"org.androidprinting.intent.ACTION_GET_PRINT_SERVICE";
	
	public static final String ACTION_PRINT_SERVICE_PRINT =
			"org.androidprinting.intent.ACTION_PRINT";
	
	/**
	 * Registering and unregistering are two distinct actions, so a receiver that filters on only
	 * one of them never sees the other.
	 */
	public static final String ACTION_PRINT_SERVICE_REGISTER_STATUS_RECEIVER =
			"org.androidprinting.intent.ACTION_REGISTER_STATUS_RECEIVER";
	public static final String ACTION_PRINT_SERVICE_UNREGISTER_STATUS_RECEIVER =
			"org.androidprinting.intent.ACTION_UNREGISTER_STATUS_RECEIVER";

	public static final String ACTION_PRINT_SERVICE_GET_PRINTER_STATUS =
			"org.androidprinting.intent.ACTION_GET_PRINTER_STATUS";
	/**
	 * This reply string differs from ACTION_PRINT_SERVICE_GET_PRINTER_STATUS above, so an
	 * IntentFilter registered for this string alone does not match the outgoing request.
	 */
	public static final String ACTION_PRINT_SERVICE_RETURN_GET_PRINTER_STATUS =
			"org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_STATUS";

	public static final String ACTION_PRINT_SERVICE_START_MONITORING_PRINTER_STATUS =
			"org.androidprinting.intent.ACTION_START_MONITORING_PRINTER_STATUS";
	public static final String ACTION_PRINT_SERVICE_STOP_MONITORING_PRINTER_STATUS =
			"org.androidprinting.intent.ACTION_STOP_MONITORING_PRINTER_STATUS";

	public static final String ACTION_PRINT_SERVICE_RESUME_PRINT_JOB =
			"org.androidprinting.intent.ACTION_RESUME_PRINT_JOB";
	public static final String ACTION_PRINT_SERVICE_CANCEL_PRINT_JOB =
			"org.androidprinting.intent.ACTION_CANCEL_PRINT_JOB";
	public static final String ACTION_PRINT_SERVICE_CANCEL_ALL_PRINT_JOBS =
			"org.androidprinting.intent.ACTION_CANCEL_ALL_PRINT_JOBS";
	public static final String ACTION_PRINT_SERVICE_GET_JOB_STATUS =
			"org.androidprinting.intent.ACTION_GET_JOB_STATUS";
	public static final String ACTION_PRINT_SERVICE_GET_ALL_JOBS_STATUS =
			"org.androidprinting.intent.ACTION_GET_ALL_JOBS_STATUS";
	/**
	 * The field name and the action string differ: the value actually sent ends in
	 * ACTION_GET_PRINT_OPTIONS, so search by the string, not the field name, when tracing this
	 * request.
	 */
	public static final String ACTION_PRINT_SERVICE_GET_PRINTER_CAPABILTIES =
			"org.androidprinting.intent.ACTION_GET_PRINT_OPTIONS";
	// added for wifidirect
	public static final String ACTION_CONNECT_PRINTER_USING_WIFIDIRECT =
			"org.androidprinting.intent.ACTION_CONNECT_PRINTER_USING_WIFIDIRECT";
	public static final String ACTION_WIFI_DIRECT_CONNECTION_STATUS =
			"org.androidprinting.intent.ACTION_WIFI_DIRECT_CONNECTION_STATUS";
	/**
	 * These two actions use a different prefix from the org.androidprinting.intent ones above, so
	 * a prefix check on that namespace will not match them.
	 */
	public static final String ACTION_PRINT_PLUGIN_ABOUT = "com.hp.android.printplugin.ABOUT_PLUGIN";
	public static final String ACTION_PRINT_PLUGIN_SETTINGS = "com.hp.android.printplugin.PLUGIN_SETTINGS";

	// Return results for asynchronous tasks.
    public static final String ACTION_PRINT_SERVICE_RETURN_DEVICE_RESOLVED =
			"org.androidprinting.intent.ACTION_RETURN_DEVICE_RESOLVED";
    public static final String ACTION_PRINT_SERVICE_RETURN_DEVICE_REMOVED =
			"org.androidprinting.intent.ACTION_RETURN_DEVICE_REMOVED";
    public static final String ACTION_PRINT_SERVICE_RETURN_PRINTER_CAPABILITIES =
			"org.androidprinting.intent.ACTION_RETURN_PRINT_CAPABILITIES";
	public static final String ACTION_PRINT_SERVICE_RETURN_ERROR =
			"org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR";
	public static final String ACTION_PRINT_SERVICE_RETURN_PRINTER_STARTED =
			"org.androidprinting.intent.ACTION_RETURN_PRINT_STARTED";
	public static final String ACTION_PRINT_SERVICE_RETURN_PRINT_JOB_STATUS =
			"org.androidprinting.intent.ACTION_RETURN_PRINT_JOB_STATUS";
	public static final String ACTION_PRINT_SERVICE_RETURN_GET_JOB_STATUS =
			"org.androidprinting.intent.ACTION_RETURN_GET_JOB_STATUS";
	public static final String ACTION_PRINT_SERVICE_RETURN_GET_ALL_JOBS_STATUS =
			"org.androidprinting.intent.ACTION_RETURN_GET_ALL_JOBS_STATUS";
	public static final String ACTION_PRINT_SERVICE_RETURN_RESUME_JOB =
			"org.androidprinting.intent.ACTION_RETURN_RESUME_JOB";
	public static final String ACTION_PRINT_SERVICE_RETURN_CANCEL_JOB =
			"org.androidprinting.intent.ACTION_RETURN_CANCEL_JOB";
	public static final String ACTION_PRINT_SERVICE_RETURN_CANCEL_ALL_JOBS =
			"org.androidprinting.intent.ACTION_RETURN_CANCEL_ALL_JOBS";
	

	public static final String ACTION_PRINT_SERVICE_START_DISCOVERY =
			"org.androidprinting.intent.ACTION_START_DEVICE_DISCOVERY";
    /**
     * Marked deprecated, so any use draws a compiler warning; because the value is inlined as a
     * constant, callers that still reference it keep compiling and sending the same string.
     */
    @Deprecated
    public static final String ACTION_PRINT_SERVICE_STOP_DISCOVERY =
			"org.androidprinting.intent.ACTION_STOP_DEVICE_DISCOVERY";

    public static final String DISCOVERY_ERROR_KEY = "discovery-error";
	public static final String DISCOVERY_SERVICES = "discovery-services";
	public static final String DISCOVERY_SERVICE_LOCAL = "discovery-service-local"; // use with PrintServiceStrings.DISCOVERY_SERVICES
	public static final String DISCOVERY_SERVICE_EPRINT = "discovery-service-eprint"; // use with PrintServiceStrings.DISCOVERY_SERVICES
	public static final String DISCOVERY_SERVICE_PPL = "discovery-service-ppl"; // use with PrintServiceStrings.DISCOVERY_SERVICES
    @Deprecated
    public static final String DISCOVERY_METHOD_NETWORK = "network";

	/**
	 * Each media name ends in WIDTHxHEIGHT plus a unit, so the physical size can be read from the
	 * string: iso_a4_210x297mm is 210 mm by 297 mm, and na_letter_8.5x11in is 8.5 in by 11 in.
	 */
	public static final String MEDIA_SIZE_A4 = "iso_a4_210x297mm"; // A4	21.0cm x 29.7cm
	/**
	 * The micrometre figures are inches times 25400: 8.5 in × 25400 = 215900 um, and 14 in × 25400
	 * = 355600 um.
	 */
	public static final String MEDIA_SIZE_LEGAL = "na_legal_8.5x14in"; // Legal	8.5in x 14.0in	215900um x 355600um
	public static final String MEDIA_SIZE_LETTER = "na_letter_8.5x11in"; // Letter	8.5in x 11.0in	215900um x 279400um
	public static final String MEDIA_SIZE_PHOTO_10x15cm = "om_small-photo_100x150mm";
	public static final String MEDIA_SIZE_PHOTO_3_5x5 = "na_index-3x5_3x5in";
	public static final String MEDIA_SIZE_PHOTO_4x6in = "na_index-4x6_4x6in";
	public static final String MEDIA_SIZE_PHOTO_5x7 = "na_5x7_5x7in";
	public static final String MEDIA_SIZE_PHOTO_L = "oe_l_3.5x5in";

	public static final String MEDIA_SIZE_NAME = "media-size-name";

	public static final String COLOR_SPACE_COLOR = "color";
	public static final String COLOR_SPACE_MONOCHROME = "monochrome";
	
	/**
	 * The name and the value differ here: BEST carries the string high, so received data has to be
	 * compared with this constant, not with the word best.
	 */
	public static final String PRINT_QUALITY_BEST = "high";
	public static final String PRINT_QUALITY_DRAFT = "draft";
	public static final String PRINT_QUALITY_NORMAL = "normal";

	/**
	 * The string auto is also the value of MEDIA_TYPE_AUTO and MEDIA_TRAY_AUTO, so equals() is
	 * true across all three constants, and a received auto means something only together with the
	 * key it was read from.
	 */
	public static final String ORIENTATION_AUTO = "auto";
	public static final String ORIENTATION_LANDSCAPE = "landscape";
	public static final String ORIENTATION_PORTRAIT = "portrait";
	
	public static final String FIT_TO_PAGE = "fit-to-page";
	public static final String FILL_PAGE = "fill-page";

	public static final String MEDIA_TYPE_AUTO = "auto";
	public static final String MEDIA_TYPE_PHOTO_GLOSSY = "photographic-glossy"; // premium photo paper,  gloss finish
			
	/**
	 * These three strings are the only sides values defined here; comparison is by exact,
	 * case-sensitive equality.
	 */
	public static final String SIDES_SIMPLEX = "one-sided";
	public static final String SIDES_DUPLEX_LONG_EDGE = "two-sided-long-edge";
	public static final String SIDES_DUPLEX_SHORT_EDGE = "two-sided-short-edge";
	
	public static final String MEDIA_TRAY_AUTO = "auto";
	public static final String MEDIA_TRAY_PHOTO = "photo";
	
	// data dictionary entries passed between printservice and the caller
	public static final String PACKAGE_NAME = "package-name";
    public static final String PRINTER_NAME = "printer-name";
    public static final String PRINT_FILE_LIST = "file-list";

    // Added for Wi-Fi Direct
    public static final String WIFIDIRECT_CONNECTION_STATUS_DISCOVERING = "discovering_wifi_direct_device";
    public static final String WIFIDIRECT_CONNECTION_STATUS_DEVICE_FOUND = "wifi_direct_device_found";
    public static final String WIFIDIRECT_CONNECTION_STATUS_ERROR_DEVICE_NOT_FOUND = "wifidirect_device_not_found";
    public static final String WIFIDIRECT_CONNECTION_STATUS_CONNECTING = "connecting_wifi_direct_device";
    public static final String WIFIDIRECT_CONNECTION_STATUS_CONNECTED = "connected_wifi_direct_device";
    public static final String WIFIDIRECT_CONNECTION_STATUS_GOT_IPADDRESS = "got_ip_address_of_wifidirect_device";
    public static final String WIFIDIRECT_CONNECTION_STATUS_ERROR_CONNECTING_DEVICE = "error_cnnecting_wifidirect_device";
    public static final String WIFIDIRECT_CONNECTION_STATUS_PRESS_WPS_BUTTON = "wifidirect_device_press_wps_button";
    public static final String WIFIDIRECT_CONNECTION_STATUS_ERROR_WIFIDIRECT_NOT_SUPPORTED = "error_wifidirect_not_supported";
    public static final String WIFIDIRECT_CONNECTION_STATUS_ERROR_WIFIDIRECT_TURNED_OFF = "error_wifidirect_is_turned_off";
    /**
     * This key uses underscores, like the ten connection status values above it, unlike the
     * hyphenated keys elsewhere in the class; a hyphenated spelling would not match.
     */
    public static final String WIFIDIRECT_CONNECTION_STATUS_KEY = "wifidirect_connection_status_key";

    public static final String PRINTER_ADDRESS_KEY = "printer-address"; 
    
	// File NDEF Message Handover KEY
    public static final String PRINTER_NDEF_MESSAGE = "printer_ndef_message"; 
    
    /**
     * A constant prefix joined to a literal is still a constant expression, so the six keys below
     * are plain compile-time strings; for example, DISCOVERY_DEVICE_NAME is
     * device.discovery.device_name. Changing the prefix changes all six keys once callers are
     * recompiled.
     */
    public static final String DISCOVERY_PROPERTY_PREFIX = "device.discovery.";
    public static final String DISCOVERY_SERVICE_QUERY_NAME = DISCOVERY_PROPERTY_PREFIX + "service_name";
    public static final String DISCOVERY_DEVICE_NAME = DISCOVERY_PROPERTY_PREFIX + "device_name";
    public static final String DISCOVERY_DEVICE_HOSTNAME = DISCOVERY_PROPERTY_PREFIX + "device_hostname";
    public static final String DISCOVERY_DEVICE_ADDRESS = DISCOVERY_PROPERTY_PREFIX + "device_address";
    public static final String DISCOVERY_DEVICE_BONJOUR_NAME = DISCOVERY_PROPERTY_PREFIX + "device_bonjour_name";
    public static final String DISCOVERY_DEVICE_BONJOUR_DOMAIN_NAME = DISCOVERY_PROPERTY_PREFIX + "device_bonjour_domain_name";

    public static final String PRINT_JOB_HANDLE_KEY = "print-job-handle";

	public static final String ALIGNMENT = "alignment";
	/**
	 * Gravity.CENTER is the bitwise OR of the next two constants, 1 | 16 = 17, so a test such as
	 * (value & ALIGN_CENTER_HORIZONTAL) != 0 is also true for ALIGN_CENTER.
	 */
	public static final int ALIGN_CENTER = Gravity.CENTER; // 17
	public static final int ALIGN_CENTER_HORIZONTAL = Gravity.CENTER_HORIZONTAL; // 1
	public static final int ALIGN_CENTER_VERTICIAL = Gravity.CENTER_VERTICAL; // 16
	/**
	 * Unlike the three values above, this one is a bare literal and not read from Gravity. In
	 * binary 7 is 111, so it shares the lowest bit with ALIGN_CENTER_HORIZONTAL (7 & 1 = 1), and a
	 * mask test on that bit alone cannot tell the two apart.
	 */
	public static final int ALIGN_CENTER_HORIZONTAL_ON_ORIENTATION = 7;

	public static final String COMMUNICATION_ERROR = "communication-error";

	public static final String META_DATA__PLUGIN_DISCOVERY_METHODS = "com.hp.android.printplugin.discovery_methods";

	public static final String META_DATA__PLUGIN_VENDOR = "com.hp.android.printplugin.vendor_name";
	public static final String META_DATA__PLUGIN_VERSION = "com.hp.android.printplugin.api_version";
	public static final String META_DATA__PLUGIN_WIRELESS_DIRECT_ADDRESS = "com.hp.android.printplugin.wireless_direct_address";
	
	public static final String META_DATA__PLUGIN_WIRELESS_DIRECT_PREFIX = "com.hp.android.printplugin.wireless_direct_prefix";
	/**
	 * Job state strings use the print-job- prefix and job result strings use the job- prefix, so
	 * no JOB_STATE_* value ever equals a JOB_DONE_* value.
	 */
	public static final String JOB_STATE_DONE = "print-job-complete";
	public static final String JOB_DONE_OK = "job-success";

	public static final String JOB_DONE_ERROR = "job-failed";

	public static final String JOB_DONE_CANCELLED = "job-cancelled";

	public static final String IS_SUPPORTED = "is-supported";
	public static final String MISSING_FILE_ERROR = "missing-file-error";
	public static final String MIME_TYPES = "mime-types";
	public static final String MIME_TYPE_FALLBACK = "image/hpimage";
	
	public static final String ORIENTATION_REQUESTED = "orientation-requested";
	public static final String SCHEME_DISCOVERY = "discovery";
	public static final String SCHEME_JOB_ID = "jobid";
	public static final String JOB_STATE_OTHER = "print-job-unknown";
	public static final String JOB_DONE_CORRUPT = "job-corrupt";
	public static final String JOB_DONE_OTHER = "job-result-unknown";
	/**
	 * Printer states use the print-state- prefix, which keeps them distinct from the print-job-
	 * job states interleaved with them below.
	 */
	public static final String PRINTER_STATE_RUNNING = "print-state-running";
	public static final String
			JOB_STATE_RUNNING = "print-job-running";
	public static final String
			JOB_STATE_BLOCKED = "print-job-blocked";
	public static final String
			JOB_STATE_QUEUED = "print-job-queued";
	public static final String
			PRINTER_STATE_IDLE = "print-state-idle";
	public static final String
			PRINTER_STATE_BLOCKED = "print-state-blocked";
	public static final String
			PRINTER_STATE_UNKNOWN = "print-state-unknown";

	/**
	 * This has the same value as BLOCKED_REASON__UNKNOWN, so, as with the auto values, the key
	 * decides which meaning applies.
	 */
	public static final String VENDOR_NAME_UNKNOWN = "unknown";
	public static final String
			STATUS_BUNDLE_JOB_STATE = "status-printer-state";
	public static final String
			STATUS_BUNDLE_PAGE_INFO = "status-page-info";
	public static final String
			PRINT_STATUS_CURRENT_PAGE = "current-page";
	public static final String
			PRINT_STATUS_PAGE_NUMBER = "page-num";
	public static final String
			PRINT_STATUS_PAGE_START_INFO = "page-start-info";
	public static final String
			PRINT_STATUS_PAGE_CORRUPTED = "page-corrupted";
	public static final String
			PRINT_STATUS_TOTAL_PAGE_COUNT = "total-pages";
	public static final String
			PRINT_STATUS_TOTAL_PAGE_UPDATE = "page-total-update";

	public static final String PRINT_STATUS_COPY_NUMBER = "copy-num";
	
	public static final String PAGE_RANGE = "page-range";
	public static final String PRINT_QUALITY = "print-quality";
	public static final String COPIES = "copies";
	public static final String MEDIA_TYPE = "media-type";
	public static final String MEDIA_SOURCE = "media-source";
	public static final String PAGE_WIDTH = "page-width";
	public static final String PAGE_HEIGHT = "page-height";
	public static final String PRINTABLE_PIXEL_WIDTH = "printable-pixel-width";
	public static final String PRINTABLE_PIXEL_HEIGHT = "printable-pixel-height";
	public static final String PRINT_RESOLUTION = "print-resolution";
	public static final String PRINT_COLOR_MODE = "print-color-mode";
	public static final String SIDES = "sides";
	public static final String PAGE_MARGIN_TOP = "page-margin-top";
	public static final String PAGE_MARGIN_BOTTOM = "page-margin-bottom";
	public static final String PAGE_MARGIN_LEFT = "page-margin-left";
	public static final String PAGE_MARGIN_RIGHT = "page-margin-right";
	public static final String SUPPORTS_CANCEL = "supports-cancel";
	public static final String
			PRINTER_MAKE_MODEL = "printer-make-model";


	public static final String PRINT_JOBS_STATUS = "print-jobs-status";


	public static final String PRINTER_STATUS_KEY = "printer-status";
	public static final String PRINT_JOB_STATUS_KEY = "print-job-status";

	public static final String PRINT_ERROR_KEY = "print-error";

	public static final String PRINT_REQUEST_RESULT = "result";

	public static final String 	PRINT_JOB_BLOCKED_STATUS_KEY = 	"print-job-blocked-info";
	public static final String 	PRINT_REQUEST_ACTION = "request-action";
	
	public static final String PRINT_DOCUMENT_CATEGORY = "print-document-category";
	/**
	 * These two category values are capitalised, and equals() is case-sensitive, so a lower-case
	 * photo would not match PRINT_DOCUMENT_CATEGORY__PHOTO.
	 */
	public static final String	PRINT_DOCUMENT_CATEGORY__PHOTO = "Photo";
	public static final String	PRINT_DOCUMENT_CATEGORY__DOCUMENT = "Doc";
	public static final String PRINT_APP_ID_KEY = "print-app-identifier";
	/**
	 * Each blocked reason is a distinct string. BLOCKED_REASON__CANCELLED shares the print-job-
	 * prefix with the job states but equals none of them.
	 */
	public static final String BLOCKED_REASON__DOOR_OPEN = "cover-open";
	public static final String BLOCKED_REASON__BUSY = "device-busy";
	public static final String BLOCKED_REASON__OUT_OF_PAPER = "input-media-supply-empty";
	public static final String BLOCKED_REASON__OUT_OF_INK = "marker-ink-empty";
	/**
	 * marker-ink-almost-empty is a prefix of the REALLY_LOW_ON_INK value, so matching with
	 * startsWith or contains instead of equals would report low ink for both strings.
	 */
	public static final String BLOCKED_REASON__LOW_ON_INK = "marker-ink-almost-empty";
	public static final String BLOCKED_REASON__REALLY_LOW_ON_INK = "marker-ink-almost-empty-probably-empty-but-not-really";
	public static final String BLOCKED_REASON__OUT_OF_TONER = "marker-toner-empty";
	public static final String BLOCKED_REASON__LOW_ON_TONER = "marker-toner-almost-empty";
	public static final String BLOCKED_REASON__SERVICE_REQUEST = "service-request";
	public static final String BLOCKED_REASON__JAMMED = "jam";
	public static final String BLOCKED_REASON__OFFLINE = "device-offline";
	public static final String BLOCKED_REASON__CANCELLED = "print-job-cancelled";
	public static final String BLOCKED_REASON__UNKNOWN = "unknown";

    public static final String PRINT_JOB_DONE_RESULT = "print-job-done-result";

    public static final String PRINT_TO_FILE = "print-to-file";

    // Extras for samsung nfc print
    public static final String FULL_BLEED = "full-bleed";
	public static final String FULL_BLEED_SUPPORTED = "full-bleed-supported";

    /**
     * The switch is carried as the strings on and off rather than as a boolean, and any other
     * string equals neither constant.
     */
    public static final String FULL_BLEED_ON = "on";
    public static final String FULL_BLEED_OFF = "off";

}
