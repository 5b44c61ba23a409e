/*
 * Checks that RankActivity's pager fills two pages from StubServer data and that its first page
 * holds only that tab's ranked books. It uses the bounded wait and visible-text search from
 * StoreTests.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertFalse;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.bookstore.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void boysTabListsTheBoysBooksRanked() {
        RankActivity a = Robolectric.buildActivity(RankActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.id_viewPager);
        // Waits until both pages exist and page 0 shows the two expected titles. The third title
        // must be absent from page 0 and is then awaited on page 1.
        StoreTests.waitFor(() -> pager.getChildCount() == 2 && StoreTests.shows(pager.getChildAt(0), "青石巷")
                && StoreTests.shows(pager.getChildAt(0), "星河夜航"));
        assertFalse(StoreTests.shows(pager.getChildAt(0), "山居小记"));
        StoreTests.waitFor(() -> StoreTests.shows(pager.getChildAt(1), "山居小记"));
    }
}
