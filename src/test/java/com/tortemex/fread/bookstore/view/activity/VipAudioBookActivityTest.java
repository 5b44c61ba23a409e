/*
 * Checks that VipAudioBookActivity shows the member album once loaded and does not list the other
 * album, relying on StubServer's data.
 */
package com.tortemex.fread.bookstore.view.activity;

import static org.junit.Assert.assertFalse;

import com.tortemex.fread.bookstore.view.StoreTests;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VipAudioBookActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void vipAudioListsOnlyMemberAlbums() {
        VipAudioBookActivity a = Robolectric.buildActivity(VipAudioBookActivity.class).setup().get();
        StoreTests.waitFor(() -> StoreTests.shows(a, "山海听风"));
        // This is checked only after the wait, so the list has loaded and a missing title means it
        // was left out rather than still pending.
        assertFalse(StoreTests.shows(a, "夜读时光"));
    }
}
