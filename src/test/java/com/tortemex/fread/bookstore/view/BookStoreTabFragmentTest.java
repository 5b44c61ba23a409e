/*
 * Builds HomeActivity with no intent and polls its store pager until two titles from the server's
 * book list appear. shows performs the recursive search for a visible TextView with exactly the
 * given text.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookStoreTabFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Home opens on the store; its default channel lists the server's books. */
    @Test
    public void storeTabListsTheServersBooks() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View store = home.findViewById(R.id.bs_view_pager);
        // Up to 100 rounds of idling the main looper and sleeping 50 ms, about five seconds,
        // stopping as soon as both titles are visible. Idling delivers posted callbacks between
        // sleeps.
        for (int i = 0; i < 100 && !(shows(store, "青石巷") && shows(store, "星河夜航")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The asserts after the loop report a timeout if the titles never appeared.
        assertTrue(shows(store, "青石巷"));
        assertTrue(shows(store, "星河夜航"));
    }

    /**
     * Depth-first search that returns true on the first match. contentEquals compares any
     * CharSequence, so styled text matches too. isShown is false if the view or any ancestor is
     * not visible, so off-screen or hidden pages do not count.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
