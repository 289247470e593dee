/*
 * Draws a row of clickable dots, one per page, inflated into a given container. The dot at the
 * selected index shows the selected drawable and every other dot shows the normal one. Clicking a
 * dot selects it and reports its index to the listener. setSelection lets the owner move the
 * selection without firing the listener.
 */
package com.sec.mobileprint.printservice.plugin.ui.launcher.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sec.app.samsungprintservice.R;

import java.util.ArrayList;
import java.util.List;

class PageIndicator implements View.OnClickListener {
    /**
     * A dot's index in this list equals its tag and its page position.
     */
    private final List<ImageView> mDotImages = new ArrayList<>();
    private final Drawable mDotNormalDrawable;
    private final Drawable mDotSelectedDrawable;
    private OnPageChangeListener mOnPageChangeListener;

    PageIndicator(Context context, ViewGroup container, int numberOfDots) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each drawable is loaded once and shared by all the dots.
        mDotNormalDrawable = ContextCompat.getDrawable(context, R.drawable.tutorial_indicator_nor);
        mDotSelectedDrawable = ContextCompat.getDrawable(context, R.drawable.tutorial_indicator_selected);

        // Clears the container so it holds only the new dots.
        container.removeAllViews();
        for (int i = 0; i < numberOfDots; i++) {
            View dotView = inflater.inflate(R.layout.page_indicator_dot, container, false);
            container.addView(dotView);

            ImageView dotImageView = (ImageView) dotView.findViewById(R.id.page_indicator_dot_image);
            mDotImages.add(dotImageView);
            dotView.setOnClickListener(this);
            // The tag stores the position as a boxed Integer, which onClick unboxes.
            dotView.setTag(i);
        }
        // Starts at dot 0; with zero dots nothing is highlighted.
        setSelection(0);
    }

    void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    /**
     * An index out of range, such as 5 with three dots, leaves every dot normal.
     */
    public void setSelection(int selection) {
        for (int i = 0; i < mDotImages.size(); i++) {
            mDotImages.get(i).setImageDrawable(selection == i ? mDotSelectedDrawable : mDotNormalDrawable);
        }
    }

    @Override
    public void onClick(View v) {
        int selection = (int) v.getTag();
        setSelection(selection);

        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(selection);
        }
    }

    interface OnPageChangeListener {
        void onPageSelected(int position);
    }
}
