/*
 * Single shared observable that tells registered observers the overlay permission was granted. The
 * holder class creates the instance lazily on first use.
 */
package com.sec.mobileprint.printservice.plugin.ui.overlay_permission;

import java.util.Observable;

public class OverlayPermissionObservable extends Observable {

    private OverlayPermissionObservable() {

    }

    public static OverlayPermissionObservable getInstance() {
        return InstanceHolder.sInstance;
    }

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }

    private static class InstanceHolder {
        private static final OverlayPermissionObservable sInstance = new OverlayPermissionObservable();
    }

}
