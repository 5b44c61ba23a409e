/*
 * Chooses the fragment for each store tab from the tab's type string. Type "2" gives a
 * ChannelPageFragment loaded from the tab's url, type "3" a ChannelListFragment, and every other
 * type, including a null entry, a StoreTabFragment built from the tab bean.
 */
package com.tortemex.fread.bookstore.view.apadter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.ChannelPageFragment;
import com.tortemex.fread.bookstore.view.fragment.ChannelListFragment;
import com.tortemex.fread.bookstore.view.storetabs.StoreTabFragment;

import java.util.List;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    /**
     * Held by reference, so the page count follows the caller's list; getCount reports 0 when it
     * is null.
     */
    List<TabTitleIBean> tabTitles;

    public TabPagerAdapter(FragmentManager fm, List<TabTitleIBean> tabTitles) {
        super(fm);
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        if (tabTitles.get(position) != null && "2".equals(tabTitles.get(position).getType())) {
            Fragment pageFragment = new ChannelPageFragment();
            Bundle bundle = new Bundle();
            // Arguments read by ChannelPageFragment: lazy loading and its own title bar are turned
            // off, and the page url comes from the tab bean.
            bundle.putBoolean("intent_boolean_lazyLoad", false);
            bundle.putBoolean("INTENT_IS_SHOW_TITLE", false);
            bundle.putString("INTENT_CHANNEL_PAGE_URL", tabTitles.get(position).getUrl());
            pageFragment.setArguments(bundle);
            return pageFragment;

        } else if (tabTitles.get(position) != null && "3".equals(tabTitles.get(position).getType())) {
            return new ChannelListFragment();
        } else {
            // A null tab entry reaches this branch too and is passed to newInstance as null.
            return StoreTabFragment.newInstance(tabTitles.get(position));
        }
    }

    @Override
    public int getCount() {
        return tabTitles == null ? 0 : tabTitles.size();
    }
}
