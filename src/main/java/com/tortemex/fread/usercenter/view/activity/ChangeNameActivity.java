/*
 * Lets the user edit a nickname: the current name arrives in the starting Intent under
 * EXTRA_OLD_NAME and is shown in the edit field. On save, the name is checked for length and
 * characters before it is returned to the caller. initViews finds the views first, then binds
 * listeners and fills in the old name, so the field exists before initOldName writes to it. A
 * valid name goes back through setResult with RESULT_OK and the activity closes; invalid input
 * only shows a toast and keeps the screen open.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.utils.ToastUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;

import java.util.regex.Pattern;

public class ChangeNameActivity extends FYBaseFragmentActivity implements View.OnClickListener {
    private EditText nickEditText;
    private ImageView clearIcon;
    private String oldName;
    /**
     * Key under which the accepted, trimmed nickname is returned; EXTRA_OLD_NAME is the key read
     * from the starting Intent.
     */
    public static final String EXTRA_NEW_NAME = "new_name";
    public static final String EXTRA_OLD_NAME = "old_name";

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.nva_title);
        titleText.setText(R.string.fy_usercenter_title_nick);

        nickEditText = (EditText) findViewById(R.id.nick_et);

        clearIcon = (ImageView) findViewById(R.id.iv_close_icon);

        bindListeners();
        initOldName();
    }

    /**
     * Copies the incoming name into the field, using an empty string when the extra is absent;
     * with no Intent at all, oldName stays null. A null or empty name hides the clear icon.
     * Otherwise the icon is shown and the cursor is placed after the last character, e.g. after
     * the fifth for "Alice".
     */
    private void initOldName(){
        if(getIntent()!=null){
            oldName = getIntent().getStringExtra(EXTRA_OLD_NAME);
            nickEditText.setText(oldName == null ? "" : oldName);
        }
        if(TextUtils.isEmpty(oldName)){
            clearIcon.setVisibility(View.GONE);
        }else{
            clearIcon.setVisibility(View.VISIBLE);
            nickEditText.setSelection(oldName.length());
        }
    }

    private void bindListeners() {
        findViewById(R.id.nva_back).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        nickEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    public boolean isStartsWithDigit(String str) {
        if (str == null) {
            return false;
        }
        // Matches the first character alone against a digit pattern, so "7up" gives true and "up7"
        // gives false; str must hold at least one character.
        return Pattern.compile("[0-9]*").matcher(str.substring(0, 1)).matches();
    }

    public boolean isValidNickName(String str) {
        if (str == null) {
            return false;
        }
        boolean result, startsWithDigit;
        // Accepts one or more characters drawn from the escaped Unicode range or from \w (ASCII
        // letters, digits, underscore), so a space or punctuation mark anywhere fails.
        result = Pattern.compile("[\u4e00-\u9fa5\\w]+").matcher(str).matches();
        // Rejects names whose first character is a digit: "abc12" passes and "1abc" fails. Within
        // this class it is called only after the save handler's length check, so str has at least
        // two characters here.
        startsWithDigit = Pattern.compile("[0-9]*").matcher(str.substring(0, 1)).matches();
        return result && !startsWithDigit;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nva_back) {
            finish();
        } else if (view.getId() == R.id.iv_close_icon) {
            nickEditText.setText("");
        } else if (view.getId() == R.id.rl_save) {
            String nickName = nickEditText.getText().toString().trim();
            // Length is counted on the trimmed text, so "  a  " counts as 1 and is rejected; 2 to
            // 12 characters inclusive pass on to the character check.
            if (nickName.length() < 2 || nickName.length() > 12) {
                ToastUtils.showToast(getString(R.string.fy_toast_nick_name_rule));
            } else if (!isValidNickName(nickEditText.getText().toString().trim())) {
                ToastUtils.showToast(getString(R.string.fy_toast_nick_name_rule_error));
            } else if (!TextUtils.isEmpty(nickEditText.getText().toString())) {
                Intent _data = new Intent();
                // The caller receives the trimmed name, and finish follows setResult so the result
                // is delivered as this screen closes.
                _data.putExtra(EXTRA_NEW_NAME, nickEditText.getText().toString().trim());
                setResult(Activity.RESULT_OK, _data);
                finish();
            }
        }
    }
}
