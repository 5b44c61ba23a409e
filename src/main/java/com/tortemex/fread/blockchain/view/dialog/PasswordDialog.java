/*
 * Bottom-aligned, full-width password prompt built from dialog_password_layout. Its confirm button
 * passes the trimmed text of the PasswordEditText to the PasswordCallback, if one is set, and then
 * dismisses. A touch outside closes it without calling back.
 */
package com.tortemex.fread.blockchain.view.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.view.dialog.BaseDialog;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.view.widget.PasswordEditText;

public class PasswordDialog extends BaseDialog {
    private LinearLayout passwordParent;
    private TextView confirmView;
    private PasswordEditText passwordInput;
    private PasswordCallback callback;

    public PasswordDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setCanceledOnTouchOutside(true);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = dm.widthPixels;
        getWindow().setAttributes(params);
        setContentView(R.layout.dialog_password_layout);
        passwordParent = (LinearLayout) findViewById(R.id.password_parent);
        // The parent layout is also widened to the screen width, so the content fills the window
        // instead of keeping the layout's own width.
        passwordParent.getLayoutParams().width=dm.widthPixels;
        confirmView = (TextView) findViewById(R.id.password_confirm);
        passwordInput = (PasswordEditText) findViewById(R.id.password_password);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback!=null){
                    // Trimmed, so "  abc " is passed on as "abc"; an empty field gives an empty
                    // string.
                    callback.onConfirm(passwordInput.getText().toString().trim());
                }
                dismiss();
            }
        });
    }

    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    public interface PasswordCallback{
        public void onConfirm(String password);
    }
}
