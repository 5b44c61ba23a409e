/*
 * Bottom-anchored, full-screen dialog for editing a nickname; it hands the accepted text to a
 * listener. The constructor stores the starting nickname and the listener, then calls show(),
 * which runs onCreate to inflate the layout and wire the views. The back arrow, the confirm button
 * and the back key each check the text with isValidNickname. Valid, non-empty text goes to the
 * listener and the dialog closes; invalid text leaves it open with a toast. A text watcher cuts
 * input down to 16 characters.
 */
package com.tortemex.fread.usercenter.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.usercenter.R;

import java.util.regex.Pattern;

public class NickNameDialog extends BaseDialog {

    private Context context;
    private EditText nickEditText;
    private NickNameListener listener;
    /**
     * Text placed in the field when initViews runs, so it must be set before show() triggers
     * onCreate.
     */
    private String initialNick;

    /**
     * Receives the accepted nickname once, just before the dialog dismisses itself.
     */
    public interface NickNameListener {
        void onSubmit(String nickname);
    }

    /**
     * Runs from onCreate after setContentView, so every findViewById here resolves against the
     * inflated layout.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.nva_title)).setText("昵称");
        // The back arrow saves the same way the confirm button does. Empty text fails the regex
        // because "+" needs at least one character, so the else branch can tell empty input apart
        // from bad characters.
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidNickname(nickEditText.getText().toString())) {
                    if (null != listener && !TextUtils.isEmpty(nickEditText.getText().toString())) {
                        listener.onSubmit("" + nickEditText.getText().toString());
                    }
                    dismiss();
                } else {
                    if (TextUtils.isEmpty(nickEditText.getText().toString())) {
                        CommonUtils.showToast("昵称不能为空", false);
                    } else {
                        CommonUtils.showToast("昵称不能使用特殊符号", false);
                    }

                }
            }
        });
        nickEditText = (EditText) findViewById(R.id.nick_et);
        nickEditText.setText("" + initialNick);
        nickEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input over 16 characters is cut to its first 16. The setText call fires this
                // watcher again, but 16 characters do not re-enter this branch.
                if (s.toString().length() > 16) {
                    CommonUtils.showToast("昵称最多显示16个中文", false);
                    nickEditText.setText(s.toString().substring(0, 16));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The confirm button repeats the back arrow's checks: valid text is submitted and closes
        // the dialog, and invalid text shows an empty or special-symbol toast.
        findViewById(R.id.custom_tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidNickname(nickEditText.getText().toString())) {
                    if (null != listener && !TextUtils.isEmpty(nickEditText.getText().toString())) {
                        listener.onSubmit("" + nickEditText.getText().toString());
                    }
                    dismiss();
                } else if (TextUtils.isEmpty(nickEditText.getText().toString())) {
                    CommonUtils.showToast("昵称不能为空", false);
                } else {
                    CommonUtils.showToast("昵称不能使用特殊符号", false);
                }

            }
        });
    }

    /**
     * show() is called last because the first show() runs onCreate, which reads initialNick and
     * the listener.
     */
    public NickNameDialog(Context context, String nickName, NickNameListener nickNameListener) {
        super(context);
        this.context = context;
        this.initialNick = nickName;
        this.listener = nickNameListener;
        show();
    }

    /**
     * Matches the whole string against one or more CJK ideographs in U+4E00–U+9FA5 or Java \w
     * characters (ASCII letters, digits, underscore). For example, "读书_01" passes, while "a b"
     * fails on the space and "" fails on the empty match. The pattern is compiled again on each
     * call.
     */
    public static boolean isValidNickname(String param) {
        String regex = "[\u4e00-\u9fa5\\w]+";
        return Pattern.compile(regex).matcher(param).matches();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content and views are set up before super.onCreate, and the window attributes are
        // set after it.
        setContentView(R.layout.fy_changenick_layout);
        initViews();
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.PopuAnimationDown);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom gravity plus MATCH_PARENT in both directions makes the window fill the screen,
        // entering with the slide-down animation style.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default cancel never runs and the dialog
        // closes only through dismiss on valid text. Unlike the buttons, every invalid input,
        // empty included, gets the special-symbol toast here.
        if (event != null) {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {

                if (isValidNickname(nickEditText.getText().toString())) {
                    if (null != listener && !TextUtils.isEmpty(nickEditText.getText().toString())) {
                        listener.onSubmit("" + nickEditText.getText().toString());
                    }
                    dismiss();
                } else {
                    CommonUtils.showToast("昵称不能使用特殊符号", false);
                }

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
