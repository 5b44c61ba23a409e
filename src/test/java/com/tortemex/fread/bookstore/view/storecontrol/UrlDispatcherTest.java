package com.tortemex.fread.bookstore.view.storecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.comic.view.ComicReaderActivity;
import com.tortemex.fread.commonlib.database.AudioBookTable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UrlDispatcherTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static void waitForToast() {
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }

    @Test
    public void comicLinksOpenTheReaderAtTheChapterAndAddToShelfOnce() {
        MainBrowserActivity page = Robolectric.buildActivity(MainBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(page).clearNextStartedActivities();

        UrlDispatcher.handleFreadUrl(page, "fread://readcomic?comicId=2001&chapterNum=2");
        Intent reader = shadowOf(page).getNextStartedActivity();
        assertEquals(ComicReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(2, reader.getBundleExtra(ComicReaderActivity.EXTRA_BUNDLE).getInt(ComicReaderActivity.KEY_CHAPTER_NUM));

        String add = "fread://addcomicToBookshelf?comicId=2001&comicName=猫咪侦探社&isSerial=true&chapterTotalNum=4&coverUrl=";
        UrlDispatcher.handleFreadUrl(page, add);
        waitForToast();
        assertEquals(page.getString(R.string.fy_add_bookshelf_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(new AudioBookTable().findShelfBook("2001"));
        ShadowToast.reset();
        UrlDispatcher.handleFreadUrl(page, add);
        waitForToast();
        assertEquals(page.getString(R.string.fy_add_bookshelf_repeat), ShadowToast.getTextOfLatestToast());
    }
}
