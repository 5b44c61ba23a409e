/*
 * Holds the colour and height of the bar under the selected tab. ScrollIndicatorView reads both on
 * every draw, so a setBarHeight change shows at the next redraw.
 */
package com.tortemex.fread.commonlib.view.indicator.slidebar;

import android.content.Context;

/**
 * 选中标签下方的色条
 */
public class ColorBar {

    private final int color;
    private int barHeight;

    public ColorBar(Context context, int color, int barHeight) {
        this.color = color;
        this.barHeight = barHeight;
    }

    public int getColor() {
        return color;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }
}
