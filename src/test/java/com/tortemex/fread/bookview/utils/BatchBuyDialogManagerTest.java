/*
 * Exercises the whole-book download that starts from BookDetailActivity's subscribe row and passes
 * the mobile-data reminder. The panel that follows is BatchBuyDialog for a logged-in account and
 * DownloadDialog when logged out. Each test opens book 1001, waits for its name to load, presses
 * the reminder's left button and then checks what the panel starts: DownloadService intents,
 * LoginActivity or RechargeActivity. The purchase test also runs the service by hand and waits
 * with DownloadServiceTest.awaitDownload before checking chapter statuses and a stored chapter
 * file. Login state comes from StoreTests.login, with a different account in each purchasing test.
 */
package com.tortemex.fread.bookview.utils;

import static com.tortemex.fread.bookview.view.BookViewActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookstore.view.StoreTests;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.bookview.view.dialog.BatchBuyDialog;
import com.tortemex.fread.bookview.view.dialog.DownloadDialog;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;
import com.tortemex.fread.bookview.view.download.DownloadService;
import com.tortemex.fread.bookview.view.download.DownloadServiceTest;
import com.tortemex.fread.bookview.view.download.util.DirectoryManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BatchBuyDialogManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Whole-book download from the book detail screen: the batch panel buys the rest and every chapter downloads */
    @Test
    public void wholeBookDownloadBuysTheRestAndStoresEveryChapter() {
        // This account is expected to afford the rest of the book; reader02 in the last test is
        // expected not to.
        StoreTests.login("reader01", "reader123");
        Intent open = new Intent().putExtra(BookDetailActivity.bookIdKey, "1001");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
        // A non-empty book name shows the detail request has returned before the subscribe row is
        // clicked.
        StoreTests.waitFor(() -> ((TextView) detail.findViewById(com.tortemex.fread.bookstore.R.id.tv_book_name)).getText().length() > 0);
        detail.findViewById(com.tortemex.fread.bookstore.R.id.rl_subscribe_view).performClick();
        // the mobile-data reminder: continue downloading
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_left).performClick();
        // idleUntil comes from BookViewActivityTest. Unlike StoreTests.waitFor, it gives up after
        // ten seconds without failing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BatchBuyDialog);
        Application app = RuntimeEnvironment.getApplication();
        // the panel starts downloading what is already readable; the purchase starts it again with the rest
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        BatchBuyDialog panel = (BatchBuyDialog) ShadowDialog.getLatestDialog();
        // The bottom button buys the remaining chapters; the wait that follows lasts until the
        // panel has closed.
        panel.findViewById(R.id.rl_bottom_btn).performClick();
        idleUntil(() -> !panel.isShowing());
        // getNextStartedService removes one intent per call, so this empty loop discards every
        // service start queued so far. The next one seen is the start made after the purchase.
        while (shadowOf(app).getNextStartedService() != null) {
            // started before the purchase
        }
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run started services itself, so the service is built from the
        // captured intent and given flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        DownloadServiceTest.awaitDownload("1001");
        // Every chapter in the task's full directory list must reach download status 1; the
        // message names any chapter that does not.
        for (BookDirectoryInfo c : DirectoryManager.getInstance().getRunningTask("1001").getTaskInfo().getTotalDirectList()) {
            assertEquals("chapter " + c.getChapterNum(), 1, c.getDownloadStatus());
        }
        // Chapter 8 is checked on disk; BookViewActivityTest expects book 1001's directory to list
        // eight chapters.
        assertTrue(new File(BookStorage.getChapterPath("1001", 8)).length() > 0);
    }

    /** Logged out, the whole-book download shows the download panel: its button asks to log in, the free chapters download */
    @Test
    public void loggedOutWholeBookDownloadAsksToLogIn() {
        Intent open = new Intent().putExtra(BookDetailActivity.bookIdKey, "1001");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
        StoreTests.waitFor(() -> ((TextView) detail.findViewById(com.tortemex.fread.bookstore.R.id.tv_book_name)).getText().length() > 0);
        detail.findViewById(com.tortemex.fread.bookstore.R.id.rl_subscribe_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_left).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        // When logged out, the download panel shows its bottom button, and pressing it must start
        // LoginActivity instead of buying anything.
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.rl_bottom_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // meanwhile the panel downloads the free chapters
        idleUntil(() -> shadowOf(detail.getApplication()).peekNextStartedService() != null);
        assertEquals(DownloadService.class.getName(), shadowOf(detail.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** Too few coins for the picked batch: the panel's button turns to recharge and buys nothing */
    @Test
    public void tooFewCoinsForTheWholeBookOpensRecharge() {
        StoreTests.login("reader02", "reader456");
        Intent open = new Intent().putExtra(BookDetailActivity.bookIdKey, "1001");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
        StoreTests.waitFor(() -> ((TextView) detail.findViewById(com.tortemex.fread.bookstore.R.id.tv_book_name)).getText().length() > 0);
        detail.findViewById(com.tortemex.fread.bookstore.R.id.rl_subscribe_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_left).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BatchBuyDialog);
        BatchBuyDialog panel = (BatchBuyDialog) ShadowDialog.getLatestDialog();
        RecyclerView grid = panel.findViewById(R.id.recycler_view);
        // The dialog's RecyclerView is measured and laid out by hand at 1080 × 1920 so that
        // position 0 has a view holder to click.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // Picks the first batch option before pressing the bottom button.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        panel.findViewById(R.id.rl_bottom_btn).performClick();
        // Drains the click's work. The recharge intent is read from the application's record, and
        // the panel must still be showing because nothing was bought.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(panel.isShowing());
    }
}
