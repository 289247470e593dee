/*
 * Draws a seek bar whose track is painted as a row of colored segments, one per ProgressItem, with
 * the normal seek bar drawing done on top afterwards. initData supplies the items and creates the
 * paint and rectangle that onDraw reuses, so it must run before the view is first drawn.
 */
package com.sec.mobileprint.printservice.plugin.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.ArrayList;

public class CustomSeekBar extends AppCompatSeekBar {
    private Paint mProgressPaint;
    private RectF mProgressRect;
    private ArrayList<ProgressItem> mProgressItemsList;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes to that list show on the next
     * redraw.
     */
    public void initData(ArrayList<ProgressItem> progressItemsList) {
        this.mProgressItemsList = progressItemsList;
        mProgressPaint = new Paint();
        mProgressRect = new RectF();
    }

    @Override protected void onDraw(Canvas canvas) {
        if (mProgressItemsList.size() <= 0) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        int padding = 6;

        // Each segment starts where the previous one ended (padding) and extends by its share of
        // the width. Example: width 300 with items 40 and 0 gives a first rect from 6 to 116. The
        // zero item then resets padding to 0, and as the last item it is stretched to 300 and
        // drawn from 0 to 290.
        for (int i = 0; i < mProgressItemsList.size(); i++) {
            if (mProgressItemsList.size() == 2 && mProgressItemsList.get(i).getProgressItemPercentage() == 0)
                padding = 0;

            ProgressItem progressItem = mProgressItemsList.get(i);
            mProgressPaint.setColor(progressItem.getColor());
            int progressItemWidth = (int)(progressItem.getProgressItemPercentage() * width / 100) + padding;

            // stretch the last item to the right edge of the view
            if (i == mProgressItemsList.size() - 1 && progressItemWidth != width) {
                progressItemWidth = width;
            }

            // with two items, leave a 10px gap at the right end
            if(mProgressItemsList.size() == 2) {
                mProgressRect.set(padding, 5, progressItemWidth - 10, height - 5);
            }else {
                mProgressRect.set(padding, 5, progressItemWidth, height - 5);
            }
            canvas.drawRoundRect(mProgressRect, 0, 0, mProgressPaint);
            padding = progressItemWidth;
        }

        super.onDraw(canvas);
    }


}
