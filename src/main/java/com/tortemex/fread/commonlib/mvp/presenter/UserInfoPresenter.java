/*
 * Loads the current user's profile from the server and turns it into display values for a
 * UserInfoView: a name, an avatar URL, a VIP text, a VIP state and a sex code. updateUserInfo runs
 * the request; on success it first forwards the raw bean, then calls bindUserInfo with the nested
 * UserInfo when one is present. bindUserInfo picks the name by fallback, and the VIP state by
 * login and monthly status. Failures are only logged, so the view receives no error callback for
 * this action.
 */
package com.tortemex.fread.commonlib.mvp.presenter;

import android.content.Context;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import mvprequest.UserInfoRequest;
import mvpview.UserInfoView;

/**
 * 用户信息Presenter
 *
 */

public class UserInfoPresenter extends BasePresenter<UserInfoView> implements Cancelable {
    /**
     * Values passed to the view as vipState; bindUserInfo chooses one per call.
     */
    public static final int VIP_STATE_NONE = 0;
    public static final int VIP_STATE_OPEN = 1;
    public static final int VIP_STATE_MONTHLY = 2;
    public static final int VIP_STATE_EXPIRED = 3;

    private UserInfoRequest userInfoRequest;
    private LifecycleProvider lifecycleProvider;

    public UserInfoPresenter(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public void cancel() {
        if (userInfoRequest != null) {
            userInfoRequest.cancelRequest();
        }
    }

    /**
     * 设置UI
     */
    private void bindUserInfo(Context context, UserInfo userInfo) {
        String userName = "";
        String avatarUrl = "";
        String vipInfo = "";
        int vipState = 0;
        int sex = 0;

        //当前账号是否登录
        boolean hasLogin = AppConstants.isUserCenterReady() && userInfo != null;
        //用户信息
        if (hasLogin && userInfo != null) {
            // Name fallback: nickname if not blank, else username, else a no-data placeholder;
            // blank usernames with a nickname still show the nickname.
            if (TextSpanUtils.isBlankString(userInfo.getNickname()) && TextSpanUtils.isBlankString(userInfo.getUsername())) {
                userName = context.getString(R.string.string_no_data);
            } else {
                if (TextSpanUtils.isBlankString(userInfo.getNickname())) {
                    userName = userInfo.getUsername();
                } else {
                    userName = userInfo.getNickname();
                }
            }
        } else {
            //未登录
            userName = context.getString(R.string.fy_login_regist);
        }
        // Taken whether or not the user counts as logged in, and normalised so a blank URL becomes
        // an empty string.
        avatarUrl = TextSpanUtils.isBlankString(userInfo.getAvatarUrl()) ? "" : userInfo.getAvatarUrl();

        if (hasLogin) {
            //是否是包月会员
            if (userInfo.isMonthly().equals("1")) {
                String expire = "";
                if (!TextSpanUtils.isBlankString(userInfo.getExprirationTime())) {
                    String exprirationTime = userInfo.getExprirationTime();
                    // Parsing and re-formatting with the same pattern cuts the value to the day,
                    // because DateFormat.parse accepts trailing text after the date; on a
                    // ParseException expire stays empty and vipInfo is just the suffix string.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        long lcc = sdf.parse(exprirationTime).getTime();
                        expire = sdf.format(lcc);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                vipInfo = expire + context.getString(R.string.fy_vip_dated);
                if (TextSpanUtils.isBlankString(avatarUrl)) {
                    vipState = VIP_STATE_EXPIRED;
                } else {
                    vipState = VIP_STATE_MONTHLY;
                }
            } else {
                //未开通
                vipInfo = context.getString(R.string.fy_open_up_vip);
                vipState = VIP_STATE_OPEN;
            }
        } else {
            vipInfo = context.getString(R.string.fy_purchase_vip_after_login);
            vipState = VIP_STATE_NONE;
        }

        if (isViewAttached()) {
            //用户性别
            sex = TextSpanUtils.isBlankString(userInfo.getSex()) ? 0 : Integer.parseInt(userInfo.getSex());
            getView().showUserInfo(avatarUrl, userName, vipInfo, vipState, sex);
            getView().setVipState(vipState);

            // The monthly badge is an extra call after showUserInfo and setVipState, made only for
            // monthly users.
            if (userInfo.isMonthly().equals("1")) {
                getView().showMonthlyBadge();
            }
        }
    }


    /**
     * 更新用户信息Ui
     */
    public void updateUserInfo(Context context) {
        // Replaces any previous request, so cancel stops only the latest.
        userInfoRequest = new UserInfoRequest();
        userInfoRequest.execute(lifecycleProvider, new JsonResultCallback<UserInfoBean>() {
            @Override
            public void onCancelTask() {
                LogUtils.logTrace();
                if (isViewAttached()) {
                    getView().onActionCancel("ACTION_POST_UPDATE_USERINFO");
                }
            }

            @Override
            public void onFailed(int errorCode, String desc) {
                LogUtils.logError("code:" + errorCode);
                LogUtils.logError("desc:" + desc);
            }

            @Override
            public void onSuccess(UserInfoBean data) {
                LogUtils.logTrace();
                if (isViewAttached()) {
                    // The bean is forwarded even when it is null or lacks user info; binding below
                    // is skipped in those cases.
                    getView().onActionSuccess("ACTION_POST_UPDATE_USERINFO", data);

                    if(data != null && data.getUserInfo() != null){
                        UserInfo userInfo = data.getUserInfo();
                        if(userInfo != null) {
                            bindUserInfo(context, userInfo);
                        }
                    }
                }
            }
        });
    }
}
