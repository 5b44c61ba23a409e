/*
 * Extends ViewPager for banners. A loop adapter starts near the middle of its range so both
 * directions have room. A self-reposting runnable advances one page per interval until it is
 * stopped or the view is detached.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 轮播 ViewPager:循环 adapter 从中间开始,可按间隔自动翻页
 */
public class LoopViewPager extends ViewPager {

    private long interval;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps at the adapter's count; with a loop adapter that end lies far from the
                // middle starting point.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            // Reposts even when no page changed, so the cycle keeps checking until its callbacks
            // are removed.
            postDelayed(this, interval);
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseLoopPagerAdapter && adapter.getCount() > 1) {
            // Picks a middle position that is a multiple of the real count, so real page 0 shows
            // first: 5 real pages and 5000 positions give 2500, set without animation.
            setCurrentItem(adapter.getCount() / 2 - adapter.getCount() / 2 % ((BaseLoopPagerAdapter) adapter).getRealCount(), false);
        }
    }

    public void startAutoScroll(long interval) {
        this.interval = interval;
        // Removes any pending run first, so repeated starts do not run two chains at once.
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, interval);
    }

    public void stopAutoScroll() {
        removeCallbacks(autoScroll);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
