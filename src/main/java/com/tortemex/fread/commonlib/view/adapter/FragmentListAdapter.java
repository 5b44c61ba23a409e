/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry, in list order.
 */
package com.tortemex.fread.commonlib.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 基于ViewPager + Fragment的列表Adapter
 *
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        // Indexes the list directly, so i must be below getCount.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so getItem is not asked for any position.
        return fragments == null ? 0 : fragments.size();
    }
}
