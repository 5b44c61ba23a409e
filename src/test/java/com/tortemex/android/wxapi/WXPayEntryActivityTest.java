/*
 * Robolectric tests that send WXPayEntryActivity pay results through the WeChat Open SDK's own
 * send path. They check that a result without the WeChat token leaves the screen up, and that a
 * cancelled result carrying the token finishes it. payResult builds and sends each result and
 * returns the intent the send started, and each test hands that intent to Robolectric to launch
 * the activity.
 */
package com.tortemex.android.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** 按 SDK 的格式回调本应用的 WXPayEntryActivity；微信发出的回调带 wx_token_key，别的应用发的没有 */
    private static Intent payResult(String sender, String token) {
        Context app = RuntimeEnvironment.getApplication();
        // Wraps the application so the SDK reads the given package name as the sender; only
        // getPackageName differs from the application.
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return sender;
            }
        };
        PayResp resp = new PayResp();
        // The cancel code is the result the second test expects to close the screen.
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = "wx-prepay-1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // A null token leaves the key out of the bundle altogether.
        if (token != null) bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, token);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The target is built from the app's own package, so the result is addressed to package +
        // ".wxapi.WXPayEntryActivity".
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(wechat, args);
        // The send starts an activity on the application instead of returning an intent, so the
        // intent is read back from the shadow's queue of started activities.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPayResultNotFromWechatIsIgnoredAndTheScreenStays() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, payResult("com.example.other", null)).setup().get();
        assertFalse(activity.isFinishing());
        // isShown also requires the content view to be attached and visible, so the ignored result
        // must not have hidden the UI.
        assertTrue(activity.findViewById(android.R.id.content).isShown());
    }

    @Test
    public void aCancelledPayResultFromWechatClosesTheScreen() {
        Intent result = payResult(ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        assertTrue(activity.isFinishing());
    }
}
