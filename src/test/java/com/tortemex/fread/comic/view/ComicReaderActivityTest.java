/*
 * Runs ComicReaderActivity against the StubServer for comic 2001, covering paging, chapter
 * purchase, the menu and the directory, and saving to the shelf on exit. open() builds the reader
 * from the intent that ComicNavigator starts on a plain host activity. Helpers find the page list,
 * the buy panel and views by their text. The shelf entry that leavingMidChapterKeepsThePageReached
 * adds is deleted again.
 */
package com.tortemex.fread.comic.view;

import static com.tortemex.fread.bookview.view.BookViewActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.TwoButtonDialog;
import com.tortemex.fread.comic.view.directoryView.DirectoryDialog;
import com.tortemex.fread.commonlib.database.AudioBookTable;
import java.util.concurrent.TimeUnit;
import android.widget.ListView;

import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.common.ComicNavigator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ComicReaderActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * The chapter index counts from zero: open("2001", 0) shows the first chapter's title. The
     * start ComicNavigator makes is recorded on the host's shadow, so the intent is taken from
     * there and the reader is built from it.
     */
    private static ComicReaderActivity open(String comicId, int chapter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicNavigator.startComicReaderAtChapter(host, comicId, chapter);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ComicReaderActivity.class, intent).setup().get();
    }

    /**
     * Returns null until the reader has put its page ListView in as the first child of the content
     * frame, so the waits check for null before they touch the adapter.
     */
    private static ListView pages(ComicReaderActivity activity) {
        FrameLayout content = activity.findViewById(R.id.creader_content_fl);
        return content.getChildCount() == 0 ? null : (ListView) content.getChildAt(0);
    }

    /**
     * Logs in through LoginActivity with the agreement box set, then waits until a session key is
     * stored.
     */
    private static void login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.agreementChecked = true;
        login.login(1, user, password, "", "", "", "", "");
        idleUntil(() -> !PreferenceUtils.getString("sessionKey").isEmpty());
    }

    private static View buyPanel(ComicReaderActivity activity) {
        return activity.findViewById(R.id.fy_buy_chapter_layout_parent);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    @Test
    public void opensFirstChapterWithItsPagesAndNextGoesOn() {
        ComicReaderActivity activity = open("2001", 0);
        idleUntil(() -> pages(activity) != null && pages(activity).getAdapter().getCount() > 0);
        ListView list = pages(activity);
        // The first chapter yields four list items. Item 3 is the last and carries the chapter
        // buttons; its view is built straight from the adapter with no view to reuse, and its next
        // button is pressed.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(shows(activity.getWindow().getDecorView(), "第1话 丢失的毛线球"));

        View buttons = list.getAdapter().getView(3, null, list);
        buttons.findViewById(R.id.btn_next).performClick();
        idleUntil(() -> shows(activity.getWindow().getDecorView(), "第2话 屋顶上的脚印"));
        assertTrue(shows(activity.getWindow().getDecorView(), "第2话 屋顶上的脚印"));
        assertEquals(4, pages(activity).getAdapter().getCount());
    }

    @Test
    public void paidChapterOpensBuyPanelAndBuyingDeductsAndOpensIt() {
        login("reader01", "reader123");
        ComicReaderActivity activity = open("2001", 3);
        idleUntil(() -> buyPanel(activity) != null && buyPanel(activity).isShown());
        View panel = buyPanel(activity);
        // Chapter index 3 is paid: the panel shows a price starting with 8 and a balance
        // containing 20. After the purchase the next paid chapter shows 12, since 20 - 8 = 12.
        assertTrue(text(panel, R.id.fy_buy_chapter_layout_tv_price).startsWith("8"));
        assertTrue(text(panel, R.id.fy_buy_chapter_layout_tv_balance).contains("20"));

        panel.findViewById(R.id.fy_buy_chapter_layout_btn_buy).performClick();
        // Buying hides the panel and loads the chapter's four pages.
        idleUntil(() -> !panel.isShown() && pages(activity).getAdapter().getCount() > 0);
        assertEquals(4, pages(activity).getAdapter().getCount());

        // Index 4 is also behind the buy panel; opening it reads the balance left after the
        // purchase.
        ComicReaderActivity next = open("2001", 4);
        idleUntil(() -> buyPanel(next) != null && buyPanel(next).isShown());
        assertTrue(text(buyPanel(next), R.id.fy_buy_chapter_layout_tv_balance).contains("12"));
    }

    @Test
    public void shortCoinsRefuseThePurchase() {
        login("reader02", "reader456");
        ComicReaderActivity activity = open("2001", 3);
        idleUntil(() -> buyPanel(activity) != null && buyPanel(activity).isShown());
        // Toasts are cleared once the panel shows, so the wait below ends only on the toast raised
        // by the buy press.
        ShadowToast.reset();
        buyPanel(activity).findViewById(R.id.fy_buy_chapter_layout_btn_buy).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertTrue(buyPanel(activity).isShown());
        // The page adapter stays empty because the paid chapter did not open.
        assertEquals(0, pages(activity).getAdapter().getCount());
    }

    @Test
    public void buyingWithoutLoginOpensLogin() {
        ComicReaderActivity activity = open("2001", 3);
        idleUntil(() -> buyPanel(activity) != null && buyPanel(activity).isShown());
        // Earlier recorded activity starts are cleared, so the next one read is the one the buy
        // press causes.
        shadowOf(activity).clearNextStartedActivities();
        buyPanel(activity).findViewById(R.id.fy_buy_chapter_layout_btn_buy).performClick();
        // A one-element array lets the lambda keep the intent it takes, since
        // getNextStartedActivity removes that intent from the queue.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(buyPanel(activity).isShown());
    }

    @Test
    public void centreTapShowsMenuAndDirectoryOpensTheChosenChapter() {
        ComicReaderActivity activity = open("2001", 1);
        idleUntil(() -> pages(activity) != null && pages(activity).getAdapter().getCount() > 0);
        // The directory button is found by its text and stays hidden until the menu opens.
        View exit = find(activity.getWindow().getDecorView(), "目录");
        assertFalse(exit.isShown());
        ListView list = pages(activity);
        // A tap at the list's horizontal centre and half the screen height: down at time 0 and up
        // 50 ms later. The main looper then runs one second ahead, so delayed work from the tap
        // gets done.
        float x = list.getWidth() / 2f, y = CommonUtils.getScreenHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(exit.isShown());

        exit.performClick();
        // Waits until the directory dialog lists at least four chapters, so item 1 exists and the
        // fourth chapter's title can be found.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DirectoryDialog
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.fy_lv)).getAdapter().getCount() >= 4);
        Dialog directory = ShadowDialog.getLatestDialog();
        ListView chapters = directory.findViewById(R.id.fy_lv);
        assertTrue(shows(directory.getWindow().getDecorView(), "第4话 雨后的告示"));
        // Item 1 is the second chapter; choosing it closes the dialog and opens that chapter in
        // the reader.
        shadowOf(chapters).performItemClick(1);
        idleUntil(() -> shows(activity.getWindow().getDecorView(), "第2话 屋顶上的脚印"));
        assertFalse(directory.isShowing());
        assertTrue(shows(activity.getWindow().getDecorView(), "第2话 屋顶上的脚印"));
    }

    @Test
    public void exitOffShelfAsksToJoinShelfAndYesAddsIt() {
        ComicReaderActivity activity = open("2001", 1);
        idleUntil(() -> pages(activity) != null && pages(activity).getAdapter().getCount() > 0);
        // Leaving a comic that is not on the shelf asks first; the right button adds it to the
        // shelf and finishes the activity.
        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof TwoButtonDialog && ask.isShowing());
        ask.findViewById(R.id.dialog_tv_layout_btn_right).performClick();
        assertTrue(activity.isFinishing());
        assertNotNull(new AudioBookTable().findShelfBook("2001"));
    }

    @Test
    public void leavingMidChapterKeepsThePageReached() {
        ComicReaderActivity activity = open("2001", 1);
        idleUntil(() -> pages(activity) != null && pages(activity).getAdapter().getCount() > 0);
        ListView list = pages(activity);
        // Scrolls to item 2 and waits until it is the first visible one; the chapter offset saved
        // on exit must then be 2.
        list.setSelection(2);
        idleUntil(() -> list.getFirstVisiblePosition() == 2);
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_layout_btn_right).performClick();
        int offset = new AudioBookTable().findShelfBook("2001").getChapterOffset();
        // off the shelf again, as the other cases expect
        new AudioBookTable().deleteBook("2001");
        assertEquals(2, offset);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string. Children are
     * tried in order and the first match wins; null means the tree has no match. shows() turns the
     * result into a yes or no.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
