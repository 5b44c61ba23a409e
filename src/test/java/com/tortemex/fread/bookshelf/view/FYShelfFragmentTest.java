/*
 * Drives the bookshelf fragment inside the home activity under Robolectric, with StubServer
 * started once for the class. Each test first calls openShelfAsVisitor, which lets the welcome
 * activity activate a visitor, builds HomeActivity from the intent it launched and switches to the
 * shelf tab. The test then reads the shelf through the adapter's book list (ids) and single cells
 * (cell). The tests cover the starter books and gift dialog, edit-mode deletion, a book added from
 * its detail page, claiming the gift after signIn, and the reading history panel. The @After hook
 * drops the database helper's static instance between tests.
 */
package com.tortemex.fread.bookshelf.view;

import static com.tortemex.android.view.HomeActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.android.view.HomeActivity;
import com.tortemex.android.view.WelcomeActivity;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookstore.view.gift.GiftDialog;
import com.tortemex.fread.bookview.request.AddHistoryRequest;
import com.tortemex.fread.commonlib.database.IfengDbHelper;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.PrefUtils;

import app.user.account.LoginCallback;
import app.user.account.LoginTask;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FYShelfFragmentTest {

    /**
     * These three fields are set only by openShelfAsVisitor, so every test calls it before
     * anything else reads them.
     */
    private HomeActivity home;
    private FYShelfFragment shelf;
    private RecyclerView grid;

    /**
     * Runs once before any test in this class, so all tests share one started stub server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** 书架库的帮助类是进程内单例：每个用例换了应用数据目录，就让它重新打开 */
    @After
    public void closeShelfDatabase() throws Exception {
        // The singleton sits in a private static field, so it is reached by reflection;
        // getDeclaredField throws NoSuchFieldException if the field is not found, and the teardown
        // then fails.
        Field instance = IfengDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        IfengDbHelper helper = (IfengDbHelper) instance.get(null);
        // The helper is null when no test in this run has opened the shelf database yet.
        if (helper != null) {
            helper.close();
        }
        // Setting the static field to null makes the next access build a new helper against the
        // next test's data directory.
        instance.set(null, null);
    }

    /** 已同意授权：启动页激活游客，然后进入首页，切到书架 */
    private void openShelfAsVisitor() {
        // The flag is written before the welcome activity is built, so it is already stored when
        // setup() runs onCreate.
        PrefUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns from the queue, so the first one
        // found is kept in this one-element array. The short-circuit below stops it from being
        // polled a second time and lost.
        Intent[] next = new Intent[1];
        // The wait ends only when both hold: the visitor's home_search_key preference is non-empty
        // and the welcome activity has started its next activity.
        waitUntil(() -> !PrefUtils.getString("home_search_key").isEmpty()
                && (next[0] != null || (next[0] = shadowOf(welcome).getNextStartedActivity()) != null));
        // Building HomeActivity from the captured intent keeps whatever extras the welcome
        // activity put on it.
        home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        home.findViewById(com.tortemex.android.R.id.home_shelf_rl).performClick();
        // findFirst().get() throws NoSuchElementException if the tab click did not add a
        // FYShelfFragment.
        shelf = (FYShelfFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FYShelfFragment).findFirst().get();
        grid = shelf.getView().findViewById(R.id.recycleView);
        // Position 0 of the grid is the recommendation header and position 1 is the first book.
        // The edit test removes ids().get(0) by ticking cell 1, so adapter position n shows book
        // list index n-1.
        waitUntil(() -> !ids().isEmpty() && grid.findViewHolderForAdapterPosition(1) != null);
    }

    /**
     * Returns the book ids in adapter list order; the cast throws ClassCastException if the grid
     * holds another adapter type.
     */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        for (BookInfo b : ((com.tortemex.fread.bookshelf.view.adapter.BookshelfAdapter) adapter).getBookList()) {
            ids.add(b.getBookId());
        }
        return ids;
    }

    /**
     * Idling the main looper first runs pending layout and posted work, so the view holder for the
     * position exists when it is looked up.
     */
    private View cell(int position, int id) {
        ShadowLooper.idleMainLooper();
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void starterBooksOfTheVisitorShowWithTheRecommendationBannerAndTheGiftBag() {
        openShelfAsVisitor();
        assertTrue(shelf.getView().isShown());
        // A visitor's starter shelf holds at most three books.
        assertTrue(ids().size() <= 3);
        waitUntil(() -> cell(1, R.id.history_scroll_iv).isShown() && cell(1, R.id.tv_recommend_tips).isShown());
        waitUntil(() -> ((TextView) cell(0, R.id.shelf_recommand_tv1)).getText().toString().startsWith("今日推荐"));
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof GiftDialog && d.isShowing()));
        Dialog gift = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GiftDialog && d.isShowing()).findFirst().get();
        // Each call removes one started intent, and the loop stops at null. The queue is then
        // empty, so the getNextStartedActivity after the button click returns only what that click
        // launched.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // 首页自身打开的页面不计
        }
        // 游客领礼包先去登录，礼包框留着
        gift.findViewById(com.tortemex.fread.bookstore.R.id.fy_gift_get_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gift.isShowing());
    }

    @Test
    public void editModeDeletesTheSelectedBookAndDeletingAllLeavesEditMode() {
        openShelfAsVisitor();
        String first = ids().get(0);
        int count = ids().size();
        // A long click on the first book cell enters edit mode, which shows the bottom delete bar.
        cell(1, R.id.history_scroll_iv).performLongClick();
        assertTrue(shelf.getView().findViewById(R.id.home_bottom_delete_lay).isShown());
        // Ticks position 1, which is ids() index 0, so `first` is the book that gets deleted.
        cell(1, R.id.rl_history_scroll_edit_iv).performClick();
        shelf.getView().findViewById(R.id.home_bottom_tv_btn).performClick();
        // The adapter list shrinks right after the delete click, before any reload.
        assertEquals(count - 1, ids().size());
        shelf.getView().findViewById(R.id.shelf_submit).performClick();
        // Reloading from storage checks that the deletion was persisted and not only removed from
        // the in-memory list.
        shelf.loadBookList();
        waitUntil(() -> !ids().contains(first) && ids().size() == count - 1);

        // 全选后删除：书架空了，退出编辑
        cell(1, R.id.history_scroll_iv).performLongClick();
        shelf.getView().findViewById(R.id.shelf_selectall).performClick();
        // After a select-all delete the delete bar is already hidden, with no shelf_submit click
        // needed.
        shelf.getView().findViewById(R.id.home_bottom_tv_btn).performClick();
        assertFalse(shelf.getView().findViewById(R.id.home_bottom_delete_lay).isShown());
        shelf.loadBookList();
        waitUntil(() -> ids().isEmpty());
    }

    @Test
    public void aBookAddedFromItsDetailPageShowsOnTheShelf() {
        openShelfAsVisitor();
        // Book 1004 must not be among the visitor's starter books, or the final wait would prove
        // nothing.
        assertFalse(ids().contains("1004"));
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra("intent_key_book_id", "1004")).setup().get();
        waitUntil(() -> detail.findViewById(com.tortemex.fread.bookstore.R.id.ll_add_shelf_btn).isShown());
        detail.findViewById(com.tortemex.fread.bookstore.R.id.ll_add_shelf_btn).performClick();
        // The expected toast is read from string resources, so it follows whatever text the app
        // defines.
        String added = detail.getString(com.tortemex.android.common.R.string.fy_add_bookshelf_success);
        waitUntil(() -> added.equals(ShadowToast.getTextOfLatestToast()));
        // The home activity never paused while the detail activity was open, so onResume is called
        // directly to make the shelf reload.
        shelf.onResume();
        waitUntil(() -> ids().contains("1004"));
    }

    private void signIn() {
        // A one-element array lets the anonymous callback set the flag. Only onSuccess sets it, so
        // on a server or connection error the wait is never satisfied.
        boolean[] done = new boolean[1];
        // The task is never kept or called after construction, so the wait relies on the
        // constructor itself starting the login.
        new LoginTask(home, 1, "reader01", "reader123", "", "", "", "", "", new LoginCallback() {
            public void onServerError(String msg) {
            }

            public void onSuccess(Object o) {
                done[0] = true;
            }

            public void onConnectError(String msg) {
            }
        });
        waitUntil(() -> done[0]);
    }

    @Test
    public void aSignedInUserClaimsTheGiftBagAndASecondClaimIsRefused() {
        openShelfAsVisitor();
        signIn();
        // The gift dialog appears again for the signed-in user, and the test waits for it.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof GiftDialog && d.isShowing()));
        Dialog gift = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GiftDialog && d.isShowing()).findFirst().get();
        gift.findViewById(com.tortemex.fread.bookstore.R.id.fy_gift_get_btn).performClick();
        waitUntil(() -> !gift.isShowing());
        assertEquals("1", PrefUtils.getString("fy_gift_key"));
        // Clearing recorded toasts means the final wait can only match a toast raised by the
        // second claim.
        ShadowToast.reset();
        // A fresh GiftDialog is built directly and never shown, and its button is clicked to try a
        // second claim after fy_gift_key has been set to "1".
        Dialog again = new GiftDialog(home);
        again.findViewById(com.tortemex.fread.bookstore.R.id.fy_gift_get_btn).performClick();
        waitUntil(() -> "您已经领取过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theHistoryPanelListsWhatTheUserRead() {
        openShelfAsVisitor();
        signIn();
        AddHistoryRequest read = new AddHistoryRequest("1002", 2, 0, 60, home);
        // The test waits until the history request's responseCode reaches 100 before opening the
        // panel.
        waitUntil(() -> read.responseCode == 100);
        shelf.getView().findViewById(R.id.shelf_air).performClick();
        // Idling lets the fragment transaction started by the click commit, so findFragmentByTag
        // finds the panel.
        ShadowLooper.idleMainLooper();
        ShelfHistoryFragment panel = (ShelfHistoryFragment) home.getSupportFragmentManager().findFragmentByTag("shelfhistory_fragment");
        // The rows are found in the panel's dialog window, not in the activity's view tree.
        RecyclerView rows = panel.getDialog().findViewById(R.id.rv);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("星河夜航", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.history_book_name)).getText().toString());
    }
}
