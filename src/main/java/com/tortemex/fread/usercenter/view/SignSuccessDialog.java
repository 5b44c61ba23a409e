/*
 * Shows a reward dialog after a sign-in or a make-up sign-in. Creating it shows it at once,
 * onCreate fills in the scroll amount and the top image from the constructor arguments, and every
 * dismissal notifies the callback.
 */
package com.tortemex.fread.usercenter.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.usercenter.R;

import app.AppContextHolder;

/**
 * 签到/补签提示dialog
 */

public class SignSuccessDialog extends BaseDialog implements View.OnClickListener{

    private Activity activity;

    /**
     * Accepted values for type; any other value leaves the layout's own top image in place.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_FILL = 2;

    private TextView signSuccessText;
    private ImageView signSuccessTopImage;

    private int type;
    private FYBookCallBack callBack;
    private String scrolls;

    public SignSuccessDialog(Activity activity , int type , String scrolls , FYBookCallBack callBack){
        super(activity);
        this.activity = activity;
        this.type = type;
        this.scrolls = scrolls;
        this.callBack = callBack;
        // show() runs inside the constructor, so creating the object displays it, and onCreate
        // sees every field already set.
        show();
    }

    private void initView(){
        signSuccessText = findViewById(R.id.sign_success_tv);
        signSuccessTopImage = findViewById(R.id.sign_success_top_iv);

        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // With scrolls "5" this gives "+5" followed by the localized scroll label.
        String content = String.format("+%s" + AppContextHolder.context.getString(R.string.fy_book_scroll), scrolls);
        signSuccessText.setText(content);

        if(type == TYPE_ADD){
            signSuccessTopImage.setImageResource(R.mipmap.sign_addsuccess_bg);
        }else if(type == TYPE_FILL){
            signSuccessTopImage.setImageResource(R.mipmap.sign_fill_success_bg);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reached from the exit button and from an outside-touch cancel, since Dialog.cancel ends
        // in dismiss; the callback may be null and gets null, 0, null.
        if(callBack != null){
            callBack.onCallback(null , 0  , null);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because its findViewById lookups need it.
        setContentView(R.layout.fy_sign_success_layout) ;
        initView();
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // After super.onCreate the window is widened to full screen width, with its height fitting
        // the content.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT ;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT ;
        window.setAttributes(layoutParams);
    }
}
