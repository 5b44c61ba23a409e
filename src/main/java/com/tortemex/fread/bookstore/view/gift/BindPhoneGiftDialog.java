/*
 * Shows a full-screen dialog that displays a positive amount and opens FYBindPhoneActivity when
 * its root area is tapped. The constructor checks the host activity and the amount, stores both
 * and calls show(). show() leads to onCreate, which inflates the layout, puts the amount into the
 * content view, wires both click targets to one listener and sizes the window. If a check fails,
 * the dialog is dismissed and never shown. Tapping outside does not close it.
 */
package com.tortemex.fread.bookstore.view.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;

public class BindPhoneGiftDialog extends BaseDialog {
    private AppCompatActivity activity;

    private int amount;

    //关闭按钮及整体区域点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.bind_phone_gift_close_btn) {
                dismiss();
            }

            if (id == R.id.fl_root) {
                Intent intent = new Intent(activity, FYBindPhoneActivity.class);
                intent.putExtra("IS_FROM_GIFT", true);
                activity.startActivity(intent);
                dismiss();
            }
        }
    };


    public BindPhoneGiftDialog(AppCompatActivity context, int amount) {
        super(context);
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            dismiss();
            return;
        }
        // A zero or negative amount shows nothing, so the text set in initViews is always a number
        // of at least 1.
        if (amount <= 0) {
            dismiss();
            return;
        }
        activity = context;
        this.amount = amount;
        show();
    }

    private void initViews() {
        TextView contentView  =  findViewById(R.id.bind_phone_gift_content);
        contentView.setText(String.valueOf(amount));
        findViewById(R.id.bind_phone_gift_close_btn).setOnClickListener(clickListener);
        findViewById(R.id.fl_root).setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initViews, or the findViewById calls there would not
        // find the layout's views.
        setContentView(R.layout.fy_bind_phone_gift_dialog_layout);
        initViews();
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.PopuAnimationDown);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = CommonUtils.getScreenWidth();
        params.height = CommonUtils.getScreenHeight();
        
        window.setAttributes(params);
    }
}
