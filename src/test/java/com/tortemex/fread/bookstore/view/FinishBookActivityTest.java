/*
 * Opens the finished-books list for id 1 after StoreTests.afterConsent and checks that it shows
 * two finished titles from the stub server and omits an unfinished one.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FinishBookActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void finishedBooksListsOnlyFinishedNovels() {
        // Runs before the activity is built, so setup() already sees the consent state.
        StoreTests.afterConsent();
        FinishBookActivity a = Robolectric.buildActivity(FinishBookActivity.class,
                new Intent().putExtra(FinishBookActivity.INTENT_KEY_ID, "1")).setup().get();
        StoreTests.waitFor(() -> StoreTests.shows(a, "星河夜航") && StoreTests.shows(a, "山居小记"));
        // 青石巷 must be absent, so the list is filtered and not the full catalogue.
        assertFalse(StoreTests.shows(a, "青石巷"));
    }
}
