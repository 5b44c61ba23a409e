/*
 * Asks the user to type an image code fetched for phoneNum and hands the typed code to a callback.
 * The constructor starts the captcha request and then shows the dialog. onCreate inflates the
 * layout and wires the two buttons, and the request's success fills the image view with the
 * decoded picture. The left button checks and reports the code, the right one cancels; touches
 * outside do not close it.
 */
package com.tortemex.fread.commonlib.view.other;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.framework.utils.ResourceUtils;

import callback.RequestCallback;
import app.request.CaptchaRequest;

public class ImageCodeDialog extends BaseDialog {

    private AppCompatActivity activity;
    private String phoneNum;

    private ImageView codeImage;
    private EditText codeInput;
    private ImageCodeCallback callback;


    public ImageCodeDialog(AppCompatActivity activity, final String phoneNum, ImageCodeCallback callback) {
        super(activity);
        this.activity = activity;
        this.phoneNum = phoneNum;
        this.callback = callback;
        loadCaptcha();
        show();
    }

    /**
     * Takes the second comma-separated segment of the response text, Base64-decodes it and shows
     * the bytes as a bitmap; a null response leaves the image empty, and the failure branch does
     * nothing.
     */
    private  void loadCaptcha() {
        CaptchaRequest request = new CaptchaRequest(activity, phoneNum, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    String codeBaseUrl = object.toString();
                    String base64Code = codeBaseUrl.split(",")[1];
                    byte[] decode = Base64.decode(base64Code, Base64.DEFAULT);
                    codeImage.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                }
            }

            @Override
            public void onFailure(String err) {

            }
        });

    }

    private void initViews() {
        // Outside touches do not dismiss, so the dialog closes only through a button or back.
        setCanceledOnTouchOutside(false);
        codeImage = (ImageView) findViewById(R.id.iv_image_code);
        codeInput = (EditText) findViewById(R.id.et_image_code);
        findViewById(R.id.dialog_tv_layout_btn_left).setOnClickListener(buttonListener);
        findViewById(R.id.dialog_tv_layout_btn_right).setOnClickListener(buttonListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Right button: closes with no callback.
            if (v.getId() == R.id.dialog_tv_layout_btn_right) {
                cancel();
            }
            if (v.getId() == R.id.dialog_tv_layout_btn_left) {
                // Input is trimmed, so whitespace-only input counts as empty and keeps the dialog
                // open with a prompt.
                String imageCode = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(imageCode)) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.fy_input_image_code));
                    return;
                }
                // The dialog is cancelled before the callback runs, so the callback sees it
                // already closed.
                cancel();
                if (callback != null)
                    callback.onSuccess(imageCode);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_dialog_image_code_layout);
        initViews();
        super.initCenterWindow(savedInstanceState);

    }


    /**
     * Receives the trimmed, non-empty code; not called on cancel or back.
     */
    public interface ImageCodeCallback {
        void onSuccess(String code);
    }
}
