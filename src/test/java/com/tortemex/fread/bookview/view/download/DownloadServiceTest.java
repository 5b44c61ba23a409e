/*
 * Drives the reader menu's download button end to end against the StubServer. A test logs in,
 * opens a book in BookViewActivity and clicks through the reader's dialogs. It then takes the
 * service intent the app started and runs DownloadService from it by hand. awaitDownload waits on
 * the task DirectoryManager keeps for the book id, and the tests then read each chapter's download
 * status and the chapter files at the paths BookStorage gives.
 */
package com.tortemex.fread.bookview.view.download;

import static com.tortemex.fread.bookview.view.BookViewActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;


import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.BookViewActivityTest;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;
import com.tortemex.fread.bookview.view.bookView.parser.read.GzipChapterReader;
import com.tortemex.fread.bookview.view.download.util.DirectoryManager;
import com.tortemex.fread.bookview.request.BuyBookRequest;
import com.melrevia.common.view.dialog.ThreeTextDialog;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** The task's status tells that it is done */
    public static void awaitDownload(String bookId) {
        // The same condition goes through idleUntil three times, which gives the wait more chances
        // if one call returns before the task is done; once the task reports done, the later calls
        // find the condition already met. getRunningTask is checked for null first, since it can
        // return null while no task is registered and the second call would then throw.
        for (int i = 0; i < 3; i++) {
            idleUntil(() -> DirectoryManager.getInstance().getRunningTask(bookId) != null
                    && DirectoryManager.getInstance().getRunningTask(bookId).getDownloadTask().isDownloadDone());
        }
    }

    /** Reader menu download of a partly paid book: the service fetches the free chapters to storage, which read back offline */
    @Test
    public void theMenuDownloadStoresTheFreeChaptersForOfflineReading() throws Exception {
        BookViewActivityTest.login("reader01", "reader123");
        BookViewActivity reader = BookViewActivityTest.open("1001");
        // A centre tap opens the reader menu, whose download button is pressed next.
        BookViewActivityTest.tapCentre(reader);
        ShadowDialog.getLatestDialog().findViewById(R.id.fy_menu_top_view_btn_download_ticket).performClick();
        // the mobile-data reminder: continue downloading
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_left).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // peekNextStartedService leaves the intent in the queue, so this wait can repeat up to
        // three times and getNextStartedService below still takes that same intent.
        for (int i = 0; i < 3 && shadowOf(app).peekNextStartedService() == null; i++) {
            idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        }
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // Robolectric records a started service without running it, so the test builds
        // DownloadService from the captured intent and calls create and startCommand itself, with
        // flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        awaitDownload("1001");
        List<BookDirectoryInfo> chapters = DirectoryManager.getInstance().getRunningTask("1001").getTaskInfo().getTotalDirectList();
        for (BookDirectoryInfo c : chapters) {
            // Only chapters 1 to 3 are expected to have status 1, and every later one 0: chapter 3
            // gives 1 and chapter 4 gives 0.
            assertEquals("chapter " + c.getChapterNum(), c.getChapterNum() <= 3 ? 1 : 0, c.getDownloadStatus());
        }
        // Reads chapter 3 straight from its storage path, with no request made, and joins only the
        // text blocks, to show the downloaded file reads back offline.
        GzipChapterReader file = new GzipChapterReader();
        file.configure(BookStorage.getChapterPath("1001", 3), 4096, 0, 0);
        StringBuilder text = new StringBuilder();
        for (BaseBlock b : file.readBlocks()) {
            text.append(b instanceof TextBlock ? ((TextBlock) b).getContent() : "");
        }
        assertTrue(text.toString(), text.toString().contains("那天来借书"));
    }

    /** Reader menu download of a book the user has bought whole: the server answers 143 and the download dialog fetches every chapter */
    @Test
    public void theMenuDownloadOfABoughtBookStoresEveryChapter() throws Exception {
        BookViewActivityTest.login("reader01", "reader123");
        BookViewActivity reader = BookViewActivityTest.open("1003");
        // A one-element array lets the lambda callback set the flag, since a lambda cannot assign
        // a local variable.
        boolean[] bought = {false};
        new BuyBookRequest("1003", reader, result -> bought[0] = true);
        idleUntil(() -> bought[0]);
        BookViewActivityTest.tapCentre(reader);
        ShadowDialog.getLatestDialog().findViewById(R.id.fy_menu_top_view_btn_download_ticket).performClick();
        // The dialog does not appear at once, so the test waits for it before clicking its left
        // button.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ThreeTextDialog);
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_left).performClick();
        Application app = RuntimeEnvironment.getApplication();
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        // the download dialog, with no buy button for a bought book
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.rl_bottom_btn).getVisibility());
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        awaitDownload("1003");
        // For the bought book every chapter, not only the free ones, must reach status 1.
        for (BookDirectoryInfo c : DirectoryManager.getInstance().getRunningTask("1003").getTaskInfo().getTotalDirectList()) {
            assertEquals("chapter " + c.getChapterNum(), 1, c.getDownloadStatus());
        }
        assertTrue(new java.io.File(BookStorage.getChapterPath("1003", 5)).length() > 0);
        // the finished download toasts the book's name and its thread ends
        Thread thread = DirectoryManager.getInstance().getRunningTask("1003").getThread();
        // Waits at most five seconds for the task's thread; the next assert fails if it is still
        // running.
        thread.join(5000);
        assertFalse(thread.isAlive());
        // Idles the main looper so work queued there, such as the finish toast, runs before the
        // toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The expected toast text is the book's title followed directly by the fy_download_finish
        // string.
        assertEquals("山居小记" + app.getString(com.tortemex.android.common.R.string.fy_download_finish), ShadowToast.getTextOfLatestToast());
    }
}
