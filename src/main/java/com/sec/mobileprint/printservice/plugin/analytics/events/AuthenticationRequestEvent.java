/*
 * Builds the "authentication_request" analytics event, putting into the bundle from getBundle()
 * the printer model name and a flag for whether credentials were entered.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.content.Context;
import android.os.Bundle;

import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

public class AuthenticationRequestEvent extends Event {

    public AuthenticationRequestEvent(Context context, String modelName, boolean credentialsEntered) {
        final Bundle bundle = getBundle();
        // The model name is stored only after PluginUtils.getMaskedModelName processes it with the
        // context, not as the raw modelName.
        bundle.putString("model_name", PluginUtils.getMaskedModelName(context, modelName));
        bundle.putBoolean("credentials_entered", credentialsEntered);
    }

    @Override
    public String getName() {
        return "authentication_request";
    }

}
