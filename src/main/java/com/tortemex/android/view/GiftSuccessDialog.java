/*
 * Shows a full-width confirmation that a gift was received, built from two string resources with
 * the scroll count between them. The dialog displays itself from its constructor. onCreate then
 * inflates the layout, binds the views, allows an outside touch to cancel, and stretches the
 * window to the screen width. Every dismiss() call reports to the optional callback.
 */
package com.tortemex.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.R;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import app.AppContextHolder;

/**
 * 礼品领取成功弹框
 */

public class    GiftSuccessDialog extends BaseDialog implements View.OnClickListener {


    private Activity activity;
    private TextView successText;
    private FYBookCallBack callback;
    private String scrolls;

    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;


    public GiftSuccessDialog(Activity activity, String scrolls, FYBookCallBack callback) {
        super(activity);
        this.activity = activity;
        this.scrolls = scrolls;
        this.callback = callback;
        show();
    }

    private void bindViews() {
        successText = (TextView) findViewById(R.id.sign_success_tv);
        // The close button only dismisses the dialog, which also triggers the callback.
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both texts come from the application context held by AppContextHolder, not from the
        // dialog's own context.
        String prefix = AppContextHolder.context.getString(R.string.congratulations_on_your_acquisition);
        String suffix = AppContextHolder.context.getString(R.string.balance_sent_to_your_account);
        // Formatting with %s turns a null count into the text null rather than failing.
        String amount =  String.format("%s", scrolls) ;
        // Grey text, the scroll count in red, then grey text. Span bounds follow the part lengths:
        // with a 4-char prefix and scrolls "20", grey covers 0–4, red 4–6 and grey from 6 to the
        // end.
        SpannableStringBuilder style = new SpannableStringBuilder(prefix + amount + suffix);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#444444"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#f74849"));
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#444444"));
        // The grey spans use INCLUSIVE_INCLUSIVE, so text inserted at their edges takes the grey
        // colour. The red span is EXCLUSIVE_EXCLUSIVE, so it does not grow when text is inserted
        // at its edges.
        style.setSpan(span1, 0, prefix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(span2, prefix.length(), prefix.length() + amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(span3, prefix.length() + amount.length(), prefix.length() + amount.length() + suffix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        successText.setText(style);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null) {
            callback.onCallback(null, 0, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_gift_success_layout);
        bindViews();
        // An outside tap cancels the dialog, and cancelling runs dismiss(), so the callback fires
        // on that path too.
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度铺满全屏
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度自适应
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
    }
}
