/*
 * A ViewPager whose pages are a fixed list of prebuilt views. The list is supplied through
 * setViews and served by an inner adapter that adds and removes those same view instances.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class TabViewpager extends ViewPager {

    public TabViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViews(List<View> views){
        setAdapter(new ViewPagerAdapter(views));
    }


    class ViewPagerAdapter extends PagerAdapter {

        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // The view from the list is added as it is, so it must have no other parent when the
            // pager asks for it. destroyItem removes it again so it can be re-added later.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so the page object matches by identity.
            return view == object;
        }
    }
}
