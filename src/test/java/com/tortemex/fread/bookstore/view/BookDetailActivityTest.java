package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.bookview.view.BookViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    static BookDetailActivity open(String bookId) {
        Intent intent = new Intent().putExtra(BookDetailActivity.bookIdKey, bookId);
        BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView name = a.findViewById(R.id.tv_book_name);
        StoreTests.waitFor(() -> name.getText().length() > 0);
        return a;
    }

    @Test
    public void detailShowsTheBookAndAddsItToTheShelfAndOpensTheReader() {
        BookDetailActivity a = open("1001");
        assertEquals("青石巷", ((TextView) a.findViewById(R.id.tv_book_name)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_book_author)).getText().toString().contains("林晚"));
        assertTrue(((TextView) a.findViewById(R.id.tv_chapter_name)).getText().toString().contains("天亮以前"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_commet_one).getVisibility());

        a.findViewById(R.id.ll_add_shelf_btn).performClick();
        AtomicReference<Object> onShelf = new AtomicReference<>();
        StoreTests.waitFor(() -> {
            BookShelfManager.getInstance().getBookInfo("1001", onShelf::set);
            return onShelf.get() != null;
        });

        a.findViewById(R.id.tv_read_btn).performClick();
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals(BookViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getBundleExtra("BookActivity").getString("bookId"));
    }
}
