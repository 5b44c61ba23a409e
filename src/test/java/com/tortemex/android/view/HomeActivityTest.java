package com.tortemex.android.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.android.R;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** After the first launch, home opens the shelf once it holds jump_book_num books, else the store. */
    @Test
    public void opensTheShelfOnceItHoldsJumpBookNumBooks() throws Exception {
        PreferenceUtils.putBoolean("FIRST_JUMP_STORE_KEY", true);
        PreferenceUtils.putInt("jump_book_num", 2);
        shelve("1001");
        assertEquals(1, startTab());
        shelve("1002");
        assertEquals(0, startTab());
    }

    private static void shelve(String id) {
        BookInfo book = new BookInfo();
        book.setBookId(id);
        book.setBookName("书" + id);
        BookStorage.saveBooksToDb(Collections.singletonList(book), true);
    }

    /** The tab home starts on: the bottom tab it selects, which the pager must show. */
    private static int startTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View shelf = home.findViewById(R.id.home_shelf_rl);
        View store = home.findViewById(R.id.home_store_rl);
        for (int i = 0; i < 60 && !shelf.isSelected() && !store.isSelected(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        int tab = shelf.isSelected() ? 0 : store.isSelected() ? 1 : -1;
        assertEquals(tab, ((ViewPager) home.findViewById(R.id.bookstore_home_viewPager)).getCurrentItem());
        return tab;
    }
}
