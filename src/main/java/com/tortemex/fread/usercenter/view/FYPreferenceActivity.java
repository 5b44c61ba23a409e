/*
 * Lets the user choose between boy and girl reading preferences. The local sex_key value is
 * highlighted first, then PreferenceTask's result can move the highlight. Tapping an option sends
 * it through SetPreferenceTask, and sex_key and the highlight change only when that call succeeds.
 */
package com.tortemex.fread.usercenter.view;

import android.view.View;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.model.PreferenceInfo;
import com.tortemex.fread.usercenter.R;

import app.usercenter.PreferenceTask;
import app.usercenter.SetPreferenceTask;
import callback.RequestCallback;

/**
 * 阅读偏好：男生 / 女生（偏好 id 与 sex_key 同为 0 / 1），书城据 sex_key 选默认频道
 */
public class FYPreferenceActivity extends FYBaseFragmentActivity {
    private TextView boyView;
    private TextView girlView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preference_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.nva_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.nva_title)).setText("阅读偏好");
        boyView = findViewById(R.id.tv_preference_boy);
        girlView = findViewById(R.id.tv_preference_girl);
        boyView.setOnClickListener(v -> savePreference(0));
        girlView.setOnClickListener(v -> savePreference(1));
        // Shows the locally stored choice straight away, using 0 (boy) when nothing is stored,
        // before the server answers.
        showSelected(PreferenceUtils.getInt("sex_key", 0));
        new PreferenceTask(this, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof PreferenceInfo) {
                    // A server id of "1" selects girl; any other id, including null, selects boy.
                    // The server answer moves only the highlight and never writes sex_key.
                    showSelected("1".equals(((PreferenceInfo) result).getPreferenceId()) ? 1 : 0);
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * For 0 or 1 exactly one view is selected; any other value deselects both.
     */
    private void showSelected(int sex) {
        boyView.setSelected(sex == 0);
        girlView.setSelected(sex == 1);
    }

    private void savePreference(final int sex) {
        // The choice is sent as its decimal string, "0" or "1".
        new SetPreferenceTask(this, String.valueOf(sex), new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // Local state changes only after the server accepts, so a failed save leaves both
                // sex_key and the highlight as they were.
                PreferenceUtils.putInt("sex_key", sex);
                showSelected(sex);
                CommonUtils.showToast("设置成功", false);
            }

            @Override
            public void onFailure(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }
}
