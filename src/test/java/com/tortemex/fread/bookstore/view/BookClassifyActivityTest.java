/*
 * Opens the category listing for category id 3, with title and show flag passed as intent extras.
 * It waits until a book of that category and the label 悬疑 are shown, then clicks that label and
 * checks that the listing swaps to the other category's book.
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
public class BookClassifyActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void categoryListsItsBooksAndALabelSwitchesCategory() {
        Intent intent = new Intent().putExtra("intent_key_cls_ids", "3")
                .putExtra("intent_key_title_name", "言情").putExtra("intent_key_is_show", "1");
        BookClassifyActivity a = Robolectric.buildActivity(BookClassifyActivity.class, intent).setup().get();
        StoreTests.waitFor(() -> StoreTests.shows(a, "山居小记") && StoreTests.shows(a, "悬疑"));

        StoreTests.click(a.getWindow().getDecorView(), "悬疑");
        StoreTests.waitFor(() -> StoreTests.shows(a, "雾城旧事"));
        // The earlier category's book must be gone, so the label click replaced the list instead
        // of adding to it.
        assertFalse(StoreTests.shows(a, "山居小记"));
    }
}
