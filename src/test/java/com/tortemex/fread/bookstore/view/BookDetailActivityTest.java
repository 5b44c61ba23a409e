/*
 * Tests the book detail activity for ids served by StubServer. open builds the activity and waits
 * until the title is filled; monthlyPage opens the monthly vote dialog and returns its loaded
 * ticket page. Tests that spend tickets or coins call StoreTests.login before opening. The cases
 * are the shown fields, adding to the shelf as seen through BookShelfManager, the catalog and
 * reader launches, a removed book, monthly votes until no tickets remain, and rewards refused once
 * coins run short.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.activity.FYCatalogMarkActivity;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.tortemex.fread.bookview.view.dialog.VoteDialog;
import com.tortemex.fread.bookview.view.fragment.VoteFragment;
import com.tortemex.fread.commonlib.view.other.RewardDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Waits for a non-empty title, so callers see loaded data. A removed book leaves the title
     * empty and this wait unmet, which is why that test builds its activity itself.
     */
    static BookDetailActivity open(String bookId) {
        Intent intent = new Intent().putExtra(BookDetailActivity.bookIdKey, bookId);
        BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView name = a.findViewById(R.id.tv_book_name);
        StoreTests.waitFor(() -> name.getText().length() > 0);
        return a;
    }

    @Test
    public void detailShowsTheBookAndAddsItToTheShelfAndOpensTheReader() {
        BookDetailActivity a = open("1001");
        assertEquals("青石巷", ((TextView) a.findViewById(R.id.tv_book_name)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_book_author)).getText().toString().contains("林晚"));
        assertTrue(((TextView) a.findViewById(R.id.tv_chapter_name)).getText().toString().contains("天亮以前"));
        // A visible v_commet_one means at least one comment was rendered for book 1001.
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_commet_one).getVisibility());

        a.findViewById(R.id.ll_add_shelf_btn).performClick();
        AtomicReference<Object> onShelf = new AtomicReference<>();
        // getBookInfo answers through a callback, so each poll issues a new lookup, and the
        // AtomicReference carries the answer out of the lambda. A non-null value means book 1001
        // is on the shelf.
        StoreTests.waitFor(() -> {
            BookShelfManager.getInstance().getBookInfo("1001", onShelf::set);
            return onShelf.get() != null;
        });

        a.findViewById(R.id.ll_directory_btn).performClick();
        Intent catalog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FYCatalogMarkActivity.class.getName(), catalog.getComponent().getClassName());
        // The catalog receives the id inside the "bundle_data_key" bundle, while the reader below
        // receives it inside the "BookActivity" bundle.
        assertEquals("1001", catalog.getBundleExtra("bundle_data_key").getString("bookId"));

        a.findViewById(R.id.tv_read_btn).performClick();
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals(BookViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getBundleExtra("BookActivity").getString("bookId"));
    }

    @Test
    public void aBookTheServerNoLongerHasShowsTakenDown() {
        Intent intent = new Intent().putExtra(BookDetailActivity.bookIdKey, "9999");
        BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        StoreTests.waitFor(() -> StoreTests.shows(a, "该书已下架"));
        // Only the removal notice appears; the title view stays empty.
        assertEquals("", ((TextView) a.findViewById(R.id.tv_book_name)).getText().toString());
    }

    /**
     * Clicks the monthly vote entry, then searches the activity's fragments for an added
     * VoteDialog whose child VoteFragment has key_type 0 and a created view. If several match, the
     * last one wins. It is called again after each vote so the caller holds the page currently
     * shown.
     */
    static VoteFragment monthlyPage(BookDetailActivity a) {
        a.findViewById(R.id.rl_monthly_vote).performClick();
        VoteFragment[] page = new VoteFragment[1];
        StoreTests.waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof VoteDialog && f.isAdded()) {
                    for (Fragment c : f.getChildFragmentManager().getFragments()) {
                        if (c instanceof VoteFragment && c.getArguments().getInt("key_type") == 0 && c.getView() != null) {
                            page[0] = (VoteFragment) c;
                        }
                    }
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    @Test
    public void monthlyVotesSpendTicketsUntilNoneAreLeft() {
        StoreTests.login("reader01", "reader123");
        BookDetailActivity a = open("1004");
        VoteFragment page = monthlyPage(a);
        // At most three votes are cast, stopping early once ll_empty is visible. Since the assert
        // below needs ll_empty visible, the logged-in reader's tickets must run out within three
        // votes.
        for (int i = 0; i < 3 && page.getView().findViewById(com.tortemex.fread.bookview.R.id.ll_empty).getVisibility() != View.VISIBLE; i++) {
            // Resetting toasts means the wait matches only the toast raised by this click.
            ShadowToast.reset();
            page.getView().findViewById(com.tortemex.fread.bookview.R.id.btn_vote).performClick();
            StoreTests.waitFor(() -> ShadowToast.showedToast("投票成功"));
            page = monthlyPage(a);
        }
        assertEquals(View.VISIBLE, page.getView().findViewById(com.tortemex.fread.bookview.R.id.ll_empty).getVisibility());
    }

    @Test
    public void rewardSpendsCoinsAndIsRefusedWhenCoinsAreShort() {
        StoreTests.login("reader01", "reader123");
        BookDetailActivity a = open("1004");
        String expected = "";
        // Two rounds, each reading the balance shown in the reward dialog. A balance of 100 or
        // more expects the success toast; below 100 expects the refusal. For example, 150 expects
        // success and 40 expects refusal.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.ll_reward_btn).performClick();
            StoreTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog reward = ShadowDialog.getLatestDialog();
            TextView account = reward.findViewById(com.tortemex.android.common.R.id.reward_pay_account);
            // parseInt throws NumberFormatException if the account text is not a plain integer.
            expected = Integer.parseInt(account.getText().toString()) >= 100 ? "打赏成功" : "余额不足，请先充值";
            ShadowToast.reset();
            reward.findViewById(com.tortemex.android.common.R.id.custom_submit_tv_btn).performClick();
            // expected is reassigned in each round, so it is copied into an effectively final
            // local for the lambda.
            String toast = expected;
            StoreTests.waitFor(() -> ShadowToast.showedToast(toast));
            // Dismissing lets the next round's getLatestDialog wait for a newly shown
            // RewardDialog.
            reward.dismiss();
        }
        // Only the second round's expectation is checked, so its balance must be below 100,
        // whatever the first round did.
        assertEquals("余额不足，请先充值", expected);
    }
}
