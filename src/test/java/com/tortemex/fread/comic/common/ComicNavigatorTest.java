package com.tortemex.fread.comic.common;

import static com.tortemex.fread.bookview.view.BookViewActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookstore.view.storecontrol.UrlDispatcher;
import com.tortemex.fread.comic.view.dialog.CommentReplyDialog;
import com.tortemex.fread.comic.view.dialog.RewardDialog;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.Before;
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
public class ComicNavigatorTest {

    private MainBrowserActivity page;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void loginAndOpenPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.agreementChecked = true;
        login.login(1, "reader01", "reader123", "", "", "", "", "");
        // An empty sessionKey preference means login has not finished, so the test waits for a
        // non-empty one.
        idleUntil(() -> !PreferenceUtils.getString("sessionKey").isEmpty());
        page = Robolectric.buildActivity(MainBrowserActivity.class).setup().get();
        // Runs the work page setup queued on the main looper, so any toast it raises comes before
        // the reset below and gets cleared.
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
    }

    /**
     * Opens a comment or reply link, types the text and submits it. The dialog is checked straight
     * after the dispatch, with no wait, so the link must show CommentReplyDialog at once.
     * Submitting must then close the dialog, which the wait and the assert check.
     */
    private void post(String link, String text) {
        UrlDispatcher.handleFreadUrl(page, link);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentReplyDialog);
        ((EditText) dialog.findViewById(R.id.fy_comment_edt)).setText(text);
        dialog.findViewById(R.id.fy_comment_submit).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commentThenReplyOnAComic() {
        post("fread://comicComment?comicId=2001", "橘猫太可爱了");
        assertEquals(page.getString(R.string.fy_comment_success), ShadowToast.getTextOfLatestToast());
        // The same helper drives the reply link; each toast assert reads the toast raised by the
        // post just before it.
        post("fread://comicReply?commentId=1", "同意");
        assertEquals(page.getString(R.string.fy_reply_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardLinkOpensTheRewardDialogAndPays() {
        UrlDispatcher.handleFreadUrl(page, "fread://comicReward?comicId=2001");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof RewardDialog && reward.isShowing());
        // Picks the reward_pay_1 option and submits; the dialog closing and the success toast show
        // the payment went through.
        reward.findViewById(R.id.reward_pay_1).performClick();
        reward.findViewById(R.id.custom_submit_tv_btn).performClick();
        idleUntil(() -> !reward.isShowing());
        assertEquals(page.getString(R.string.fy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareLinkOpensTheShareSheetAndWithoutQqAsksToInstallIt() {
        UrlDispatcher.handleFreadUrl(page, "fread://comicShare?comicId=2001");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Tapping the QQ share option must raise a toast asking to install QQ, and StubServer must
        // record no share.
        ShadowDialog.getLatestDialog().findViewById(com.tortemex.android.common.R.id.fy_share_qq).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.shares().isEmpty());
    }
}
