/*
 * Shows a text-input dialog as soon as it is constructed and, when the submit button is tapped,
 * sends the text either as a reply to commentId (type 1) or as a comment on bookId. The
 * constructors store the activity, type, ids and optional listener before calling show(). Both
 * send paths check their input first, and the request callback then closes the dialog on success
 * or failure. Success also notifies the listener and posts a refresh event. Closing hides the soft
 * keyboard and unbinds the length watcher.
 */
package com.tortemex.fread.commonlib.view.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.EventBus;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.framework.utils.EditTextLimitWatcher;

import app.AppContextHolder;
import callback.RequestCallback;
import app.request.CommentRequest;
import app.request.ReplyRequest;

/**
 * Input dialog that posts either a reply to commentId (type 1) or a comment on bookId (any other
 * type), then closes on success or failure.
 */
public class CommentDialog extends BaseDialog {

    /**
     * Used for the request calls and to reach the input-method service when dismissing.
     */
    protected AppCompatActivity activity;
    /**
     * Null when the four-argument constructor is used, in which case a successful post notifies no
     * one.
     */
    private CommentListener listener;


    private EditText commentEdit;
    private Button submitButton;


    private EditTextLimitWatcher textLimiter;



    /**
     * 1 selects postReply; every other value selects postComment.
     */
    private int type;
    private String commentId;
    private String bookId;

    /**
     * Shows the dialog at once with no listener attached.
     */
    public CommentDialog(AppCompatActivity activity, final int type,
                         final String commentId,final String bookId) {
        super(activity);

        this.activity = activity;
        this.type = type;
        this.commentId = commentId;
        this.bookId = bookId;

        show();
    }


    public CommentDialog(AppCompatActivity activity, final int type,
                         final String commentId,final String bookId, CommentListener listener) {
        super(activity);
        this.listener = listener;
        this.activity = activity;
        this.type = type;
        this.commentId = commentId;
        this.bookId = bookId;

        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.fy_dialog_comment_layout);
        // Created here and released in dismiss.
        textLimiter = new EditTextLimitWatcher();

        commentEdit = (EditText) findViewById(R.id.fy_comment_edt);
        commentEdit.setHint(AppContextHolder.context.getResources().getString(R.string.fy_input_comments));
        textLimiter.bind(commentEdit, null, 500, AppContextHolder.context.getResources().getString(R.string.fy_et_limit)); // 设置字数限制为500字 超过提示不得超过500字
        submitButton = (Button) findViewById(R.id.fy_comment_submit);
        submitButton.setText(AppContextHolder.context.getResources().getString(R.string.fy_publish));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is read at tap time and passed untrimmed, so text made only of
                // spaces is not empty to TextUtils.isEmpty and is sent.
                submit(commentEdit.getText().toString());
            }
        });
        // An outside touch cancels the dialog, which goes through dismiss and so also hides the
        // keyboard.
        setCanceledOnTouchOutside(true);


        // Focusing and raising the keyboard is deferred 200 ms so it runs after the dialog has
        // been shown rather than during creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusAndShowKeyboard(commentEdit);
            }
        }, 200);

        super.initWindow(savedInstanceState);
    }

    private void postComment(String content) {
        // Empty text or a missing bookId only shows the input hint as a toast; nothing is sent and
        // the dialog stays open.
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(content)) {
            CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_input_comments), false);
            return;
        }
        // The request object is not kept; its callback decides the outcome, and both branches
        // close the dialog, so the typed text is gone after a failure toast.
        CommentRequest commentRequest = new CommentRequest(activity, bookId, content, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                if (listener != null)
                    listener.onPosted();
                // Posted on every successful comment, whether or not a listener is set.
                EventBus.getInstance().post("event_web_refresh");
                CommentDialog.this.dismiss();
            }

            @Override
            public void onFailure(String err) {
                // Concatenating with an empty string shows "null" rather than failing when err is
                // null.
                CommonUtils.showToast("" + err, false);
                CommentDialog.this.dismiss();
            }
        });
    }

    /**
     * Same check and callback shape as postComment, but keyed on commentId, with its own prompt
     * and a success toast.
     */
    private void postReply(String content) {
        if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(content)) {
            CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_enter_the_reply_content), false);
            return;
        }
        ReplyRequest replyRequest = new ReplyRequest(activity, commentId, content, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_reply_success), false);
                // Here the refresh event is posted only when a listener is set, unlike in
                // postComment.
                if (listener != null) {
                    listener.onPosted();
                    EventBus.getInstance().post("event_web_refresh");
                }
                CommentDialog.this.dismiss();
            }

            @Override
            public void onFailure(String err) {
                CommonUtils.showToast("" + err, false);
                CommentDialog.this.dismiss();
            }
        });
    }

    @SuppressLint("StringFormatInvalid")
    protected void submit(String content) {
        if(type == 1){
            postReply(content);
        } else {
            postComment(content);
        }
    }

    @Override
    public void dismiss() {
        // HIDE_IMPLICIT_ONLY leaves the keyboard up if the user opened it explicitly.
        super.dismiss();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        // Null until onCreate has run.
        if (textLimiter != null)
            textLimiter.unbind();
    }

    /**
     * commentEdit exists only after onCreate; earlier calls do nothing.
     */
    public void setInputTextRes(int res) {
        if (commentEdit != null) {
            commentEdit.setText(res);
        }
    }

    public void setInputText(String text) {
        if (commentEdit != null) {
            commentEdit.setText(text);
        }
    }

    /**
     * Making the field focusable in touch mode lets requestFocus succeed under touch input;
     * showSoftInput with flags 0 then asks for the keyboard.
     */
    public void focusAndShowKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(editText, 0);
    }
    /**
     * Called after a post succeeds, before the dialog closes.
     */
    public interface CommentListener {
        void onPosted();
    }
}
