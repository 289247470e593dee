/*
 * Plain holder for one marker: its type and color strings and three int levels (high, low and
 * current), set and read through getters and setters. Nothing is checked, so a level above the
 * high level is stored as given, and unset fields stay null or zero.
 */
package com.sec.mobileprint.printservice.plugin.ui;

public class MarkerInfo {
    private String mMarkerType;
    private String mMarkerColor;
    private int mMarkerHighLevel;
    private int mMarkerLowLevel;
    private int mMarkerLevel;

    public String getMarkerType() {
        return mMarkerType;
    }

    public void setMarkerType(String mMarkerType) {
        this.mMarkerType = mMarkerType;
    }

    public String getMarkerColor() {
        return mMarkerColor;
    }

    public void setMarkerColor(String mMarkerColor) {
        this.mMarkerColor = mMarkerColor;
    }

    public int getMarkerHighLevel() {
        return mMarkerHighLevel;
    }

    public void setMarkerHighLevel(int mMarkerHighLevel) {
        this.mMarkerHighLevel = mMarkerHighLevel;
    }

    public int getMarkerLowLevel() {
        return mMarkerLowLevel;
    }

    public void setMarkerLowLevel(int mMarkerLowLevel) {
        this.mMarkerLowLevel = mMarkerLowLevel;
    }

    public int getMarkerLevel() {
        return mMarkerLevel;
    }

    public void setMarkerLevel(int mMarkerLevel) {
        this.mMarkerLevel = mMarkerLevel;
    }
}
