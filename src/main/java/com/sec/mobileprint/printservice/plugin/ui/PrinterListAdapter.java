/*
 * Feeds the printer list to a RecyclerView, creating a PrinterItemHolder for each row and binding
 * items by position. It keeps the list reference it is given, and updateList swaps in a new
 * reference and redraws every row.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;

import java.util.List;

import timber.log.Timber;

public class PrinterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list object, not a copy, so the adapter reads whatever that list holds
     * when rows are bound.
     */
    private List<PrinterItem> mPrinterList;
    private final SamsungPrintService mSamsungPrintService;

    public PrinterListAdapter(List<PrinterItem> printerList, SamsungPrintService samsungPrintService) {
        mPrinterList = printerList;
        mSamsungPrintService = samsungPrintService;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View rowView = layoutInflater.inflate(R.layout.printer_list_row, parent, false);
        return new PrinterItemHolder(rowView, mSamsungPrintService);
    }

    /**
     * The cast holds because onCreateViewHolder only creates PrinterItemHolder, which implements
     * ItemHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PrinterListFragment.ItemHolder) holder).bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return mPrinterList.size();
    }

    private PrinterItem getItem(int position) {
        return mPrinterList.get(position);
    }

    /**
     * notifyDataSetChanged rebinds all visible rows instead of computing a diff.
     */
    public void updateList(List<PrinterItem> printerList) {
        mPrinterList = printerList;
        Timber.d("updateList printerList: %s", printerList.size());
        notifyDataSetChanged();
    }
}
