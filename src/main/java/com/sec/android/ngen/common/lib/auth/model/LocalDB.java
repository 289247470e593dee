/*
 * Keeps at most one LocalDBEntry, always stored under the fixed key "local". It provides a getter,
 * a setter, and a log dump of the entry's etag, login password kind and minimum password length.
 */
package com.sec.android.ngen.common.lib.auth.model;

import com.sec.android.ngen.common.lib.auth.model.entry.LocalDBEntry;

import java.util.HashMap;
import java.util.Map;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class LocalDB {

    protected static final String TAG   = "XAF.AAMgr";

    protected static final String LOCAL = "local";

    private Map<String, LocalDBEntry> map = null;

    public LocalDB() {
        map = new HashMap<String, LocalDBEntry>();
    }

    /**
     * Returns null until put has been called, or if put was given null.
     */
    public LocalDBEntry get() {
        return map.get(LocalDB.LOCAL);
    }

    public void print() {

        LocalDBEntry entry = map.get(LocalDB.LOCAL);

        XLog.d(TAG, "+----- [LocalDBEntry] ---------------------------------");

        if (entry == null)
        {
            XLog.e(TAG, "| LocalDBEntry is null.");
        }
        else
        {
            XLog.d(TAG, "| etag    : ", entry.getEtag());
            // Calling name() on a null kind would throw, so the null branch logs the value as it
            // is.
            if (entry.getLoginPwdKind() != null)
            {
                XLog.d(TAG, "| pwdkind : ", entry.getLoginPwdKind().name());
            }
            else
            {
                XLog.d(TAG, "| pwdkind : ", entry.getLoginPwdKind());
            }

            XLog.d(TAG, "| minPwdLength : ", entry.getMinPwdLength());
        }

        XLog.d(TAG, "+--------------------------------------------------------");
    }

    /**
     * The key never changes, so each put overwrites the previous entry.
     */
    public void put(LocalDBEntry entry) {
        map.put(LocalDB.LOCAL, entry);
    }

}
