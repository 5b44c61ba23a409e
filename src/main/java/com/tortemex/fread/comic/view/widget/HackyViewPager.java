/*
 * A ViewPager whose intercept check returns false instead of letting an IllegalArgumentException
 * escape, so the event goes on to the child view rather than crashing.
 */
package com.tortemex.fread.comic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 页内图片缩放时多指事件可能越界，ViewPager 会抛 IllegalArgumentException，这里吞掉
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not take over this gesture.
            return false;
        }
    }
}
