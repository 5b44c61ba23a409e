/*
 * Confirm/cancel dialog with a title and either a text body or a caller-supplied view. The
 * constructor inflates dialog_normal_layout and binds both buttons; each runs the matching
 * ConfirmCancelListener method, if one is set, and then dismisses. With needCancel false only the
 * cancel button stays, relabeled with fy_see_it, and a tap on it still calls cancel(). setTitle
 * and setContent return the dialog for chaining.
 */
package com.tortemex.fread.blockchain.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.view.dialog.BaseDialog;
import com.talnoria.blockChain.R;

import app.AppContextHolder;

public class NormalDialog extends BaseDialog {
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;
    private ConfirmCancelListener callback;
    private LinearLayout contentParent;
    private View customView;
    private View buttonLine;

    public NormalDialog(Context context, boolean needCancel) {
        super(context);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_normal_layout);
        bindViews();
        // Hides the confirm button and the line between the two buttons.
        if(!needCancel){
            cancelView.setText(AppContextHolder.context.getString(R.string.fy_see_it));
            confirmView.setVisibility(View.GONE);
            buttonLine.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        contentParent = (LinearLayout) findViewById(R.id.normal_parent);
        titleView = (TextView) findViewById(R.id.normal_title);
        contentView = (TextView) findViewById(R.id.normal_content);
        cancelView = (TextView) findViewById(R.id.normal_cancel);
        confirmView = (TextView) findViewById(R.id.normal_confirm);
        buttonLine =  findViewById(R.id.normal_btn_line);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires before dismiss, so any dismiss listener runs after it.
                if(callback!=null){
                    callback.cancel();
                }
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback!=null){
                    callback.onConfirm();
                }
                dismiss();
            }
        });
    }

    /**
     * The new view takes the text body's place in normal_parent, keeping it between the title and
     * the buttons: if contentView is child 1, the custom view is inserted at 1.
     */
    public void setCustomView(View customView){
        this.customView = customView;
        int index = contentParent.indexOfChild(contentView);
        contentParent.removeView(contentView);
        contentParent.addView(this.customView,index);
    }

    public NormalDialog setContent(String content){
        contentView.setText(content);
        return this;
    }

    /**
     * Not chainable, unlike setTitle and setContent.
     */
    public void setCallback(ConfirmCancelListener callback) {
        this.callback = callback;
    }

    public NormalDialog setTitle(String title){
        titleView.setText(title);
        return this;
    }

    public interface ConfirmCancelListener{
        public void onConfirm();
        public void cancel();

    }

}
