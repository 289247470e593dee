/*
 * Keeps a table from printer ids seen by the print service to the ids Calnolin uses for the same
 * printer, for local-network ids without a UUID. requestCalnolinId records an external id as
 * pending. getExternalId later resolves a pending entry by matching IP addresses against a
 * Calnolin printer's address, and getCalnolinId reads the result. Every change is saved at once,
 * but only resolved entries are written, so pending ones do not survive a restart.
 */
package com.sec.mobileprint.printservice.plugin.calnolin;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.print.PrinterId;
import android.printservice.PrintService;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.calnolin.common.PrintServiceUtil;
import org.calnolin.printlibrary.CalnolinCore;
import org.calnolin.printlibrary.PrinterIds;

import timber.log.Timber;

/**
 * Maps external printer ids to Calnolin ids. Entries are persisted in the default shared preferences
 * as "external|calnolin" strings.
 */
class PrinterIdAliases {
    private static final String PREF_KEY_ALIAS_PRINTER_IDS = "alias_printer_ids";

    private final PrintService mPrintService;
    private final SharedPreferences mPrefs;
    private final CalnolinCore mCalnolinCore;
    /**
     * A null value marks an external id that was requested but not yet matched to a Calnolin
     * printer.
     */
    private final Map<PrinterId, PrinterId> mExternalToCalnolinId = new HashMap<>();

    /**
     * Only LOCAL_NETWORK ids that do not start with "urn:uuid:" need an alias. Every other id
     * serves as its own Calnolin id.
     */
    static boolean needsCalnolinAlias(final PrinterId externalId) {
        final String localId = externalId.getLocalId();
        final PrinterIds.Type type = PrinterIds.getType(localId);

        if (type != PrinterIds.Type.LOCAL_NETWORK) {
            return false;
        }

        return !localId.startsWith("urn:uuid:");
    }

    PrinterIdAliases(
            final PrintService printService,
            final CalnolinCore calnolinCore) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(printService);
        mCalnolinCore = calnolinCore;
        mPrintService = printService;

        loadAliases();
    }

    /**
     * Returns null for an id that needs an alias but has none yet, and registers it as pending the
     * first time it is seen. containsKey is used because a pending entry also maps to null. Ids
     * that need no alias are returned unchanged.
     */
    @Nullable
    PrinterId requestCalnolinId(final PrinterId externalId) {
        if (needsCalnolinAlias(externalId)) {
            PrinterId calnolinId = mExternalToCalnolinId.get(externalId);
            if (!mExternalToCalnolinId.containsKey(externalId)) {
                put(externalId, null);
            }

            return calnolinId;
        }

        return externalId;
    }

    @Nullable
    PrinterId getCalnolinId(final PrinterId externalId) {
        // Unlike requestCalnolinId, an unresolved id falls back to the external id itself, and
        // nothing is registered.
        if (needsCalnolinAlias(externalId)) {
            PrinterId calnolinId = mExternalToCalnolinId.get(externalId);

            if (calnolinId != null) {
                return calnolinId;
            }
        }

        return externalId;
    }

    /**
     * Finds the external id linked to a Calnolin id. A pending entry whose IP equals the Calnolin
     * printer's IP is linked and saved on the spot, while resolved entries match by equal Calnolin
     * id. HashMap order decides which pending entry wins when several share an IP, and null is
     * returned when nothing matches.
     */
    @Nullable
    PrinterId getExternalId(final PrinterId calnolinId) {
        final String calnolinAddress = mCalnolinCore.getAddress(calnolinId);
        final String calnolinIpAddress = PrintServiceUtil.getIp(calnolinAddress);

        for (Map.Entry<PrinterId, PrinterId> entry : mExternalToCalnolinId.entrySet()) {
            final PrinterId externalId = entry.getKey();

            if (entry.getValue() == null) {
                // See if the IP address matches
                final String externalIpAddress = PrintServiceUtil.getIp(externalId.getLocalId());
                // A null or empty Calnolin IP never matches.
                if (calnolinIpAddress != null && !calnolinIpAddress.isEmpty() && calnolinIpAddress.equals(externalIpAddress)) {
                    // This means you can only have 1 Calnolin printer without a UUID per IP address.
                    Timber.d("getExternalId(%s) installing a match: %s", calnolinId.getLocalId(), externalId.getLocalId());

                    put(externalId, calnolinId);
                    return externalId;
                }
            }

            if (entry.getValue() != null && entry.getValue().equals(calnolinId)) {
                return externalId;
            }
        }

        return null;
    }

    private void put(final PrinterId externalId,
                     @Nullable final PrinterId calnolinId) {

        mExternalToCalnolinId.put(externalId, calnolinId);

        // Saving after each put keeps the stored set in step with the map, apart from pending
        // entries.
        saveAliases();
    }

    private void loadAliases() {
        final Set<String> aliases = mPrefs.getStringSet(PREF_KEY_ALIAS_PRINTER_IDS, Collections.<String>emptySet());

        for (String alias : aliases) {
            // Limit 2 keeps any further '|' in the Calnolin part, so "a|b|c" gives "a" and "b|c".
            // Entries with an empty Calnolin part are skipped.
            final String[] localIds = alias.split("\\|", 2);

            if (localIds.length >= 2 && !localIds[1].isEmpty()) {
                mExternalToCalnolinId.put(mPrintService.generatePrinterId(localIds[0]),
                        mPrintService.generatePrinterId(localIds[1]));
            }
        }
    }

    private void saveAliases() {
        Set<String> saved = new HashSet<>();

        for (Map.Entry<PrinterId, PrinterId> entry : mExternalToCalnolinId.entrySet()) {
            // Pending entries and empty Calnolin ids are left out, which is why a pending request
            // is lost on restart.
            if (entry.getValue() != null && !entry.getValue().getLocalId().isEmpty()) {
                final String savedEntry = entry.getKey().getLocalId() + "|" + (TextUtils.isEmpty(
                        entry.getValue().getLocalId()) ? "" : entry.getValue().getLocalId());
                saved.add(savedEntry);
            }
        }

        mPrefs.edit().putStringSet(PREF_KEY_ALIAS_PRINTER_IDS, saved).apply();
    }
}
