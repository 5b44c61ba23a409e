/*
 * Modal exit confirmation that shows a message and a picture. Constructing it shows it at once,
 * and the first show runs onCreate to build the views. The exit button also finishes the owning
 * activity, while cancel only closes the dialog; every dismissal is reported to the supplied
 * callback.
 */
package com.tortemex.android.view.exitView;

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

    private Activity activity;
    private String message;
    private String picUrl;

    /**
     * The fields are assigned before show() because the first show triggers onCreate, which reads
     * message and picUrl, and a later dismiss reads callback.
     */
    public ExitDialog(Activity activity, String message, String picUrl, FYBookCallBack callBack) {
        super(activity);
        this.activity = activity;
        this.message = message;
        this.picUrl = picUrl;
        this.callback = callBack;
        this.show();
    }

    private TextView detailView;
    private ImageView picView;
    private TextView exitButton;
    private TextView cancelButton;
    private FYBookCallBack callback;

    private void initViews() {
        detailView = (TextView) findViewById(R.id.exit_detail);
        exitButton = (TextView) findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        picView = (ImageView) findViewById(R.id.exit_pic_iv);
        // String concatenation shows a null message as the text "null".
        detailView.setText("" + message);
        ImageLoader.displaySimple(picView, picUrl);
    }

    /**
     * Runs for both buttons and for cancels such as a touch outside, since Dialog.cancel
     * dismisses; the callback receives null, 0 and null each time.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null) {
            callback.onCallback(null, 0, null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit_btn:
                dismiss();
                activity.finish();
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_exit_layout);
        initViews();
        setCanceledOnTouchOutside(true);
        super.onCreateDialog(savedInstanceState);
    }
}
