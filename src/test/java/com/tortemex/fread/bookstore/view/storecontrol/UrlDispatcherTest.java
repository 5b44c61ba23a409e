/*
 * Calls UrlDispatcher's static handlers with fread: and ifeng: links on a bare
 * MainBrowserActivity. It checks the intents, toasts, dialogs, shelf rows and StubServer share
 * records that the links produce. Each test first drains the looper and clears started activities,
 * so the next started intent is the one the link caused. waitForToast polls without failing,
 * leaving the assertions that follow to expose a timeout.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.comic.view.ComicReaderActivity;
import com.tortemex.fread.commonlib.database.AudioBookTable;
import com.tortemex.fread.commonlib.view.other.ShareDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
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
        waitForToast(() -> ShadowToast.getLatestToast() != null);
    }

    /**
     * Polls for up to 10 seconds, draining the main looper and yielding between checks. Unlike
     * StoreTests.waitFor it never asserts, so a missed condition shows up as the caller's next
     * assertion failing.
     */
    private static void waitForToast(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }

    @Test
    public void comicLinksOpenTheReaderAtTheChapterAndAddToShelfOnce() {
        MainBrowserActivity page = Robolectric.buildActivity(MainBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Clears any activity the browser started while being created, so getNextStartedActivity
        // returns the reader intent.
        shadowOf(page).clearNextStartedActivities();

        UrlDispatcher.handleFreadUrl(page, "fread://readcomic?comicId=2001&chapterNum=2");
        Intent reader = shadowOf(page).getNextStartedActivity();
        assertEquals(ComicReaderActivity.class.getName(), reader.getComponent().getClassName());
        // chapterNum=2 from the link reaches the comic reader as an int inside the extra bundle.
        assertEquals(2, reader.getBundleExtra(ComicReaderActivity.EXTRA_BUNDLE).getInt(ComicReaderActivity.KEY_CHAPTER_NUM));

        // The same link is dispatched twice. The first dispatch adds comic 2001 to the shelf with
        // the success toast, and the second must show the repeat toast.
        String add = "fread://addcomicToBookshelf?comicId=2001&comicName=猫咪侦探社&isSerial=true&chapterTotalNum=4&coverUrl=";
        UrlDispatcher.handleFreadUrl(page, add);
        waitForToast();
        assertEquals(page.getString(R.string.fy_add_bookshelf_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(new AudioBookTable().findShelfBook("2001"));
        // Resetting the toast record makes the second wait see only the toast from the repeated
        // add.
        ShadowToast.reset();
        UrlDispatcher.handleFreadUrl(page, add);
        waitForToast();
        assertEquals(page.getString(R.string.fy_add_bookshelf_repeat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShareLinkSharesTheBookToMomentsAndReportsTheShare() {
        MainBrowserActivity page = Robolectric.buildActivity(MainBrowserActivity.class).setup().get();
        // Installs a package under this name so the share target is available; the share intent is
        // expected to name this package.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(page.getPackageManager()).installPackage(weixin);
        ShadowLooper.idleMainLooper();
        shadowOf(page).clearNextStartedActivities();

        UrlDispatcher.handleIfengUrl(page, "ifeng:share|1002", null);
        // The share dialog appears asynchronously, so the wait is on the latest dialog becoming a
        // ShareDialog.
        waitForToast(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(com.tortemex.android.common.R.id.fy_share_circle_tv).performClick();
        // The share is reported to the server in the background. Waiting until StubServer has
        // recorded one makes sure both the intent and the report exist before the asserts.
        waitForToast(() -> !StubServer.shares().isEmpty());

        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("《星河夜航》", sent.getStringExtra(Intent.EXTRA_TITLE));
        // Element 1 of each recorded share holds the shared title, which must match the intent's
        // EXTRA_TITLE.
        assertEquals("《星河夜航》", StubServer.shares().get(0)[1]);
    }

    @Test
    public void theReadChapterLinkOpensTheReaderAtThatChapter() {
        MainBrowserActivity page = Robolectric.buildActivity(MainBrowserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(page).clearNextStartedActivities();

        // handleIfengUrl returns true for a link it handled. The '|'-separated fields arrive in
        // the BookActivity bundle as bookId "1001" and chapterNum 3.
        assertTrue(UrlDispatcher.handleIfengUrl(page, "ifeng:readchapter|1001|3", null));
        Intent reader = shadowOf(page).getNextStartedActivity();
        assertEquals(BookViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getBundleExtra("BookActivity").getString("bookId"));
        assertEquals(3, reader.getBundleExtra("BookActivity").getInt("chapterNum"));
    }
}
