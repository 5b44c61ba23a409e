/*
 * Drives the sign-in page from a logged-in home screen. openSign routes through the user centre
 * service, builds the started SignActivity and waits until it is ready. Each test then clicks the
 * submit button. For one account the click ends in the success dialog and a toast; for the other
 * it ends in a jump to RechargeActivity, so the outcome depends on which account logs in.
 */
package com.tortemex.fread.usercenter.view;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.router.RouterServices;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before the first test of the class, as @BeforeClass requires; both tests log
        // in only after it has run.
        StubServer.start();
    }

    /** 登录后经用户中心服务打开签到页，等签到信息显示、今天的格子可签 */
    private static SignActivity openSign(HomeActivity home) throws InterruptedException {
        RouterServices.getUCenterService().openSign(home);
        // openSign only asks the home activity to start the page. Robolectric records that intent,
        // which is read here and used to build the activity by hand.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, next).setup().get();
        TextView button = sign.findViewById(R.id.custom_submit_tv_btn);
        TextView signedDays = sign.findViewById(R.id.sign_end);
        // All four conditions must hold: the signed-days text is filled, the button reads
        // fy_signed_in, and the cached user info exists with a balance. The button is only clicked
        // after this returns.
        await(() -> signedDays.length() > 0 && sign.getString(R.string.fy_signed_in).contentEquals(button.getText())
                && new UserManager().getUserInfo() != null && new UserManager().getUserInfo().getBalance() != null);
        return sign;
    }

    @Test
    public void signingTodayShowsTheSuccessDialogAndTheButtonTurnsDone() throws Exception {
        SignActivity sign = openSign(loggedInHome("reader01", "reader123"));
        sign.findViewById(R.id.custom_submit_tv_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof SignSuccessDialog);
        assertEquals(sign.getString(R.string.fy_sign_in_success), ShadowToast.getTextOfLatestToast());
        // onResume is called by hand so the page reloads its sign state. The new button label is
        // then awaited rather than asserted, since it does not change at once.
        sign.onResume();
        TextView button = sign.findViewById(R.id.custom_submit_tv_btn);
        await(() -> sign.getString(R.string.fy_have_signed_in_).contentEquals(button.getText()));
    }

    @Test
    public void tooFewCoinsToSignOpensRecharge() throws Exception {
        SignActivity sign = openSign(loggedInHome("reader02", "reader456"));
        sign.findViewById(R.id.custom_submit_tv_btn).performClick();
        // No wait comes before reading the started intent, because for the reader02 account the
        // click starts RechargeActivity straight away.
        Intent next = shadowOf(sign).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
    }
}
