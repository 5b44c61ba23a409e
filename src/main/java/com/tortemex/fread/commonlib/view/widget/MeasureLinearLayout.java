/*
 * A LinearLayout whose height is fixed at the measured width times a factor. A factor of 0 or less
 * leaves normal measuring in place.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 高度按宽度的比例(factor)确定;factor 为 0 时按普通 LinearLayout 测量
 */
public class MeasureLinearLayout extends LinearLayout {

    private float factor;

    public MeasureLinearLayout(Context context) {
        super(context);
    }

    public MeasureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFatcor(float factor) {
        this.factor = factor;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (factor > 0) {
            // Example: width 1080 and factor 0.5 give an exact height of 540; the product is
            // truncated. An UNSPECIFIED width spec of 0 gives height 0.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * factor);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
