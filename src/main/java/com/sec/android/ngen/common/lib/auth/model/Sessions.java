package com.sec.android.ngen.common.lib.auth.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.SensitiveStringWrapper;
import net.obsalio.ws.v1.device.localuidev.sessions.Session;

/**
 * Maps session ids to sessions.
 */
public class Sessions {
    private static final String TAG = "AA";
    private Map<Integer, Session> mSessions = null;

    public Sessions() {
        this.mSessions = new HashMap<>();
    }

    /**
     * Only probes keys 0 to size-1, so sessions stored under other ids are never found. A gap in
     * the keys makes get return null and throw. Returns -1 when nothing matches.
     */
    public Integer findForToken(String str) {
        SensitiveStringWrapper wrapper = SensitiveStringWrapper.create(str);
        int size = this.mSessions.size();
        for (int i = 0; i < size; i++) {
            if (this.mSessions.get(Integer.valueOf(i)).currentCredentials.token.equals(wrapper)) {
                return Integer.valueOf(i);
            }
        }
        return Integer.valueOf(-1);
    }

    public Session get(Integer num) {
        return this.mSessions.get(num);
    }

    /**
     * Tokens are masked so that no credential reaches the log.
     */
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
