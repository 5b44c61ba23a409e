/*
 * Turns a short list of banner pages into a pager that seems endless, by reporting many repeated
 * positions and mapping each one back to a real page.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 循环轮播的 PagerAdapter:多于一页时页数放大 LOOP_TIMES 倍,页面位置对真实页数取余
 */
public abstract class BaseLoopPagerAdapter<T> extends PagerAdapter {

    static final int LOOP_TIMES = 1000;

    public abstract List<T> getBanners();

    public abstract int getRealCount();

    public abstract Object instantiateRealItem(ViewGroup container, int position);

    @Override
    public int getCount() {
        int realCount = getRealCount();
        // 5 real pages report 5000 positions; a single page or none report their own count, so one
        // banner does not loop.
        return realCount > 1 ? realCount * LOOP_TIMES : realCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 4999 with 5 real pages builds real page 4.
        return instantiateRealItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Expects the object to be the View added to the container, which matches the identity
        // check in isViewFromObject.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
