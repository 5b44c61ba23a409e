/*
 * Static helpers that start the user-center screens. Each builds an explicit Intent for one
 * activity and adds at most one extra that tells the screen how it was reached. Android requires
 * FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context, and none of these
 * intents set it, so callers are expected to pass an Activity.
 */
package com.tortemex.fread.usercenter.utils;

import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.usercenter.view.SignActivity;
import com.tortemex.fread.usercenter.view.activity.MyAccountActivity;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;
import com.tortemex.fread.usercenter.view.activity.VipEquityActivity;
import com.tortemex.fread.usercenter.view.activity.VoteListActivity;

public class UserCenterNavigator {

    public static void openLoginFromNewbie(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The three flagged login variants differ only in their extra: "isFromNewBie",
        // "isFromMainBrowNew", or "INTENT_FROM_GUIDE_FLAG" with the caller's flag; plain openLogin
        // adds none.
        intent.putExtra("isFromNewBie", true);
        context.startActivity(intent);
    }

    public static void openLoginFromMainBrowse(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isFromMainBrowNew", true);
        context.startActivity(intent);
    }

    public static void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void openLoginFromGuide(Context context, int flag) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("INTENT_FROM_GUIDE_FLAG", flag);
        context.startActivity(intent);
    }


    public static void openMyAccount(Context context) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        context.startActivity(intent);
    }


    public static void openRecharge(Context context) {
        // The recharge screen opens only when openUserCenterForResult returns true; otherwise the
        // call returns and starts nothing.
        if (!AppConstants.openUserCenterForResult(context)){
            return;
        }
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    public static void openRechargeWithFinish(Context context, boolean isFinish) {
        if (!AppConstants.openUserCenterForResult(context)){
            return;
        }
        Intent intent = new Intent(context, RechargeActivity.class);
        // Carries the caller's isFinish under "INTENT_KEY_IS_FINISH" for the recharge screen to
        // read.
        intent.putExtra("INTENT_KEY_IS_FINISH", isFinish);
        context.startActivity(intent);
    }

    public static void openSign(Context context) {
        Intent intent = new Intent(context, SignActivity.class);
        context.startActivity(intent);
    }

    public static void openVipEquity(Context context) {
        Intent intent = new Intent(context, VipEquityActivity.class);
        context.startActivity(intent);
    }

    public static void openVoteList(Context context, int position) {
        Intent intent = new Intent(context, VoteListActivity.class);
        // The position is passed through unchanged under "position".
        intent.putExtra("position", position);
        context.startActivity(intent);
    }


}
