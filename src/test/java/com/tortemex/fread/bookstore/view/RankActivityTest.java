package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertFalse;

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
        StoreTests.waitFor(() -> StoreTests.shows(a, "青石巷"));
        StoreTests.waitFor(() -> StoreTests.shows(a, "星河夜航"));
        assertFalse(StoreTests.shows(a, "山居小记"));
    }
}
