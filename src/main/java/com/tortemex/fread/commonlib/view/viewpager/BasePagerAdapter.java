/*
 * Maps PagerAdapter calls onto getItemCount and instantiateView, for pages that are plain views.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 以 view 为页面的 PagerAdapter,子类提供数据和页面
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    public abstract List<T> getDataList();

    public abstract int getItemCount();

    public abstract Object instantiateView(ViewGroup container, int position);

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // instantiateView must add its view to the container and return that same view, because
        // destroyItem removes the object as a View and isViewFromObject compares by identity.
        return instantiateView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
