/*
 * Supplies one BookRoomFragment per tab title of a book-room data bean, each given the whole bean
 * and its own tab index. When the bean has no titles or a null list, the constructor adds one
 * blank title, so the pager shows at least one page.
 */
package com.tortemex.fread.bookstore.view.apadter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.BookRoomFragment;

import java.util.ArrayList;
import java.util.List;

public class BookRoomPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<TabTitleIBean> tabTitles;
    private BookRoomDataBean bookRoomData;

    public BookRoomPagerAdapter(FragmentManager fm, BookRoomDataBean bookRoomDataBean) {
        super(fm);
        this.bookRoomData = bookRoomDataBean;
        tabTitles = bookRoomData.getTitleItems();
        if (tabTitles == null || tabTitles.isEmpty()) {
            tabTitles = new ArrayList<>();
            tabTitles.add(new TabTitleIBean());
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Each fragment receives the full data bean plus its index rather than a slice of the
        // data.
        return BookRoomFragment.newInstance(bookRoomData, position);
    }

    @Override
    public int getCount() {
        return tabTitles == null ? 0 : tabTitles.size();
    }
}
