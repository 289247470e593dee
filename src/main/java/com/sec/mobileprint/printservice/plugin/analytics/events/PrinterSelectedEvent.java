/*
 * Reports the printer a user selected: its type, its model name after masking, and its
 * manufacturer as given.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.content.Context;
import android.os.BaseBundle;

import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

public class PrinterSelectedEvent extends Event {

    public PrinterSelectedEvent(Context context, PrinterType type, String modelName, String manufacturer) {
        BaseBundle bundle = super.getBundle();
        bundle.putString("type", type.toString());
        // The model name passes through PluginUtils.getMaskedModelName, as in PrintJobEvent, so
        // both events report the same form of the name.
        bundle.putString("model_name", PluginUtils.getMaskedModelName(context, modelName));
        bundle.putString("manufacturer", manufacturer);
    }

    @Override
    public String getName() {
        return "printer_selected";
    }
}
