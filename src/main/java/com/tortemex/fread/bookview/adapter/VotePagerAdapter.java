package com.tortemex.fread.bookview.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.view.fragment.VoteFragment;

import java.util.ArrayList;

/**
 * Supplies two vote pages for a tab pager. Both are built by VoteFragment.newInstance from the
 * same VoteBean, book id and entry flag, and differ only in fragment type: 1 for position 0 and 0
 * for the other. Page titles come from the tab list given to the constructor. getItemPosition
 * returns POSITION_NONE for every fragment, so each notifyDataSetChanged makes the pager drop and
 * recreate its pages.
 */
public class VotePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The constructor replaces this list with the given tabs. A null tabs list gives empty titles
     * instead of failing.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private String sourceUrl,sourceName;
    private String sourceTitle;
    private int sourceType;
    private int voteType;
    private Context context;
    private int fragmentType;
    private String bookId;
    private VoteBean voteBean;

    private boolean showVoteEntry;

    public VotePagerAdapter(FragmentManager fm, Context context, ArrayList<String> tabs
            , VoteBean voteBean, int voteType
            , String bookId, boolean showVoteEntry) {
        super(fm);
        this.titles = tabs;
        this.context = context;
        this.voteType = voteType;
        this.voteBean=voteBean;
        this.bookId = bookId;
        this.showVoteEntry = showVoteEntry;
    }

    @Override
    public Fragment getItem(int position) {

        // fragmentType is a field overwritten on each call, so it only holds the type of the most
        // recently created page.
        if (position == 0) {
            fragmentType = 1;
        } else {
            fragmentType = 0;
        }
        return VoteFragment.newInstance(fragmentType, voteBean
                , bookId, showVoteEntry);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end of the titles gives an empty title, e.g. one title and position
        // 1 gives "".
        return titles != null && titles.size() > position ?
                titles.get(position) : "";
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
