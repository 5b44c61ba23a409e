/*
 * Builds the settings screen: initViews registers this activity on the shared event bus, styles
 * the status bar and calls initSettingViews, which wires every row to onClick and both checkboxes
 * to onCheckedChanged and sets the initial labels. onClick routes each tapped row by view id to a
 * confirmation dialog, another activity, a web page, the feedback screen or an update request.
 * Login state is read from AppConstants.isUserCenterReady and reapplied by refreshLoginViews
 * whenever an EVENT_LOGIN message arrives. logout clears the session, stored keys and user info,
 * and it also runs when a DeleteAccountEvent is posted. Both bus registrations are released in
 * onDestroy.
 */
package com.tortemex.fread.usercenter.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.EventBus;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.dialog.TwoButtonDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.analytics.utils.FyDeviceUtils;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.DeleteAccountEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.ChargeDialogUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.common.CacheManager;
import com.tortemex.fread.usercenter.common.UpdateManager;
import com.tortemex.fread.usercenter.model.UpdateInfo;
import com.tortemex.fread.usercenter.request.update.UpdateInfoRequest;
import com.tortemex.fread.usercenter.utils.UserCenterNavigator;
import com.tortemex.fread.usercenter.view.activity.DeleteAccountActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import app.router.RouterServices;
import callback.RequestCallback;
import app.AppContextHolder;

/**
 * Implements both listener interfaces itself, so every row and both checkboxes share one onClick
 * and one onCheckedChanged, which branch on the view id.
 */
public class SettingActivity extends FYBaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView cacheSizeText;
    private TextView spacePointText;
    private TextView updateText;
    private TextView bindPhonePointText;
    /**
     * Set in onClick before checkUpdate runs and cleared on each of its exits (download already
     * running, request failure, request success), so taps while a request is pending do nothing.
     */
    private boolean updating = false;
    private View logoutBtn;// 退出登录按钮
    private View deleteAccountBtn;// 删除账号按钮

    /**
     * Read from the user's stored preferences in initSettingViews; when it is empty the
     * network-check row stays hidden and never gets a click listener.
     */
    private String checkNetworkUrl = "";

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Clears at once, then reads the size back one second later through a Handler so the label
        // shows what remains; an empty size shows "0k" here, whereas initSettingViews shows "0MB".
        CacheManager.getInstance().clearAllCache(this);
        CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_clear_success), false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String cacheSize = CacheManager.getInstance().getCacheSize(SettingActivity.this);
                if (TextUtils.isEmpty(cacheSize)) {
                    cacheSizeText.setText("0k");
                } else {
                    cacheSizeText.setText("" + cacheSize);
                }
            }
        }, 1000);
    }

    /**
     * Called with the confirmation dialog from the logout button, or with null from
     * onEventMainThread after an account deletion, hence the null check before dismiss. Clears the
     * session, the WeChat authorization, the sign-in and gift keys, posts a logged-out event,
     * closes the book view and overwrites the stored user info with an empty UserInfo.
     */
    private void logout(Dialog dialog) {
        StatisticsHelper.recordEvent(SettingActivity.this, "IF_USERINFO_LOGOUT_CLICK");
        // 清空当前session
        AppConstants.clearSession();

        //清空微信登陆信息
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        PrefUtils.putBoolean("keyLogout",true);

        // 清除用户签到信息
        PrefUtils.putString("lastSignKey", "");
        // Blanking shelf_sign_key also resets the state SignActivity writes there as "0", "1" or
        // "2".
        PrefUtils.putString("fy_gift_key", "");
        PrefUtils.putString("fy_gift_scroll_key", "");
        PrefUtils.putString("shelf_sign_key", "");

        // 发送用户登录退出事件
        com.melrevia.common.utils.EventBus.getDefault().post(new LoginInOutEvent(false));
        RouterServices.getBookViewService().closeBookView();
        // 清除用户信息
        new UserManager().saveUserInfo(new UserInfo());
        // finish does not return early, so the dialog dismissal and the row change below still run
        // on this instance.
        finish();
        if (dialog != null) {
            dialog.dismiss();
        }
        // 退出登录后，账号管理按钮消失
        findViewById(R.id.setting_account_manage_btn).setVisibility(View.GONE);
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Refuses a new request while an update download is running, and resets updating so the
        // button works again later.
        if (UpdateManager.isDownloading()) {
            CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_down_the_latest_version), true);
            updating = false;
            return;
        }
        new UpdateInfoRequest(this, AppContextHolder.context.getString(R.string.fy_get_message) + "..", new RequestCallback() {
            @Override
            public void onFailure(String result) {
                updating = false;
                if (!TextUtils.isEmpty(result)) {
                    CommonUtils.showToast("" + result, false);
                }
            }

            @Override
            public void onSuccess(Object result) {
                updating = false;
                // The URL is checked with UpdateManager.isApkFileValid and the outcome passed as
                // the last argument; a null info or empty URL leaves it false, and a null info is
                // still handed to checkUpdate.
                UpdateInfo info = (UpdateInfo) result;
                boolean exist = false;
                if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                    exist = UpdateManager.isApkFileValid(info.getUrl());
                }
                new UpdateManager().checkUpdate(SettingActivity.this, info, true, exist);
                // Refreshes the version label and dot from lastUpdateVersion once the check has
                // run.
                refreshUpdateTip();
            }

        });
    }

    /**
     * 初始化基本控件并注册监听
     */
    private void initSettingViews() {
        findViewById(R.id.nva_back).setOnClickListener(this);
        // 个性化设置
        findViewById(R.id.setting_prference_btn).setOnClickListener(this);
        // 清除缓存
        findViewById(R.id.setting_catch_btn).setOnClickListener(this);
        // 意见反馈
        findViewById(R.id.setting_feedback_btn).setOnClickListener(this);
        // 账户管理
        findViewById(R.id.setting_account_manage_btn).setOnClickListener(this);
        // 关于我们
        findViewById(R.id.setting_about_btn).setOnClickListener(this);
        // 删除账号
        deleteAccountBtn = findViewById(R.id.delete_account_tv_btn);
        deleteAccountBtn.setOnClickListener(this);

        CheckBox autoUpdate = (CheckBox) findViewById(R.id.setting_auto_update_silent_checkbox);
        CheckBox remindTraffic = (CheckBox)findViewById(R.id.cb_remind_traffic);
        // Both preferences default to true, so a fresh install shows both boxes checked; setting
        // the state before attaching the listener keeps this first setChecked from writing back to
        // PrefUtils.
        autoUpdate.setChecked(PrefUtils.getBoolean("KeyAutoUpdateSilent", true));
        autoUpdate.setOnCheckedChangeListener(this);
        remindTraffic.setChecked(PrefUtils.getBoolean("KeyTrafficRemind", true));
        remindTraffic.setOnCheckedChangeListener(this);

        // 未登录时,“账号管理”不显示
        if (!AppConstants.isUserCenterReady()) {
            // Hides the account row once at start; logout hides it again, while refreshLoginViews,
            // rerun on EVENT_LOGIN, changes only the logout and delete buttons.
            findViewById(R.id.setting_account_manage_btn).setVisibility(View.GONE);
        }

        // 不为空 就显示出来
        checkNetworkUrl = new UserManager().getPrefValue("checkNetworkUrl");
        // The row is made visible and given its listener only here, so an empty URL leaves it
        // hidden and unclickable.
        if (!TextUtils.isEmpty(checkNetworkUrl)) {
            View checkNetworkView = findViewById(R.id.setting_check_network_btn);
            checkNetworkView.setVisibility(View.VISIBLE);
            checkNetworkView.setOnClickListener(this);
        }
        // refreshLoginViews dereferences both logoutBtn and deleteAccountBtn, so both must be
        // assigned before the call below.
        logoutBtn = findViewById(R.id.custom_submit_tv_btn);

        // 根据是否登录，调整控件显示
        refreshLoginViews();
        // 显示缓存大小
        cacheSizeText = (TextView) findViewById(R.id.setting_catch_tv);
        String cacheSize = CacheManager.getInstance().getCacheSize(this);
        if (TextUtils.isEmpty(cacheSize)) {
            cacheSizeText.setText("0MB");
        } else {
            cacheSizeText.setText("" + cacheSize);
        }
        // 检查更新
        findViewById(R.id.setting_update_btn).setOnClickListener(this);
        // 隐私
        findViewById(R.id.rl_secret_agreement).setOnClickListener(this);

        // refreshUpdateTip writes to updateText and spacePointText, so both are looked up before
        // it runs; the dot starts INVISIBLE and is shown only when a different version is
        // recorded.
        spacePointText = (TextView) findViewById(R.id.space_point_tv);
        updateText = (TextView) findViewById(R.id.setting_update_tv);
        bindPhonePointText = (TextView) findViewById(R.id.space_bind_phone_point_tv);
        spacePointText.setVisibility(View.INVISIBLE);
        refreshUpdateTip();
        // 注册监听器
        EventBus.getInstance().register("EVENT_LOGIN", new EventBus.EventListener() {
            @Override
            public void onEvent(Object pMsg) {
                // 刷新登录按钮
                refreshLoginViews();
            }
        });
    }

    /**
     * 刷新更新提示
     */
    private void refreshUpdateTip() {
        // Shows the stored version and the dot only when lastUpdateVersion is set and differs from
        // the installed versionName: stored "2.1" with installed "2.0" shows "2.1" plus the dot,
        // while an equal or empty value shows the latest-edition text. The dot is never hidden
        // again here, and any exception is swallowed, leaving the labels as they were.
        try {
            String lastUpdateVersion = PrefUtils.getString("lastUpdateVersion");
            if (!TextUtils.isEmpty(lastUpdateVersion) && !CommonUtils.getVersionName().equals(PrefUtils.getString("lastUpdateVersion"))) {
                updateText.setText("" + PrefUtils.getString("lastUpdateVersion"));
                spacePointText.setVisibility(View.VISIBLE);
            } else {
                updateText.setText(AppContextHolder.context.getString(R.string.fy_is_the_latest_edition));
            }
        } catch (Exception e) {
            // 防崩溃
        }
    }

    /**
     * 根据是否登录，刷新控件显示
     */
    private void refreshLoginViews() {
        // The logout listener is attached only in the logged-in branch; in the other branch both
        // buttons are GONE, so they cannot be tapped.
        if (AppConstants.isUserCenterReady()) {
            // 显示退出登录与删除账号按钮
            logoutBtn.setVisibility(View.VISIBLE);
            deleteAccountBtn.setVisibility(View.VISIBLE);
            logoutBtn.setOnClickListener(this);
        } else {
            // 隐藏退出登录与删除账号按钮
            deleteAccountBtn.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.GONE);

        }
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy; onEventMainThread is the subscriber method this
        // registration serves.
        com.melrevia.common.utils.EventBus.getDefault().register(this);
        // 沉浸式状态栏
        ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarAlpha(0.0f).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).init();
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.usercenter_mysetting_text);
        initSettingViews();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox writes straight to the preference key initSettingViews read it from, so
        // the stored value follows the last toggle.
        if (buttonView.getId() == R.id.setting_auto_update_silent_checkbox) {
            // 自动下载更新
            PrefUtils.putBoolean("KeyAutoUpdateSilent", isChecked);
        }else if(buttonView.getId() == R.id.cb_remind_traffic){
            PrefUtils.putBoolean("KeyTrafficRemind",isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on the clicked view id; an id not listed here does nothing.
        if (id == R.id.nva_back) {
            // 返回
            finish();
        } else if (id == R.id.setting_catch_btn) {
            // 清除缓存
            final TwoButtonDialog dialog = new TwoButtonDialog(SettingActivity.this, false);
            // Cancel and outside taps only dismiss; the confirm button clears the cache and then
            // dismisses.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitleText(AppContextHolder.context.getString(R.string.fy_tips));
            dialog.setContentText(AppContextHolder.context.getString(R.string.fy_if_determine_the_scavenging_cache));
            dialog.setLeftButton(AppContextHolder.context.getString(R.string.fy_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(AppContextHolder.context.getString(R.string.fy_certain), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCache();
                    dialog.dismiss();
                }
            });
        } else if (id == R.id.setting_feedback_btn) {
            // openUserCenterForResult gates the action; when it passes but no stored user info
            // exists, the login screen opens instead of feedback.
            if (AppConstants.openUserCenterForResult(SettingActivity.this)) {
                StatisticsHelper.recordEvent(SettingActivity.this, "IF_USERINFO_SUGGEST_CLICK");
                UserInfo userInfo = new UserManager().getUserInfo();
                if (userInfo == null) {
                    UserCenterNavigator.openLogin(this);
                    return;
                }
                FeedbackAPI.setUserNick(userInfo.getUsername());
                FeedbackAPI.openFeedbackActivity();
            }
        } else if (id == R.id.setting_account_manage_btn) {
            Intent i = new Intent(this, AccountManageActivity.class);
            startActivity(i);
        } else if (id == R.id.setting_about_btn) {
            launchClass(AboutActivity.class, false, BaseFragmentActivity.AnimType.ANIM_RIGHT_TO_LEFT);
        } else if (id == R.id.custom_submit_tv_btn) {
            final TwoButtonDialog dialog = new TwoButtonDialog(SettingActivity.this, false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitleText(AppContextHolder.context.getString(R.string.fy_tips));
            dialog.setContentText(AppContextHolder.context.getString(R.string.fy_if_exit_logon) + "?");
            dialog.setLeftButton(AppContextHolder.context.getString(R.string.fy_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Confirm hands the dialog to logout, which dismisses it after clearing state.
            dialog.setRightButton(AppContextHolder.context.getString(R.string.fy_certain), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout(dialog);
                }
            });
        } else if (id == R.id.setting_prference_btn) {
            if (AppConstants.openUserCenterForResult(this)) {
                startActivity(new Intent(this, FYPreferenceActivity.class));
            }
        } else if (id == R.id.setting_update_btn) {
            // 检查升级
            if (!updating) {
                // Set before the request so repeat taps are ignored until checkUpdate clears the
                // flag.
                updating = true;
                checkUpdate();
            }
        } else if (id == R.id.setting_check_network_btn) {
            // 网络测试页
            AppConstants.openWebPage(this, checkNetworkUrl, "", AppConstants.defaultEntry);
        } else if (id == R.id.rl_secret_agreement) {
            // 隐私
            if (FyDeviceUtils.isNetworkConnected(this)) {
                // Loads the online privacy page when a network is connected, otherwise the copy
                // bundled in the app's assets.
                AppConstants.openWebPage(SettingActivity.this,
                        "https://res.books.example/app/private.html", "", AppConstants.defaultEntry);
            } else {
                AppConstants.openWebPage(SettingActivity.this, "file:///android_asset/pages/privacy_protocol.html", "", AppConstants.defaultEntry);
            }
        } else if (id == R.id.delete_account_tv_btn) {
            // 删除账号
            Intent i = new Intent(this, DeleteAccountActivity.class);
            startActivity(i);
        }
    }

    @Override
    protected void onDestroy() {
        // 移除监听器
        EventBus.getInstance().unregisterAll("EVENT_LOGIN");
        com.melrevia.common.utils.EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Runs logout with no dialog after an account deletion, which also finishes this screen.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(DeleteAccountEvent event) {
        //注销，删除账号后，退出登录
        logout(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bind-phone dot is visible only when a phone bind is needed and the dot has not been
        // marked clicked; otherwise it is INVISIBLE, keeping its space. It is re-evaluated on
        // every resume, so the state is current when the user returns from another screen.
        boolean bRequireBindPhoneRedType = false;
        if (ChargeDialogUtils.needsPhoneBind()) {
            if (PrefUtils.getBoolean("KeyBindPhoneRedPointClicked", false)) {
                bRequireBindPhoneRedType = false;
            } else {
                bRequireBindPhoneRedType = true;
            }
        }
        if (bRequireBindPhoneRedType) {
            bindPhonePointText.setVisibility(View.VISIBLE);
        } else {
            bindPhonePointText.setVisibility(View.INVISIBLE);
        }
    }
}
