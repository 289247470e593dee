/*
 * Builds the print-job choices for one printer and one job, and turns them to and from the form a
 * job carries. Each choice is an Options with possible and available values and a selection. The
 * main constructor copies a source's selections, narrows what is available using the printer's
 * capability Bundle and the job's page count, copies, duplex mode and content type, then picks
 * selections. exportOptions and importOptions convert selections to and from a JobOption-keyed
 * string map, and copyInto, apply and the PrintJob constructor all go through that map. apply
 * writes the map into the PrintJobInfo.Builder and into the static lastSettingsCache, which
 * applyLastSettings reads at the end of construction.
 */
package org.calnolin.printlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.print.PageRange;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.printservice.PrintJob;
import android.text.TextUtils;
import android.util.LruCache;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.calnolin.jni.WprintMappings;
import org.calnolin.printservice.tasks.VendorMediaStrings;
import org.calnolin.util.LocaleHelper;

import timber.log.Timber;

/**
 * Lint's SparseArray suggestion is suppressed for the Integer-keyed maps below, such as
 * MEDIA_TYPE_MAPPING_INT.
 */
@SuppressLint("UseSparseArrays")
public class CalnolinJobOptions
{
    /**
     * Registered through setJobOptionsListener and held only through a WeakReference, so an
     * implementer must keep its own strong reference to stay reachable.
     */
    public interface CalnolinJobOptionsListener
    {
        void onOptionsChanged(CalnolinJobOptions options);

        void onNoOptions();
    }

    /**
     * Each constant's name() is part of the advanced-option key written by apply() and read back
     * by the PrintJob constructor, and each is a key of the exported map. Renaming or removing a
     * constant therefore stops options stored under the old name from being read.
     */
    public enum JobOption
    {
        Duplex, Color, PreventPrintScaling, Borderless, MediaType, Finishing, StapleList, StapleSwitch, PunchList, PunchSwitch,
        FoldList, FoldSwitch,
        Bind, SaddleStitch,
        JogOffset, BookletMaker,
        PinPrinting, Pin,
        SslOption,
        Accounting, AccountingUser, AccountingId,
        RequestingUser, PrintQuality,
        NumberUpOptions, PrintOrderOptions, DefaultMediaSizeOptions, MediaOrientation, SelectedInputTray,
        SelectedOutputTray, Collate,SelectedAdvancedMediaSize, SelectedAdvancedMediaType,
        PreventPrintQualityChange
    }

    // Duplex modes
    public static final int DUPLEX_MODE_NONE = 1; // 0x1
    /**
     * The three duplex flags are separate bits with the same values as
     * PrintAttributes.DUPLEX_MODE_NONE, LONG_EDGE and SHORT_EDGE, which lets the constructor
     * compare the job's getDuplexMode() with DUPLEX_MODE_NONE directly.
     */
    public static final int DUPLEX_MODE_LONG_EDGE = 1 << 1; // 0x2
    public static final int DUPLEX_MODE_SHORT_EDGE = 1 << 2; // 0x4

    // Finishing options
    public static final int FINISHING_NONE = 3;
    /**
     * These values are matched against the integers in the printer's finishing list.
     * FINISHING_STAPLE, FINISHING_PUNCH and FINISHING_FOLD are the generic entries whose presence
     * keeps the matching on/off switch, while the positioned variants below fill the matching
     * lists.
     */
    public static final int FINISHING_STAPLE = 4;
    public static final int FINISHING_PUNCH = 5;
    public static final int FINISHING_FOLD = 10;
    public static final int FINISHING_BIND = 7;
    public static final int FINISHING_SADDLE_STITCH = 8;
    public static final int FINISHING_JOG_OFFSET = 14;
    public static final int FINISHING_BOOKLET_MAKER = 13;

    public static final int FINISHING_STAPLE_TOP_LEFT = 20;
    public static final int FINISHING_STAPLE_BOTTOM_LEFT = 21;
    public static final int FINISHING_STAPLE_TOP_RIGHT = 22;
    public static final int FINISHING_STAPLE_BOTTOM_RIGHT = 23;
    public static final int FINISHING_STAPLE_DUAL_LEFT = 28;
    public static final int FINISHING_STAPLE_DUAL_TOP = 29;
    public static final int FINISHING_STAPLE_DUAL_RIGHT = 30;
    public static final int FINISHING_STAPLE_DUAL_BOTTOM = 31;

    public static final int FINISHING_PUNCH_MULTIPLE_LEFT = 86;
    public static final int FINISHING_PUNCH_MULTIPLE_TOP = 87;
    public static final int FINISHING_PUNCH_MULTIPLE_RIGHT = 88;
    public static final int FINISHING_PUNCH_MULTIPLE_BOTTOM = 89;

    public static final int FINISHING_PUNCH_DUAL_LEFT = 74;
    public static final int FINISHING_PUNCH_DUAL_TOP = 75;
    public static final int FINISHING_PUNCH_DUAL_RIGHT = 76;
    public static final int FINISHING_PUNCH_DUAL_BOTTOM = 77;

    public static final int FINISHING_PUNCH_TRIPLE_LEFT = 78;
    public static final int FINISHING_PUNCH_TRIPLE_TOP = 79;
    public static final int FINISHING_PUNCH_TRIPLE_RIGHT = 80;
    public static final int FINISHING_PUNCH_TRIPLE_BOTTOM = 81;

    public static final int FINISHING_PUNCH_QUAD_LEFT = 82;
    public static final int FINISHING_PUNCH_QUAD_TOP = 83;
    public static final int FINISHING_PUNCH_QUAD_RIGHT = 84;
    public static final int FINISHING_PUNCH_QUAD_BOTTOM = 85;

    public static final int FINISHING_FOLD_HALF = 93;
    public static final int FINISHING_FOLD_LETTER = 96;
    public static final int FINISHING_FOLD_PARALLEL = 97;
    public static final int FINISHING_FOLD_Z = 100;
    public static final int FINISHING_FOLD_ENGINEERING_Z = 101;

    // Quality Options
    public static final int PRINT_QUALITY_DRAFT = 3;
    /**
     * resolvePrintQuality steps down through these levels in the order HIGH, NORMAL, DRAFT when
     * the requested one is not available.
     */
    public static final int PRINT_QUALITY_NORMAL = 4;
    public static final int PRINT_QUALITY_HIGH = 5;

    // Media types
    public static final int MEDIA_TYPE_AUTO = 11;
    /**
     * MEDIA_TYPE_AUTO is 11 while the others run from 0, so these values are not positions in any
     * list. The two mapping tables below convert them to and from the printer's media-type
     * keywords.
     */
    public static final int MEDIA_TYPE_PLAIN = 0;
    public static final int MEDIA_TYPE_HEAVYWEIGHT = 1;
    public static final int MEDIA_TYPE_LIGHTWEIGHT = 2;
    public static final int MEDIA_TYPE_LETTERHEAD = 3;
    public static final int MEDIA_TYPE_COLORED = 4;
    public static final int MEDIA_TYPE_PHOTO = 5;
    public static final int MEDIA_TYPE_PHOTOGLOSSY = 6;
    public static final int MEDIA_TYPE_SEMIGLOSS = 7;
    public static final int MEDIA_TYPE_HIGHGLOSS = 8;
    public static final int MEDIA_TYPE_LABEL = 9;
    public static final int MEDIA_TYPE_TRANSPARENCY = 10;
    public static final int MEDIA_TYPE_ENVELOPE = 12;
    public static final int MEDIA_TYPE_CARDSTOCK = 13;

    /**
     * NUP_NOT_SUPPORT is not among the numberUp choices. The remaining values are compared
     * directly with the integers in number-up-values.
     */
    public static final int NUP_NOT_SUPPORT = 0;
    public static final int NUP_NONE = 1;
    public static final int NUP_2IN1 = 2;
    public static final int NUP_4IN1 = 4;
    public static final int NUP_6IN1 = 6;
    public static final int NUP_8IN1 = 8;
    public static final int NUP_9IN1 = 9;
    public static final int NUP_12IN1 = 12;
    public static final int NUP_16IN1 = 16;

    /**
     * Print-order values are compared directly with the printer's print-order-values list, and
     * PRINT_ORDER_NOT_SUPPORT is left out of the printOrder choices.
     */
    public static final int PRINT_ORDER_HORIZONTAL_TOP_LEFT = 0;
    public static final int PRINT_ORDER_VERTICAL_TOP_LEFT = 1;
    public static final int PRINT_ORDER_HORIZONTAL_TOP_RIGHT = 2;
    public static final int PRINT_ORDER_VERTICAL_TOP_RIGHT = 3;
    public static final int PRINT_ORDER_HORIZONTAL_BOTTOM_LEFT = 4;
    public static final int PRINT_ORDER_VERTICAL_BOTTOM_LEFT = 5;
    public static final int PRINT_ORDER_HORIZONTAL_BOTTOM_RIGHT = 6;
    public static final int PRINT_ORDER_VERTICAL_BOTTOM_RIGHT = 7;
    public static final int PRINT_ORDER_NOT_SUPPORT = 8;

    /**
     * The SSL value lives both as the sslOptions selection and as the plain int sslRequired.
     * importOptions parses it into sslRequired and falls back to SSL_REQUIRED_WHEN_AVAILABLE on
     * bad input.
     */
    public static final int SSL_REQUIRED_WHEN_AVAILABLE = 0;
    public static final int SSL_REQUIRED_ALWAYS = 1;

    /**
     * Shared by every instance. apply() stores the exported map under the job id and
     * applyLastSettings() imports it again. Only the 20 most recently used job ids are kept, and
     * older entries are evicted.
     */
    public static final LruCache<PrintJobId, Map<JobOption, String>> lastSettingsCache = new LruCache<>(20);
    /**
     * Photo-ordered media type list. The main constructor prunes it to what mediaType still allows
     * and, for photo content, makes mediaType refer to this same object.
     */
    public final Options mediaTypeChoices;

    public PrintJobId jobId;

    /**
     * Default PIN length limit, replaced by job-password-length when the capability Bundle carries
     * that key.
     */
    public int pinMaxLength = 6;

    /**
     * Stays -1 unless print-quality-default names a quality that is still available after
     * narrowing; resolvePrintQuality turns -1 into NORMAL.
     */
    public Integer defaultPrintQuality = -1;

    /**
     * get() returns null once the listener is otherwise unreachable, so callers must check before
     * use.
     */
    public WeakReference<CalnolinJobOptionsListener> jobOptionsListenerRef;

    /**
     * Narrowed by the printer's sides list. Photo jobs select DUPLEX_MODE_NONE, and other jobs
     * take the source's selection.
     */
    public Options<Integer> duplex = new Options<>(DUPLEX_MODE_NONE, DUPLEX_MODE_LONG_EDGE, DUPLEX_MODE_SHORT_EDGE);

    public Options<Boolean> color = new Options.BooleanOptions();

    public Options<Boolean> borderless = new Options.BooleanOptions();

    /**
     * Narrowed by the printer's media-type list. For photo content this field is replaced by
     * mediaTypeChoices.
     */
    public Options<Integer> mediaType = new Options<>(MEDIA_TYPE_AUTO, MEDIA_TYPE_PLAIN, MEDIA_TYPE_HEAVYWEIGHT,
                                                      MEDIA_TYPE_LIGHTWEIGHT, MEDIA_TYPE_LETTERHEAD, MEDIA_TYPE_COLORED,
                                                      MEDIA_TYPE_PHOTOGLOSSY, MEDIA_TYPE_SEMIGLOSS, MEDIA_TYPE_HIGHGLOSS,
                                                      MEDIA_TYPE_PHOTO, MEDIA_TYPE_TRANSPARENCY, MEDIA_TYPE_LABEL,
                                                      MEDIA_TYPE_ENVELOPE, MEDIA_TYPE_CARDSTOCK);

    /**
     * Keyword-to-value table. Its insertion order is the search order the constructor uses when it
     * must pick a replacement media type, so reordering entries changes which type gets selected.
     * It must stay the exact inverse of MEDIA_TYPE_MAPPING_INT.
     */
    public static final Map<String, Integer> MEDIA_TYPE_MAPPING = new LinkedHashMap<String, Integer>();

    static
    {
        MEDIA_TYPE_MAPPING.put("auto", MEDIA_TYPE_AUTO);
        MEDIA_TYPE_MAPPING.put("plain", MEDIA_TYPE_PLAIN);
        MEDIA_TYPE_MAPPING.put("plain-heavyweight", MEDIA_TYPE_HEAVYWEIGHT);
        MEDIA_TYPE_MAPPING.put("plain-lightweight", MEDIA_TYPE_LIGHTWEIGHT);
        MEDIA_TYPE_MAPPING.put("plain-letterhead", MEDIA_TYPE_LETTERHEAD);
        MEDIA_TYPE_MAPPING.put("plain-color", MEDIA_TYPE_COLORED);
        MEDIA_TYPE_MAPPING.put("photographic-glossy", MEDIA_TYPE_PHOTOGLOSSY);
        MEDIA_TYPE_MAPPING.put("photographic-semi-glossy", MEDIA_TYPE_SEMIGLOSS);
        MEDIA_TYPE_MAPPING.put("photographic-high-glossy", MEDIA_TYPE_HIGHGLOSS);
        MEDIA_TYPE_MAPPING.put("photographic", MEDIA_TYPE_PHOTO);
        MEDIA_TYPE_MAPPING.put("transparency", MEDIA_TYPE_TRANSPARENCY);
        MEDIA_TYPE_MAPPING.put("labels", MEDIA_TYPE_LABEL);
        MEDIA_TYPE_MAPPING.put("envelope", MEDIA_TYPE_ENVELOPE);
        MEDIA_TYPE_MAPPING.put("cardstock" , MEDIA_TYPE_CARDSTOCK);
    }

    /**
     * Value-to-keyword table used by getSelectedMediaTypeName and setPhotoPrintQuality. A value
     * missing here yields a null name.
     */
    public static final Map<Integer, String> MEDIA_TYPE_MAPPING_INT = new LinkedHashMap<>();

    static
    {
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_AUTO, "auto");
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_PLAIN, "plain");
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_HEAVYWEIGHT, "plain-heavyweight");
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_LIGHTWEIGHT, "plain-lightweight");
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_LETTERHEAD, "plain-letterhead");
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_COLORED, "plain-color");
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_PHOTOGLOSSY, "photographic-glossy");
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_SEMIGLOSS, "photographic-semi-glossy");
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_HIGHGLOSS, "photographic-high-glossy");
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_PHOTO, "photographic");
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_TRANSPARENCY, "transparency");
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_LABEL, "labels");
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_ENVELOPE, "envelope");
        MEDIA_TYPE_MAPPING_INT.put(MEDIA_TYPE_CARDSTOCK, "cardstock");
    }

    public Options<Boolean> pinPrinting = new Options.BooleanOptions();

    /**
     * Read from the Bundle only when secure-print is supported; otherwise it stays false.
     */
    public boolean jobPasswordRequired = false;

    public Options<Boolean> accounting = new Options.BooleanOptions();

    /**
     * Read from the Bundle only when job-accounting lists configured, like accountingIdRequired
     * below.
     */
    public boolean accountingUserRequired = false;

    public boolean accountingIdRequired = false;

    public Options<Boolean> preventPrintScaling = new Options.BooleanOptions();

    public boolean preventPrintScalingSupported = false;

    /**
     * Narrowed to the printer's print-quality keywords. The selection is chosen later from the
     * content type through resolvePrintQuality.
     */
    public Options<Integer> printQuality = new Options<>(PRINT_QUALITY_DRAFT, PRINT_QUALITY_NORMAL, PRINT_QUALITY_HIGH);

    public Integer requestedPhotoQuality = -1; // quality setting the user has requested for photographic media types, -1 indicates no preference.

    public Integer requestedPrintQuality = -1; // quality setting the user has requested for text/non-photographic media types, -1 indicates no preference.

    public boolean preventPrintQualityChange = false; // prevents the print quality from being overridden

    public Options<Boolean> finishing = new Options.BooleanOptions();

    /**
     * Set after restrictOptions: true when the staple list or the staple switch still has more
     * than one available value. It is cleared again for one-page jobs and two-page duplex jobs.
     */
    public boolean stapleSupported = false;

    public Options<Boolean> stapleSwitch = new Options.BooleanOptions();

    /**
     * FINISHING_NONE is always kept by restrictOptions, so a list of size 1 means no real staple
     * position is offered.
     */
    public Options<Integer> stapleList = new Options<>(FINISHING_NONE, FINISHING_STAPLE_TOP_LEFT, FINISHING_STAPLE_BOTTOM_LEFT,
            FINISHING_STAPLE_TOP_RIGHT, FINISHING_STAPLE_BOTTOM_RIGHT, FINISHING_STAPLE_DUAL_LEFT, FINISHING_STAPLE_DUAL_TOP,
            FINISHING_STAPLE_DUAL_RIGHT, FINISHING_STAPLE_DUAL_BOTTOM);

    public boolean punchSupported = false;

    public Options<Boolean> punchSwitch = new Options.BooleanOptions();

    public Options<Integer> punchList = new Options<>(FINISHING_NONE, FINISHING_PUNCH_DUAL_LEFT,
                                                      FINISHING_PUNCH_DUAL_TOP, FINISHING_PUNCH_DUAL_RIGHT,
                                                      FINISHING_PUNCH_DUAL_BOTTOM, FINISHING_PUNCH_TRIPLE_LEFT,
                                                      FINISHING_PUNCH_TRIPLE_TOP, FINISHING_PUNCH_TRIPLE_RIGHT,
                                                      FINISHING_PUNCH_TRIPLE_BOTTOM, FINISHING_PUNCH_QUAD_LEFT,
                                                      FINISHING_PUNCH_QUAD_TOP, FINISHING_PUNCH_QUAD_RIGHT,
                                                      FINISHING_PUNCH_QUAD_BOTTOM, FINISHING_PUNCH_MULTIPLE_LEFT,
                                                      FINISHING_PUNCH_MULTIPLE_TOP, FINISHING_PUNCH_MULTIPLE_RIGHT,
                                                      FINISHING_PUNCH_MULTIPLE_BOTTOM);

    public boolean foldSupported = false;

    public Options<Boolean> foldSwitch = new Options.BooleanOptions();

    public Options<Integer> foldList = new Options<>(FINISHING_NONE, FINISHING_FOLD_HALF, FINISHING_FOLD_LETTER,
                                                     FINISHING_FOLD_PARALLEL, FINISHING_FOLD_Z, FINISHING_FOLD_ENGINEERING_Z);

    public Options<Boolean> bind = new Options.BooleanOptions();

    public Options<Boolean> saddleStitch = new Options.BooleanOptions();

    public Options<Boolean> jogOffset = new Options.BooleanOptions();

    public Options<Boolean> bookletMaker = new Options.BooleanOptions();

    /**
     * Exported only when non-empty, and imported only when the map has a Pin entry.
     */
    public String pin;

    /**
     * Starts at 0, SSL_REQUIRED_WHEN_AVAILABLE, until importOptions or setSslRequired changes it.
     */
    public int sslRequired;

    public Options<Integer> sslOptions = new Options<>(SSL_REQUIRED_WHEN_AVAILABLE, SSL_REQUIRED_ALWAYS);

    public String accountingUser;

    public String accountingId;

    /**
     * Defaults to the device model from Build.MODEL and is exported only when non-empty.
     */
    public String requestingUser = Build.MODEL;

    public boolean numberUpSupported;

    /**
     * Set only when number-up is supported; a missing or zero number-up-default becomes NUP_NONE.
     */
    public int numberUpDefault;

    /**
     * Pruned to number-up-values only when the printer lists at least two values; otherwise the
     * full list stays.
     */
    public Options<Integer> numberUp = new Options<>(NUP_NONE, NUP_2IN1, NUP_4IN1, NUP_6IN1, NUP_8IN1,
            NUP_9IN1, NUP_12IN1, NUP_16IN1);

    public int printOrderDefault;

    public boolean printOrderSupported;

    public Options<Integer> printOrder = new Options<>(PRINT_ORDER_HORIZONTAL_TOP_LEFT, PRINT_ORDER_VERTICAL_TOP_LEFT,
                                                       PRINT_ORDER_HORIZONTAL_TOP_RIGHT, PRINT_ORDER_VERTICAL_TOP_RIGHT,
                                                       PRINT_ORDER_HORIZONTAL_BOTTOM_LEFT, PRINT_ORDER_VERTICAL_BOTTOM_LEFT,
                                                       PRINT_ORDER_HORIZONTAL_BOTTOM_RIGHT,
                                                       PRINT_ORDER_VERTICAL_BOTTOM_RIGHT);

    /**
     * Not set here. The Context constructor builds it from MediaSizeNameList, and the other
     * constructors get a copy from the source through copyInto.
     */
    public Options<String> mediaSize;

    public Options<Boolean> collate = new Options.BooleanOptions();

    // Media trays
    public boolean mediaOrientation = true;
    /**
     * Input tray names, sorted by addInputTrays with auto first; the output list below is sorted
     * with auto last.
     */
    public final ArrayList<String> supportedInputTrays = new ArrayList<>();
    public final ArrayList<String> supportedOutputTrays = new ArrayList<>();
    /**
     * Face-up/down status per output tray name, paired by position with the output-tray list as
     * the Bundle delivers it.
     */
    public final HashMap<String, Integer> faceUpDownStatusMap = new HashMap<>();
    /**
     * Input tray name to media size, and in the next map to media type, each paired by position
     * with the input-tray list.
     */
    public final HashMap<String, String> inputTrayMap = new HashMap<>();
    public final HashMap<String, String> inputTrayMediaTypeMap = new HashMap<>();
    /**
     * Insertion-ordered maps of advanced media types and sizes. setPhotoPrintQuality uses the
     * advanced type only when the type map has entries.
     */
    public final LinkedHashMap<String, String> advancedMediaTypeMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, String> advancedMediaSizeMap = new LinkedHashMap<>();

    public String selectedInputTray;
    public String selectedOutputTray;
    public String defaultOutputTray;
    public String selectedAdvancedMediaSize;
    public String selectedAdvancedMediaType;
    /**
     * Replaced in the main constructor by the Bundle's media-type-attributes, which may be null.
     */
    public HashMap<String, String> mediaTypeAttributes = new HashMap<>();
    public boolean printerStringsLanguageSupported;

    /**
     * Starts from the full choice lists declared above, with media sizes from MediaSizeNameList,
     * and applies no printer narrowing.
     */
    public CalnolinJobOptions(Context context)
    {
        super();

        // mediaTypeChoices is final, so every constructor must assign it.
        mediaTypeChoices = new Options<>(MEDIA_TYPE_AUTO, MEDIA_TYPE_PHOTOGLOSSY, MEDIA_TYPE_SEMIGLOSS, MEDIA_TYPE_HIGHGLOSS,
                                         MEDIA_TYPE_PHOTO, MEDIA_TYPE_PLAIN, MEDIA_TYPE_HEAVYWEIGHT, MEDIA_TYPE_LIGHTWEIGHT,
                                         MEDIA_TYPE_LETTERHEAD, MEDIA_TYPE_COLORED, MEDIA_TYPE_TRANSPARENCY, MEDIA_TYPE_LABEL,
                                         MEDIA_TYPE_ENVELOPE, MEDIA_TYPE_CARDSTOCK);

        mediaSize = new Options<>(new MediaSizeNameList(context));
    }

    // Copy constructor
    public CalnolinJobOptions(CalnolinJobOptions other)
    {
        super();

        mediaTypeChoices = new Options<>(MEDIA_TYPE_AUTO, MEDIA_TYPE_PHOTOGLOSSY, MEDIA_TYPE_SEMIGLOSS, MEDIA_TYPE_HIGHGLOSS,
                                         MEDIA_TYPE_PHOTO, MEDIA_TYPE_PLAIN, MEDIA_TYPE_HEAVYWEIGHT, MEDIA_TYPE_LIGHTWEIGHT,
                                         MEDIA_TYPE_LETTERHEAD, MEDIA_TYPE_COLORED, MEDIA_TYPE_TRANSPARENCY, MEDIA_TYPE_LABEL,
                                         MEDIA_TYPE_ENVELOPE, MEDIA_TYPE_CARDSTOCK);

        // copyInto gives this object its own copies of the source's Options and then passes
        // selections and plain fields through the export/import map.
        copyInto(other, this);
    }

    /**
     * Builds from the job's info and document info, then imports options stored on the job itself
     * under the same key prefix apply() writes. Because these are imported after the delegated
     * constructor has already applied lastSettingsCache, the job's own values win.
     */
    public CalnolinJobOptions(CalnolinJobOptions source, PrintJob printJob, Bundle attrs, Context context)
    {
        this(source, printJob.getInfo(), printJob.getDocument().getInfo(), attrs, context);

        HashMap<JobOption, String> options = new HashMap<>();

        for (JobOption jobOption: JobOption.values())
        {
            // A missing option returns null and is left out of the map, so importOptions keeps
            // that selection.
            String option = printJob.getAdvancedStringOption("org.calnolin.printlibrary.joboption." + jobOption.name());

            if (option != null)
            {
                options.put(jobOption, option);
            }
        }

        importOptions(options);
    }


    // Constructor
    public CalnolinJobOptions(CalnolinJobOptions source, PrintJobInfo jobInfo, PrintDocumentInfo documentInfo, Bundle attrs, Context context)
    {
        super();

        mediaTypeChoices = new Options<>(MEDIA_TYPE_AUTO, MEDIA_TYPE_PHOTOGLOSSY, MEDIA_TYPE_SEMIGLOSS, MEDIA_TYPE_HIGHGLOSS,
                                         MEDIA_TYPE_PHOTO, MEDIA_TYPE_PLAIN, MEDIA_TYPE_HEAVYWEIGHT, MEDIA_TYPE_LIGHTWEIGHT,
                                         MEDIA_TYPE_LETTERHEAD, MEDIA_TYPE_COLORED, MEDIA_TYPE_TRANSPARENCY, MEDIA_TYPE_LABEL,
                                         MEDIA_TYPE_ENVELOPE, MEDIA_TYPE_CARDSTOCK);

        // The source's selections are copied first and then narrowed for this printer, so every
        // later step works on this object's own copies.
        copyInto(source, this);

        // Read before the size list is pruned, so the earlier choice can still be handed to
        // getValidDefaultMediaSizeName.
        String selectedMediaSize = mediaSize.getValidSelection();

        MediaSizeMappings mediaSizeMappings = MediaSizeMappings.getInstance(context);
        List<String> currentSizes = mediaSizeMappings.getAvailableMediaSizeNames(attrs);

        // Walks a copy because removeAvailable can change the available list during the loop. Any
        // size that the printer's Bundle does not report is dropped.
        for (String size : new ArrayList<>(mediaSize.getAvailable()))
        {
            if (!currentSizes.contains(size))
            {
                mediaSize.removeAvailable(size);
            }
        }
        // Content type defaults to unknown when there is no document info.
        int printDocumentType = PrintDocumentInfo.CONTENT_TYPE_UNKNOWN;

        if (documentInfo != null)
        {
            printDocumentType = documentInfo.getContentType();
        }

        String defaultMediaSize = mediaSizeMappings.getValidDefaultMediaSizeName(attrs, selectedMediaSize, context, printDocumentType);
        mediaSize.setSelection(defaultMediaSize);

        // With no media-type list every media type stays available. Otherwise each keyword absent
        // from the list removes its value: a printer listing only auto and plain keeps 11 and 0.
        List<String> advancedMediaTypes = attrs.getStringArrayList("media-type");
        if (advancedMediaTypes != null)
        {
            for (String mediaType: MEDIA_TYPE_MAPPING.keySet())
            {
                if (!advancedMediaTypes.contains(mediaType))
                {
                    int mediaTypeValue = MEDIA_TYPE_MAPPING.get(mediaType);
                    this.mediaType.removeAvailable(mediaTypeValue);
                }
            }
        }

        // This is null when attrs lacks the key, and getSelectedMediaTypeName then returns the generic name.
        mediaTypeAttributes = (HashMap<String,String>)attrs.getSerializable("media-type-attributes");

        ArrayList<String> printerStringsLanguages = attrs.getStringArrayList("printer_strings_languages_supported");
        // A non-empty printer_strings_languages_supported list starts a download of the printer's
        // localized media strings.
        printerStringsLanguageSupported = printerStringsLanguages != null && !printerStringsLanguages.isEmpty();

        if (printerStringsLanguageSupported)
        {
            String printerUri = attrs.getParcelable("printer-uri").toString();
            ArrayList<String> supportedLanguages = attrs.getStringArrayList("printer_strings_languages_supported");
            final Context appContext = context;

            // The listener fills the advanced media maps from the printer's strings file.
            VendorMediaStrings.MediaStringsListener callback = new OptionsMediaStringsListener(this);

            try
            {
                // Host, port, scheme and path are taken from printer-uri and passed separately; a
                // malformed URI only logs and skips the download.
                URI pUri = new URI(printerUri);
                String host = pUri.getHost();
                int port = pUri.getPort();
                String scheme = pUri.getScheme();
                String path = pUri.getPath();
                String id = attrs.getString("printer-local-id", null);
                String language = LocaleHelper.getLanguage(appContext);
                String printerString = attrs.getString("printer-uuid");
                String shortLanguage = language;

                // For example en-GB gives the short form en. The full tag is tried first against
                // each supported entry, ignoring case, then the short form.
                if (language.contains("-"))
                {
                    shortLanguage = language.split("-")[0];
                }

                // Fall back to English when neither the full nor the short language is supported
                boolean languageSupported = false;

                for (String supportedLanguage: supportedLanguages)
                {
                    if (language.equalsIgnoreCase(supportedLanguage) || shortLanguage.equalsIgnoreCase(supportedLanguage))
                    {
                        languageSupported = true;
                        break;
                    }
                }

                if (!languageSupported)
                {
                    language = "en";
                }

                Timber.d("mediaStringsUriRequest(): Requesting `printer-string-uri` with locale: %s", language);

                VendorMediaStrings.downloadByLanguage(appContext, host, port, path, scheme, "", language, id, printerString, callback);
            }
            catch (URISyntaxException ex)
            {
                Timber.e("mediaStringsUriRequest(): Error with URI: %s", printerUri);
            }
        }

        List<String> sides = attrs.getStringArrayList("sides");

        if (sides == null)
        {
            // Means the printer doesn't support 2-sided printing at all(!)
            duplex.setAvailable(DUPLEX_MODE_NONE);
        }
        else
        {
            // Each two-sided mode is removed unless its exact keyword is in sides;
            // DUPLEX_MODE_NONE is never removed here.
            if (!sides.contains("two-sided-long-edge"))
            {
                duplex.removeAvailable(DUPLEX_MODE_LONG_EDGE);
            }

            if (!sides.contains("two-sided-short-edge"))
            {
                duplex.removeAvailable(DUPLEX_MODE_SHORT_EDGE);
            }
        }

        // Colour stays selectable only if print-color-mode lists color; a missing list is treated
        // the same as one without color.
        List<String> colorModes = attrs.getStringArrayList("print-color-mode");

        if (colorModes == null || !colorModes.contains("color"))
        {
            color.setAvailable(false);
        }

        // Bundle.getBoolean returns false for a missing key, so borderless is switched off unless
        // full-bleed-supported is present and true.
        if (!attrs.getBoolean("full-bleed-supported"))
        {
            borderless.setAvailable(false);
        }

        List<String> jobPasswordSupported = attrs.getStringArrayList("job-password-supported");

        // PIN printing needs secure-print in job-password-supported, and only then is the
        // mandatory-password flag read.
        if (jobPasswordSupported == null || !jobPasswordSupported.contains("secure-print"))
        {
            pinPrinting.setAvailable(false);
        }
        else
        {
            jobPasswordRequired = attrs.getBoolean("job-mandatory-attribute-jobpassword", false);
        }

        // Applied whether or not secure-print is supported; the current value 6 is the default
        // when the key is absent.
        pinMaxLength = attrs.getInt("job-password-length", pinMaxLength);

        List<String> accountingSupported = attrs.getStringArrayList("job-accounting");

        // Accounting needs configured in job-accounting, and only then are the mandatory id and
        // user flags read.
        if (accountingSupported == null || !accountingSupported.contains("configured"))
        {
            accounting.setAvailable(false);
        }
        else
        {
            accountingIdRequired = attrs.getBoolean("job-mandatory-attribute-accountid", false);
            accountingUserRequired = attrs.getBoolean("job-mandatory-attribute-accountuserid", false);
        }

        List<String> supportedPrintQuality = attrs.getStringArrayList("print-quality");

        // No print-quality list leaves only NORMAL. Otherwise each level whose keyword is missing
        // is removed, so a printer listing draft and normal keeps 3 and 4.
        if (supportedPrintQuality == null || supportedPrintQuality.isEmpty())
        {
            printQuality.setAvailable(PRINT_QUALITY_NORMAL);
        }
        else
        {
            if (!supportedPrintQuality.contains("high"))
            {
                printQuality.removeAvailable(PRINT_QUALITY_HIGH);
            }

            if (!supportedPrintQuality.contains("normal"))
            {
                printQuality.removeAvailable(PRINT_QUALITY_NORMAL);
            }

            if (!supportedPrintQuality.contains("draft"))
            {
                printQuality.removeAvailable(PRINT_QUALITY_DRAFT);
            }
        }

        // getInt returns 0 for a missing key, and 0 is not a quality value, so in that case
        // defaultPrintQuality stays -1.
        int defaultQuality = attrs.getInt("print-quality-default");
        if (printQuality.getAvailable().contains(defaultQuality))
        {
            defaultPrintQuality = defaultQuality;
        }

        List<Integer> numberUpValues = attrs.getIntegerArrayList("number-up-values");

        // Fewer than two values give no real choice, so number-up is reported unsupported and
        // numberUp is left unpruned.
        if (numberUpValues == null || numberUpValues.size() < 2)
        {
            numberUpSupported = false;
        }
        else
        {
            numberUpSupported = true;

            for (Integer i : new ArrayList<>(numberUp.getAvailable()))
            {
                if (!numberUpValues.contains(i))
                {
                    numberUp.removeAvailable(i);
                }
            }

            numberUpDefault = attrs.getInt("number-up-default");
            if (numberUpDefault == 0)
            {
                numberUpDefault = NUP_NONE;
            }
        }

        List<Integer> printOrderValues = attrs.getIntegerArrayList("print-order-values");
        // Unlike number-up, a single value is enough to mark print order supported. A missing
        // print-order-default reads as 0, PRINT_ORDER_HORIZONTAL_TOP_LEFT.
        if (printOrderValues == null || printOrderValues.size() == 0)
        {
            printOrderSupported = false;
            printOrderDefault = 0;
        }
        else
        {
            printOrderSupported = true;

            for (Integer i : new ArrayList<>(printOrder.getAvailable()))
            {
                if (!printOrderValues.contains(i))
                {
                    printOrder.removeAvailable(i);
                }
            }

            printOrderDefault = attrs.getInt("print-order-default");
        }

        ArrayList<Integer> finishingValues = attrs.getIntegerArrayList("finishing");

        // A finishing list with fewer than two entries switches the whole finishing group off and
        // leaves the staple, punch and fold flags false.
        if (finishingValues == null || finishingValues.size() < 2)
        {
            finishing.setAvailable(false);
        }
        else
        {
            // For example, finishing [3, 4, 20] leaves stapleList {3, 20} and keeps the switch, so
            // stapleSupported becomes true.
            restrictOptions(finishingValues, stapleList, stapleSwitch, FINISHING_STAPLE);
            stapleSupported = (stapleList.getAvailable().size() > 1) || (stapleSwitch.getAvailable().size() > 1);


            restrictOptions(finishingValues, punchList, punchSwitch, FINISHING_PUNCH);
            punchSupported = (punchList.getAvailable().size() > 1) || (punchSwitch.getAvailable().size() > 1);


            restrictOptions(finishingValues, foldList, foldSwitch, FINISHING_FOLD);
            foldSupported = (foldList.getAvailable().size() > 1) || (foldSwitch.getAvailable().size() > 1);

            // Bind, saddle stitch, jog offset and booklet maker each depend only on their own
            // value appearing in the finishing list.
            if (!finishingValues.contains(FINISHING_BIND))
            {
                bind.setAvailable(false);
            }

            if (!finishingValues.contains(FINISHING_SADDLE_STITCH))
            {
                saddleStitch.setAvailable(false);
            }

            if (!finishingValues.contains(FINISHING_JOG_OFFSET))
            {
                jogOffset.setAvailable(false);
            }

            if (!finishingValues.contains(FINISHING_BOOKLET_MAKER))
            {
                bookletMaker.setAvailable(false);
            }
        }

        ArrayList<String> mediaSources = attrs.getStringArrayList("media-source");

        // With no media-source list the only input tray is auto; otherwise addInputTrays sorts the
        // sources and puts auto first.
        if (mediaSources == null || mediaSources.isEmpty())
        {
            supportedInputTrays.add("auto");
        }
        else
        {
            addInputTrays(mediaSources);
        }

        List<String> inputTrayAttrs = attrs.getStringArrayList("input-tray");
        List<String> inputTrayMediaSizesAttrs = attrs.getStringArrayList("media-size-input-tray");

        // input-tray and media-size-input-tray are parallel lists, with entry i of one paired to
        // entry i of the other, so both must arrive in the same order.
        if (inputTrayAttrs != null && !inputTrayAttrs.isEmpty() && inputTrayMediaSizesAttrs != null
                && !inputTrayMediaSizesAttrs.isEmpty())
        {
            for (int i = 0; i < inputTrayMediaSizesAttrs.size(); i++)
            {
                inputTrayMap.put(inputTrayAttrs.get(i), inputTrayMediaSizesAttrs.get(i));
            }
        }

        List<String> inputTrayMediaTypes = attrs.getStringArrayList("media-type-input-tray");

        // Same pairing by position, this time between input-tray and media-type-input-tray.
        if (inputTrayAttrs != null && !inputTrayAttrs.isEmpty() && inputTrayMediaTypes != null && !inputTrayMediaTypes.isEmpty())
        {
            for (int i = 0; i < inputTrayMediaTypes.size(); i++)
            {
                inputTrayMediaTypeMap.put(inputTrayAttrs.get(i), inputTrayMediaTypes.get(i));
            }
        }

        List<String> outputTrays = attrs.getStringArrayList("output-tray");
        List<Integer> faceUpDownValues = attrs.getIntegerArrayList("face-up-down-status");

        // Cleared before filling so the list holds exactly this printer's trays plus auto.
        supportedOutputTrays.clear();

        if (outputTrays == null || outputTrays.isEmpty())
        {
            supportedOutputTrays.add("auto");
            defaultOutputTray = "auto";
        }
        else
        {
            supportedOutputTrays.addAll(outputTrays);

            if (!supportedOutputTrays.contains("auto"))
            {
                supportedOutputTrays.add("auto");
            }

            // Puts auto last and sorts the rest in natural string order: face-up, auto, face-down
            // becomes face-down, face-up, auto.
            Collections.sort(supportedOutputTrays, new Comparator<String>()
            {
                @Override
                public int compare(String rhs, String lhs)
                {
                    if (rhs.equals(lhs))
                    {
                        return 0;
                    }

                    if (rhs.equals("auto"))
                    {
                        return 1;
                    }

                    if (lhs.equals("auto"))
                    {
                        return -1;
                    }

                    return rhs.compareTo(lhs);
                }
            });

            if (faceUpDownValues != null && !faceUpDownValues.isEmpty())
            {
                // Status values pair with outputTrays in Bundle order, not with the sorted
                // supportedOutputTrays.
                for (int i = 0; i < outputTrays.size(); i++)
                {
                    faceUpDownStatusMap.put(outputTrays.get(i), faceUpDownValues.get(i));
                }
            }

            // output-tray-default only takes effect when the printer lists two or more trays; with
            // a single tray, that tray becomes the default.
            defaultOutputTray = attrs.getString("output-tray-default", "auto");

            if (outputTrays.size() < 2)
            {
                if (outputTrays.contains("face-up"))
                {
                    defaultOutputTray = "face-up";
                }
                else if (outputTrays.contains("face-down"))
                {
                    defaultOutputTray = "face-down";
                }
                else
                {
                    defaultOutputTray = outputTrays.get(0);
                }
            }
        }

        // Collation needs the collate flag and application/pdf among mime-types. Later steps
        // switch it off for one page, a two-page duplex job, a single copy, or photo content when
        // mime-types lists application/PCLm.
        if (!attrs.getBoolean("collate"))
        {
            collate.setAvailable(false);
        }
        else
        {
            ArrayList<String> mTypes = attrs.getStringArrayList("mime-types");

            if (mTypes != null)
            {
                boolean pdfSupported = false;

                for (String mType : mTypes)
                {
                    if (mType.equals("application/pdf"))
                    {
                        pdfSupported = true;
                        break;
                    }
                }

                if (!pdfSupported)
                {
                    collate.setAvailable(false);
                }
            }
            else
            {
                collate.setAvailable(false);
            }
        }

        // Prevent-scaling support uses the same PDF check, independently of the collate result.
        ArrayList<String> mimeTypes = attrs.getStringArrayList("mime-types");

        if (mimeTypes != null)
        {
            for (String mType : mimeTypes)
            {
                if (mType.equals("application/pdf"))
                {
                    preventPrintScalingSupported = true;
                    break;
                }
            }
        }

        // Get page range size
        PageRange[] pageRanges = (jobInfo == null) ? null : jobInfo.getPages();
        // Counts pages across explicit ranges, each inclusive at both ends: ranges 0-2 and 5-5
        // give 3 + 1 = 4. ALL_PAGES adds nothing, and a total of 0 falls back to the document's
        // page count below.
        int pageRangeSize = 0;

        if (pageRanges != null)
        {
            for (PageRange pageRange : pageRanges)
            {
                if (pageRange != null && !PageRange.ALL_PAGES.equals(pageRange))
                {
                    pageRangeSize += (pageRange.getEnd() - pageRange.getStart()) + 1;
                }
            }
        }

        // Reset and read again from documentInfo, giving the same content type as the first read.
        printDocumentType = PrintDocumentInfo.CONTENT_TYPE_UNKNOWN;

        if (documentInfo != null)
        {
            if (pageRangeSize == 0)
            {
                pageRangeSize = documentInfo.getPageCount();
            }

            printDocumentType = documentInfo.getContentType();
        }

        // With exactly one page, staple support is cleared and saddle stitch, booklet maker and
        // collate are switched off.
        if (pageRangeSize == 1)
        {
            stapleSupported = false;

            saddleStitch.setAvailable(false);
            bookletMaker.setAvailable(false);
            collate.setAvailable(false);
        }

        if (jobInfo != null)
        {
            int pageJobDuplexMode = jobInfo.getAttributes().getDuplexMode();

            // A two-page job with any duplex mode other than none switches off the same features
            // as a one-page job.
            if (pageJobDuplexMode != DUPLEX_MODE_NONE && pageRangeSize == 2)
            {
                stapleSupported = false;

                saddleStitch.setAvailable(false);
                bookletMaker.setAvailable(false);
                collate.setAvailable(false);
            }

            duplex.setAvailable(new Integer[]{});
        }

        // Photo content switches off finishing and number-up, selects borderless, and swaps in the
        // photo-ordered media list limited to the types still available in mediaType.
        if (printDocumentType == PrintDocumentInfo.CONTENT_TYPE_PHOTO)
        {
            finishing.setAvailable(false);
            numberUpSupported = false;
            borderless.setSelection(true);

            for (String mType : MEDIA_TYPE_MAPPING.keySet())
            {
                if (!mediaType.getAvailable().contains(MEDIA_TYPE_MAPPING.get(mType)))
                {
                    mediaTypeChoices.removeAvailable(MEDIA_TYPE_MAPPING.get(mType));
                }
            }
            
            // From here mediaType and mediaTypeChoices are the same object, so a change made
            // through either is seen by both.
            mediaType = mediaTypeChoices;

            // The fallback is auto when it is available; otherwise it is the first keyword in
            // MEDIA_TYPE_MAPPING order containing photo, checked from photographic-glossy onward.
            if (!mediaType.getAvailable().contains(mediaType.getSelection()))
            {
                if (mediaType.getAvailable().contains(MEDIA_TYPE_AUTO))
                {
                    mediaType.setSelection(MEDIA_TYPE_AUTO);
                }
                else
                {
                    for (Map.Entry<String, Integer> entry : MEDIA_TYPE_MAPPING.entrySet())
                    {
                        String key = entry.getKey();

                        if (key.contains("photo") && (mediaType.getAvailable().contains(entry.getValue())))
                        {
                            mediaType.setSelection(entry.getValue());
                            break;
                        }
                    }
                }
            }

            duplex.setSelection(DUPLEX_MODE_NONE);

            // getAvailable().size() > 1 is the test used throughout for an option that still
            // offers a choice.
            if (collate.getAvailable().size() > 1)
            {
                ArrayList<String> pResources = attrs.getStringArrayList("mime-types");

                if (pResources != null)
                {
                    for (String type : pResources)
                    {
                        if (type.equals("application/PCLm"))
                        {
                            collate.setAvailable(false);
                            break;
                        }
                    }
                }
            }
        }
        else
        {
            // The non-photo fallback takes the first available value in MEDIA_TYPE_MAPPING order:
            // auto if present, else plain, and so on.
            if (!mediaType.getAvailable().contains(mediaType.getSelection()))
            {
                for (Map.Entry<String, Integer> entry : MEDIA_TYPE_MAPPING.entrySet())
                {
                    int mType = entry.getValue();

                    if (mediaType.getAvailable().contains(mType))
                    {
                        mediaType.setSelection(mType);
                        break;
                    }
                }
            }
            duplex.setSelection(source.getDuplex().getSelection());
        }

        // A job without info counts as one copy, which switches jog offset and collate off.
        int copies = (jobInfo == null) ? 1 : jobInfo.getCopies();

        if (copies == 1)
        {
            jogOffset.setAvailable(false);
            collate.setAvailable(false);
        }

        // PIN and accounting values are set again directly from the source, after copyInto's map
        // import.
        pinPrinting.setSelection(source.getPinPrinting().getSelection());
        pin = source.getPin();

        accounting.setSelection(source.getAccounting().getSelection());
        accountingUser = source.getAccountingUser();
        accountingId = source.getAccountingId();

        // Photos go through setPhotoPrintQuality. Documents use the source's requested quality or
        // the printer default, and unknown or other content types ask for NORMAL. Every path
        // passes through resolvePrintQuality.
        switch (printDocumentType)
        {
            case PrintDocumentInfo.CONTENT_TYPE_PHOTO:
                setPhotoPrintQuality(source);
                break;

            case PrintDocumentInfo.CONTENT_TYPE_UNKNOWN:
            default:
                // normal
                printQuality.setSelection(resolvePrintQuality(PRINT_QUALITY_NORMAL));
                break;

            case PrintDocumentInfo.CONTENT_TYPE_DOCUMENT:
                // normal
                int q = PRINT_QUALITY_NORMAL;

                // With no request, q becomes defaultPrintQuality, which may be -1;
                // resolvePrintQuality then returns NORMAL.
                if (source.requestedPrintQuality == -1)
                {
                    q = defaultPrintQuality;
                }
                else
                {
                    q = source.requestedPrintQuality;
                }

                q = resolvePrintQuality(q);
                printQuality.setSelection(q);
                break;
        }

        // Number-up and print order are reset to the printer defaults, replacing the imported
        // selections; applyLastSettings below can still restore saved ones.
        numberUp.setSelection(numberUpDefault);
        printOrder.setSelection(printOrderDefault);

        // The finishing group is switched off when none of its parts still offers a choice.
        if (finishing.getAvailable().size() > 1)
        {
            if (!stapleSupported && !punchSupported && !foldSupported && bind.getAvailable().size() <= 1 && saddleStitch.getAvailable().size() <= 1 && jogOffset.getAvailable().size() <= 1 && bookletMaker.getAvailable().size() <= 1)
            {
                finishing.setAvailable(false);
            }
            else
            {
                finishing.setAvailable(false, true);
            }
        }

        // Trays are chosen here because the tray lists were still empty when copyInto imported the
        // source's tray choices. Index 0 is the auto entry placed there by addInputTrays.
        if (supportedInputTrays.size() > 1)
        {
            selectedInputTray = supportedInputTrays.get(0);
        }
        selectedOutputTray = defaultOutputTray;
        collate.setSelection(true);

        // applyLastSettings must run last so that saved selections for this job id override
        // everything computed above.
        jobId = (jobInfo == null) ? null : jobInfo.getId();
        applyLastSettings();
    }

    /**
     * Limits a finishing list to the values in the printer's finishing list, always keeping
     * FINISHING_NONE. The matching on/off option is switched off when more than one real position
     * remains or the generic finishing value is absent. Example: finishing [3, 4, 20, 21] leaves
     * stapleList {3, 20, 21}, a size of 3, so stapleSwitch is switched off.
     */
    public static void restrictOptions(ArrayList<Integer> finishingValues, Options<Integer> singleOption, Options<Boolean> switchOption, int singleOptionValue)
    {
        for (Integer o : new ArrayList<>(singleOption.getAvailable()))
        {
            if (!finishingValues.contains(o) && !o.equals(FINISHING_NONE))
            {
                singleOption.removeAvailable(o);
            }
        }

        if (singleOption.getAvailable().size() > 2 || !finishingValues.contains(singleOptionValue))
        {
            switchOption.setAvailable(false);
        }
    }

    /**
     * Appends the sources, removes one auto entry, sorts, then puts auto back at index 0. Names
     * sharing the tray- or roll- prefix are ordered by length first, so numbers sort numerically:
     * tray-10, auto, tray-2, manual becomes auto, manual, tray-2, tray-10.
     */
    public final void addInputTrays(ArrayList<String> mediaSources)
    {
        supportedInputTrays.addAll(mediaSources);

        if (supportedInputTrays.contains("auto"))
        {
            supportedInputTrays.remove("auto");
        }

        Collections.sort(supportedInputTrays, new Comparator<String>()
        {
            @Override
            public int compare(String sourceFile, String targetFile)
            {
                if (sourceFile.startsWith("tray-") && targetFile.startsWith("tray-")
                        || sourceFile.startsWith("roll-") && targetFile.startsWith("roll-"))
                {
                    if (sourceFile.length() != targetFile.length())
                    {
                        return sourceFile.length() - targetFile.length();
                    }
                }
                return sourceFile.compareTo(targetFile);
            }
        });

        supportedInputTrays.add(0, "auto");
    }

    /**
     * Steps down from the requested level until it finds one in the available list: HIGH with
     * {DRAFT, NORMAL} gives NORMAL, and HIGH with only DRAFT gives DRAFT. If nothing at or below
     * the request is available, or the input is any other value such as -1, the result is NORMAL.
     */
    public final int resolvePrintQuality(int quality)
    {
        int resolvedQuality;
        List<Integer> validQualities = printQuality.getAvailable();

        switch (quality)
        {
            case PRINT_QUALITY_HIGH:
                if (validQualities.contains(PRINT_QUALITY_HIGH))
                {
                    resolvedQuality = PRINT_QUALITY_HIGH;
                    break;
                }
                // fall through

            case PRINT_QUALITY_NORMAL:
                if (validQualities.contains(PRINT_QUALITY_NORMAL))
                {
                    resolvedQuality = PRINT_QUALITY_NORMAL;
                    break;
                }
                // fall through

            case PRINT_QUALITY_DRAFT:
                if (validQualities.contains(PRINT_QUALITY_DRAFT))
                {
                    resolvedQuality = PRINT_QUALITY_DRAFT;
                    break;
                }

                resolvedQuality = PRINT_QUALITY_NORMAL;
                break;

            default:
                resolvedQuality = PRINT_QUALITY_NORMAL;
                break;
        }

        return resolvedQuality;
    }

    /**
     * Copies each listed Options for the target, then passes selections and plain fields such as
     * PIN, accounting, trays and SSL through exportOptions and importOptions. Capability flags
     * such as stapleSupported, and the tray lists, are not part of this copy.
     */
    public static void copyInto(CalnolinJobOptions source, CalnolinJobOptions target)
    {
        target.duplex = source.duplex.copy();
        target.color = source.color.copy();
        target.preventPrintScaling = source.preventPrintScaling.copy();
        target.borderless = source.borderless.copy();
        target.mediaType = source.mediaType.copy();
        target.pinPrinting = source.pinPrinting.copy();
        target.accounting = source.accounting.copy();
        target.finishing = source.finishing.copy();
        target.requestedPhotoQuality = source.requestedPhotoQuality;
        target.requestedPrintQuality = source.requestedPrintQuality;
        target.preventPrintQualityChange = source.preventPrintQualityChange;
        target.stapleList = source.stapleList.copy();
        target.stapleSwitch = source.stapleSwitch.copy();
        target.punchList = source.punchList.copy();
        target.punchSwitch = source.punchSwitch.copy();
        target.foldList = source.foldList.copy();
        target.foldSwitch = source.foldSwitch.copy();
        target.bind = source.bind.copy();
        target.saddleStitch = source.saddleStitch.copy();
        target.jogOffset = source.jogOffset.copy();
        target.bookletMaker = source.bookletMaker.copy();
        target.printQuality = source.printQuality.copy();
        target.numberUp = source.numberUp.copy();
        target.printOrder = source.printOrder.copy();
        target.mediaSize = source.mediaSize.copy();
        target.collate = source.collate.copy();
        target.sslOptions = source.sslOptions.copy();
        // The attributes map is shared by reference rather than copied.
        target.mediaTypeAttributes = source.mediaTypeAttributes;

        HashMap<JobOption, String> options = new HashMap<>();
        source.exportOptions(options);
        target.importOptions(options);
    }

    /**
     * Writes each Options selection as its toString, for example true or 4, and the plain fields
     * as strings. PIN and requesting user are written only when non-empty, and accounting id and
     * user only while accounting is selected. The tray and advanced media entries are written even
     * when null.
     */
    public final void exportOptions(HashMap<JobOption, String> map)
    {
        putOption(map, JobOption.Duplex, duplex);
        putOption(map, JobOption.Color, color);
        putOption(map, JobOption.Borderless, borderless);
        putOption(map, JobOption.MediaType, mediaType);
        putOption(map, JobOption.Finishing, finishing);
        putOption(map, JobOption.StapleList, stapleList);
        putOption(map, JobOption.StapleSwitch, stapleSwitch);
        putOption(map, JobOption.PunchList, punchList);
        putOption(map, JobOption.PunchSwitch, punchSwitch);
        putOption(map, JobOption.FoldList, foldList);
        putOption(map, JobOption.FoldSwitch, foldSwitch);
        putOption(map, JobOption.Bind, bind);
        putOption(map, JobOption.SaddleStitch, saddleStitch);
        putOption(map, JobOption.JogOffset, jogOffset);
        putOption(map, JobOption.BookletMaker, bookletMaker);
        putOption(map, JobOption.PinPrinting, pinPrinting);
        putOption(map, JobOption.Accounting, accounting);
        putOption(map, JobOption.PrintQuality, printQuality);
        putOption(map, JobOption.PreventPrintScaling,preventPrintScaling);
        putOption(map, JobOption.NumberUpOptions, numberUp);
        putOption(map, JobOption.PrintOrderOptions, printOrder);
        putOption(map, JobOption.DefaultMediaSizeOptions, mediaSize);
        putOption(map, JobOption.Collate, collate);
        putOption(map, JobOption.SslOption, sslOptions);

        if (!TextUtils.isEmpty(pin))
        {
            map.put(JobOption.Pin, pin);
        }

        if (accounting.getSelection())
        {
            if (!TextUtils.isEmpty(accountingId))
            {
                map.put(JobOption.AccountingId, accountingId);
            }

            if (!TextUtils.isEmpty(accountingUser))
            {
                map.put(JobOption.AccountingUser, accountingUser);
            }
        }

        if (!TextUtils.isEmpty(requestingUser))
        {
            map.put(JobOption.RequestingUser,requestingUser);
        }
        // Replaces the sslOptions selection written above under the same key, so the map carries
        // sslRequired.
        map.put(JobOption.SslOption, "" + getSslRequired());
        map.put(JobOption.MediaOrientation, Boolean.toString(mediaOrientation));
        map.put(JobOption.SelectedOutputTray,selectedOutputTray);
        map.put(JobOption.SelectedInputTray,selectedInputTray);
        map.put(JobOption.SelectedAdvancedMediaSize,selectedAdvancedMediaSize);
        map.put(JobOption.SelectedAdvancedMediaType,selectedAdvancedMediaType);
        map.put(JobOption.PreventPrintQualityChange,Boolean.toString(preventPrintQualityChange));
    }

    /**
     * A null selection leaves the key absent, so a later import keeps the target's own selection.
     */
    public static void putOption(HashMap<JobOption, String> map, JobOption key, Options options)
    {
        if (options.getSelection() != null)
        {
            map.put(key, options.getSelection().toString());
        }
    }

    /**
     * Only keys present in the map change anything. Options are matched by string, free-text
     * fields are copied, and tray choices are checked against the current tray lists.
     */
    public final void importOptions(Map<JobOption, String> map)
    {
        selectOption(map.get(JobOption.Duplex), duplex);
        selectOption(map.get(JobOption.Color), color);
        selectOption(map.get(JobOption.PreventPrintScaling), preventPrintScaling);
        selectOption(map.get(JobOption.Borderless), borderless);
        selectOption(map.get(JobOption.MediaType), mediaType);
        selectOption(map.get(JobOption.Finishing), finishing);
        selectOption(map.get(JobOption.StapleList), stapleList);
        selectOption(map.get(JobOption.StapleSwitch), stapleSwitch);
        selectOption(map.get(JobOption.PunchList), punchList);
        selectOption(map.get(JobOption.PunchSwitch), punchSwitch);
        selectOption(map.get(JobOption.FoldList), foldList);
        selectOption(map.get(JobOption.FoldSwitch), foldSwitch);
        selectOption(map.get(JobOption.Bind), bind);
        selectOption(map.get(JobOption.SaddleStitch), saddleStitch);
        selectOption(map.get(JobOption.JogOffset), jogOffset);
        selectOption(map.get(JobOption.BookletMaker), bookletMaker);
        selectOption(map.get(JobOption.PinPrinting), pinPrinting);
        selectOption(map.get(JobOption.Accounting), accounting);
        selectOption(map.get(JobOption.PrintQuality), printQuality);
        selectOption(map.get(JobOption.NumberUpOptions), numberUp);
        selectOption(map.get(JobOption.PrintOrderOptions), printOrder);
        selectOption(map.get(JobOption.DefaultMediaSizeOptions), mediaSize);
        selectOption(map.get(JobOption.Collate), collate);
        selectOption(map.get(JobOption.SslOption), sslOptions);

        if (map.containsKey(JobOption.Pin))
        {
            pin = map.get(JobOption.Pin);
        }


        // Accounting id and user are read only when the map has an Accounting entry and the
        // selection just imported is true; a missing id or user key sets that field to null.
        if (map.containsKey(JobOption.Accounting))
        {
            if (accounting.getSelection())
            {
                accountingId = map.get(JobOption.AccountingId);
                accountingUser = map.get(JobOption.AccountingUser);
            }
        }
        if (map.containsKey(JobOption.RequestingUser))
        {
            requestingUser = map.get(JobOption.RequestingUser);
        }

        if (map.containsKey(JobOption.SslOption))
        {
            try
            {
                // A non-numeric value such as abc falls back to SSL_REQUIRED_WHEN_AVAILABLE.
                sslRequired = Integer.valueOf(map.get(JobOption.SslOption));
            }
            catch (NumberFormatException e)
            {
                sslRequired = SSL_REQUIRED_WHEN_AVAILABLE;
            }
        }

        if (map.containsKey(JobOption.MediaOrientation))
        {
            // parseBoolean gives false for anything other than true, ignoring case.
            mediaOrientation = Boolean.parseBoolean(map.get(JobOption.MediaOrientation));
        }

        if (map.containsKey(JobOption.SelectedOutputTray))
        {
            selectedOutputTray = map.get(JobOption.SelectedOutputTray);

            // An output tray this printer does not list becomes defaultOutputTray.
            if (!supportedOutputTrays.contains(selectedOutputTray))
            {
                selectedOutputTray = defaultOutputTray;
            }
        }
        if (map.containsKey(JobOption.SelectedInputTray))
        {
            selectedInputTray = map.get(JobOption.SelectedInputTray);

            // An input tray this printer does not list, including a null value, becomes auto.
            if (!supportedInputTrays.contains(selectedInputTray))
            {
                selectedInputTray = "auto";
            }
        }

        if (map.containsKey(JobOption.SelectedAdvancedMediaSize))
        {
            selectedAdvancedMediaSize = map.get(JobOption.SelectedAdvancedMediaSize);
        }
        if (map.containsKey(JobOption.SelectedAdvancedMediaType))
        {
            selectedAdvancedMediaType = map.get(JobOption.SelectedAdvancedMediaType);
        }

        if (map.containsKey(JobOption.PreventPrintQualityChange))
        {
            preventPrintQualityChange = Boolean.parseBoolean(map.get(JobOption.PreventPrintQualityChange));
        }
    }


    /**
     * Compares the string with toString() of each value from getPossible() and selects the first
     * match, so 4 selects Integer 4 and true selects Boolean true. A null or unmatched string
     * changes nothing.
     */
    public static void selectOption(String option, Options options)
    {
        if (option != null)
        {
            List<?> supported = options.getPossible();
            for (Object support : supported)
            {
                if (support.toString().equals(option))
                {
                    options.setSelection(support);
                    break;
                }
            }
        }
    }

    /**
     * Applies the current selected job options to the PrintJobInfo
     */
    public PrintJobInfo.Builder apply(PrintJobInfo.Builder job)
    {
        HashMap<JobOption, String> options = new HashMap<>();
        exportOptions(options);

        // Each entry becomes an advanced option keyed by the fixed prefix plus the JobOption name,
        // the same keys the PrintJob constructor reads back.
        for (JobOption j : options.keySet())
        {
            job.putAdvancedOption("org.calnolin.printlibrary.joboption." + j.name(), options.get(j));
        }

        // Without a job id nothing is cached, so applyLastSettings has nothing to restore for this
        // job.
        if (jobId != null)
        {
            lastSettingsCache.put(jobId, options);
        }

        return job;
    }

    /**
     * Applies the last selected job options to this class
     */
    public void applyLastSettings()
    {
        if (jobId != null)
        {
            // Check if an item exists in the cache with the specified key.
            Map<JobOption, String> options = lastSettingsCache.get(jobId);

            // On a cache miss the current selections stay as they are.
            if (options != null)
            {
                importOptions(options);
            }
        }
    }

    public void setJobOptionsListener(CalnolinJobOptionsListener listener)
    {
        // Only a weak reference is kept; see jobOptionsListenerRef.
        jobOptionsListenerRef = new WeakReference<>(listener);
    }

    public boolean getMediaOrientation()
    {
        return mediaOrientation;
    }

    public CalnolinJobOptions setMediaOrientation(boolean mediaOrientation)
    {
        this.mediaOrientation = mediaOrientation;

        return this;
    }

    public List<String> getSupportedInputTrays()
    {
        // Returns the field itself, so a caller's changes alter this object's tray list.
        return supportedInputTrays;
    }

    public List<String> getSupportedOutputTrays()
    {
        return supportedOutputTrays;
    }

    public Integer getFaceUpDownStatus(String outputTray)
    {
        // Returns null for a tray the printer reported no status for.
        return faceUpDownStatusMap.get(outputTray);
    }

    public Options<Integer> getMediaType()
    {
        return mediaType;
    }

    public Options<Boolean> getCollate()
    {
        return collate;
    }

    public boolean isPrinterStringsLanguageSupported()
    {
        return printerStringsLanguageSupported;
    }

    public Map<String,String> getAdvancedMediaTypeMap()
    {
        return advancedMediaTypeMap;
    }
    public Map<String,String> getInputTrayMap()
    {
        return inputTrayMap;
    }

    public Map<String,String> getInputTrayMediaTypeMap()
    {
        return inputTrayMediaTypeMap;
    }

    /**
     * Returns the name of the selected media type
     */
    public String getSelectedMediaTypeName()
    {
        // With no media-type-attributes the generic keyword for the selection is returned, so
        // selection 5 gives photographic. With no advanced type, the generic keyword is turned
        // into a key through WprintMappings.PAPER_TYPE_MAP and looked up in the attributes. An
        // advanced type starting with media-type. is returned without that prefix, and any other
        // advanced type goes through the map lookup.
        String selectedMediaType = MEDIA_TYPE_MAPPING_INT.get(mediaType.getSelection());

        if (mediaTypeAttributes == null || mediaTypeAttributes.isEmpty())
        {
            return selectedMediaType;
        }

        if (selectedAdvancedMediaType==null)
        {
            // String.valueOf makes the key a String, matching the attributes map's key type.
            String key = String.valueOf(WprintMappings.getKey(WprintMappings.PAPER_TYPE_MAP, selectedMediaType));
            return mediaTypeAttributes.get(key);
        }

        if (selectedAdvancedMediaType.startsWith("media-type."))
        {
            return selectedAdvancedMediaType.replace("media-type.", "");
        }
        else
        {
            return mediaTypeAttributes.get(WprintMappings.getKey(WprintMappings.PAPER_TYPE_MAP, selectedAdvancedMediaType));
        }
    }

    public String getSelectedOutputTray()
    {
        return selectedOutputTray;
    }

    public String getSelectedInputTray()
    {
        return selectedInputTray;
    }

    public CalnolinJobOptions setInputTraySelection(String inputTraySelection)
    {
        // Not checked against supportedInputTrays, unlike the import path.
        this.selectedInputTray = inputTraySelection;

        return this;
    }

    public CalnolinJobOptions setOutputTraySelection(String outputTraySelection)
    {
        // Not checked against supportedOutputTrays, unlike the import path.
        this.selectedOutputTray = outputTraySelection;

        return this;
    }

    public Options<Boolean> getPinPrinting()
    {
        return pinPrinting;
    }

    public String getPin()
    {
        return pin;
    }

    public CalnolinJobOptions setPin(String pin)
    {
        this.pin = pin;

        return this;
    }

    public boolean isJobPasswordRequired()
    {
        return jobPasswordRequired;
    }

    public int getPinMaxLength()
    {
        return pinMaxLength;
    }

    public Options<Boolean> getAccounting()
    {
        return accounting;
    }

    public boolean isAccountingUserRequired()
    {
        return accountingUserRequired;
    }

    public boolean isAccountingIdRequired()
    {
        return accountingIdRequired;
    }

    public Options<Boolean> getPreventPrintScaling()
    {
        return preventPrintScaling;
    }

    public boolean isPreventPrintScalingSupported()
    {
        return preventPrintScalingSupported;
    }

    public String getAccountingId()
    {
        return accountingId;
    }

    public CalnolinJobOptions setAccountingId(String value)
    {
        accountingId = value;

        return this;
    }

    public Options<Boolean> getColor()
    {
        return color;
    }

    public String getAccountingUser()
    {
        return accountingUser;
    }

    public CalnolinJobOptions setAccountingUser(String value)
    {
        accountingUser = value;

        return this;
    }

    /**
     * Zero for either argument leaves that request unchanged; photo quality is the first
     * parameter. Only the requests are stored here: the constructor reads them from its source,
     * and copyInto carries them across.
     */
    public void setPrintQuality(int photoQuality, int printQuality)
    {
        if (printQuality != 0)
        {
            requestedPrintQuality = printQuality;
        }

        if (photoQuality != 0)
        {
            requestedPhotoQuality = photoQuality;
        }
    }

    public void setPreventPrintQualityChange(boolean preventPrintQualityChangeValue)
    {
        preventPrintQualityChange = preventPrintQualityChangeValue;
    }

    /**
     * With preventPrintQualityChange set, the selection copied from the source stays. With no
     * photo request, a media type name containing auto or photo asks for HIGH and anything else,
     * including null, asks for NORMAL; an explicit request is used as is. A resolved HIGH is kept
     * only if some input tray's media type contains photo: auto media, HIGH available and no photo
     * tray give HIGH, then NORMAL.
     */
    public void setPhotoPrintQuality(CalnolinJobOptions source)
    {
        if (preventPrintQualityChange)
        {
            return;
        }

        int quality = PRINT_QUALITY_DRAFT;
        String mediaTypeName = null;

        if (source.requestedPhotoQuality == -1)
        {
            // The advanced media type name is used once the advanced type map has entries; it may
            // be null, which leads to NORMAL.
            if (!getAdvancedMediaTypeMap().isEmpty())
            {
                mediaTypeName = getSelectedAdvancedMediaType();
            }
            else
            {
                mediaTypeName = MEDIA_TYPE_MAPPING_INT.get(getMediaType().getSelection());
            }

            if (mediaTypeName != null && (mediaTypeName.contains("auto") || mediaTypeName.contains("photo")))
            {
                quality = PRINT_QUALITY_HIGH;
            }
            else
            {
                quality = PRINT_QUALITY_NORMAL;
            }
        }
        else
        {
            quality = source.requestedPhotoQuality;
        }

        quality = resolvePrintQuality(quality);
        printQuality.setSelection(quality);

        if (quality == PRINT_QUALITY_HIGH)
        {
            int trayQuality = PRINT_QUALITY_NORMAL; // default case

            for (String key : inputTrayMediaTypeMap.values())
            {
                if (key.contains("photo"))
                {
                    trayQuality = PRINT_QUALITY_HIGH;
                    break;
                }
            }

            quality = resolvePrintQuality(trayQuality);
            printQuality.setSelection(quality);
        }
    }

    public Options<Integer> getDuplex()
    {
        return duplex;
    }

    public Options<Boolean> getBorderless()
    {
        return borderless;
    }

    public Options<Boolean> getFinishing()
    {
        return finishing;
    }

    public boolean isStapleSupported()
    {
        return stapleSupported;
    }

    public Options<Boolean> getStapleSwitch()
    {
        return stapleSwitch;
    }

    public Options<Integer> getStapleList()
    {
        return stapleList;
    }

    public boolean isPunchSupported()
    {
        return punchSupported;
    }

    public Options<Boolean> getPunchSwitch()
    {
        return punchSwitch;
    }

    public Options<Integer> getPunchList()
    {
        return punchList;
    }

    public boolean isFoldSupported()
    {
        return foldSupported;
    }

    public Options<Boolean> getFoldSwitch()
    {
        return foldSwitch;
    }

    public Options<Integer> getFoldList()
    {
        return foldList;
    }

    public Options<Boolean> getBind()
    {
        return bind;
    }

    public Options<Boolean> getSaddleStitch()
    {
        return saddleStitch;
    }

    public Options<Boolean> getJogOffset()
    {
        return jogOffset;
    }

    public Options<Boolean> getBookletMaker()
    {
        return bookletMaker;
    }

    public Options<Integer> getSslOptions()
    {
        return sslOptions;
    }

    public int getSslRequired()
    {
        return sslRequired;
    }

    public CalnolinJobOptions setSslRequired(int sslRequired)
    {
        this.sslRequired = sslRequired;

        return this;
    }

    public String getRequestingUser()
    {
        return requestingUser;
    }

    public CalnolinJobOptions setRequestingUser(String requestingUser)
    {
        this.requestingUser = requestingUser;

        return this;
    }

    public Integer getDefaultPrintQuality()
    {
        return defaultPrintQuality;
    }

    public Options<Integer> getPrintQuality()
    {
        return printQuality;
    }

    public CalnolinJobOptions setSaddleStitchValue(boolean enable)
    {
        saddleStitch.setSelection(enable);
        return this;
    }

    public CalnolinJobOptions setJogOffsetValue(boolean enable)
    {
        jogOffset.setSelection(enable);
        return this;
    }

    public CalnolinJobOptions setBookletMakerValue(boolean enable)
    {
        bookletMaker.setSelection(enable);
        return this;
    }

    public CalnolinJobOptions setBindValue(boolean enable)
    {
        bind.setSelection(enable);
        return this;
    }

    public CalnolinJobOptions setFoldSwitchValue(boolean enable)
    {
        foldSwitch.setSelection(enable);
        return this;
    }

    public CalnolinJobOptions setFoldListValue(int value)
    {
        foldList.setSelection(value);
        return this;
    }

    public CalnolinJobOptions setPunchSwitchValue(boolean enable)
    {
        punchSwitch.setSelection(enable);
        return this;
    }

    public CalnolinJobOptions setPunchListValue(int value)
    {
        punchList.setSelection(value);
        return this;
    }

    public CalnolinJobOptions setStapleSwitchValue(boolean enable)
    {
        stapleSwitch.setSelection(enable);
        return this;
    }

    public CalnolinJobOptions setStapleListValue(int value)
    {
        stapleList.setSelection(value);
        return this;
    }

    /**
     * Set by the constructor from number-up-values and cleared for photo content, separately from
     * numberUp's available list.
     */
    public boolean isNumberUpSupported()
    {
        return numberUpSupported;
    }

    public Options<Integer> getNumberUp()
    {
        return numberUp;
    }

    public CalnolinJobOptions setNumberUpValue(int value)
    {
        numberUp.setSelection(value);
        return this;
    }

    /**
     * Set by the constructor from print-order-values; a single listed value is enough.
     */
    public boolean isPrintOrderSupported()
    {
        return printOrderSupported;
    }

    public Options<Integer> getPrintOrder()
    {
        return printOrder;
    }

    public CalnolinJobOptions setPrintOrderValue(int value)
    {
        printOrder.setSelection(value);
        return this;
    }

    public Options<String> getMediaSize()
    {
        return mediaSize;
    }

    public String getSelectedAdvancedMediaType()
    {
        return selectedAdvancedMediaType;
    }

    /**
     * Read by getSelectedMediaTypeName and setPhotoPrintQuality; a value starting with media-type.
     * is returned by getSelectedMediaTypeName with that prefix removed.
     */
    public void setSelectedAdvancedMediaType(String selectedAdvancedMediaType)
    {
        this.selectedAdvancedMediaType = selectedAdvancedMediaType;
    }

    @Override
    public String toString()
    {
        // The tray lists are printed, but not the selected trays or media orientation.
        return "JobOptions{duplex=" + duplex + " color=" + color + " borderless=" + borderless + " mediaType=" + mediaType
                + " pinPrinting=" + pinPrinting + " (pin=" + pin + " maxLen=" + pinMaxLength + " jobpasswordReq="
                + jobPasswordRequired + ") accounting=" + accounting + " printQuality=" + printQuality + " (user="
                + accountingUser + " userReq=" + accountingUserRequired + " id=" + accountingId + " idReq="
                + accountingIdRequired + ") finishing=" + finishing + "{ stapleList=" + stapleList + " stapleSwitch="
                + stapleSwitch + " punchList=" + punchList + " punchSwitch=" + punchSwitch + " foldList=" + foldList
                + " foldSwitch=" + foldSwitch + " bind=" + bind + " saddle-stitch=" + saddleStitch + " jog-offset="
                + jogOffset + " booklet-maker=" + bookletMaker + "} reqUser=" + requestingUser + " numberUp=" + numberUp
                + " printOrder=" + printOrder + " mediaSize=" + mediaSize + " inputTray=" + supportedInputTrays
                + " outputTray=" + supportedOutputTrays + " collate=" + collate + " ssl=" + sslOptions + "}";
    }
}
