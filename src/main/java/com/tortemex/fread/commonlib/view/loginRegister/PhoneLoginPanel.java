/*
 * Drives the phone-and-SMS-code login form inside LoginActivity. bindViews wires the views, and
 * one TextWatcher shared by both inputs recomputes the enabled state of the login, code and clear
 * buttons after every edit. Requesting a code runs a chain of steps: the agreement check, phone
 * validation, an ImageCodeDialog, then AuthCodeCheckRequest. Only the success of that request
 * starts the VerCountButton countdown, whose callbacks lock the phone field until it ends. Login
 * validates the fields again and hands the phone and code to activity.login.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.view.other.ImageCodeDialog;
import com.tortemex.fread.commonlib.view.widget.FormatEditText;
import com.tortemex.fread.commonlib.view.widget.SingleClickListener;
import com.tortemex.fread.commonlib.view.widget.VerCountButton;
import com.tortemex.fread.framework.utils.ViewSlideUtils;

import callback.RequestCallback;
import app.request.AuthCodeCheckRequest;
import app.AppContextHolder;

public class PhoneLoginPanel {

    /**
     * Owning screen; it supplies the login call, the switch to account login and the agreement
     * flag that is read before a code is sent.
     */
    private LoginActivity activity;

    private View rootView;
    private FormatEditText phoneInput;
    private EditText codeInput;
    private Button loginButton;
    private ImageView clearButton;
    private VerCountButton codeButton;

    public PhoneLoginPanel(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Attached to both phoneInput and codeInput, so every edit in either field recomputes all
     * states from the current text rather than from the edit itself. It reads loginButton,
     * codeButton and clearButton, which bindViews assigns after adding the watcher, so no text may
     * change before bindViews returns.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            String phone = phoneInput.getContentStr();
            String code = codeInput.getText().toString();
            if (CommonUtils.isPhoneNumber(phone) && !TextUtils.isEmpty(code)) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
            // The code button is armed only when the number is valid and no countdown is running.
            // During a countdown it stays disarmed even if the number is edited, and onFinish
            // re-arms it.
            if (CommonUtils.isPhoneNumber(phone) && !codeButton.isCounting()) {
                codeButton.setClickable(true);
                codeButton.setTextColor(Color.parseColor("#FF3D3D"));
            } else {
                codeButton.setClickable(false);
                codeButton.setTextColor(Color.parseColor("#A7A9B2"));
            }
            if (TextUtils.isEmpty(phone)) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
            // The error toast waits until eleven characters are entered, so partial numbers typed
            // on the way are not flagged. An 11-character value that fails isPhoneNumber shows the
            // toast again on each edit that keeps the length at 11.
            if (phoneInput.getContentStr().length() == 11) {
                if (!CommonUtils.isPhoneNumber(phone)) {
                    ToastUtils.showErrorToast(AppContextHolder.context.getString(R.string.fy_error_phone_num));
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    public void bindViews(View rootView) {
        this.rootView = rootView;
        phoneInput = (FormatEditText) rootView.findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(textWatcher);
        codeInput = (EditText) rootView.findViewById(R.id.et_verification);
        codeInput.addTextChangedListener(textWatcher);

        loginButton = (Button) rootView.findViewById(R.id.phone_login_btn);
        // The checks repeat the watcher's rules in order (empty phone, invalid phone, empty code),
        // so the toast names the first field that is wrong.
        loginButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //登录操作，调用登录接口
                String phone = phoneInput.getContentStr();
                String code = codeInput.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(AppContextHolder.context.getString(R.string.fy_intput_phonenum));
                } else if (!CommonUtils.isPhoneNumber(phone)) {
                    ToastUtils.showToast(AppContextHolder.context.getString(R.string.fy_intput_phonenum_for_right));
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(AppContextHolder.context.getString(R.string.fy_intput_code));
                } else {
                    // Only the phone and the code are filled in; the remaining string arguments
                    // are passed empty.
                    activity.login(2, phone, "", code, "", "", "","");
                }
            }
        });

        clearButton = (ImageView) rootView.findViewById(R.id.iv_phone_clear_icon);
        clearButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clearing fires the shared watcher, which hides this icon and disables the login
                // and code buttons.
                phoneInput.setText("");
            }
        });

        // Slides this panel out before handing over to account login. slideIn slides it back
        // in.
        rootView.findViewById(R.id.tv_switch_to_account).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ViewSlideUtils.slideOutToLeft(PhoneLoginPanel.this.rootView,null);
                activity.switchToAccountLogin();
            }
        });

        codeButton = (VerCountButton) rootView.findViewById(R.id.verification_counter_button);
        // A code is sent only once the activity's agreement flag is set; otherwise an error toast
        // is shown and nothing is requested.
        codeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (activity.agreementChecked) {
                    sendVerificationCode();
                } else {
                    com.melrevia.common.utils.ToastUtils.showErrorToast(AppContextHolder.context.getString(R.string.fy_not_read_agreement));
                }
            }
        });
        // This call must follow setOnClickListener, because on Android registering a click
        // listener makes the view clickable again. The watcher re-arms the button once the number
        // is valid.
        codeButton.setClickable(false);

        codeButton.setOnCountDownListener(new VerCountButton.CountDownListener() {

            @Override
            public void onTick(long millisUntilFinished) {
                String context = millisUntilFinished + "s" + AppContextHolder.context.getString(R.string.fy_code_agin);
                codeButton.setText(context);
            }

            @Override
            public void onStart(long millisUntilFinished) {
                // While counting, the number can be neither edited nor cleared, so it stays the
                // number the code was sent to.
                clearButton.setClickable(false);
                phoneInput.setEnabled(false);
                codeButton.setTextColor(Color.parseColor("#A7A9B2"));
                String context = millisUntilFinished + "s" + AppContextHolder.context.getString(R.string.fy_code_agin);
                codeButton.setText(context);
                codeButton.setClickable(false);
            }

            @Override
            public void onFinish() {
                // Restores editing and re-arms the code button directly, since the watcher only
                // runs on text edits.
                clearButton.setClickable(true);
                phoneInput.setEnabled(true);
                codeButton.setTextColor(Color.parseColor("#FF3D3D"));
                String context = AppContextHolder.context.getString(R.string.fy_set_agin);
                codeButton.setText(context);
                codeButton.setClickable(true);
            }
        });

    }

    /**
     * Stops a running countdown. The null check lets this be called before bindViews has run.
     */
    public void resetCounter() {
        if (codeButton != null) {
            codeButton.stopCount();
        }
    }

    /**
     * Validates the number, then opens an ImageCodeDialog. Only when that dialog reports success
     * is its code passed to requestSmsCode, together with the same phone.
     */
    private void sendVerificationCode() {

        final String phone = phoneInput.getContentStr();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(AppContextHolder.context.getString(R.string.fy_intput_phonenum));
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast(AppContextHolder.context.getString(R.string.fy_intput_phonenum_for_right));
        } else {
            new ImageCodeDialog(activity, phone, new ImageCodeDialog.ImageCodeCallback() {
                @Override
                public void onSuccess(String code) {
                    //验证验证码正确性
                    requestSmsCode(phone, code);
                }
            });
        }
    }

    /**
     * Sends the phone and image code through AuthCodeCheckRequest and starts the countdown only
     * on success, so a failed check leaves the button usable for a retry.
     */
    private void requestSmsCode(String phone, String imageCode) {
        new AuthCodeCheckRequest(activity, phone, imageCode, new RequestCallback() {
            @Override
            public void onError(String message) {
                com.melrevia.common.utils.ToastUtils.showErrorToast(message);
            }

            @Override
            public void onSuccess(Object o) {
                // Starting the count fires onStart, which locks the phone field and the clear
                // icon.
                if (codeButton != null) {
                    codeButton.startCount();
                }
            }
        });
    }

    /**
     * Reverses the slide-out done when switching to account login.
     */
    public void slideIn(){
        ViewSlideUtils.slideInFromLeft(PhoneLoginPanel.this.rootView,null);
    }
}
