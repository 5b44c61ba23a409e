/*
 * Runs the account-and-password login form inside LoginActivity. bindView looks up the views under
 * the given root, wires the clear, show/hide, submit and switch buttons, and attaches one shared
 * TextWatcher to both inputs. Every edit in either field reruns that watcher, which sets the login
 * button's enabled state and the clear icons from the current text of both fields. Submitting
 * checks that both fields are non-empty and passes them to activity.login as type 1. bindView must
 * run before slideIn, slideOut or any typing, because those use the fields it sets.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.view.widget.SingleClickListener;
import com.tortemex.fread.framework.utils.ViewSlideUtils;

import app.AppContextHolder;

public class AccountLoginPanel {
    private LoginActivity activity;
    private View rootView;
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView accountClearButton;
    private ImageView passwordClearButton;
    private ImageView passwordToggleButton;
    private Button loginButton;
    /**
     * Stores only the owning activity; every view field stays null until bindView runs.
     */
    public AccountLoginPanel(LoginActivity activity){
        this.activity = activity;
    }

    /**
     * rootView must contain every id looked up below, because each lookup result is used at once
     * without a null check.
     */
    public void bindView(View rootView){
        this.rootView = rootView;
        accountInput = (EditText) rootView.findViewById(R.id.et_account);
        // The same watcher is on both fields, so a change in either one re-evaluates the button
        // and both clear icons.
        accountInput.addTextChangedListener(inputWatcher);
        passwordInput = (EditText) rootView.findViewById(R.id.et_pwd);
        passwordInput.addTextChangedListener(inputWatcher);
        accountClearButton = (ImageView) rootView.findViewById(R.id.iv_account_close_icon);
        accountClearButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // setText("") fires the shared watcher, so clearing a field also disables login
                // and hides this icon again.
                accountInput.setText("");
            }
        });
        passwordClearButton = (ImageView) rootView.findViewById(R.id.iv_pwd_close_icon);
        passwordClearButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                passwordInput.setText("");
            }
        });
        passwordToggleButton = (ImageView) rootView.findViewById(R.id.iv_pwd_change_icon);
        passwordToggleButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // passwordVisible starts false to match the masked field, so the first tap reveals
                // the password and the next one hides it.
                if(!passwordVisible){
                    passwordToggleButton.setImageResource(R.mipmap.fy_login_show_pwd_icon);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
                    // After the transformation changes, the cursor is put back after the last
                    // character so typing continues at the end.
                    passwordInput.setSelection(passwordInput.getText().toString().length());

                } else{
                    passwordToggleButton.setImageResource(R.mipmap.fy_login_hide_pwd_icon);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                }
                passwordVisible = !passwordVisible;
            }
        });
        loginButton = (Button)rootView.findViewById(R.id.account_login_btn);
        loginButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String accountText = accountInput.getText().toString();
                String pwdText = passwordInput.getText().toString();
                // The account is checked first, so with both fields empty only the account hint
                // shows; the 6-character minimum is enforced only through the button's enabled
                // state.
                if(TextUtils.isEmpty(accountText)){
                    ToastUtils.showHint(AppContextHolder.context.getString(R.string.fy_intput_account));
                    return;
                }else if(TextUtils.isEmpty(pwdText)){
                    ToastUtils.showHint(AppContextHolder.context.getString(R.string.fy_intput_passwords));
                    return;
                }
                // Type 1 marks an account login; LoginActivity answers server and connection
                // errors for this type with a dialog instead of a toast.
                activity.login(1, accountText, pwdText,
                        "", "", "", "", "");

            }
        });
        rootView.findViewById(R.id.tv_switch_to_phone).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // This panel slides itself out before the activity retitles the screen and slides
                // the phone panel in.
                ViewSlideUtils.slideOutToRight(rootView,null);
                activity.switchToPhoneLogin();
            }
        });
    }

    /**
     * This is an instance field, so it is initialised when the object is constructed even though
     * it is declared after bindView.
     */
    private boolean passwordVisible = false;
    public void slideIn(){
        ViewSlideUtils.slideInFromRight(rootView, null);
    }

    public void slideOut(){
        ViewSlideUtils.slideOutToRight(rootView,null);
    }

    /**
     * Created when the object is constructed, so it already exists when bindView attaches it; its
     * body reads view fields, which are set by the time any text change can fire.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            String acountText = accountInput.getText().toString();
            String pwdText = passwordInput.getText().toString();
            // For example, account "a" with password "12345" (5 characters) leaves login disabled,
            // while "123456" enables it.
            if(TextUtils.isEmpty(acountText) || TextUtils.isEmpty(pwdText) || pwdText.length() < 6){
                loginButton.setEnabled(false);
            }else{
                loginButton.setEnabled(true);
            }
            // INVISIBLE rather than GONE keeps the icon's space, so the input row does not shift
            // as the text appears or disappears.
            if(TextUtils.isEmpty(acountText)){
                accountClearButton.setVisibility(View.INVISIBLE);
            }else{
                accountClearButton.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(pwdText)){
                passwordClearButton.setVisibility(View.INVISIBLE);
            }else{
                passwordClearButton.setVisibility(View.VISIBLE);
            }
        }
    };
}
