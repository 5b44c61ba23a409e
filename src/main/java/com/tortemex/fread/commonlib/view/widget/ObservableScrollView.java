/*
 * A ScrollView that passes every scroll change to one listener, given in the order new x, new y,
 * old x, old y.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.layout.OnRectChangedListener;

/**
 * 滚动时回调当前与之前的滚动位置
 */
public class ObservableScrollView extends ScrollView {

    private OnRectChangedListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(OnRectChangedListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first so the view's own scroll handling is done before the listener
        // sees the new position.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            // With no listener set, scroll changes are only handled by the ScrollView itself.
            scrollViewListener.onRectChanged(l, t, oldl, oldt);
        }
    }
}
