package com.sec.mobileprint.printservice.plugin.ui.common;

/**
 * ProgressItem is a POJO Class which has two instance variables(mProgressItemPercentage
 * and mColor) and respective getter/setter method for that variable.
 */
public class ProgressItem {
    /**
     * Colour is a packed ARGB int; the percentage is read as a share of the seek bar width out of
     * 100.
     */
    private int mColor;
    private float mProgressItemPercentage;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public float getProgressItemPercentage() {
        return mProgressItemPercentage;
    }

    public void setProgressItemPercentage(float progressItemPercentage) {
        this.mProgressItemPercentage = progressItemPercentage;
    }
}
