/*
 * Offers a gift bag in a square dialog and claims it through ReceiveGiftBagRequest when the get
 * button is tapped. The constructor reads the gift name saved under "fy_gift_scroll_key" and calls
 * show(). onCreate then inflates the layout and runs initViews, which wires the buttons and calls
 * bindContent to build the colored message. An empty saved name makes bindContent dismiss the
 * dialog at once. A successful claim writes "fy_gift_key" as "1" to preferences; success and
 * failure both show a toast and close the dialog.
 */
package com.tortemex.fread.bookstore.view.gift;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.request.ReceiveGiftBagRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import callback.RequestCallback;
import app.AppContextHolder;

public class GiftDialog extends BaseDialog {

    private AppCompatActivity activity;

    private ImageView closeButton;
    private TextView contentView;
    private ImageView getButton;

    /**
     * AppConstants.openUserCenterForResult(activity) decides whether the user counts as logged in;
     * when it returns false, no request is built and the dialog stays open.
     */
    private void requestGift() {
        boolean isLogin = AppConstants.openUserCenterForResult(activity);
        if (!isLogin) {
            return;
        }
        ReceiveGiftBagRequest request = new ReceiveGiftBagRequest(activity, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                //显示礼包信息
                PreferenceUtils.putString("fy_gift_key", "1");

                // A String result becomes the toast text itself; any other result, null included,
                // falls back to the fixed fy_upload_data_success string.
                if (object instanceof String) {
                    CommonUtils.showToast("" + object, true);
                } else {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_upload_data_success), false);
                }
                dismiss();
            }

            // Concatenating with "" turns a null info into the text "null" instead of passing null
            // to the toast.
            @Override
            public void onFailure(String info) {
                //显示错误信息
                CommonUtils.showToast("" + info, true);
                dismiss();
            }
        });
    }

    private void initViews() {
        closeButton = findViewById(R.id.fy_gift_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView = findViewById(R.id.fy_gift_content);
        getButton = findViewById(R.id.fy_gift_get_btn);
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGift();
            }
        });
        bindContent();
    }
    
    /**
     * Loaded in the constructor before show(), so it is already set when onCreate reaches
     * bindContent.
     */
    private String giftName;
    private void bindContent() {
        if (TextUtils.isEmpty(giftName)) {
            dismiss();
            return;
        }

        String prefix = AppContextHolder.context.getString(R.string.fy_on_your_book_bag) + ",";
        String name = giftName;
        String suffix = AppContextHolder.context.getString(R.string.fy_voucher_sent_your_account);
        // The span ranges come from the part lengths. With a prefix of 6 characters (comma
        // included), a name of 4 and a suffix of 8, the ranges are 0–6, 6–10 and 10–18. Only the
        // name's range gets a color different from the text around it.
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix + name + suffix);

        //ForegroundColorSpan 为文字前景色
        ForegroundColorSpan prefixColor = new ForegroundColorSpan(Color.parseColor("#444444"));
        ForegroundColorSpan nameColor = new ForegroundColorSpan(Color.parseColor("#f74849"));
        ForegroundColorSpan suffixColor = new ForegroundColorSpan(Color.parseColor("#444444"));

        builder.setSpan(prefixColor, 0, prefix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(nameColor, prefix.length(), prefix.length() + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(suffixColor, prefix.length() + name.length(), prefix.length() + name.length() + suffix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentView.setText(builder);
    }

    public GiftDialog(AppCompatActivity context) {
        super(context);
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            dismiss();
            return;
        }
        activity = context;

        giftName = PreferenceUtils.getString("fy_gift_scroll_key");

        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_gift_dialog_layout);
        initViews();
        // Unlike the bind-phone dialog, a tap outside closes this one.
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.PopuAnimationDown);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width and height both come from the screen width, which gives a square. A
        // 1080-pixel-wide screen yields an 864 by 864 window.
        params.width = (int) (CommonUtils.getScreenWidth() * 0.8);
        params.height = (int) (CommonUtils.getScreenWidth() * 0.8);

        window.setAttributes(params);
    }
}
