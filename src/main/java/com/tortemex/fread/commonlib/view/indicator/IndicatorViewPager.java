/*
 * Couples a ScrollIndicatorView tab strip to a ViewPager. The pager's scroll callbacks drive the
 * strip's tab styling and bar, and a click on a tab moves the pager to that tab's page.
 * IndicatorFragmentAdapter supplies both sides: a FragmentPagerAdapter for the pages and a view
 * for each tab.
 */
package com.tortemex.fread.commonlib.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 把标签栏和 ViewPager 绑在一起:点标签翻页,翻页时标签栏跟随
 */
public class IndicatorViewPager {

    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;

    public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        // Registered once here, so every drag, settle and programmatic page change reaches the
        // strip as a position plus the fraction moved toward the next page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorViewPager.this.indicatorView.onPageScrolled(position, positionOffset);
            }
        });
    }

    public void setAdapter(final IndicatorFragmentAdapter adapter) {
        viewPager.setAdapter(adapter.pagerAdapter);
        // Tabs are rebuilt only in this method; if the page count changes later, call setAdapter
        // again so tabs and pages match.
        indicatorView.removeAllTabs();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            // convertView is always null, so the adapter must create a fresh tab view on every
            // call.
            indicatorView.addTab(adapter.getView(i, null, indicatorView), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        // Styles the tabs and places the bar for the current page right away, before any scroll
        // event arrives.
        indicatorView.onPageScrolled(viewPager.getCurrentItem(), 0);
    }

    /** 每页一个 Fragment,另给出对应的标签 view */
    public abstract static class IndicatorFragmentAdapter {

        private final FragmentPagerAdapter pagerAdapter;

        public IndicatorFragmentAdapter(FragmentManager fragmentManager) {
            // Wraps a FragmentPagerAdapter whose count, items and item positions all forward to
            // the abstract methods below.
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public int getCount() {
                    return IndicatorFragmentAdapter.this.getCount();
                }

                @Override
                public Fragment getItem(int position) {
                    return IndicatorFragmentAdapter.this.getItem(position);
                }

                @Override
                public int getItemPosition(Object object) {
                    return IndicatorFragmentAdapter.this.getItemPosition(object);
                }
            };
        }

        public abstract int getCount();

        public abstract Fragment getItem(int position);

        public abstract View getView(int position, View convertView, ViewGroup container);

        /**
         * POSITION_UNCHANGED keeps existing fragments in place on notifyDataSetChanged; override
         * it to return POSITION_NONE when pages must be recreated.
         */
        public int getItemPosition(Object object) {
            return FragmentPagerAdapter.POSITION_UNCHANGED;
        }
    }
}
