/*
 * Drives the daily sign-in screen. onResume, when the user center is ready, requests the week's
 * sign-in data; the result is stored in signInfo, and refreshSignView fills the counters and the
 * seven day items while updateWeekInfos derives hasBigGift, bigGiftWeekId and signedIndex. Those
 * three fields choose both the submit button's text and state and the action onClick takes, in the
 * same order: big gift, then the pending day's sign-in, then the seven-day pack. Each finished
 * action's dialog callback calls loadSignInfo again, so the screen is rebuilt from fresh data.
 */
package com.tortemex.fread.usercenter.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.usercenter.SignGiftTask;
import sign.SignInTask;
import app.usercenter.WeekSignInfoTask;
import app.user.account.UserSpaceTask;
import callback.RequestCallback;
import app.AppContextHolder;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.FYSignInfo;
import com.tortemex.fread.usercenter.model.WeekInfo;
import com.tortemex.fread.usercenter.utils.UserCenterNavigator;
import com.tortemex.fread.usercenter.view.widget.SignItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到页面
 */
public class SignActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView signEndText;
    private TextView signMissText;
    private TextView signDetailText;
    private TextView submitBtn;

    /**
     * Seven fixed slots; updateWeekInfos indexes signItemViews by the same position as the
     * server's week list, so it accepts only lists of exactly seven.
     */
    private int[] signItemIds = new int[]{R.id.sign_item_1, R.id.sign_item_2, R.id.sign_item_3, R.id.sign_item_4, R.id.sign_item_5, R.id.sign_item_6, R.id.sign_item_7};
    private List<SignItemView> signItemViews;
    private FYSignInfo signInfo;
    /**
     * Both reset on each load in updateWeekInfos; bigGiftWeekId is passed to SignDrawDialog when
     * the button is tapped.
     */
    private boolean hasBigGift;
    private String bigGiftWeekId = "";
    /**
     * -1 means no day is waiting to be signed; otherwise it is the index of the first day with
     * status 3.
     */
    private int signedIndex = -1;

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.nva_title)).setText(AppContextHolder.context.getString(R.string.fy_sign_in_every_day));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        signEndText = (TextView) findViewById(R.id.sign_end);
        signMissText = (TextView) findViewById(R.id.sign_miss);
        signDetailText = (TextView) findViewById(R.id.sign_detail);
        submitBtn = (TextView) findViewById(R.id.custom_submit_tv_btn);
        submitBtn.setOnClickListener(this);
        initSignItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a ready user center nothing loads, so signInfo stays null and the flags keep
        // their defaults, and onClick then does nothing past the login gate.
        if (AppConstants.isUserCenterReady()) {
            loadSignInfo();
        }
    }

    /**
     * 加载签到信息
     */
    private void loadSignInfo() {
        // UserSpaceTask is started with no callback; only the week request updates this screen,
        // and a null success result is ignored.
        new UserSpaceTask(this, null);
        new WeekSignInfoTask(this, new RequestCallback() {
            @Override
            public void onFailure(String result) {
                CommonUtils.showToast(result, false);
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    signInfo = (FYSignInfo) result;
                    refreshSignView();
                }
            }
        });
    }

    /**
     * 初始化签到视图
     */
    private void initSignItems() {
        signItemViews = new ArrayList<>();
        for (int i : signItemIds) {
            SignItemView signItemView = (SignItemView) findViewById(i);
            signItemViews.add(signItemView);
        }
    }

    /**
     * 刷新签到视图
     */
    private void refreshSignView() {
        // Writes today's date under lastSignKey each time data loads; logout blanks this key.
        PrefUtils.putString("lastSignKey", CommonUtils.getCurrentDate());
        signEndText.setText(signInfo.getSignInNum() + AppContextHolder.context.getString(R.string._day));
        signMissText.setText(signInfo.getUnSignNum() + AppContextHolder.context.getString(R.string._day));
        signDetailText.setText(signInfo.getSignExplain());
        updateWeekInfos(signInfo.getWeekInfos());
        // The red background is reapplied on every refresh because the final branch may have
        // switched it to gray on an earlier load.
        submitBtn.setBackgroundResource(R.drawable.fy_selector_btn_red_shadow_bg);
        if (hasBigGift) {
            // 签到领取大礼
            submitBtn.setClickable(true);
            submitBtn.setText(AppContextHolder.context.getString(R.string.usercenter_sign_text));
            PrefUtils.putString("shelf_sign_key", "0");
            PrefUtils.putBoolean("sign_gift_get_key", false);
        } else {
            // Example: statuses [2,2,3,0,0,0,0] with no 4 give signedIndex 2, so the button stays
            // clickable, shelf_sign_key becomes "1", and item 2 gets local status 1 and is rebound
            // to its view.
            if (signedIndex != -1) {
                // 当前可以进行签到操作
                submitBtn.setClickable(true);
                submitBtn.setText(AppContextHolder.context.getString(R.string.fy_signed_in));
                PrefUtils.putString("shelf_sign_key", "1");
                PrefUtils.putBoolean("sign_gift_get_key", false);
                //本地设置为已经签到
                signInfo.getWeekInfos().get(signedIndex).setLocalStatus(1);
                signItemViews.get(signedIndex).setWeekInfo(signInfo.getWeekInfos().get(signedIndex));
            } else {
                // The pack is offered only when signStatus is 1 and sign_gift_get_key is still
                // false; SignGiftTask success sets the key, and the big-gift or pending-day branch
                // clears it.
                boolean giftGet = PrefUtils.getBoolean("sign_gift_get_key", false);
                if (signInfo.getSignStatus() == 1 && !giftGet) {
                    // 可以领取签到奖励
                    PrefUtils.putString("shelf_sign_key", "2");
                    submitBtn.setText(AppContextHolder.context.getString(R.string.fy_take_7_days_to_sign_a_big_bag));
                    submitBtn.setClickable(true);
                } else {
                    submitBtn.setText(AppContextHolder.context.getString(R.string.fy_have_signed_in_));
                    // Final state: not clickable and gray, and shelf_sign_key is "2" just as in
                    // the pack branch.
                    submitBtn.setClickable(false);
                    submitBtn.setBackgroundResource(R.mipmap.btn_gray_bg);
                    PrefUtils.putString("shelf_sign_key", "2");
                }
            }
        }
    }

    private void updateWeekInfos(ArrayList<WeekInfo> weekInfos) {
        // Fields reset first, so a list that is null or not seven long leaves no gift, no pending
        // day and the item views untouched.
        hasBigGift = false;
        bigGiftWeekId = "";
        signedIndex = -1;
        if (weekInfos == null || weekInfos.size() != 7) {
            return;
        }
        for (int i = 0; i < weekInfos.size(); i++) {
            SignItemView signItemView = signItemViews.get(i);
            WeekInfo info = weekInfos.get(i);
            // Local status is cleared for every day before binding; refreshSignView may then set
            // it to 1 for the pending day.
            info.setLocalStatus(0);
            // Only the first status-3 day is kept, while for status 4 the last one's id wins.
            // Example: statuses [3,3,0,4,0,0,4] give signedIndex 0, hasBigGift true and
            // bigGiftWeekId from index 6.
            if (info.getStatus() == 3 && signedIndex == -1) {
                signedIndex = i;
            } else if (info.getStatus() == 4) {
                hasBigGift = true;
                bigGiftWeekId = info.getWeekId();
            }
            signItemView.setWeekInfo(info);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.custom_submit_tv_btn) {
            // Login gate first; the branches follow refreshSignView's order, and the pack branch
            // also checks signInfo because it reads it directly.
            if (AppConstants.openUserCenterForResult(this)) {
                if (hasBigGift) {
                    // 签到领取大礼
                    new SignDrawDialog(this, bigGiftWeekId, new FYBookCallBack() {
                        @Override
                        public void onCallback(Object result, int position, FYCallbackType type) {
                            loadSignInfo();
                        }
                    });
                } else if (signedIndex != -1) {
                    signIn();
                } else if (signInfo != null && signInfo.getSignStatus() == 1) {
                    // 七天打包领取
                    new SignGiftTask(this, new RequestCallback() {
                        @Override
                        public void onFailure(String result) {
                            CommonUtils.showToast("" + result, false);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_get_the_success_of_the_package), false);
                            // The result is cast to String; an empty value still shows the success
                            // toast but neither marks the pack as taken nor opens the dialog, so
                            // no reload follows.
                            String scroll = (String) result;
                            if (!TextUtils.isEmpty(scroll)) {
                                PrefUtils.putBoolean("sign_gift_get_key", true);
                                final SignSuccessDialog dialog = new SignSuccessDialog(SignActivity.this, 2, "" + scroll, new FYBookCallBack() {
                                    @Override
                                    public void onCallback(Object result, int position, FYCallbackType type) {
                                        loadSignInfo();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 检查余额
     *
     * @return 余额是否足够
     */
    private boolean checkBalance() {
        // Returns true only when the user's balance is strictly above the sign-in cost: balance
        // "51" against cost 50 passes, while "50" against 50 opens the recharge screen and returns
        // false. A missing signInfo, a zero cost or an empty balance returns false without opening
        // recharge, and a non-numeric balance makes Integer.parseInt throw NumberFormatException.
        if (signInfo == null || signInfo.getSignBalance() == 0) {
            return false;
        }
        UserInfo userInfo = new UserManager().getUserInfo();
        if (TextUtils.isEmpty(userInfo.getBalance())) {
            return false;
        }
        if (Integer.parseInt(userInfo.getBalance()) > signInfo.getSignBalance()) {
            return true;
        }
        UserCenterNavigator.openRecharge(this);
        return false;
    }

    /**
     * 签到操作
     */
    private void signIn() {
        if (!checkBalance()) {
            return;
        }
        // signedIndex is valid here, since onClick calls signIn only when it is not -1. Failures
        // show the returned message as a toast.
        new SignInTask(this, signInfo.getWeekInfos().get(signedIndex).getWeekId(), "0", new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The dialog shows signGetScrolls from the data loaded before this sign-in; its
                // callback reloads, so the pending day and the button update.
                final SignSuccessDialog dialog = new SignSuccessDialog(SignActivity.this, 1, "" + signInfo.getSignGetScrolls(), new FYBookCallBack() {
                    @Override
                    public void onCallback(Object result, int position, FYCallbackType type) {
                        loadSignInfo();
                    }
                });
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_sign_in_success), false);
            }

            @Override
            public void onFailure(String result) {
                CommonUtils.showToast("" + result, false);
            }
        });
    }
}
