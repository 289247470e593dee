/*
 * Adapts a Samsung print job's duplex, n-up, quality and media type choices to the plugin's
 * IOptions interface, keeping them in one SamsungPrintSettings object. Each option view reads and
 * writes that shared object, converting between library enums and integer codes through the static
 * bidirectional maps. The constructor reuses settings cached under the print job id, or creates
 * new ones seeded from the stored duplex preference and a default media type. applySettings copies
 * the selections into the job builder's advanced options and then caches the settings. Media type
 * and quality are real options only for NetworkPrinterId or WFDPrinterId printers; other printers
 * get fixed placeholder options.
 */
package com.sec.mobileprint.printservice.plugin.samsung;

import android.content.Context;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.util.LruCache;

import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.print.SamsungPrintSettings;
import com.sec.mobileprint.printservice.plugin.ISettingsProvider;
import com.sec.mobileprint.printservice.plugin.printerid.BasePrinterId;
import com.sec.mobileprint.printservice.plugin.printerid.NetworkPrinterId;
import com.sec.mobileprint.printservice.plugin.printerid.WFDPrinterId;
import com.sec.mobileprint.printservice.plugin.utils.BiMap;
import com.sec.print.mobileprint.dm.DMPrinterCaps;
import com.sec.print.mobileprint.dm.api.DMMediaType;
import com.sec.print.mobileprint.printoptionattribute.DocumentQuality;
import com.sec.print.mobileprint.printoptionattribute.Duplex;
import com.sec.print.mobileprint.printoptionattribute.NUP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.calnolin.printlibrary.CalnolinJobOptions;

import timber.log.Timber;

public class SamsungSettingsProvider implements ISettingsProvider
{
  /**
   * Keys that applySettings uses to store the integer codes in the job's advanced options.
   */
  public static final String EXTRA_DUPLEX = "com.sec.mobileprint.printservice.plugin.samsung.DUPLEX";
  public static final String EXTRA_NUP = "com.sec.mobileprint.printservice.plugin.samsung.NUP";
  public static final String EXTRA_QUALITY = "com.sec.mobileprint.printservice.plugin.samsung.QUALITY";
  private static final int SETTINGS_CACHE_SIZE = 20;
  private static final String TAG = "SamsungSettingsProvider";
  /**
   * getDirect maps an enum to its integer code and getInverse maps a code back to its enum. Here
   * NORMAL is 2 and HIGH is 4.
   */
  private static final BiMap<DocumentQuality.EnumDocumentQuality, Integer> PRINT_QUALITY_MAP = new BiMap<DocumentQuality.EnumDocumentQuality, Integer>()
  {
    {
      put(DocumentQuality.EnumDocumentQuality.NORMAL, 2);
      put(DocumentQuality.EnumDocumentQuality.HIGH, 4);
    }
  };

  /**
   * Each n-up code equals the number of pages per sheet, so LAYOUT_4UP maps to 4.
   */
  private static final BiMap<NUP.EnumNUP, Integer> NUP_MAP = new BiMap<NUP.EnumNUP, Integer>()
  {
    {
      put(NUP.EnumNUP.LAYOUT_1UP, 1);
      put(NUP.EnumNUP.LAYOUT_2UP, 2);
      put(NUP.EnumNUP.LAYOUT_4UP, 4);
      put(NUP.EnumNUP.LAYOUT_6UP, 6);
      put(NUP.EnumNUP.LAYOUT_9UP, 9);
      put(NUP.EnumNUP.LAYOUT_16UP, 16);
    }
  };


  /**
   * The duplex codes are one side 1, long edge 2, short edge 4 and printer default 8.
   */
  private static final BiMap<Duplex.EnumDuplex, Integer> DUPLEX_MAP = new BiMap<Duplex.EnumDuplex, Integer>()
  {
    {
      put(Duplex.EnumDuplex.DUPLEX_ONE_SIDE, 1);
      put(Duplex.EnumDuplex.DUPLEX_TWO_SIDE_SHORT_EDGE, 4);
      put(Duplex.EnumDuplex.DUPLEX_TWO_SIDE_LONG_EDGE, 2);
      put(Duplex.EnumDuplex.DUPLEX_PRINTER_DEFAULT, 8);
    }
  };

  /**
   * Device media types that have no entry here are dropped with a warning by
   * MediaTypeOptions.getAvailable.
   */
  private static final BiMap<DMMediaType, Integer> MEDIA_TYPE_MAP = new BiMap<DMMediaType, Integer>() {
    {
      put(DMMediaType.NORMAL, 0);
      put(DMMediaType.THIN, 2);
      put(DMMediaType.HEAVY_WEIGHT, 1);
      put(DMMediaType.LETTERHEAD, 3);
      put(DMMediaType.COLOR, 4);
      put(DMMediaType.PHOTO, 5);
      put(DMMediaType.PHOTO111_130, 6);
      put(DMMediaType.PHOTO131_175, 7);
      put(DMMediaType.PHOTO176_220, 8);
      put(DMMediaType.LABELS, 9);
      put(DMMediaType.AUTO, 11);
    }
  };
  /**
   * The cache is static, so every provider instance shares it. It keeps the settings of at most 20
   * jobs and evicts the least recently used. Only applySettings adds entries.
   */
  private static final LruCache<PrintJobId, SamsungPrintSettings> sSettingsCache = new LruCache(20);
  private DMPrinterCaps mDeviceCaps = null;
  /**
   * The option objects are created lazily by their getters and bound to mPrintSettings at that
   * moment, so mPrintSettings must be set before any getter runs.
   */
  private DuplexOptions mDuplexOptions;
  private BasePrinterId mBasePrinterId;
  private IOptions<Integer> mMediaTypes;
  private IOptions<Integer> mQualityOptions;
  private NupOptons mNupOptions;
  private SamsungPrintSettings mPrintSettings;
  private PrintJobInfo mPrintJobInfo;

  public SamsungSettingsProvider(Context context, BasePrinterId printerId, PrintJobInfo adapter, DMPrinterCaps deviceCaps, PrintDocumentInfo content)
  {
    mPrintJobInfo = adapter;
    mDeviceCaps = deviceCaps;
    mBasePrinterId = printerId;


    PrintJobId jobId = adapter.getId();
    // A cache hit means applySettings already ran for this job, so its stored choices are reused.
    // Every default below is guarded by newSettings so that it cannot overwrite them.
    mPrintSettings = sSettingsCache.get(jobId);
    boolean newSettings = mPrintSettings == null;
    if (newSettings) {
      mPrintSettings = new SamsungPrintSettings();

      // An unrecognised preference code such as 3 becomes DUPLEX_PRINTER_DEFAULT through
      // translateDuplex.
      int duplex = SpsPreferenceMgr.getInstance(context).getDuplexPref();
      mPrintSettings.setDuplex(translateDuplex(Integer.valueOf(duplex)));
    }

    // This must run after mPrintSettings is set, because the first getMediaType call binds the
    // options to it. Defaults are tried in order: AUTO (11), then for photo content PHOTO111_130
    // (6), then a Calnolin photographic type, else NORMAL (0).
    if ((getMediaType().getAvailable().contains(Integer.valueOf(11))) && newSettings) {
      getMediaType().setSelection(Integer.valueOf(11));

    }
    else if ((content != null) && (content.getContentType() == PrintDocumentInfo.CONTENT_TYPE_PHOTO))
    {
      if ((getMediaType().getAvailable().contains(Integer.valueOf(6))) && newSettings) {
        getMediaType().setSelection(Integer.valueOf(6));
      }
      else
      {
        // Takes the first photographic media type the printer offers, in the mapping's iteration
        // order. If nothing matches, the media type stays as SamsungPrintSettings set it.
        for (Map.Entry<String, Integer> entry : CalnolinJobOptions.MEDIA_TYPE_MAPPING.entrySet()) {
          if (entry.getKey().contains("photographic") && 
            (getMediaType().getAvailable().contains(entry.getValue())) && newSettings) {
            getMediaType().setSelection(entry.getValue());
            break;
          }
        }
      }
    }
    else if (newSettings) {
      // For printers that are not PDL composer printers, getMediaType is an EmptyOption, so this
      // selection is ignored.
      getMediaType().setSelection(Integer.valueOf(0));
    }
  }

  public ISettingsProvider.IOptions<Integer> getDuplex()
  {
    // DuplexOptions is an inner class, so it reads the provider's current mPrintSettings and
    // mDeviceCaps directly.
    if (mDuplexOptions == null) {
      mDuplexOptions = new DuplexOptions();
    }
    return mDuplexOptions;
  }

  public IOptions<Integer> getMediaType() {
    if (mMediaTypes == null) {
      // The printer type is checked only on the first call; later calls return the same cached
      // object.
      if (isPdlComposerPrinter()) {
        mMediaTypes = new MediaTypeOptions(mPrintSettings, mDeviceCaps);
      }
      else {
        // EmptyOption offers no choices and reports a null selection. Its valid selection is 0,
        // the NORMAL media code.
        mMediaTypes = new EmptyOption(Integer.valueOf(0));
      }
    }
    return mMediaTypes;
  }

  public ISettingsProvider.IOptions<Boolean> getBorderless()
  {
    // A new placeholder is built on every call: borderless is never offered, and its valid
    // selection is false.
    return new EmptyOption(Boolean.valueOf(false));
  }

  public ISettingsProvider.IOptions<Integer> getPrintQuality()
  {
    if (mQualityOptions == null) {
      if (isPdlComposerPrinter()) {
        mQualityOptions = new SamsungSettingsProvider.QualityOptions(mPrintSettings);
      }
      else {
        // 2 is the code for NORMAL quality.
        mQualityOptions = new EmptyOption(Integer.valueOf(2));
      }
    }

    return mQualityOptions;
  }

  public boolean isDuplexDependsOnMediaType()
  {
    return false;
  }
  public boolean isSamsungAccoutingFeaturesSupported() {
    return isPdlComposerPrinter();
  }

  /**
   * Only network and WFD printer ids qualify; any other BasePrinterId subtype, or null, gives
   * false.
   */
  private boolean isPdlComposerPrinter() {
    return ((mBasePrinterId instanceof NetworkPrinterId)) || ((mBasePrinterId instanceof WFDPrinterId));
  }

  public IOptions<Integer> getNumberUp()
  {
    if (mNupOptions == null) {
      // Unlike media type and quality, n-up is always backed by the real settings whatever the
      // printer type, even though isNupSupported reports support only for PDL composer printers.
      mNupOptions = new NupOptons(mPrintSettings);
    }
    return mNupOptions;
  }

  public boolean isNupSupported() {
    return isPdlComposerPrinter();
  }

  public void applySettings(PrintJobInfo.Builder builder)
  {
    // Duplex and quality are written only when their selection is non-null. For a printer that is
    // not a PDL composer printer, quality is an EmptyOption with a null selection, so no QUALITY
    // key is added.
    Integer duplexValue = getDuplex().getSelection();
    if (duplexValue != null) {
      builder.putAdvancedOption("com.sec.mobileprint.printservice.plugin.samsung.DUPLEX", duplexValue.intValue());
    }

    // NupOptons.getSelection always returns a value, because unknown layouts fall back to 1, so
    // NUP is written unconditionally.
    builder.putAdvancedOption("com.sec.mobileprint.printservice.plugin.samsung.NUP", getNumberUp().getSelection().intValue());

    Integer qualityValue = getPrintQuality().getSelection();
    if (qualityValue != null) {
      builder.putAdvancedOption("com.sec.mobileprint.printservice.plugin.samsung.QUALITY", qualityValue.intValue());
    }

    // Caching after the options are written means a provider built later for the same job id
    // starts from these choices instead of the defaults.
    sSettingsCache.put(mPrintJobInfo.getId(), mPrintSettings);
  }

  /**
   * Job options are not supported: this always returns null, and setJobOptions ignores its
   * argument.
   */
  public CalnolinJobOptions getJobOptions()
  {
    return null;
  }

  public void setJobOptions(CalnolinJobOptions bookletJobOptions)
  {
  }

  public boolean isFinishingSupported() {
    return false;
  }

  public IOptions<Integer> getPrintOrder()
  {
    // A fresh single-choice option fixed at 0 is built on each call, and its setSelection ignores
    // the value passed in.
    return new IOptions<Integer>()
    {
      private static final int VALUE = 0;
      public List<Integer> getAvailable()
      {
        return Collections.singletonList(Integer.valueOf(0));
      }

      public Integer getSelection()
      {
        return Integer.valueOf(0);
      }

      public Integer getValidSelection()
      {
        return Integer.valueOf(0);
      }

      public void setSelection(Integer selectedValue)
      {
      }
    };
  }

  public boolean isPrintOrderSupported() {
    return false;
  }

  /**
   * Codes missing from DUPLEX_MAP fall back to DUPLEX_PRINTER_DEFAULT. For example, 3 becomes
   * printer default, which translates back to 8.
   */
  public static Duplex.EnumDuplex translateDuplex(Integer samsungValue)
  {
    Duplex.EnumDuplex value = DUPLEX_MAP.getInverse(samsungValue);
    return value == null ? Duplex.EnumDuplex.DUPLEX_PRINTER_DEFAULT : value;
  }

  /**
   * No fallback is applied here, unlike translateNup and translatePrintQuality. applySettings
   * checks the result for null before using it.
   */
  public static Integer translateDuplex(Duplex.EnumDuplex duplexValue)
  {
    return DUPLEX_MAP.getDirect(duplexValue);
  }

  /**
   * Unknown layouts default to 1 page per sheet, the same rule as NupOptons.translate.
   */
  public static int translateNup(NUP.EnumNUP nupValue) {
    Integer value = NUP_MAP.getDirect(nupValue);
    return value == null ? 1 : value.intValue();
  }

  /**
   * Unknown quality values default to 2, the same rule as QualityOptions.translate.
   */
  public static int translatePrintQuality(DocumentQuality.EnumDocumentQuality quality) {
    Integer value = PRINT_QUALITY_MAP.getDirect(quality);
    return value == null ? 2 : value.intValue();
  }

  private class DuplexOptions implements ISettingsProvider.IOptions<Integer> {
    private DuplexOptions() {
    }

    /**
     * Code 1 is always offered. Codes 4 and 2 are added only when caps exist and report duplex, so
     * 8 is never offered even though it can be the current selection, for example after an
     * unrecognised preference.
     */
    public List<Integer> getAvailable() {
      List resultList = new ArrayList();
      resultList.add(Integer.valueOf(1));
      if ((mDeviceCaps != null) && (mDeviceCaps.getDuplex())) {
        resultList.add(Integer.valueOf(4));
        resultList.add(Integer.valueOf(2));
      }

      return resultList;
    }

    public Integer getSelection() {
      return SamsungSettingsProvider.translateDuplex(mPrintSettings.getDuplex());
    }

    /**
     * Round trip: setSelection(4) stores short edge and getSelection returns 4, while
     * setSelection(3) stores printer default and getSelection then returns 8.
     */
    public void setSelection(Integer selectedValue) {
      mPrintSettings.setDuplex(SamsungSettingsProvider.translateDuplex(selectedValue));
    }

    public Integer getValidSelection() {
      return getSelection();
    }
  }

  /**
   * Placeholder for options a printer cannot use: it has no choices and a null selection, its
   * valid value is fixed by the constructor, and setSelection does nothing.
   */
  private static class EmptyOption<T> implements ISettingsProvider.IOptions<T> {
    private final T mValidValue;

    public EmptyOption(T zero) {
      mValidValue = zero;
    }

    public List<T> getAvailable()
    {
      return Collections.emptyList();
    }

    public T getValidSelection() {
      return mValidValue;
    }

    public T getSelection() {
      return null;
    }

    public void setSelection(T selection)
    {
    }
  }

  public static class MediaTypeOptions
    implements ISettingsProvider.IOptions<Integer>
  {
    private final SamsungPrintSettings mPrintSettings;
    private final DMPrinterCaps mPrinterCaps;

    public MediaTypeOptions(SamsungPrintSettings printSettings, DMPrinterCaps printerCaps)
    {
      mPrintSettings = printSettings;
      mPrinterCaps = printerCaps;
    }

    /**
     * Builds the list of codes in the order the device caps give its media types.
     */
    public List<Integer> getAvailable() {
      List mediatypes = mPrinterCaps.getMediaTypes();
      List result = new ArrayList();

      for (Iterator localIterator = mediatypes.iterator(); localIterator.hasNext(); ) { DMMediaType mediaType = (DMMediaType)localIterator.next();
        Integer value = SamsungSettingsProvider.MEDIA_TYPE_MAP.getDirect(mediaType);
        if (value != null)
          result.add(value);
        else {
          Timber.w("Unknown Calnolin value for samsung(%s)", new Object[] { mediaType });
        }
      }
      return result;
    }

    public Integer getSelection() {
      // Wraps the stored media type name in a DMMediaType for the lookup; a name with no mapped
      // code gives 0.
      return Integer.valueOf(translate(new DMMediaType(mPrintSettings.getMediaType())));
    }

    public void setSelection(Integer selectedValue) {
      // An unmapped code such as 10 stores the name of NORMAL.
      mPrintSettings.setMediaType(translate(selectedValue.intValue()).getName());
    }

    public Integer getValidSelection() {
      return getSelection();
    }

    public static int translate(DMMediaType mediaType) {
      Integer value = SamsungSettingsProvider.MEDIA_TYPE_MAP.getDirect(mediaType);
      return value == null ? 0 : value.intValue();
    }

    public static DMMediaType translate(int selectedValue) {
      DMMediaType result = SamsungSettingsProvider.MEDIA_TYPE_MAP.getInverse(Integer.valueOf(selectedValue));
      return result == null ? DMMediaType.NORMAL : result;
    }
  }

  public static class NupOptons implements ISettingsProvider.IOptions<Integer> {
    private final SamsungPrintSettings mPrintSettings;

    public NupOptons(SamsungPrintSettings printSettings) {
      mPrintSettings = printSettings;
    }

    /**
     * All six layouts are offered whatever the printer can do.
     */
    public List<Integer> getAvailable() {
      return Arrays.asList(new Integer[] { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(4), Integer.valueOf(6), Integer.valueOf(9), Integer.valueOf(16) });
    }

    public Integer getSelection()
    {
      return Integer.valueOf(translate(mPrintSettings.getNup()));
    }

    /**
     * An unmapped code such as 3 stores LAYOUT_1UP.
     */
    public void setSelection(Integer selectedValue) {
      mPrintSettings.setNup(translate(selectedValue.intValue()));
    }

    public Integer getValidSelection()
    {
      return getSelection();
    }

    public static int translate(NUP.EnumNUP nup) {
      Integer value = SamsungSettingsProvider.NUP_MAP.getDirect(nup);
      return value == null ? 1 : value.intValue();
    }

    public static NUP.EnumNUP translate(int selectedValue) {
      NUP.EnumNUP result = SamsungSettingsProvider.NUP_MAP.getInverse(Integer.valueOf(selectedValue));
      return result == null ? NUP.EnumNUP.LAYOUT_1UP : result;
    }
  }

  public static class QualityOptions implements ISettingsProvider.IOptions<Integer> {
    private final SamsungPrintSettings mPrintSettings;

    public QualityOptions(SamsungPrintSettings printSettings) {
      mPrintSettings = printSettings;
    }

    /**
     * Only NORMAL (2) and HIGH (4) are offered.
     */
    public List<Integer> getAvailable() {
      return Arrays.asList(new Integer[] { Integer.valueOf(2), Integer.valueOf(4) });
    }

    public Integer getSelection()
    {
      return Integer.valueOf(translate(mPrintSettings.getDocumentQuality()));
    }

    public void setSelection(Integer selectedValue)
    {
      // An unmapped code such as 3 stores NORMAL.
      mPrintSettings.setDocumentQuality(translate(selectedValue.intValue()));
    }

    public Integer getValidSelection()
    {
      return getSelection();
    }

    public static int translate(DocumentQuality.EnumDocumentQuality quality) {
      Integer value = SamsungSettingsProvider.PRINT_QUALITY_MAP.getDirect(quality);
      return value == null ? 2 : value.intValue();
    }

    public static DocumentQuality.EnumDocumentQuality translate(int selectedValue) {
      DocumentQuality.EnumDocumentQuality result = SamsungSettingsProvider.PRINT_QUALITY_MAP.getInverse(Integer.valueOf(selectedValue));
      return result == null ? DocumentQuality.EnumDocumentQuality.NORMAL : result;
    }
  }
}
