/*
 * Stores users in two independent maps. One is keyed by the user's login id string and filled by
 * put. The other is keyed by the numeric resource id and filled by putUsers. Lookups by login id
 * log only a loggable form of the name, and print hides email, phone and PIN. update handles a
 * user-removed event by removing the matching entry from the login-id map only, so the resource-id
 * map keeps that user.
 */
package com.sec.android.ngen.common.lib.auth.model;

import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.usermgt.users.User;
import net.obsalio.ws.v1.usermgt.users.UserRemovedEv;

public class Users {
    protected static final String TAG = "AA.model";
    private Map<Integer, User> mapRes = null;
    private Map<String, User> map = null;

    public Users() {
        this.map = new HashMap<>();
        this.mapRes = new HashMap<>();
    }

    public User get(String userId) {
        XLog.i(TAG, "user get", AAUtil.extractLoggableUserName(userId));
        return this.map.get(userId);
    }

    public User getUsers(Integer id) {
        return this.mapRes.get(id);
    }

    public void print() {
        XLog.d(TAG, "+----- [UsersDB] ---------------------------------");
        XLog.d(TAG, "| total entry: ", this.map.size());
        int index = 0;
        // index is just the position in HashMap iteration order and is not stored anywhere.
        for (String userId : this.map.keySet()) {
            User user = this.map.get(userId);
            XLog.d(TAG, "+-----------------------------------------------");
            XLog.d(TAG, "| key / idx    : ", AAUtil.extractLoggableUserName(userId), " / ", index);
            XLog.d(TAG, "| userEmail    : ", "<hidden>");
            XLog.d(TAG, "| userPhone    : ", "<hidden>");
            XLog.d(TAG, "| id       \t: ", user.id);
            XLog.d(TAG, "| userGroup    : ", user.userGroup);
            XLog.d(TAG, "| userId \t    : ", AAUtil.extractLoggableUserName(user.userId.getString()));
            XLog.d(TAG, "| userPin \t    : ", "<hidden>");
            index++;
        }
        XLog.d(TAG, "+-----------------------------------------------");
        XLog.d(TAG, "+----------------------------------------------------");
    }

    /**
     * Each user is keyed by its userId string, so a later user with the same id replaces the
     * earlier one. A null list only logs.
     */
    public void put(List<User> list) {
        if (list != null) {
            for (User user : list) {
                XLog.i(TAG, "user put", AAUtil.extractLoggableUserName(user.userId.getString()));
                this.map.put(user.userId.getString(), user);
            }
            return;
        }
        XLog.i(TAG, "users is null");
    }

    public void put(User user) {
        if (user != null) {
            this.map.put(user.userId.getString(), user);
        } else {
            XLog.d(TAG, "user is null");
        }
    }

    /**
     * Fills only the resource-id map. The login-id map is not touched, and a repeated id
     * overwrites the earlier user.
     */
    public void putUsers(List<User> list) {
        if (list != null) {
            for (User user : list) {
                this.mapRes.put(user.id, user);
            }
            return;
        }
        XLog.d(TAG, "users is null");
    }

    public User update(UserRemovedEv userRemovedEv) {
        Integer resourceId = userRemovedEv.resourceId;
        Iterator<String> it = this.map.keySet().iterator();
        // Remove the user whose id matches the removed resource
        while (it.hasNext()) {
            String next = it.next();
            User user = this.map.get(next);
            // Ids are compared as their string forms, so a null resourceId matches only a user
            // whose id is also null. Only the first match in map order is removed.
            if (String.valueOf(user.id).equals(String.valueOf(resourceId))) {
                it.remove();
                return user;
            }
        }
        // Returns null when no stored user has the removed resource id.
        return null;
    }
}
