/*
 * Analytics event reported under the fixed name storage_permission_denied.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class StoragePermissionDeniedEvent extends Event {

    @Override
    public String getName() {
        return "storage_permission_denied";
    }

}
