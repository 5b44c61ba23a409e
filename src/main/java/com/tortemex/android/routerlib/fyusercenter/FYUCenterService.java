/*
 * Declares user-center operations: two login checks, one with a context and one without, and
 * payment through a PayCallback. It also opens screens for login from several entry points, VIP
 * equity, sign and recharge. openRechargeWithFinish is the recharge entry point that adds a finish
 * flag.
 */
package com.tortemex.android.routerlib.fyusercenter;

import android.app.Activity;
import android.content.Context;

import com.tortemex.android.routerlib.bean.PayInfoData;

import service.FYService;
import payment.PayCallback;

public interface FYUCenterService extends FYService {
    public void openLoginFromNewbie(Context context);

    public void openVipEquity(Context context);

    public boolean isLoggedIn();

    public boolean checkLogin(Context context);

    public void pay(Activity activity, PayInfoData.PayInfoNew payInfo, PayCallback callback);

    public void openRecharge(Context context);

    public void openSign(Context context);

    public void openLogin(Context context);

    public void openLoginFromMainBrowse(Context context);

    public void openRechargeWithFinish(Context context, boolean isFinish);
}
