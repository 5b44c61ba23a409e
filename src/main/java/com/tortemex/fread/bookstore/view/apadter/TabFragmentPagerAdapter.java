/*
 * Gives a pager one RankItemFragment per tab title, created from that tab's bean when the pager
 * asks for the page.
 */
package com.tortemex.fread.bookstore.view.apadter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.RankItemFragment;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<TabTitleIBean> tabs;


    public TabFragmentPagerAdapter(FragmentManager fm, List<TabTitleIBean> list) {
        super(fm);
        this.tabs = list;
        // A null or empty list is replaced by one default tab, so the pager always has at least
        // one page.
        if (tabs == null || tabs.isEmpty()) {
            tabs = new ArrayList<>();
            tabs.add(new TabTitleIBean());
        }

    }


    @Override
    public Fragment getItem(int position) {
        return RankItemFragment.newInstance(tabs.get(position));
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }
}
