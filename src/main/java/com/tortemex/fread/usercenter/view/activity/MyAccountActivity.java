/*
 * Shows the user's coin balance and scrolls count from the locally stored UserInfo, and routes
 * taps to the recharge, reading history and record screens. Every tap other than back first calls
 * AppConstants.openUserCenterForResult and continues only when it returns true. With no stored
 * UserInfo, or for the two web pages no URL, the login screen opens instead. A tap on recharge
 * sets firstChargeClicked, after which each onResume asks the presenter for fresh user info; its
 * success callback saves the result through UserManager and re-renders the numbers.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.mvp.presenter.UserInfoPresenter;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.utils.UserCenterNavigator;

import mvp.Presenter;
import mvpview.UserInfoView;

/**
 * 金币，推荐票、充值
 */
public class MyAccountActivity extends FYBaseFragmentActivity implements View.OnClickListener, UserInfoView {

    private ImageView backIcon;
    private LinearLayout coinLayout;
    private TextView coinText;
    private LinearLayout scrollsLayout;
    private TextView scrollsText;
    private TextView rechargeText;
    private RelativeLayout readHistoryLayout;
    private RelativeLayout recordLayout;

    /**
     * Snapshot filled by refreshUserInfo; null means no user info is stored, which sends the
     * recharge, history and record taps to login.
     */
    private UserInfo userInfo;
    private UserInfoPresenter presenter = new UserInfoPresenter(this);
    /**
     * Set on the recharge tap and never cleared in this class, so from then on every onResume
     * requests an update.
     */
    private boolean firstChargeClicked;

    /**
     * Reads the stored user each time through a new UserManager. A null user or a blank balance or
     * scrolls string shows "0"; e.g. balance "" shows 0 and balance "120" shows 120. The button
     * uses the first-charge text only when getIsFirstRecharge() is exactly 1.
     */
    private void refreshUserInfo() {
        UserManager manager = new UserManager();
        userInfo = manager.getUserInfo();
        coinText.setText(userInfo != null && !(TextSpanUtils.isBlankString(userInfo.getBalance())) ? userInfo.getBalance() : "0");
        scrollsText.setText(userInfo != null && !(TextSpanUtils.isBlankString(userInfo.getScrolls())) ? userInfo.getScrolls() : "0");
        rechargeText.setText(getString(userInfo != null && userInfo.getIsFirstRecharge() == 1 ? R.string.fy_first_charge : R.string.fy_charge));
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        readHistoryLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);

        coinLayout = (LinearLayout) findViewById(R.id.ll_book_coin);
        coinText = (TextView) findViewById(R.id.tv_book_coin);

        scrollsLayout = (LinearLayout) findViewById(R.id.ll_book_scrolls);
        scrollsText = (TextView) findViewById(R.id.tv_book_scrolls);

        rechargeText = (TextView) findViewById(R.id.tv_recharge);


        readHistoryLayout = (RelativeLayout) findViewById(R.id.rl_my_read_history);

        recordLayout = (RelativeLayout) findViewById(R.id.rl_my_record);

        bindListeners();

        // Runs after the text views are found, since refreshUserInfo writes into them.
        refreshUserInfo();
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{
                presenter
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_recharge) {
            firstChargeClicked = true;
            // Stores false under KeyFirstChargeClicked before navigating; RechargeActivity writes
            // the same value when its views are set up.
            PrefUtils.putBoolean("KeyFirstChargeClicked", false);
            // Navigation continues only when this returns true; on false nothing further happens
            // in this handler.
            boolean isLogin = AppConstants.openUserCenterForResult(this);
            if (isLogin) {
                if (userInfo == null) {
                    UserCenterNavigator.openLogin(this);
                } else {
                    UserCenterNavigator.openRecharge(this);
                }
            }
        } else if (v.getId() == R.id.rl_my_read_history) {
            boolean isLogin = AppConstants.openUserCenterForResult(this);
            if (isLogin) {
                if (userInfo == null || userInfo.getHistoryUrl() == null) {
                    UserCenterNavigator.openLogin(this);
                } else {
                    // Logs the click event and then opens the history URL in a web page; the
                    // record branch below follows the same order with its own event and URL.
                    StatisticsHelper.onEvent(this,"IF_USERINFO_HISTORY_CLICK");
                    AppConstants.openWebPage(this,  userInfo.getHistoryUrl()+"", "", AppConstants.defaultEntry);
                }
            }
        } else if (v.getId() == R.id.rl_my_record) {
            boolean isLogin = AppConstants.openUserCenterForResult(this);
            if (isLogin) {
                if (userInfo == null || userInfo.getRecordUrl() == null) {
                    UserCenterNavigator.openLogin(this);
                } else {
                    StatisticsHelper.onEvent(this,"IF_USERINFO_RECORD_CLICK");
                    AppConstants.openWebPage(this,  userInfo.getRecordUrl()+"", "", AppConstants.defaultEntry);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only once a recharge tap has happened, so returning from the history or record
        // pages alone does not trigger a request.
        if (presenter != null && firstChargeClicked) {
            presenter.updateUserInfo(this);
        }
    }

    @Override
    public void showMonthlyBadge() {

    }

    public void onLoadError(String from, int statusCode, String msg) {

    }


    @Override
    public void onActionCancel(String toastMsg) {

    }

    public void showLoading(String desc, boolean status) {

    }

    @Override
    public void setVipState(int complete) {

    }

    @Override
    public void onActionSuccess(String action, Object data) {
        // Only the update-user-info action is handled; other actions are ignored.
        if (action.equals("ACTION_POST_UPDATE_USERINFO")) {
            UserInfoBean userInfoBean = (UserInfoBean) data;
            if (userInfoBean == null) {
                return;
            }
            // Saves first because refreshUserInfo reads back through UserManager; a null bean
            // returns before either step, leaving the old numbers on screen.
            new UserManager().saveUserInfo(userInfoBean.getUserInfo());
            refreshUserInfo();
        }
    }

    @Override
    public void showUserInfo(String from, String type, String data, int code, int statusCode) {

    }
}
