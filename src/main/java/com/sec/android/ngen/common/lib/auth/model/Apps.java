/*
 * Stores app entries in a HashMap keyed by each entry's resource id. It supports lookup by id,
 * access to the whole map, and a debug dump of every entry to the log.
 */
package com.sec.android.ngen.common.lib.auth.model;

import com.sec.android.ngen.common.lib.auth.model.entry.AppEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class Apps {

    protected static final String TAG = "AA.Model";

    private Map<String, AppEntry> map = null;

    public Apps () {
        map = new HashMap<String, AppEntry>();
    }

    /**
     * Uses the same key that put stores under, the resource id, and returns null when no entry has
     * it.
     */
    public AppEntry get (String appId) {
        return map.get(appId);
    }

    /**
     * Returns the field itself, so changes the caller makes to the map change this model.
     */
    public Map<String, AppEntry> get () {
        return map;
    }

    public void print() {

        Set<String> keys = map.keySet();

        XLog.d(TAG, "+----- [AppDB] ---------------------------------");
        XLog.d(TAG, "| total entry: ", map.size());

        int idx = 0;

        // HashMap iteration order is not fixed, so idx is only the position within this dump, not
        // a stored index.
        for (String key : keys) {

            AppEntry entry = map.get(key);

            XLog.d(TAG, "+-----------------------------------------------");
            XLog.d(TAG, "| key / idx    : ", key, " / ", idx);
            XLog.d(TAG, "| appName      : ", entry.getAppName());
            XLog.d(TAG, "| appId        : ", entry.getAppId());
            XLog.d(TAG, "| e-tag        : ", entry.getEtag());

            idx ++;
        }
        XLog.d(TAG, "+-----------------------------------------------");

    }

    public void put(AppEntry entry) {
        // An entry whose resource id is already present replaces the older entry.
        map.put(entry.getResourceId(), entry);
    }
}
