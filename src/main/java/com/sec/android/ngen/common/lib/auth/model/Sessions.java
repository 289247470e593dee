/*
 * Keeps sessions in a map keyed by integer session id, and finds a session id from a token string.
 * Gets, puts and removals go straight to the map, a put on an existing id replaces its session,
 * and print logs the ids while masking every token.
 */
package com.sec.android.ngen.common.lib.auth.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.SensitiveStringWrapper;
import net.obsalio.ws.v1.device.localuidev.sessions.Session;

public class Sessions {
    private static final String TAG = "AA";
    private Map<Integer, Session> mSessions = null;

    public Sessions() {
        this.mSessions = new HashMap<>();
    }

    /**
     * Checks every stored session, whatever its id, and returns the id of the first session whose
     * token matches. Returns -1 when nothing matches.
     */
    public Integer findForToken(String str) {
        // The raw string is wrapped once, before the loop, because the comparison is between
        // wrappers. If several sessions share a token, HashMap iteration order decides which id is
        // returned.
        SensitiveStringWrapper wrapper = SensitiveStringWrapper.create(str);
        for (Map.Entry<Integer, Session> entry : this.mSessions.entrySet()) {
            if (entry.getValue().currentCredentials.token.equals(wrapper)) {
                return entry.getKey();
            }
        }
        return Integer.valueOf(-1);
    }

    public Session get(Integer num) {
        return this.mSessions.get(num);
    }

    public void print() {
        Set<Integer> keySet = this.mSessions.keySet();
        XLog.d(TAG, "+----- Sessions -----+ ");
        for (Integer num : keySet) {
            XLog.d(TAG, "| id : [", num, "]");
            XLog.d(TAG, "| token : [", "****", "]");
        }
    }

    public void put(Integer num, Session session) {
        this.mSessions.put(num, session);
    }

    public void remove(Integer num) {
        this.mSessions.remove(num);
    }
}
