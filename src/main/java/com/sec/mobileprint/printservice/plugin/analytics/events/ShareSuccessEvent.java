/*
 * Analytics event reported under the fixed name share_success.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class ShareSuccessEvent extends Event {

    @Override
    public String getName() {
        return "share_success";
    }

}
