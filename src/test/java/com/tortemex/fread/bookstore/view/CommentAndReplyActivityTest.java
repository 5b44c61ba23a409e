/*
 * Covers posting on CommentAndReplyActivity. open builds it for a book id and comment id, and post
 * opens the comment dialog from the bottom bar, submits text and waits until it is shown. Logged
 * out, the bottom bar starts the login screen instead of a dialog. Logged in, a book comment is
 * posted, clicking it opens its reply thread, and a reply is posted there.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.view.other.CommentDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommentAndReplyActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Both ids travel as intent extras; the book-level tests pass an empty comment id.
     */
    static CommentAndReplyActivity open(String bookId, String commentId) {
        Intent intent = new Intent().putExtra(CommentAndReplyActivity.COMMENT_BOOK_ID_KEY, bookId)
                .putExtra(CommentAndReplyActivity.COMMENT_ID_KEY, commentId);
        return Robolectric.buildActivity(CommentAndReplyActivity.class, intent).setup().get();
    }

    static void post(CommentAndReplyActivity a, String text) {
        a.findViewById(com.tortemex.fread.bookstore.R.id.bottom_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The check runs straight after the click, so the CommentDialog must already be showing
        // without idling.
        assertTrue(dialog instanceof CommentDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.fy_comment_edt)).setText(text);
        dialog.findViewById(R.id.fy_comment_submit).performClick();
        // Success needs both conditions: the dialog closed and the posted text visible in the
        // activity.
        StoreTests.waitFor(() -> !dialog.isShowing() && StoreTests.shows(a, text));
    }

    @Test
    public void loggedOutPostingAsksToLogIn() {
        CommentAndReplyActivity a = open("1003", "");
        a.findViewById(com.tortemex.fread.bookstore.R.id.bottom_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The login screen is matched by class-name suffix only.
        assertTrue(next.getComponent().getClassName().endsWith(".LoginActivity"));
    }

    @Test
    public void loggedInUserPostsACommentAndAReplyAndReadsThemBack() {
        StoreTests.login("reader01", "reader123");
        CommentAndReplyActivity book = open("1003", "");
        post(book, "山里的雾写得真好");

        // Clicking the posted comment's text starts another CommentAndReplyActivity for its
        // replies.
        StoreTests.click(book.getWindow().getDecorView(), "山里的雾写得真好");
        Intent replies = shadowOf(book).getNextStartedActivity();
        assertEquals(CommentAndReplyActivity.class.getName(), replies.getComponent().getClassName());
        // The thread activity is built from the started intent, so it gets exactly the extras the
        // click supplied.
        CommentAndReplyActivity thread = Robolectric.buildActivity(CommentAndReplyActivity.class, replies).setup().get();
        StoreTests.waitFor(() -> StoreTests.shows(thread, "山里的雾写得真好"));
        post(thread, "同感");
    }
}
