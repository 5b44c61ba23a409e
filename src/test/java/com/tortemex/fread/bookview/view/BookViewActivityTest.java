/*
 * Runs BookViewActivity under Robolectric on StubServer books and supplies the reader helpers that
 * other tests import. open and openPaidChapter launch the reader through BookStorage's intents,
 * and settle and idleUntil wait on the main looper. turn drives page turns by drawing GL frames by
 * hand, and tapCentre opens the menu dialog that openCatalog and the menu tests click through.
 * Tests then read the parser's current chapter and layout, the text of its blocks, dialogs via
 * ShadowDialog, started intents and StubServer's share records.
 */
package com.tortemex.fread.bookview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.dialog.BatchBuyDialog;
import com.tortemex.fread.bookview.view.dialog.ListenDialog;
import com.tortemex.fread.bookview.view.dialog.BuyChapterDialog;
import com.tortemex.fread.bookview.view.dialog.BuySpecialOfferBookDialog;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;
import app.user.account.LoginTask;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import app.user.account.LoginCallback;
import com.tortemex.fread.bookview.view.activity.FYCatalogMarkActivity;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.bookview.view.dialog.BookMenuDialog;
import com.tortemex.fread.commonlib.view.other.ShareDialog;

import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.bookview.view.bookView.listenView.ListenView;
import com.tortemex.fread.bookview.view.bookView.pageView.PageView;
import com.tortemex.fread.bookview.view.bookView.parser.BookParser;

import app.bookview.layout.ChapterLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookViewActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Polls done for up to 10 seconds, draining the main looper and sleeping 20 ms each round,
     * then drains once more on exit. It never fails on timeout, so callers assert afterwards.
     * idleUntil(() -> true) serves as a single drain.
     */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * BookStorage.openBook records the launch intent on a plain Activity. The captured intent
     * creates the reader, and settle returns once a page is laid out.
     */
    public static BookViewActivity open(String bookId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BookStorage.openBook(from, bookId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        BookViewActivity reader = Robolectric.buildActivity(BookViewActivity.class, intent).setup().get();
        settle(reader);
        return reader;
    }

    /** Waits for the ad switch, whose arrival may open the chapter again, and then for the page */
    static void settle(BookViewActivity reader) {
        // An arriving ad switch may reopen the chapter. After it arrives, the helper lets 500 ms
        // of wall time pass while draining the looper, then waits for a layout; checking at once
        // could catch a layout that is about to be replaced.
        idleUntil(() -> reader.pageView.adSwitchInfo != null);
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        idleUntil(() -> reader.pageView.getParser().getCurrentLayout() != null);
    }

    /** Robolectric runs no GL thread: draw the frames the page turn asks for, as the GL thread would. */
    public static void turn(BookViewActivity reader, boolean next) {
        PageView view = reader.findViewById(com.tortemex.bookview.R.id.fy_bookview);
        // onDrawFrame takes a GL10; this proxy answers every call with null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);
        if (next) {
            reader.pageView.tapRightEdge();
        } else {
            reader.pageView.tapLeftEdge();
        }
        // Each round draws one frame and drains the looper, until pageTurning clears or 3 s have
        // passed; at least one frame is always drawn.
        long end = System.currentTimeMillis() + 3000;
        do {
            view.onDrawFrame(gl);
            idleUntil(() -> true);
        } while (view.pageTurning && System.currentTimeMillis() < end);
    }

    public static BookParser parser(BookViewActivity reader) {
        return reader.pageView.getParser();
    }

    /**
     * Concatenates the content of every block on every line in order. The cast requires every
     * block to be a TextBlock, otherwise a ClassCastException is thrown.
     */
    public static String text(ChapterLayout page) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < page.getLineCount(); i++) {
            for (int k = 0; k < page.getLine(i).getBlockCount(); k++) {
                s.append(((com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock) page.getLine(i).getBlock(k)).getContent());
            }
        }
        return s.toString();
    }

    @Test
    public void openingABookLaysItsFirstChapterIntoPages() {
        BookViewActivity reader = open("1001");
        BookParser parser = reader.pageView.getParser();
        ChapterLayout page = parser.getCurrentLayout();
        assertNotNull(page);
        assertEquals(1, parser.getCurrentChapter().getChapterNum());
        // U+3000 is the ideographic space; two of them form the paragraph indent at the start of
        // the chapter text.
        assertTrue(text(page), text(page).startsWith("\u3000\u3000雨从傍晚"));
    }

    /**
     * The 240 × 320 dp screen is small enough for chapter 1 to span several pages, so one turn
     * moves the chapter offset above 0.
     */
    @Test
    @Config(qualifiers = "w240dp-h320dp")
    public void turningPagesGoesThroughTheChapterAndOnToTheNext() {
        BookViewActivity reader = open("1001");
        BookParser parser = reader.pageView.getParser();
        String first = text(parser.getCurrentLayout());
        turn(reader, true);
        // Turning back must restore exactly the first page's text.
        assertTrue(parser.getCurrentLayout().getChapterInfo().getChapterOffset() > 0);
        turn(reader, false);
        assertEquals(first, text(parser.getCurrentLayout()));
        // Turns forward at most ten times until the chapter number changes; the wait that follows
        // covers chapter 2 still loading after the last turn.
        for (int i = 0; i < 10 && parser.getCurrentChapter().getChapterNum() == 1; i++) {
            turn(reader, true);
        }
        idleUntil(() -> parser.getCurrentLayout().getChapterInfo().getChapterNum() == 2);
        assertEquals(2, parser.getCurrentLayout().getChapterInfo().getChapterNum());
        assertTrue(text(parser.getCurrentLayout()).startsWith("\u3000\u3000书店老板"));
    }

    public static void tapCentre(BookViewActivity reader) {
        PageView view = reader.findViewById(com.tortemex.bookview.R.id.fy_bookview);
        // DOWN then UP at the same centre point with zero timestamps reads as a tap in the middle,
        // which brings up the menu dialog; the final drain lets the dialog show.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        reader.pageView.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.pageView.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMenuSwitchesToNightAndEnlargesTheFont() {
        BookViewActivity reader = open("1001");
        PageView view = reader.findViewById(com.tortemex.bookview.R.id.fy_bookview);
        tapCentre(reader);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof BookMenuDialog && menu.isShowing());

        // The sixth theme button is checked by the background colour it leaves on the page paint.
        menu.findViewById(R.id.fy_menu_bottom_view_ib_theme6).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0xFF0B0B0C, view.getPaint().bgColor);

        float size = view.getPaint().fontSize;
        int perLine = parser(reader).getCurrentLayout().getLine(0).getBlockCount();
        menu.findViewById(R.id.fy_menu_bottom_view_ib_next_size).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(view.getPaint().fontSize > size);
        assertTrue(parser(reader).getCurrentLayout().getLine(0).getBlockCount() < perLine);
    }

    @Test
    public void switchingToTraditionalAndBackShowsThePageAsWritten() {
        BookViewActivity reader = open("1001");
        // Converting to zh_TW and back to zh_CN must give back the chapter's opening text
        // unchanged.
        reader.pageView.changeLanguage("zh_TW");
        reader.pageView.changeLanguage("zh_CN");
        assertTrue(text(parser(reader).getCurrentLayout()).startsWith("\u3000\u3000雨从傍晚"));
    }

    /** Opens the catalog from the menu, as the reader does, and returns it on the given tab */
    public static ActivityController<FYCatalogMarkActivity> openCatalog(BookViewActivity reader, int tab) {
        tapCentre(reader);
        // The menu's catalog button starts FYCatalogMarkActivity, which is built from the captured
        // intent. The tests use tab 0 for the directory list and tab 1 for bookmarks.
        ShadowDialog.getLatestDialog().findViewById(R.id.fy_menu_bottom_view_rl_menu).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        ActivityController<FYCatalogMarkActivity> catalog = Robolectric.buildActivity(FYCatalogMarkActivity.class, intent).setup();
        ViewPager pager = catalog.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        return catalog;
    }

    /**
     * On the small screen the second page has a nonzero offset, so a bookmark taken there points
     * somewhere other than the first page.
     */
    @Test
    @Config(qualifiers = "w240dp-h320dp")
    public void aBookmarkIsAddedListedAndJumpedTo() {
        BookViewActivity reader = open("1001");
        BookParser parser = parser(reader);
        turn(reader, true);
        // Offset and text of the second page are recorded before bookmarking. The reader then
        // turns back to offset 0, so the later jump is visible.
        int offset = parser.getCurrentLayout().getChapterInfo().getChapterOffset();
        String second = text(parser.getCurrentLayout());
        tapCentre(reader);
        ShadowDialog.getLatestDialog().findViewById(R.id.fy_menu_top_view_btn_book_mark).performClick();
        ShadowLooper.idleMainLooper();
        turn(reader, false);
        assertEquals(0, parser.getCurrentLayout().getChapterInfo().getChapterOffset());

        ActivityController<FYCatalogMarkActivity> catalog = openCatalog(reader, 1);
        ListView list = catalog.get().findViewById(R.id.fy_lv);
        // The bookmark list fills asynchronously; a single entry is expected, the one just added.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        BookMarkInfo mark = (BookMarkInfo) list.getAdapter().getItem(0);
        assertEquals(offset, mark.getOffset());
        // The mark keeps the offset of the page it was taken on, and its first line, trimmed,
        // starts that page's text.
        assertTrue(second.startsWith(mark.getFirstLine().trim()));

        // Clicking the mark finishes the catalog. Driving it through pause, stop and destroy runs
        // its teardown before the wait for the reader to reach the marked offset.
        shadowOf(list).performItemClick(0);
        assertTrue(catalog.get().isFinishing());
        catalog.pause().stop().destroy();
        idleUntil(() -> parser.getCurrentLayout().getChapterInfo().getChapterOffset() == offset);
        assertEquals(second, text(parser.getCurrentLayout()));
    }

    @Test
    public void theDirectoryListsTheChaptersAndOpensThePickedOne() {
        BookViewActivity reader = open("1001");
        ActivityController<FYCatalogMarkActivity> catalog = openCatalog(reader, 0);
        ListView list = catalog.get().findViewById(R.id.list_view);
        // Book 1001 is expected to list eight chapters. Clicking position 2 picks the third entry,
        // so the reader should land on chapter 3.
        idleUntil(() -> list.getAdapter().getCount() == 8);
        assertEquals(8, list.getAdapter().getCount());

        shadowOf(list).performItemClick(2);
        assertTrue(catalog.get().isFinishing());
        catalog.pause().stop().destroy();
        BookParser parser = parser(reader);
        idleUntil(() -> parser.getCurrentChapter() != null && parser.getCurrentChapter().getChapterNum() == 3);
        assertEquals(3, parser.getCurrentChapter().getChapterNum());
        assertTrue(text(parser.getCurrentLayout()).startsWith("\u3000\u3000那天来借书"));
    }

    /**
     * Logs in by building a LoginTask directly with a LoginActivity as host, without using the
     * form. Only onSuccess sets the flag, so any failure callback ends in the assertion after
     * idleUntil's ten seconds.
     */
    public static void login(String name, String password) {
        AppCompatActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        boolean[] done = {false};
        new LoginTask(host, 1, name, password, "", "", "", "", "", new LoginCallback() {
            public void onSuccess(Object data) { done[0] = true; }
            public void onFailure(String message) { }
            public void onServerError(String message) { }
            public void onConnectError(String message) { }
        });
        idleUntil(() -> done[0]);
        assertTrue(done[0]);
    }

    /** Opens a paid chapter and returns the buy panel it brings up */
    static BuyChapterDialog openPaidChapter(BookViewActivity[] reader, String bookId, int chapterNum) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BookStorage.openBookAtChapter(from, bookId, chapterNum);
        reader[0] = Robolectric.buildActivity(BookViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BuyChapterDialog);
        BuyChapterDialog panel = (BuyChapterDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        return panel;
    }

    /** coins plus vouchers the buy panel shows */
    static int funds(Dialog panel) {
        // Both texts are stripped of every non-digit before parsing; for example, "120 coins" and
        // "5 scrolls" give 120 + 5 = 125.
        return Integer.parseInt(shown(panel, com.tortemex.android.common.R.id.tv_balance).replaceAll("\\D", ""))
                + Integer.parseInt(shown(panel, com.tortemex.android.common.R.id.tv_scrolls).replaceAll("\\D", ""));
    }

    static String shown(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aPaidChapterOpensTheBuyPanelAndBuyingDeductsAndOpensIt() {
        login("reader01", "reader123");
        BookViewActivity[] reader = new BookViewActivity[1];
        BuyChapterDialog panel = openPaidChapter(reader, "1001", 4);
        int funds = funds(panel);
        // Chapter 4's price must start with 10, the amount the balance check below subtracts.
        assertTrue(shown(panel, com.tortemex.android.common.R.id.tv_price).startsWith("10"));

        panel.findViewById(R.id.fy_buy_chapter_layout_btn_buy).performClick();
        BookParser parser = parser(reader[0]);
        idleUntil(() -> parser.getCurrentLayout() != null && parser.getCurrentLayout().getChapterInfo().getChapterNum() == 4);
        assertFalse(panel.isShowing());
        assertEquals(4, parser.getCurrentChapter().getChapterNum());
        assertTrue(text(parser.getCurrentLayout()).startsWith("\u3000\u3000老人从柜台下"));

        // A fresh reader opens chapter 5 and brings up a new buy panel. It is read only once it
        // differs from the first panel, so funds(...) must equal the earlier funds minus 10.
        BookViewActivity[] again = new BookViewActivity[1];
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BookStorage.openBookAtChapter(from, "1001", 5);
        again[0] = Robolectric.buildActivity(BookViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != panel && ShadowDialog.getLatestDialog() instanceof BuyChapterDialog);
        assertEquals(funds - 10, funds(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void tooFewCoinsRefusesThePurchaseAndOffersRecharge() {
        login("reader02", "reader456");
        BookViewActivity[] reader = new BookViewActivity[1];
        BuyChapterDialog panel = openPaidChapter(reader, "1001", 4);
        // With too few funds, the buy button carries the first-recharge label, and clicking it
        // starts RechargeActivity instead of buying.
        assertEquals(reader[0].getString(R.string.fy_not_enough_first_recharge), shown(panel, R.id.fy_buy_chapter_layout_btn_buy));

        panel.findViewById(R.id.fy_buy_chapter_layout_btn_buy).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(reader[0]).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        // The chapter must not have opened: there is either no layout yet or a layout for another
        // chapter.
        assertTrue(parser(reader[0]).getCurrentLayout() == null || parser(reader[0]).getCurrentLayout().getChapterInfo().getChapterNum() != 4);
    }

    @Test
    public void batchBuyFromTheBuyPanelBuysTheRestAndOpensTheChapter() {
        login("reader01", "reader123");
        BookViewActivity[] reader = new BookViewActivity[1];
        // Book 1002 at chapter 3 shows one batch option, as the grid count checks. Pressing the
        // bottom button buys it and opens chapter 3.
        BuyChapterDialog panel = openPaidChapter(reader, "1002", 3);
        panel.findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_btn_buy_batch).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BatchBuyDialog);
        BatchBuyDialog batch = (BatchBuyDialog) ShadowDialog.getLatestDialog();
        RecyclerView grid = batch.findViewById(R.id.recycler_view);
        assertEquals(1, grid.getAdapter().getItemCount());
        batch.findViewById(R.id.rl_bottom_btn).performClick();
        BookParser parser = parser(reader[0]);
        idleUntil(() -> parser.getCurrentLayout() != null && parser.getCurrentLayout().getChapterInfo().getChapterNum() == 3);
        assertEquals(3, parser.getCurrentChapter().getChapterNum());
        assertFalse(batch.isShowing());
        // the next chapter was bought in the batch too: it opens with no buy panel
        reader[0].openChapter(4, 0, false, false);
        idleUntil(() -> parser.getCurrentLayout() != null && parser.getCurrentLayout().getChapterInfo().getChapterNum() == 4);
        assertEquals(4, parser.getCurrentChapter().getChapterNum());
        // The check fails only if a BuyChapterDialog is showing; the old batch panel may still be
        // the latest dialog while hidden.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BuyChapterDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theWholeBookOfferBoughtInTheReaderOpensTheBoughtChapterOnThePageTurn() {
        login("reader01", "reader123");
        BookViewActivity reader = open("1003");
        BookParser parser = parser(reader);
        // Book 1003 brings up the whole-book offer after some turns. Up to five turns are tried,
        // each followed by a wait for the offer dialog.
        for (int i = 0; i < 5 && !(ShadowDialog.getLatestDialog() instanceof BuySpecialOfferBookDialog); i++) {
            turn(reader, true);
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BuySpecialOfferBookDialog);
        }
        BuySpecialOfferBookDialog offer = (BuySpecialOfferBookDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.rl_bottom_btn).performClick();
        idleUntil(() -> !offer.isShowing());
        // Once the offer dialog closes, the latest toast must be the purchase-success text.
        assertEquals(reader.getString(R.string.fy_purchase_success), ShadowToast.getTextOfLatestToast());

        turn(reader, true);
        ChapterLayout[] page = {null};
        // The array lets the lambda keep the layout it checked, so the assertions read that same
        // layout object.
        idleUntil(() -> (page[0] = parser.getCurrentLayout()) != null && page[0].getChapterInfo().getChapterNum() == 2);
        assertEquals(2, page[0].getChapterInfo().getChapterNum());
        assertTrue(text(page[0]).startsWith("\u3000\u3000她把老屋"));
    }

    @Test
    public void listeningReadsThePageSentenceBySentence() {
        BookViewActivity reader = open("1001");
        tapCentre(reader);
        // The menu's listen button must start ListenView listening, make it shown and bring up a
        // ListenDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.fy_menu_top_view_btn_listen).performClick();
        ShadowLooper.idleMainLooper();
        ListenView listen = reader.findViewById(com.tortemex.bookview.R.id.fy_listenview);
        assertTrue(listen.isListening() && listen.isShown());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ListenDialog);
        // the TTS stand-in speaks on the main looper's clock; each finished sentence moves the highlight on
        assertEquals(0, (int) ReflectionHelpers.getField(listen, "currentIndex"));
        // Advancing the main looper by ten seconds must let at least one sentence finish. This
        // moves the private currentIndex up from 0, which is read by reflection.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue((int) ReflectionHelpers.getField(listen, "currentIndex") >= 1);
    }

    @Test
    public void turningPastTheLastChapterOpensTheBookEndPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens book 1004 at chapter 4 and turns forward up to five times. Each try waits for a
        // started activity and stops as soon as one is taken, which must be BookEndActivity.
        BookStorage.openBookAtChapter(from, "1004", 4);
        BookViewActivity reader = Robolectric.buildActivity(BookViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        settle(reader);
        Intent next = null;
        for (int i = 0; i < 5 && next == null; i++) {
            turn(reader, true);
            idleUntil(() -> shadowOf(reader).peekNextStartedActivity() != null);
            next = shadowOf(reader).getNextStartedActivity();
        }
        assertEquals(BookEndActivity.class.getName(), next.getComponent().getClassName());
        // The end page is built from the captured intent. Its content layout becomes shown once
        // its data arrives, and then the recommended title is checked.
        BookEndActivity end = Robolectric.buildActivity(BookEndActivity.class, next).setup().get();
        View content = end.findViewById(R.id.book_end_content_layout);
        idleUntil(content::isShown);
        assertTrue(content.isShown());
        TextView recommended = end.findViewById(R.id.recommend_book_title);
        assertEquals("青石巷", recommended.getText().toString());
    }

    @Test
    public void theMenuSharesTheBookToQqAndReportsTheShare() {
        BookViewActivity reader = open("1001");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installs a package under this name so the share dialog's target is available; the
        // started intent must name this package and carry the book title wrapped in 《》.
        shadowOf(reader.getPackageManager()).installPackage(qq);
        tapCentre(reader);
        ShadowDialog.getLatestDialog().findViewById(R.id.fy_menu_top_view_btn_share).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(com.tortemex.android.common.R.id.fy_share_qq).performClick();
        // Waiting until the server has recorded a share means the share flow has finished; element
        // 1 of the record holds the title.
        idleUntil(() -> !StubServer.shares().isEmpty());

        Intent sent = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("《青石巷》", sent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("《青石巷》", StubServer.shares().get(0)[1]);
    }
}
