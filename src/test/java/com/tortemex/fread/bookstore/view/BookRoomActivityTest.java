/*
 * Opens the book room with IS_SELECTED_VIP set, checks that the three-page pager starts on its
 * last page, and waits for a category cell there. Clicking that cell must start
 * BookClassifyActivity with that category's id.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.bookstore.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookRoomActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void vipRoomListsItsCategoriesAndACellOpensThatCategory() {
        BookRoomActivity a = Robolectric.buildActivity(BookRoomActivity.class,
                new Intent().putExtra("IS_SELECTED_VIP", true)).setup().get();
        ViewPager pager = a.findViewById(R.id.book_room__viewPager);
        // The pager adapter arrives after loading, so its presence and a count of 3 are waited for
        // together.
        StoreTests.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(2, pager.getCurrentItem());
        // The pager's third child is taken as the VIP page, which relies on child order matching
        // page order.
        View vipPage = pager.getChildAt(2);
        StoreTests.waitFor(() -> StoreTests.shows(vipPage, "玄幻"));

        StoreTests.click(vipPage, "玄幻");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BookClassifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("intent_key_cls_ids"));
    }
}
