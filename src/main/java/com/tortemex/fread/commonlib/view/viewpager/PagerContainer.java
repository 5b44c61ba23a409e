/*
 * Lets a narrower ViewPager show its neighbouring pages beside it and still receive swipes made on
 * them.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * 包住 ViewPager 的容器:不裁剪子 view,两侧露出的相邻页面上的触摸也交给 ViewPager
 */
public class PagerContainer extends FrameLayout {

    private ViewPager viewPager;

    public PagerContainer(Context context) {
        this(context, null);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off clipping so pages drawn past the pager's bounds stay visible.
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child must be a ViewPager, or this cast fails when the layout is inflated.
        viewPager = (ViewPager) getChildAt(0);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Moves the touch into the pager's coordinates: with the pager's left at 40, an x of 10
        // becomes -30.
        ev.offsetLocation(-viewPager.getLeft(), 0);
        return viewPager.dispatchTouchEvent(ev);
    }
}
