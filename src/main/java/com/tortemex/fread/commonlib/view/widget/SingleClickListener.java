/*
 * A click listener that forwards a click only when at least 500 ms have passed since the last
 * forwarded click.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.view.View;

/**
 * 防重复点击:两次点击间隔不足 500ms 时忽略后一次
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes. Ignored clicks do not
        // restart the window: clicks at t, t+300 and t+600 forward the first and third.
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
