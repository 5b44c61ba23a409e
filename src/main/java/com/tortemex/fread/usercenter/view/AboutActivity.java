/*
 * Screen with a back button, a fixed title and the app's version name, built from
 * activity_about_layout.
 */
package com.tortemex.fread.usercenter.view;

import android.view.View;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;

/**
 * 关于我们：显示当前版本
 */
public class AboutActivity extends FYBaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        // Each id must exist in the layout; otherwise findViewById returns null and the chained
        // call throws NullPointerException. The version line is "当前版本：" followed by
        // CommonUtils.getVersionName().
        findViewById(R.id.nva_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.nva_title)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText("当前版本：" + CommonUtils.getVersionName());
    }
}
