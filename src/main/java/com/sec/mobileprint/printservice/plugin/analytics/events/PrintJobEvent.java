/*
 * Collects everything known about one print job into a single shared Bundle, which setters fill in
 * as the job progresses, and produces three named analytics events from it. Setters turn raw
 * values from Android print attributes, Samsung settings and Calnolin options into fixed strings,
 * and report unknown when a value has no mapping. getAttemptEvent, getInfoEvent and getQueueEvent
 * each copy the shared bundle and drop every key missing from that event's whitelist, so one
 * instance can feed all three events. setJobDetails has to run before setPageCounters, because the
 * total page count is multiplied by the copies it records.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.printservice.PrintJob;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.print.SamsungPrintSettings;
import com.sec.mobileprint.printservice.plugin.analytics.PrintRoute;
import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.mobileprint.printservice.plugin.calnolin.CalnolinSettingsProvider;
import com.sec.mobileprint.printservice.plugin.samsung.SamsungSettingsProvider;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.calnolin.printlibrary.CalnolinJobOptions;
import org.calnolin.printlibrary.Options;

import timber.log.Timber;

public class PrintJobEvent {

    /**
     * Lookup tables keyed by the integer codes that the translate methods receive; a code missing
     * from a map is reported as unknown.
     */
    private static final Map<Integer, String> PRINT_ORDER_MAP;
    private static final Map<Integer, String> NUP_MAP;
    private static final Map<Integer, String> PRINT_QUALITY_MAP;

    static {
        PRINT_ORDER_MAP = new HashMap<Integer, String>() {{
            // Code 0 is the value setSamsungPrintSettings always passes, so Samsung jobs report
            // horizontal_top_left.
            put(0x8, "not_supported");
            put(0x0, "horizontal_top_left");
            put(0x1, "vertical_top_left");
            put(0x2, "horizontal_top_right");
            put(0x3, "vertical_top_right");
            put(0x4, "horizontal_bottom_left");
            put(0x5, "vertical_bottom_left");
            put(0x6, "horizontal_bottom_right");
            put(0x7, "vertical_bottom_right");
        }};

        NUP_MAP = new HashMap<Integer, String>() {{
            put(1, "1up");
            put(2, "2up");
            put(4, "4up");
            put(6, "6up");
            put(8, "8up");
            put(9, "9up");
            put(12, "12up");
            put(16, "16up");
        }};

        PRINT_QUALITY_MAP = new HashMap<Integer, String>() {{
            put(1, "draft");
            put(2, "normal");
            put(4, "high");
        }};
    }

    private static final String PRINT_HISTORY = "print_history";
    private static final String MODEL_NAME = "model_name";
    private static final String PRINTER_TYPE = "printer_type";
    private static final String JOB_ID = "job_id";

    private static final String WEBSITE_FLOW = "website";
    /**
     * Fallback for every translation with no match, and for a missing media size or an empty media
     * type.
     */
    private static final String UNKNOWN = "unknown";

    // media
    public static final String MEDIA_TYPE_AUTO = "auto";
    /**
     * Strings that translateMediaType writes under media_type for Calnolin jobs.
     */
    public static final String MEDIA_TYPE_PLAIN = "plain";
    public static final String MEDIA_TYPE_PLAIN_HEAVYWEIGHT = "plain-heavyweight";
    public static final String MEDIA_TYPE_PLAIN_LIGHTWEIGHT = "plain-lightweight";
    public static final String MEDIA_TYPE_PLAIN_LETTERHEAD = "plain-letterhead";
    public static final String MEDIA_TYPE_PLAIN_COLOR = "plain-color";
    public static final String MEDIA_TYPE_PHOTO = "photographic";
    public static final String MEDIA_TYPE_PHOTO_GLOSSY = "photographic-glossy";
    public static final String MEDIA_TYPE_PHOTO_SEMIGLOSS = "photographic-semi-glossy";
    public static final String MEDIA_TYPE_PHOTO_HIGHGLOSS = "photographic-high-glossy";
    public static final String MEDIA_TYPE_LABELS = "labels";
    public static final String MEDIA_TYPE_TRANSPARENCY = "transparency";

    // attempt
    private static final String PRINT_ATTEMPT_EVENT = "print_attempt";
    private static final String DURATION = "duration";
    private static final String RESULT = "result";

    // options
    private static final String PRINT_INFO_EVENT = "print_info";
    /**
     * COLOR is a bundle key and COLORMODE_COLOR is a value, and both are the string color.
     */
    private static final String COLOR = "color";
    private static final String COLORMODE_MONOCHROME = "monochrome";
    private static final String COLORMODE_COLOR = "color";
    private static final String ORIENTATION_PORTRAIT = "portrait";
    private static final String ORIENTATION_LANDSCAPE = "landscape";

    private static final String CONTENT_TYPE = "content_type";
    private static final String CONTENT_TYPE_DOCUMENT = "document";
    private static final String CONTENT_TYPE_PHOTO = "photo";
    private static final String COPIES = "copies";
    private static final String BORDERLESS = "borderless";

    private static final String MEDIA_SIZE = "media_size";
    private static final String MEDIA_TYPE = "media_type";
    private static final String PAGE_COUNT = "page_count";
    private static final String TOTAL_PAGE_COUNT = "total_page_count";
    private static final String DUPLEX = "duplex";
    private static final String DUPLEX_ONE_SIDE = "one_side";
    private static final String DUPLEX_LONG_EDGE = "long_edge";
    private static final String DUPLEX_SHORT_EDGE = "short_edge";
    private static final String DUPLEX_PRINTER_DEFAULT = "printer_default";
    private static final String ORIENTATION = "orientation";

    private static final String PDF_PRODUCER = "pdf_producer";
    private static final String PDF_CREATOR = "pdf_creator";

    private static final String PRINTING_FLOW = "printing_flow";
    private static final String FINISHINGS = "finishings";

    private static final String LAYOUT_NUP = "nup";
    private static final String PRINT_QUALITY = "print_quality";

    private static final String PRINT_QUEUE_EVENT = "print_queue";
    private static final String MANUFACTURER = "manufacturer";
    private static final String REASON = "reason";
    private static final String MANUAL_PRINTER = "manual_printer";

    private static final String JOB_ACCOUNTING = "job_accounting";

    private static final String CONFIDENTIAL_PRINT = "confidential_print";
    private static final String ENCRYPTED = "encrypted";
    private static final String PRINT_ROUTE = "print_route";

    public static final String JOB_ATTEMPT_COUNT = "job_attempt_count";
    public static final String JOB_TIME_STAMP = "job_time_stamp";
    private static final String SECURE_RELEASE = "secure_release";


    /**
     * Основные параметры любого ивента PRINT_INFO_EVENT. В следующем списке перечислены
     * параметры, значения которых берётся из содержимого PrintJob.
     *
     * @see PrintJobEvent#setJobDetails
     * <p>
     * JOB_ID
     * COLOR
     * COPIES
     * MEDIA_SIZE
     * DUPLEX
     * ORIENTATION
     * CONTENT_TYPE
     * PAGE_COUNT
     * TOTAL_PAGE_COUNT
     */
    private static final String[] PRINT_INFO_PARAMS = {
            JOB_ID,
            BORDERLESS,
            COLOR,
            CONFIDENTIAL_PRINT,
            CONTENT_TYPE,
            COPIES,
            DUPLEX,
            ENCRYPTED,
            JOB_ACCOUNTING,
            LAYOUT_NUP,
            MANUFACTURER,
            MANUAL_PRINTER,
            MODEL_NAME,
            PRINT_ROUTE,
            MEDIA_SIZE,
            MEDIA_TYPE,
            ORIENTATION,
            PRINT_QUALITY,
            PRINTING_FLOW,
            PDF_CREATOR,
            PDF_PRODUCER,
            FINISHINGS,
            PRINTER_TYPE,
            PAGE_COUNT,
            SECURE_RELEASE,
            JOB_ATTEMPT_COUNT,
            JOB_TIME_STAMP
    };

    /**
     * Keys kept for print_queue; it is the only event that carries print_history, which is set
     * once in the constructor.
     */
    private static final String[] PRINT_QUEUE_PARAMS = {
            JOB_ID,
            MANUFACTURER,
            MANUAL_PRINTER,
            MODEL_NAME,
            PRINTER_TYPE,
            PRINT_HISTORY,
            JOB_ATTEMPT_COUNT,
            JOB_TIME_STAMP
    };

    /**
     * Keys kept for print_attempt; duration, reason, result and total_page_count appear only here,
     * and model name and printer type are dropped.
     */
    private static final String[] PRINT_ATTEMPT_PARAMS = {
            JOB_ID,
            DURATION,
            TOTAL_PAGE_COUNT,
            MANUFACTURER,
            REASON,
            RESULT,
            JOB_ATTEMPT_COUNT,
            JOB_TIME_STAMP
    };

    public enum PrintJobResult {
        RESULT_SUCCESS,
        RESULT_FAILED,
        RESULT_CANCELED;

        /**
         * The trailing return of unknown is needed because Java treats an enum switch without a
         * default as able to fall through; every current constant has its own case.
         */
        public String toEventStr() {
            switch (this) {
                case RESULT_SUCCESS:
                    return "success";
                case RESULT_FAILED:
                    return "failed";
                case RESULT_CANCELED:
                    return "canceled";
            }

            return UNKNOWN;
        }
    }

    /**
     * Event whose parameters are a whitelisted snapshot of a PrintJobEvent bundle, taken at
     * construction time.
     */
    private static class FilteredEvent extends Event {

        private String mName;

        FilteredEvent(String name, Bundle params, final String[] whiteList) {
            mName = name;
            // Working on a clone keeps the shared bundle whole, so other events and later setters
            // still see every key, and later setter calls do not change this event.
            Bundle filteredBundle = (Bundle) params.clone();
            // The mask holds the keys that are present but not whitelisted. For example, for
            // print_attempt with color, copies and job_id set, the mask is color and copies, so
            // only job_id survives; whitelisted keys that were never set are simply absent.
            Set<String> mask = new HashSet<>(params.keySet());
            mask.removeAll(Arrays.asList(whiteList));

            for (String key : mask) {
                filteredBundle.remove(key);
            }

            this.setBundle(filteredBundle);
        }

        @Override
        public String getName() {
            return mName;
        }
    }


    /**
     * Shared by every setter and copied by every get*Event call.
     */
    private Bundle bundle = new Bundle();
    /**
     * Starts at 1, so setPageCounters called before setJobDetails reports a total equal to the
     * page count.
     */
    private int mCopies = 1;

    /**
     * Writes the id into a Parcel and reads a string back. If reading throws or yields null, it
     * falls back to the id's hash code as a decimal string, so job_id is never null.
     */
    public static String extractJobId(PrintJobId printJobId) {
        String ret = null;

        Parcel p = Parcel.obtain();
        try {
            // writeParcelable writes the class name before the object's own data, which is why the
            // first string read is discarded.
            p.writeParcelable(printJobId, 0);
            p.setDataPosition(0);

            // the first string is skipped, the second one is taken as the id
            p.readString();
            ret = p.readString();
        } catch (Exception e) {
            Timber.d(e, "Could not extract job id");
        } finally {
            // Recycled in finally so the pooled Parcel is returned even when reading throws.
            p.recycle();
        }

        if (ret == null) {
            ret = Integer.toString(printJobId.hashCode());
        }

        return ret;
    }

    /**
     * job_attempt_count and job_time_stamp are whitelisted in all three events.
     */
    public void setJobAttemptCount(int count) {
        bundle.putInt(JOB_ATTEMPT_COUNT, count);
    }

    public void setTimeStamp(long time) {
        bundle.putLong(JOB_TIME_STAMP, time);
    }

    public PrintJobEvent(Context context, PrinterType printerType, String modelName) {
        bundle.putString(PRINTER_TYPE, printerType.toString());
        // Only the result of PluginUtils.getMaskedModelName is stored; the raw model name never
        // enters the bundle.
        bundle.putString(MODEL_NAME, PluginUtils.getMaskedModelName(context, modelName));
        // The history count is read once here, so changes made while the job runs are not picked
        // up.
        bundle.putInt(PRINT_HISTORY, SpsPreferenceMgr.getInstance(context).getPrintHistoryCount());
    }

    public Event getAttemptEvent() {
        // Each call builds a new filtered snapshot of the current bundle.
        return new FilteredEvent(PRINT_ATTEMPT_EVENT, this.bundle, PRINT_ATTEMPT_PARAMS);
    }

    public Event getInfoEvent() {
        return new FilteredEvent(PRINT_INFO_EVENT, this.bundle, PRINT_INFO_PARAMS);
    }

    public Event getQueueEvent() {
        return new FilteredEvent(PRINT_QUEUE_EVENT, this.bundle, PRINT_QUEUE_PARAMS);
    }

    public void setManufacturer(String manufacturer) {
        bundle.putString(MANUFACTURER, manufacturer);
    }

    public void setEncrypted(boolean encrypted) {
        bundle.putBoolean(ENCRYPTED, encrypted);
    }

    /**
     * A null job id leaves job_id unset. Page counters are set only when the document reports a
     * positive page count.
     */
    public void setJobDetails(PrintJob job) {
        PrintDocumentInfo docInfo = job.getDocument().getInfo();
        PrintJobInfo jobInfo = job.getInfo();
        PrintAttributes attributes = jobInfo.getAttributes();
        PrintJobId jobId = jobInfo.getId();

        if (jobId != null) {
            bundle.putString(JOB_ID, extractJobId(jobId));
        }

        bundle.putString(COLOR, translateChromacity(attributes.getColorMode()));
        bundle.putInt(COPIES, jobInfo.getCopies());

        PrintAttributes.MediaSize mediaSize = attributes.getMediaSize();
        // A null media size gives unknown here and portrait for orientation below.
        bundle.putString(MEDIA_SIZE, mediaSize != null ?
                mediaSize.getId() :
                UNKNOWN
        );

        // translateDuplexAndroid returns only 1, 2 or 4, so this always yields long_edge,
        // short_edge or one_side; for example, DUPLEX_MODE_NONE becomes 1 and then one_side.
        bundle.putString(DUPLEX, translateDuplex(translateDuplexAndroid(attributes.getDuplexMode())));
        // Landscape is reported only when the media size is known and not portrait.
        bundle.putString(ORIENTATION, mediaSize != null && !mediaSize.isPortrait() ?
                ORIENTATION_LANDSCAPE :
                ORIENTATION_PORTRAIT
        );
        bundle.putString(CONTENT_TYPE, translateContentType(docInfo.getContentType()));

        // Stored before the page counters below are computed, because setPageCounters multiplies
        // by it.
        mCopies = jobInfo.getCopies();

        // заполняем блок page_count и total_page_count, если возможно
        if (docInfo.getPageCount() > 0) {
            setPageCounters(docInfo.getPageCount());
        }
    }

    public void setPageCounters(int pageCount) {
        bundle.putInt(PAGE_COUNT, pageCount);
        // Multiplies by the copies from the last setJobDetails call; for example, 3 pages and 2
        // copies give total_page_count 6.
        bundle.putInt(TOTAL_PAGE_COUNT, pageCount * mCopies);
    }

    /**
     * Writes media_type, nup and print_quality, the same keys that setCalnolinPrintSettings writes,
     * so whichever setter runs last wins.
     */
    public void setSamsungPrintSettings(SamsungPrintSettings settings) {
        bundle.putBoolean(CONFIDENTIAL_PRINT, settings.getConfidentialInfo().isConfidentialPrintingUsed());
        bundle.putBoolean(JOB_ACCOUNTING, settings.getJobAccountingInfo().isEnabled());
        bundle.putBoolean(SECURE_RELEASE, settings.getSecureReleaseInfo().isSecureReleaseUsed());

        String mediaType = settings.getMediaType().toLowerCase(Locale.ROOT);
        // An empty media type after lowercasing is stored as unknown.
        bundle.putString(MEDIA_TYPE, TextUtils.isEmpty(mediaType) ? UNKNOWN : mediaType);

        // No print order is taken from Samsung settings, so order code 0 is always appended; a nup
        // that translates to 2 gives 2up|horizontal_top_left.
        bundle.putString(
                LAYOUT_NUP,
                translateNup(SamsungSettingsProvider.translateNup(settings.getNup()))
                        + "|" + translatePrintOrder(0)
        );

        bundle.putString(
                PRINT_QUALITY,
                translatePrintQuality(
                        SamsungSettingsProvider.translatePrintQuality(settings.getDocumentQuality())
                )
        );
    }

    public void setReason(String reason) {
        bundle.putString(REASON, reason);
    }

    /**
     * Maps the codes returned by CalnolinSettingsProvider.translateMediaType to the public
     * MEDIA_TYPE strings; any other code gives unknown.
     */
    private String translateMediaType(int mediaType) {
        switch (mediaType) {
            case 10:
                return MEDIA_TYPE_TRANSPARENCY;
            case 11:
                return MEDIA_TYPE_AUTO;
            case 5:
                return MEDIA_TYPE_PHOTO;
            case 6:
                return MEDIA_TYPE_PHOTO_GLOSSY;
            case 8:
                return MEDIA_TYPE_PHOTO_HIGHGLOSS;
            case 7:
                return MEDIA_TYPE_PHOTO_SEMIGLOSS;
            case 0:
                return MEDIA_TYPE_PLAIN;
            case 4:
                return MEDIA_TYPE_PLAIN_COLOR;
            case 1:
                return MEDIA_TYPE_PLAIN_HEAVYWEIGHT;
            case 3:
                return MEDIA_TYPE_PLAIN_LETTERHEAD;
            case 2:
                return MEDIA_TYPE_PLAIN_LIGHTWEIGHT;
            case 9:
                return MEDIA_TYPE_LABELS;
        }

        return UNKNOWN;
    }

    /**
     * Only 1, 2, 4 and 8 have names; any other value gives unknown.
     */
    private String translateDuplex(int duplex) {
        switch (duplex) {
            case 1:
                return DUPLEX_ONE_SIDE;
            case 4:
                return DUPLEX_SHORT_EDGE;
            case 2:
                return DUPLEX_LONG_EDGE;
            case 8:
                return DUPLEX_PRINTER_DEFAULT;
        }

        return UNKNOWN;
    }

    /**
     * Returns the valid selection, or defaultValue when options is null or has no valid selection,
     * so missing Calnolin options never put null into the bundle.
     */
    private <T> T getSafeOption(Options<T> options, T defaultValue) {
        T option = null;

        if (options != null) {
            option = options.getValidSelection();
        }

        return option != null ? option : defaultValue;
    }

    public void setCalnolinPrintSettings(CalnolinJobOptions jobOptions) {
        // Borderless is reported as false when the option is absent.
        bundle.putBoolean(BORDERLESS, getSafeOption(jobOptions.getBorderless(), Boolean.FALSE));

        // The Calnolin value, or 0 when absent, is converted by CalnolinSettingsProvider before
        // translateMediaType names it.
        int samsungMediaType = CalnolinSettingsProvider.translateMediaType(
                getSafeOption(jobOptions.getMediaType(), 0)
        );
        bundle.putString(MEDIA_TYPE, translateMediaType(samsungMediaType));

        int samsungNup = CalnolinSettingsProvider.translateNup(
                getSafeOption(jobOptions.getNumberUp(), 0)
        );

        // An unset print order falls back to 8 before conversion; the converted code is then named
        // through PRINT_ORDER_MAP.
        int samsungPrintOrder = CalnolinSettingsProvider.translatePrintOrder(
                getSafeOption(jobOptions.getPrintOrder(), 8)
        );

        // Stored as nup|order; it becomes unknown|unknown when neither converted code is in its
        // map.
        bundle.putString(LAYOUT_NUP, translateNup(samsungNup) + "|" + translatePrintOrder(samsungPrintOrder));

        // An unset quality falls back to 4 before conversion, and the result is named through
        // PRINT_QUALITY_MAP.
        int samsungQuality = CalnolinSettingsProvider.translatePrintQuality(
                getSafeOption(jobOptions.getPrintQuality(), 4)
        );

        bundle.putString(PRINT_QUALITY, translatePrintQuality(samsungQuality));
    }

    private String translatePrintOrder(int printOrder) {
        // HashMap.get returns null for a missing key, and that null is replaced with unknown; the
        // two methods below work the same way.
        String name = PRINT_ORDER_MAP.get(printOrder);
        return name == null ? UNKNOWN : name;
    }

    private String translateNup(int nup) {
        String name = NUP_MAP.get(nup);
        return name == null ? UNKNOWN : name;
    }

    private String translatePrintQuality(int printQuality) {
        String name = PRINT_QUALITY_MAP.get(printQuality);
        return name == null ? UNKNOWN : name;
    }

    /**
     * Добавляет в лог информацию о том, как был вызван сервис печати (из другой
     * апки или же с веб-страницы)
     *
     * @param from - адрес страницы или имя пакета источника
     */
    public void setPrintingFlow(String from) {
        // Any http or https address becomes website, so the page address itself is not stored; a
        // package name is kept and passed through truncateParameter.
        if (URLUtil.isNetworkUrl(from)) {
            from = WEBSITE_FLOW;
        }

        bundle.putString(PRINTING_FLOW, Event.truncateParameter(from));
    }

    public void setDuration(long duration) {
        bundle.putLong(DURATION, duration);
    }

    public void setResult(PrintJobResult result) {
        bundle.putString(RESULT, result.toEventStr());
    }

    public void setManualPrinter(boolean manual) {
        bundle.putBoolean(MANUAL_PRINTER, manual);
    }

    public void setPdfInfo(String producer, String creator) {
        // Both values go through PluginUtils.nonNullString before truncation.
        producer = PluginUtils.nonNullString(producer);
        creator = PluginUtils.nonNullString(creator);

        bundle.putString(PDF_PRODUCER, Event.truncateParameter(producer));
        bundle.putString(PDF_CREATOR, Event.truncateParameter(creator));
    }

    public void setFinishings(String finishings) {
        // An empty string leaves finishings unset, or at its earlier value, instead of storing an
        // empty parameter.
        if (finishings.isEmpty()) {
            return;
        }

        bundle.putString(FINISHINGS, Event.truncateParameter(finishings));
    }

    /**
     * Only the document and photo content types are named; every other type gives unknown.
     */
    private String translateContentType(int contentType) {
        switch (contentType) {
            case PrintDocumentInfo.CONTENT_TYPE_DOCUMENT:
                return CONTENT_TYPE_DOCUMENT;
            case PrintDocumentInfo.CONTENT_TYPE_PHOTO:
                return CONTENT_TYPE_PHOTO;
        }

        return UNKNOWN;
    }

    /**
     * Only monochrome and color are named; any other mode, or a combination of modes, gives
     * unknown.
     */
    private String translateChromacity(int colorMode) {
        switch (colorMode) {
            case PrintAttributes.COLOR_MODE_MONOCHROME:
                return COLORMODE_MONOCHROME;
            case PrintAttributes.COLOR_MODE_COLOR:
                return COLORMODE_COLOR;
        }
        return UNKNOWN;
    }

    public void setPrintRoute(PrintRoute printRoute) {
        bundle.putString(PRINT_ROUTE, printRoute.toString());
    }

    /**
     * Converts Android duplex constants into the codes that translateDuplex understands; any other
     * mode, including DUPLEX_MODE_NONE, becomes 1.
     */
    private int translateDuplexAndroid(int mode) {
        switch (mode) {
            case PrintAttributes.DUPLEX_MODE_LONG_EDGE:
                return 2;
            case PrintAttributes.DUPLEX_MODE_SHORT_EDGE:
                return 4;
        }

        return 1;
    }
}
