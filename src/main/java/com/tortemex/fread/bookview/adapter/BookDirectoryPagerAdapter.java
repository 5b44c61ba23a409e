/*
 * Supplies the two pages of a directory pager. Page 0 is the chapter directory and any other
 * position is a bookmark list, both built from the same bundle and DirectoryListener. The
 * directory fragment is cached in a field and returned again on later calls, while a new bookmark
 * fragment is created on each getItem call.
 */
package com.tortemex.fread.bookview.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tortemex.fread.bookview.view.directoryView.BookmarkListFragment;
import com.tortemex.fread.bookview.view.directoryView.DirectoryListener;
import com.tortemex.fread.bookview.view.fragment.DirectoryFragment;

public class BookDirectoryPagerAdapter extends FragmentPagerAdapter {

    private Bundle bundle;

    private DirectoryListener directoryCallback;
    private DirectoryFragment bookFragment;


    public BookDirectoryPagerAdapter(FragmentManager fm, Bundle bundle, DirectoryListener directoryCallback) {
        super(fm);
        this.bundle = bundle;
        this.directoryCallback = directoryCallback;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is 2, so position is 0 or 1 here.
        if (position == 0) {
            if (bookFragment == null) {
                bookFragment = DirectoryFragment.newInstance(directoryCallback, bundle);
            }
            return bookFragment;
        } else {
            return BookmarkListFragment.newInstance(directoryCallback, bundle);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
