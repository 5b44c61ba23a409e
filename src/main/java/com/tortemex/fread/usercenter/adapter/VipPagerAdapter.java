/*
 * Supplies a two-page pager of vote lists: getItem builds a new VoteListFragment for each
 * position, using the monthly type for position 1 and the recommend type for every other position,
 * while page titles come from the list given to the constructor.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tortemex.fread.usercenter.view.fragment.VoteListFragment;

import java.util.ArrayList;

public class VipPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> titles = new ArrayList<>();
    private Context context;
    private int tabCount;
    private String firstTitle;
    private String secondTitle;
    private String thirdTitle;
    private int fragmentType;

    public VipPagerAdapter(FragmentManager fm, Context context, ArrayList<String> list, int tabCount) {
        super(fm);
        this.titles = list;
        this.context = context;
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 1){
            fragmentType = VoteListFragment.TYPE_MONTHLY;
        }else {
            fragmentType = VoteListFragment.TYPE_RECOMMEND;
        }
        return VoteListFragment.newInstance(fragmentType);
    }


    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every fragment as gone makes notifyDataSetChanged rebuild both pages instead
        // of keeping the existing fragments.
        return POSITION_NONE;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to an empty title when the list is null or has no entry at this index, so a
        // single-title list leaves page 1 untitled.
        return titles != null && titles.size() > position ? titles.get(position) : "";
    }
}
