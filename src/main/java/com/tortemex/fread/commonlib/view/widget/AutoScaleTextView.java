/*
 * Shrinks single-line text during layout until it fits the width between the paddings, one pixel
 * at a time. It works on the view's paint directly and never goes below half the size read at
 * construction.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 单行文字放不下时缩小字号,最小为原字号的一半
 */
public class AutoScaleTextView extends AppCompatTextView {

    /**
     * Pixel text size read right after the superclass applied the XML attributes. Later
     * setTextSize calls do not update it, so it stays both the starting point and the base for the
     * halving floor.
     */
    private float maxTextSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        // Each pass resets to the maximum, so the text can grow back when the width increases.
        // Example: with a maximum of 40 px the loop stops at 20 px at the latest, because it only
        // continues while size is above 20.
        float size = maxTextSize;
        getPaint().setTextSize(size);
        while (size > maxTextSize / 2 && getPaint().measureText(getText().toString()) > available) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
