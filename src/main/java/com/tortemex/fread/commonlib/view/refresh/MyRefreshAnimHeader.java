/*
 * Supplies a refresh header for the SmartRefresh layout: a default ProgressBar centred in a frame,
 * which returns itself as its view.
 */
package com.tortemex.fread.commonlib.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 下拉刷新头:居中的转圈
 */
public class MyRefreshAnimHeader extends FrameLayout implements RefreshHeader {

    public MyRefreshAnimHeader(Context context) {
        this(context, null);
    }

    public MyRefreshAnimHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp of top and bottom padding converted to pixels, for example 36 px at a density of
        // 3; the cast drops any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public View getView() {
        return this;
    }
}
