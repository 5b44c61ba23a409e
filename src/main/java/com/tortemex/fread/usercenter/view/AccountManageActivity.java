/*
 * Screen with a back button and two rows: one opens ChangePswActivity and the other
 * FYBindPhoneActivity.
 */
package com.tortemex.fread.usercenter.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.loginRegister.ChangePswActivity;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.usercenter.R;

/**
 * 账号管理（登录后可见）：修改密码、绑定手机
 */
public class AccountManageActivity extends FYBaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_manage_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        // finish() closes only this screen and returns to the one that started it.
        findViewById(R.id.nva_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.nva_title)).setText("账号管理");
        // Inside the lambda, this is the activity and serves as the Intent's context; every tap
        // calls startActivity again.
        findViewById(R.id.rl_modify_password).setOnClickListener(v -> startActivity(new Intent(this, ChangePswActivity.class)));
        findViewById(R.id.rl_bind_phone).setOnClickListener(v -> startActivity(new Intent(this, FYBindPhoneActivity.class)));
    }
}
