/*
 * Checks that MasterRecommendActivity lists StubServer's novels. After the app's post-consent
 * initialisation it waits for one title to show and then expects exactly four adapter items.
 */
package com.tortemex.fread.bookstore.view.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.StoreTests;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MasterRecommendActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void masterRecommendListsTheNovels() {
        // The screen is opened directly, not through the app's launch flow, so the initialisation
        // normally done after privacy consent is run here first.
        StoreTests.afterConsent();
        MasterRecommendActivity a = Robolectric.buildActivity(MasterRecommendActivity.class).setup().get();
        StoreTests.waitFor(() -> StoreTests.shows(a, "青石巷"));
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
