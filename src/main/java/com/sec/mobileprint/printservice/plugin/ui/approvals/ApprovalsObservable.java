/*
 * Lazily created singleton Observable that the approvals presenter broadcasts through once the
 * user accepts.
 */
package com.sec.mobileprint.printservice.plugin.ui.approvals;

import java.util.Observable;

public class ApprovalsObservable extends Observable {
    private ApprovalsObservable() {
        // no-op
    }

    public static ApprovalsObservable getInstance() {
        return InstanceHolder.sInstance;
    }

    @Override
    public void notifyObservers() {
        // Observable ignores notifyObservers unless the changed flag is set, so setting it here
        // makes every call reach observers.
        setChanged();
        super.notifyObservers();
    }

    private static class InstanceHolder {
        private static final ApprovalsObservable sInstance = new ApprovalsObservable();
    }
}
