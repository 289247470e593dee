/*
 * Binds a list of MarkerInfo supply levels to rows that each show a CustomSeekBar and a low-level
 * warning icon. Each bind turns the marker's color string and level into ProgressItems for the
 * bar. The optional click listener given to the constructor is attached to every row view when it
 * is created.
 */
package com.sec.mobileprint.printservice.plugin.ui.common;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.ui.MarkerInfo;

import java.util.ArrayList;

public class MarkerAdapter extends RecyclerView.Adapter<MarkerAdapter.Holder> {
  private final ArrayList<MarkerInfo> mMarkerInfoList;
  private View.OnClickListener mSuppliesListener;

  public MarkerAdapter(ArrayList<MarkerInfo> mMarkerInfoList, View.OnClickListener mSuppliesListener) {
    this.mMarkerInfoList = mMarkerInfoList;
    this.mSuppliesListener = mSuppliesListener;
  }

  @Override public MarkerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marker_type, parent, false);
    if (this.mSuppliesListener != null) {
      view.setOnClickListener(mSuppliesListener);
    }
    return new MarkerAdapter.Holder(view);
  }

  @Override public void onBindViewHolder(MarkerAdapter.Holder holder, int position) {
    View cell = holder.getView();

    ArrayList<ProgressItem> progressItemList = new ArrayList<ProgressItem>();

    // The color string is split on "#" and only entries from index 1 on are used, so
    // "#FF0000#00FF00" yields two colors. Color.parseColor throws IllegalArgumentException on an
    // entry it cannot parse.
    String[] colors = (mMarkerInfoList.get(position).getMarkerColor()).split("#");
    int markerLowLevel = mMarkerInfoList.get(position).getMarkerLowLevel();
    float markerLevel = mMarkerInfoList.get(position).getMarkerLevel();
    for (int i=1; i < colors.length; i++) {
      // split the level evenly across the colors for multi-color representation
      ProgressItem mProgressItem = new ProgressItem();
      // Example: level 60 with two colors gives two items of 30 each.
      mProgressItem.setProgressItemPercentage(markerLevel/(colors.length-1));
      mProgressItem.setColor(Color.parseColor("#"+colors[i]));
      progressItemList.add(mProgressItem);
    }

    // A trailing zero-percentage item with color 0, which is fully transparent, is always
    // appended. The list therefore has size 2 when the marker has a single color.
    ProgressItem mProgressItem1 = new ProgressItem();
    mProgressItem1.setProgressItemPercentage(0);
    mProgressItem1.setColor(0);
    progressItemList.add(mProgressItem1);

    CustomSeekBar mSeekbar = cell.findViewById(R.id.mSeekbar);
    mSeekbar.initData(progressItemList);
    mSeekbar.invalidate();
    // Disabled so the bar only displays the level and cannot be dragged.
    mSeekbar.setEnabled(false);

    ImageView warningImage = cell.findViewById(R.id.warningImage);
    // A level at or below the low threshold shows the icon. Otherwise the icon is INVISIBLE, which
    // still keeps its space in the row.
    if(markerLevel <= markerLowLevel) {
      warningImage.setVisibility(View.VISIBLE);
    }else{
      warningImage.setVisibility(View.INVISIBLE);
    }
  }

  @Override public int getItemCount() {
    return mMarkerInfoList.size();
  }

  static class Holder extends RecyclerView.ViewHolder {
    private final View mMarkerView;

    Holder(View view) {
      super(view);
      mMarkerView = view;
    }

    public View getView() {
      return this.mMarkerView;
    }
  }
}
