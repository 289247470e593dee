/*
 * List adapter that shows manually added printers, one row per entry with its friendly name and IP
 * address. It keeps its own reference to the caller's list instead of using ArrayAdapter's
 * internal storage, so count, item and view all read that list. The caller must call
 * notifyDataSetChanged after changing or replacing it.
 */
package com.sec.mobileprint.kitkat.plugin.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.kitkat.plugin.utils.ManualDeviceInfo;

import java.util.ArrayList;

public class AdapterAddPrinterList extends ArrayAdapter<ManualDeviceInfo> {

	private Context context;
	private ArrayList<ManualDeviceInfo> items;

	public AdapterAddPrinterList(final Context context, int id, ArrayList<ManualDeviceInfo> mDeviceList) {
		// The list is not passed to super, so ArrayAdapter's own storage stays empty and the
		// overrides below supply the data.
		super(context, id);
		this.context = context;
		items = mDeviceList;
	}
	
	public void setItem(ArrayList<ManualDeviceInfo> items){
		this.items = items;
	}

	@Override
	public int getCount() {
		int size = 0;
		// A null list reads as empty.
		if (items != null) {
			size = items.size();
		}

		return size;
	}

	@Override
	public ManualDeviceInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// Rows are inflated only when no recycled view is offered.
		if (v == null) {
			final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = layoutInflater.inflate(R.layout.adapter_add_printer_row, null);
		}

		final ManualDeviceInfo device = items.get(position);
		Log.e("NNN", "device: " + device);

		if (device != null) {
			final TextView deviceName = (TextView) v.findViewById(R.id.txt_printer_name);
			final TextView deviceIP = (TextView) v.findViewById(R.id.txt_printer_ip);
			final ImageView view = (ImageView) v.findViewById(R.id.image_printer_icon);

			if (deviceName != null) {
				deviceName.setText(device.getDeviceFreindlyName());
			}
			if (deviceIP != null) {
				deviceIP.setText(device.getIPAdd());
			}
		}

		return v;
	}
}
