/*
 * Presents an exit prompt with a text line and an image loaded from a URL, and displays it as soon
 * as it is constructed. onCreate inflates the layout, binds the views and lets an outside touch
 * cancel the dialog. Both buttons go through dismiss, which reports to the optional callback, and
 * the exit button then finishes the host activity.
 */
package com.tortemex.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.R;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.framework.utils.ImageLoader;

public class ExitDialog extends BaseDialog implements View.OnClickListener {

    private ImageView picView;
    private TextView detailText;
    private TextView exitButton;
    private TextView cancelButton;
    private Activity activity;
    private String detailContent;
    private String picUrl;

    /**
     * Optional. When set, it receives onCallback(null, 0, null) on every dismiss() call, whichever
     * button or path caused it.
     */
    private FYBookCallBack callback;

    public ExitDialog(Activity activity, String detailContent, String picUrl, FYBookCallBack callback) {
        super(activity);
        this.activity = activity;
        this.detailContent = detailContent;
        this.picUrl = picUrl;
        this.callback = callback;
        // Showing from the constructor means creating the dialog is enough to display it. The
        // fields above are assigned first because onCreate, reached through show(), reads them.
        show();
    }

    private void bindViews() {
        detailText = (TextView) findViewById(R.id.exit_detail);
        exitButton = (TextView) findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        picView = (ImageView) findViewById(R.id.exit_pic_iv);
        // Concatenating with an empty string turns the content into text, so a null value appears
        // as the word null.
        detailText.setText("" + detailContent);
        ImageLoader.displaySimple(picView, picUrl);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null) {
            callback.onCallback(null, 0, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_btn://退出
                dismiss();
                // The dialog is dismissed before the activity finishes, so its window closes while
                // the activity is still alive.
                activity.finish();
                break;
            case R.id.cancel_btn://取消
                dismiss();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_exit_layout);
        bindViews();
        setCanceledOnTouchOutside(true);
        super.onDialogCreate(savedInstanceState);
    }
}
