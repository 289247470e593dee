/*
 * Exposes a print job's Calnolin options as settings options, translating each value through a
 * two-way code map. The constructor wraps duplex and media type first, lets fetchSelection pick a
 * default media type when none is chosen, then wraps borderless, quality, number-up and print
 * order. Each MappedOption reads from and writes to the live Calnolin option. Selections therefore
 * land in the shared CalnolinJobOptions, which applySettings later writes into a
 * PrintJobInfo.Builder. The static translate methods give one-off lookups with a fallback code for
 * values that are not keys.
 */
package com.sec.mobileprint.printservice.plugin.calnolin;

import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobInfo;

import androidx.annotation.NonNull;

import com.sec.mobileprint.printservice.plugin.ISettingsProvider;
import com.sec.mobileprint.printservice.plugin.utils.BiMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.calnolin.printlibrary.CalnolinJobOptions;
import org.calnolin.printlibrary.Options;

import timber.log.Timber;

/**
 * Adapts CalnolinJobOptions to ISettingsProvider. Each option's values are translated through a
 * BiMap between Calnolin codes and settings codes.
 */
public class CalnolinSettingsProvider implements ISettingsProvider {

    /**
     * Wraps one Calnolin option. getDirect turns Calnolin values into settings values, and getInverse
     * turns settings values back into Calnolin values.
     */
    static class MappedOption<T, U> implements ISettingsProvider.IOptions<U> {
        /**
         * The wrapper keeps no selection of its own; every read and write goes through this
         * Calnolin option.
         */
        private final Options<T> mCalnolinOption;
        private final BiMap<T, U> mOptionMap;

        MappedOption(Options<T> calnolinOption, BiMap<T, U> optionMap) {
            mCalnolinOption = calnolinOption;
            mOptionMap = optionMap;
        }

        @Override
        @NonNull
        public List<U> getAvailable() {
            final List<T> calnolin = mCalnolinOption.getAvailable();
            final List<U> settings = new ArrayList<>();

            // Calnolin values with no map entry are logged and dropped. The result can therefore be
            // shorter than the Calnolin list, and it is empty if nothing maps.
            for (final T calnolinValue : calnolin) {
                final U settingsValue = mOptionMap.getDirect(calnolinValue);
                if (settingsValue != null) {
                    settings.add(settingsValue);
                } else {
                    Timber.w("Unknown Calnolin value(%s)", calnolinValue);
                }
            }

            return settings;
        }

        @Override
        @NonNull
        public U getSelection() {
            // Calnolin's current choice is converted on each call, so changes made directly on the
            // job options show up here too.
            return mOptionMap.getDirect(mCalnolinOption.getSelection());
        }

        @Override
        public void setSelection(@NonNull U selection) {
            // Callers pass settings codes and the Calnolin code is stored; for print quality, a
            // settings 2 is stored in Calnolin as 4.
            mCalnolinOption.setSelection(mOptionMap.getInverse(selection));
        }

        @NonNull
        @Override
        public U getValidSelection() {
            // Same translation as getSelection, applied to the selection that Calnolin reports as
            // valid.
            return mOptionMap.getDirect(mCalnolinOption.getValidSelection());
        }
    }

    /**
     * A settings duplex value with no entry becomes 1, the Calnolin code paired with
     * DUPLEX_MODE_NONE.
     */
    static int toCalnolinDuplex(int duplex) {
        return DUPLEX_MAP.getInverse(duplex, 1);
    }

    /**
     * Each looks up a Calnolin code and falls back to its second argument when the code has no
     * entry, in the same way as toCalnolinDuplex. For example, translateNup(3) gives 1, since 3 is
     * not a key of NUP_MAP.
     */
    public static int translateNup(int input) { return NUP_MAP.getDirect(input, 1); }
    public static int translatePrintOrder(int input) { return PRINT_ORDER_MAP.getDirect(input, 8); }
    public static int translatePrintQuality(int input) { return PRINT_QUALITY_MAP.getDirect(input, 2); }
    public static int translateMediaType(int input) { return MEDIA_TYPE_MAP.getDirect(input, 0); }
    public static int translateDuplex(int input) { return DUPLEX_MAP.getDirect(input, 1); }

    /**
     * Keys are Calnolin duplex codes and values are PrintAttributes duplex modes, so Calnolin 4
     * means short edge and 2 means long edge.
     */
    private static BiMap<Integer, Integer> DUPLEX_MAP = new BiMap<Integer, Integer>() {
        {
            put(1, PrintAttributes.DUPLEX_MODE_NONE);
            put(4, PrintAttributes.DUPLEX_MODE_SHORT_EDGE);
            put(2, PrintAttributes.DUPLEX_MODE_LONG_EDGE);
        }
    };

    /**
     * Identity map, yet only 0 to 11 survive MappedOption.getAvailable. Other Calnolin codes are
     * logged and dropped.
     */
    private static BiMap<Integer, Integer> MEDIA_TYPE_MAP = new BiMap<Integer, Integer>() {
        {
            put(0, 0);
            put(1, 1);
            put(2, 2);
            put(3, 3);
            put(4, 4);
            put(5, 5);
            put(6, 6);
            put(7, 7);
            put(8, 8);
            put(9, 9);
            put(10, 10);
            put(11, 11);
        }
    };

    /**
     * Calnolin 0 and 1 both show as 1-up in settings; the other counts pass through unchanged.
     */
    private static BiMap<Integer, Integer> NUP_MAP = new BiMap<Integer, Integer>() {
        {
            put(0, 1);
            put(1, 1);
            put(2, 2);
            put(4, 4);
            put(6, 6);
            put(8, 8);
            put(9, 9);
            put(12, 12);
            put(16, 16);
        }
    };

    /**
     * Identity map in which 8 is the default order, which is also translatePrintOrder's fallback.
     */
    private static BiMap<Integer, Integer> PRINT_ORDER_MAP = new BiMap<Integer, Integer>() {
        {
            put(8, 8); // SETTINGS_PRINT_ORDER_DEFAULT
            put(0, 0); // SETTINGS_PRINT_ORDER_DC_INT
            put(1, 1); // SETTINGS_PRINT_ORDER_DC_EXT
            put(2, 2); // SETTINGS_PRINT_ORDER_DR_INT
            put(3, 3); // SETTINGS_PRINT_ORDER_DR_EXT
            put(4, 4); // SETTINGS_PRINT_ORDER_HL_INT
            put(5, 5); // SETTINGS_PRINT_ORDER_HL_EXT
            put(6, 6); // SETTINGS_PRINT_ORDER_VL_INT
            put(7, 7); // SETTINGS_PRINT_ORDER_VL_EXT
        }
    };

    /**
     * Not an identity map. Calnolin 3, 4 and 5 become settings 1, 2 and 4, so a settings selection
     * of 4 is sent to Calnolin as 5.
     */
    private static BiMap<Integer, Integer> PRINT_QUALITY_MAP = new BiMap<Integer, Integer>() {
        {
            put(3, 1);
            put(4, 2);
            put(5, 4);
        }
    };

    /**
     * Identity map that lets borderless use the same MappedOption path as the integer options.
     */
    private static BiMap<Boolean, Boolean> BOOLEAN_MAP = new BiMap<Boolean, Boolean>() {
        {
            put(true, true);
            put(false, false);
        }
    };


    /**
     * mJobOptions is set only through setJobOptions and is read only by getJobOptions. Every other
     * method uses mCalnolinJobOptions.
     */
    private CalnolinJobOptions mCalnolinJobOptions;
    private CalnolinJobOptions mJobOptions;

    private MappedOption<Integer, Integer> mDuplexOptions;
    private MappedOption<Integer, Integer> mMediaTypeOptions;
    private MappedOption<Boolean, Boolean> mBorderlessOption;

    private MappedOption<Integer, Integer> mPrintQuality;
    private MappedOption<Integer, Integer> mNupOption;
    private MappedOption<Integer, Integer> mPrintOrderOption;

    CalnolinSettingsProvider(CalnolinJobOptions jobOptions, PrintDocumentInfo finalDocumentInfo) {
        mCalnolinJobOptions = jobOptions;

        mDuplexOptions = new MappedOption<>(mCalnolinJobOptions.getDuplex(), DUPLEX_MAP);
        mMediaTypeOptions = new MappedOption<>(mCalnolinJobOptions.getMediaType(), MEDIA_TYPE_MAP);

        // mMediaTypeOptions must exist before this call, since fetchSelection reads and sets it.
        // The options wrapped afterwards are not touched by it.
        fetchSelection(finalDocumentInfo);

        mBorderlessOption = new MappedOption<>(mCalnolinJobOptions.getBorderless(), BOOLEAN_MAP);
        mPrintQuality = new MappedOption<>(mCalnolinJobOptions.getPrintQuality(), PRINT_QUALITY_MAP);
        mNupOption = new MappedOption<>(mCalnolinJobOptions.getNumberUp(), NUP_MAP);
        mPrintOrderOption = new MappedOption<>(mCalnolinJobOptions.getPrintOrder(), PRINT_ORDER_MAP);
    }

    /**
     * Fills in a media type only when none is selected. Media type 11, if offered, wins over
     * everything, even for photos. For photo content the order is 6, then the first offered
     * MEDIA_TYPE_MAPPING code whose key contains "photographic". Any other content gets 0.
     */
    private void fetchSelection(PrintDocumentInfo finalDocumentInfo) {
        if (mMediaTypeOptions.getAvailable().contains(11) && mMediaTypeOptions.getSelection() == null) {
            mMediaTypeOptions.setSelection(11);
            return;
        }
        // A null document info is handled as non-photo content.
        if (finalDocumentInfo != null && finalDocumentInfo.getContentType() == PrintDocumentInfo.CONTENT_TYPE_PHOTO) {
            if (mMediaTypeOptions.getAvailable().contains(6) && mMediaTypeOptions.getSelection() == null) {
                mMediaTypeOptions.setSelection(6);
            } else {
                // Reached when 6 is not offered or a selection already exists. The null check
                // inside keeps an existing selection, and the first match in the map's iteration
                // order is taken.
                for (Map.Entry<String, Integer> entry : CalnolinJobOptions.MEDIA_TYPE_MAPPING.entrySet()) {
                    if (entry.getKey().contains("photographic") && mMediaTypeOptions.getAvailable().contains(entry.getValue()) && mMediaTypeOptions.getSelection() == null) {
                        mMediaTypeOptions.setSelection(entry.getValue());
                        return;
                    }
                }
            }
        } else {
            if (mMediaTypeOptions.getSelection() == null) {
                // 0 is set without checking the available list.
                mMediaTypeOptions.setSelection(0);
            }
        }
    }

    @NonNull
    @Override
    public ISettingsProvider.IOptions<Integer> getDuplex() {
        return mDuplexOptions;
    }

    @NonNull
    @Override
    public ISettingsProvider.IOptions<Integer> getMediaType() {
        return mMediaTypeOptions;
    }

    @NonNull
    @Override
    public ISettingsProvider.IOptions<Boolean> getBorderless() {
        return mBorderlessOption;
    }

    @NonNull
    @Override
    public ISettingsProvider.IOptions<Integer> getPrintQuality() {
        return mPrintQuality;
    }

    @NonNull
    @Override
    public ISettingsProvider.IOptions<Integer> getNumberUp() {
        return mNupOption;
    }

    @NonNull
    @Override
    public ISettingsProvider.IOptions<Integer> getPrintOrder() {
        return mPrintOrderOption;
    }

    @Override
    public boolean isPrintOrderSupported() {
        return mCalnolinJobOptions.isPrintOrderSupported();
    }

    @Override
    public boolean isNupSupported() {
        return mCalnolinJobOptions.isNumberUpSupported();
    }

    @Override
    public void applySettings(PrintJobInfo.Builder jobBuilder) {
        mCalnolinJobOptions.apply(jobBuilder);
    }

    @Override
    public boolean isFinishingSupported() {
        if (mCalnolinJobOptions == null) {
            return false;
        } else {
            // A single finishing choice leaves nothing to pick, so at least two are needed to
            // report support.
            return mCalnolinJobOptions.getFinishing().getAvailable().size() > 1;
        }
    }

    @Override
    public CalnolinJobOptions getJobOptions() {
        // An object given to setJobOptions takes precedence; otherwise the constructor's object is
        // returned.
        return mJobOptions != null ? mJobOptions : mCalnolinJobOptions;
    }

    @Override
    public void setJobOptions(CalnolinJobOptions mJobOptions) {
        this.mJobOptions = mJobOptions;
    }

    @Override
    public boolean isDuplexDependsOnMediaType() {
        return true;
    }

    @Override
    public boolean isSamsungAccoutingFeaturesSupported() {
        return false;
    }
}
