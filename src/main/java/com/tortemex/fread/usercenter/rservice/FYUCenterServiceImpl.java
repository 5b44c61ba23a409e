/*
 * Implements the router-facing user-center service. It opens screens through UserCenterNavigator,
 * reads login state from preferences and hands payment to AliPayHelper. Login is judged only by
 * whether the stored "sessionKey" is non-empty.
 */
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
    public void openLoginFromNewbie(Context context) {
        UserCenterNavigator.openLoginFromNewbie(context);
    }

    @Override
    public void openVipEquity(Context context) {
        UserCenterNavigator.openVipEquity(context);

    }

    @Override
    public boolean isLoggedIn() {
        // TextUtils.isEmpty treats a missing (null) key and an empty string alike, so both count
        // as logged out.
        return !TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"));
    }

    @Override
    public boolean checkLogin(Context context) {
        // Same test as isLoggedIn; when it fails, the login screen opens and false tells the
        // caller to stop.
        if (TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"))) {
            openLogin(context);
            return false;
        }
        return true;
    }

    @Override
    public void pay(Activity activity, PayInfoData.PayInfoNew payInfo, PayCallback callback) {
        // A new helper is built for each payment, so each call gets its own handler and callback.
        // The helper is created on the calling thread, and its handler uses that thread's Looper.
        AliPayHelper helper = new AliPayHelper(activity, callback);
        helper.pay(payInfo);
    }

    @Override
    public void openRecharge(Context context) {
        UserCenterNavigator.openRecharge(context);
    }

    @Override
    public void openSign(Context context) {
        UserCenterNavigator.openSign(context);
    }

    @Override
    public void openLogin(Context context) {
        UserCenterNavigator.openLogin(context);
    }

    @Override
    public void openLoginFromMainBrowse(Context context) {
        UserCenterNavigator.openLoginFromMainBrowse(context);
    }

    @Override
    public void openRechargeWithFinish(Context context, boolean isFinish) {
        UserCenterNavigator.openRechargeWithFinish(context, isFinish);
    }
}
