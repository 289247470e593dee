/*
 * Analytics event named approval_opt_in whose bundle holds a single boolean, remote_config, taken
 * from the constructor argument.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class ApprovalOptInEvent extends Event {
    public ApprovalOptInEvent(boolean remoteConfig) {
        getBundle().putBoolean("remote_config", remoteConfig); //$NON-NLS-1$
    }

    @Override
    public String getName() {
        return "approval_opt_in"; //$NON-NLS-1$
    }
}
