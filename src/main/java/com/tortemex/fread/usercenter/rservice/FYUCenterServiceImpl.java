package com.tortemex.fread.usercenter.rservice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.utils.AliPayHelper;
import com.tortemex.fread.usercenter.utils.UserCenterNavigator;

import payment.PayCallback;

import annotation.AutoService;

@AutoService
public class FYUCenterServiceImpl implements FYUCenterService {
    @Override
    public void openUserCenter(Context context) {
        UserCenterNavigator.openLoginFromNewbie(context);
    }

    @Override
    public void openLogin(Context context) {
        UserCenterNavigator.openVipEquity(context);

    }

    @Override
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"));
    }

    @Override
    public boolean checkLogin(Context context) {
        if (TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"))) {
            openVipCenter(context);
            return false;
        }
        return true;
    }

    @Override
    public void pay(Activity activity, PayInfoData.PayInfoNew payInfo, PayCallback callback) {
        AliPayHelper helper = new AliPayHelper(activity, callback);
        helper.pay(payInfo);
    }

    @Override
    public void openMessageCenter(Context context) {
        UserCenterNavigator.openRecharge(context);
    }

    @Override
    public void openAccountSettings(Context context) {
        UserCenterNavigator.openSign(context);
    }

    @Override
    public void openVipCenter(Context context) {
        UserCenterNavigator.openLogin(context);
    }

    @Override
    public void openRecharge(Context context) {
        UserCenterNavigator.openLoginFromMainBrowse(context);
    }

    @Override
    public void openReader(Context context, boolean isFinish) {
        UserCenterNavigator.openRechargeWithFinish(context, isFinish);
    }
}
