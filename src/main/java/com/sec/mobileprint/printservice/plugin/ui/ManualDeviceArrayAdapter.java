/*
 * Builds list rows for manually added printers, each showing a name, a host address and, from
 * Android N on, an icon. Each row reads the device at its position from the app-wide
 * ManualDeviceList, not from the adapter's own items, which start as an empty list.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceInfo;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceList;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import java.util.ArrayList;

public class ManualDeviceArrayAdapter extends ArrayAdapter<ManualDeviceInfo> {

    private ManualDeviceList mManualPrinterList;

    public ManualDeviceArrayAdapter(Context context) {
        super(context, R.layout.adapter_add_printer_row, new ArrayList<ManualDeviceInfo>());
        mManualPrinterList = ManualDeviceList.getInstance(context.getApplicationContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.adapter_add_printer_row, parent, false);
        }

        // position indexes getDevices() directly, so it must be in range for that list. A null
        // entry leaves a recycled view's old contents in place.
        ManualDeviceInfo manualDeviceInfo = mManualPrinterList.getDevices().get(position);

        if (null != manualDeviceInfo) {
            TextView tv = (TextView) v.findViewById(R.id.txt_printer_name);
            TextView tvip = (TextView) v.findViewById(R.id.txt_printer_ip);
            ImageView icon = (ImageView) v
                    .findViewById(R.id.image_printer_icon);

            String name = manualDeviceInfo.getDeviceFriendlyName();
            int iconRes = R.drawable.ic_launcher;
            // type 2 is a Calnolin device
            if(manualDeviceInfo.getType() == ManualDeviceInfo.TYPE_CALNOLIN) {
                // Calnolin devices get a prefix in front of the name and their own icon. All other
                // types keep the plain name and ic_launcher.
                name = PluginUtils.getCalnolinPrefixString(v.getContext()) + name;
                iconRes = R.drawable.calnolin_ic_launcher;
            }

            // Below Android N the icon is not set here, so it keeps whatever the layout or a
            // recycled row already shows.
            if(PluginUtils.isAndroidNAndAbove()) {
                icon.setImageResource(iconRes);
            }

            if (tv != null) {
                tv.setText(name);
            }
            if (tvip != null) {
                tvip.setText(manualDeviceInfo.getHostAddress());
            }
        }

        return v;
    }
}
