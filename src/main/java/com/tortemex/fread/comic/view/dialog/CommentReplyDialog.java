/*
 * Text-input dialog that, on submit, either replies to a comment or posts a new comment on a book,
 * depending on the reply mode passed in. submit picks the path. Each path checks its own required
 * id and the entered text; if either is empty it shows a prompt toast and keeps the dialog open.
 * Otherwise it builds a request whose callback toasts the outcome and dismisses the dialog. A
 * successful new comment also posts "event_web_refresh" on the shared EventBus.
 */
package com.tortemex.fread.comic.view.dialog;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.EventBus;
import com.tortemex.android.common.R;
import com.tortemex.fread.comic.request.CommentRequest;
import com.tortemex.fread.commonlib.view.other.CommentDialog;
import com.tortemex.fread.comic.request.ReplyRequest;
import callback.RequestCallback;
import app.AppContextHolder;

public class CommentReplyDialog extends CommentDialog {

    /**
     * The activity handed to each request; the same activity is also passed to the superclass
     * constructor.
     */
    protected AppCompatActivity requestActivity;
    private String bookId, commentId;
    private int replyMode;

    public CommentReplyDialog(AppCompatActivity activity, int replyMode, String commentId, String bookId) {
        super(activity, replyMode, commentId, bookId);
        requestActivity = activity;
        this.replyMode = replyMode;
        this.commentId = commentId;
        this.bookId = bookId;
    }

    private void sendComment(String content) {

        // An empty book id shows the same input-comments prompt as empty text, so a missing book
        // gets no separate message.
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(content)) {
            CommonUtils.showToast(AppContextHolder.appContext.getString(com.tortemex.fread.comic.R.string.fy_input_comments), false);
        } else {
            CommentRequest commentRequest = new CommentRequest(requestActivity, bookId, content, new RequestCallback() {
                @Override
                public void onFailure(String result) {
                    CommonUtils.showToast(result, false);
                    dismiss();
                }

                @Override
                public void onSuccess(Object result) {
                    CommonUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_comment_success), false);
                    // Only the new-comment path posts this refresh event; the reply path below
                    // does not.
                    EventBus.getInstance().post("event_web_refresh");
                    dismiss();
                }
            });
        }

    }

    private void sendReply(String reply) {

        // A missing comment id is treated like empty reply text and only shows the prompt, leaving
        // the dialog open.
        if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(reply)) {
            CommonUtils.showToast(AppContextHolder.appContext.getString(com.tortemex.fread.comic.R.string.fy_enter_the_reply_content), false);
        } else {
            ReplyRequest replyRequest = new ReplyRequest(requestActivity, commentId, reply, new RequestCallback() {
                @Override
                public void onFailure(String result) {
                    CommonUtils.showToast("" + result, false);
                    dismiss();
                }

                @Override
                public void onSuccess(Object result) {
                    CommonUtils.showToast(AppContextHolder.appContext.getString(R.string.fy_reply_success), false);
                    dismiss();
                }
            });
        }

    }

    @Override
    protected void submit(String inputValue) {
        // mode 1 replies to an existing comment, any other mode posts a new comment
        if (replyMode == 1) {
            sendReply(inputValue);
        } else {
            sendComment(inputValue);
        }

    }
}
