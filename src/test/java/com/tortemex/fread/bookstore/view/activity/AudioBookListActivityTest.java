/*
 * Opens AudioBookListActivity with a title and a more-list id of "1" as intent extras. It then
 * waits up to five seconds for two album titles served by StubServer to appear as visible text.
 */
package com.tortemex.fread.bookstore.view.activity;

import android.content.Intent;

import com.tortemex.fread.bookstore.view.StoreTests;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AudioBookListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void moreAudioBooksListsTheAlbums() {
        Intent intent = new Intent().putExtra(AudioBookListActivity.TITLE_KEY, "主播推荐")
                .putExtra(AudioBookListActivity.MORE_ID_KEY, "1");
        AudioBookListActivity a = Robolectric.buildActivity(AudioBookListActivity.class, intent).setup().get();
        StoreTests.waitFor(() -> StoreTests.shows(a, "夜读时光") && StoreTests.shows(a, "山海听风"));
    }
}
