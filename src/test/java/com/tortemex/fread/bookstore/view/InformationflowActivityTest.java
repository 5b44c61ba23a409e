/*
 * Opens the hot-spot feed, waits for an item titled with book-title marks, clicks it and checks
 * that the reader is started for book 1001.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tortemex.fread.bookview.view.BookViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InformationflowActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void hotSpotFeedShowsItemsAndABookItemOpensTheReader() {
        InformationflowActivity a = Robolectric.buildActivity(InformationflowActivity.class).setup().get();
        StoreTests.waitFor(() -> StoreTests.shows(a, "《青石巷》"));

        StoreTests.click(a.getWindow().getDecorView(), "《青石巷》");
        // The click's intent is read from the activity's shadow queue, so only activities this
        // activity started count.
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals(BookViewActivity.class.getName(), reader.getComponent().getClassName());
        // The reader gets the id inside the "BookActivity" bundle, the same key the detail page's
        // read button uses.
        assertEquals("1001", reader.getBundleExtra("BookActivity").getString("bookId"));
    }
}
