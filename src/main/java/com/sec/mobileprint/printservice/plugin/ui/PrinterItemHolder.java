/*
 * Binds one printer entry to a list row and handles taps on that row. bindData stores the item and
 * sets the name, address, location, Wi-Fi Direct icon and info icon visibility. The row listener
 * set in the constructor reads that stored item, so bindData must run before a tap can be handled.
 * A tap within a second of the last accepted tap is ignored. Otherwise the tap either shows a
 * toast, when a Wi-Fi Direct job is running on another device, or opens PrinterInfoActivity with
 * the printer info.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.printerid.BasePrinterId;

import org.calnolin.printlibrary.CalnolinCore;
import org.calnolin.printlibrary.PrinterIds;

import timber.log.Timber;

public class PrinterItemHolder extends RecyclerView.ViewHolder implements PrinterListFragment.ItemHolder {

    /**
     * Set by bindData and read by both the click listener and isOtherP2pJobInProgress, so both
     * assume a bind has already happened.
     */
    private PrinterItem mPrinterItem;
    /**
     * Elapsed-realtime stamp of the last accepted click; it starts at 0.
     */
    private long mLastClickTime = 0;
    private final int LAST_CLICK_TIMEOUT = 1000;    // Click timeout in milliseconds between 2 consecutive clicks.

    private View mItemView;
    private final TextView mPrinterName;
    private final TextView mPrinterAddress;
    private final TextView mPrinterLocation;
    private final ImageView mWfdIcon;
    private final ImageView mPrinterInfoIcon;
    private SamsungPrintService mSamsungPrintService;

    public PrinterItemHolder(@NonNull View itemView, SamsungPrintService samsungPrintService) {
        super(itemView);
        mItemView = itemView;
        mSamsungPrintService = samsungPrintService;
        mPrinterName = itemView.findViewById(R.id.printer_name);
        mPrinterAddress = itemView.findViewById(R.id.printer_address);
        mPrinterLocation = itemView.findViewById(R.id.printer_location);
        mWfdIcon = itemView.findViewById(R.id.printer_wfd_icon);
        mPrinterInfoIcon = itemView.findViewById(R.id.printer_info_icon);

        mItemView.setOnClickListener(view -> {

            // required to prevent double clicks
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < LAST_CLICK_TIMEOUT) {
                return;
            }
            // Only accepted clicks update the stamp. With clicks at 5000 and 5600 ms, the second
            // is 600 ms later, below 1000, so it is dropped and the window still counts from 5000;
            // a click at 6100 ms is 1100 ms later and passes.
            mLastClickTime = SystemClock.elapsedRealtime();

            if (isOtherP2pJobInProgress()) {
                String connectedPrinterName = mPrinterItem.getPrinterInfo().getName();
                String message = mItemView.getContext().getString(R.string.p2p_printer_already_connected, mPrinterItem.getName(), connectedPrinterName);
                Toast.makeText(mItemView.getContext(), message, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(view.getContext(), PrinterInfoActivity.class);
                // PrinterInfoActivity receives the printer info under the "printer-info" extra
                // key.
                intent.putExtra("printer-info", mPrinterItem.getPrinterInfo());
                view.getContext().startActivity(intent);
            }
        });
    }

    /*
    For a Wi-Fi Direct printer, returns true if a P2P job is running on a device other than this printer.
     */
    private boolean isOtherP2pJobInProgress() {

        // A printer whose local id PrinterIds does not type as Wi-Fi Direct is never blocked.
        if (PrinterIds.Type.WIFI_DIRECT != PrinterIds.getType(mPrinterItem.getPrinterInfo().getId().getLocalId())) {
            return false;
        }

        CalnolinCore calnolinCore = mSamsungPrintService.getCalnolinPrintServiceImpl().getCalnolinCore();
        // With no P2P manager, or no device holding a job, there is nothing to conflict with.
        if (calnolinCore.getP2pManager() == null || calnolinCore.getP2pDeviceWithJob() == null) {
            return false;
        }

        // True only when the device holding the job differs from this printer's local id.
        return !calnolinCore.getP2pDeviceWithJob().equals(mPrinterItem.getPrinterInfo().getId().getLocalId());
    }

    @Override
    public void bindData(PrinterItem printerItem) {
        mPrinterItem = printerItem;
        Timber.d("bindData name: %s, address: %s, category: %s, location: %s", mPrinterItem.getName(), mPrinterItem.getAddress(), mPrinterItem.getCategory(), mPrinterItem.getLocation());

        mPrinterName.setText(mPrinterItem.getName());

        // The address line is shown only for the Wi-Fi category; other categories collapse it with
        // GONE so it takes no space. Both branches set visibility because a recycled row may carry
        // the other state.
        if (mPrinterItem.getCategory() != PrinterItem.CATEGORY_WIFI) {
            mPrinterAddress.setVisibility(View.GONE);
        } else {
            mPrinterAddress.setText(mPrinterItem.getAddress());
            mPrinterAddress.setVisibility(View.VISIBLE);
        }

        // Only the Wi-Fi Direct category gets the Wi-Fi Direct icon.
        if (mPrinterItem.getCategory() == PrinterItem.CATEGORY_WIFI_DIRECT) {
            mWfdIcon.setVisibility(View.VISIBLE);
        } else {
            mWfdIcon.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats both null and empty locations as missing and hides the line.
        if (TextUtils.isEmpty(mPrinterItem.getLocation())) {
            mPrinterLocation.setVisibility(View.GONE);
        } else {
            mPrinterLocation.setText(mPrinterItem.getLocation());
            mPrinterLocation.setVisibility(View.VISIBLE);
        }

        // A row whose local id gives no BasePrinterId shows the info icon and stays clickable.
        // Every other row is made unclickable, so the tap listener runs only for the first kind.
        if (BasePrinterId.fromLocalIdString(mPrinterItem.getPrinterInfo().getId().getLocalId()) == null) {
            mPrinterInfoIcon.setVisibility(View.VISIBLE);
            mItemView.setClickable(true);
        } else {
            mPrinterInfoIcon.setVisibility(View.GONE);
            mItemView.setClickable(false);
        }
    }
}
