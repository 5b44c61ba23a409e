/*
 * Opens the recharge screen from the me tab and waits for the price grid to load. It checks the
 * shown balance against UserManager's cached user info. It then submits an order with the
 * rl_ali_pay_root payment row chosen and expects the fy_recharge_fail toast, because the order is
 * never paid in the test.
 */
package com.tortemex.fread.usercenter.view.activity;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.commonlib.external.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void rechargeShowsTheBalanceAndAnAlipayOrderStaysUnpaid() throws Exception {
        HomeActivity home = loggedInHome("reader01", "reader123");
        meTab(home).getView().findViewById(R.id.tv_recharge).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
        GridView prices = recharge.findViewById(R.id.price_grid_view);
        // The grid stays empty until the price list arrives, so the balance check and the payment
        // steps wait for at least one price.
        await(() -> prices.getAdapter().getCount() > 0);
        assertEquals(new UserManager().getUserInfo().getBalance(), ((TextView) recharge.findViewById(R.id.tv_user_balance)).getText().toString());

        // No price is clicked, so the order uses whichever price the screen has selected by
        // default.
        recharge.findViewById(R.id.rl_ali_pay_root).performClick();
        recharge.findViewById(R.id.tv_recharge_submit).performClick();
        String failed = recharge.getString(R.string.fy_recharge_fail);
        // The expected text is read from resources before the wait, so the lambda only compares
        // strings. The wait retries until that text is the latest toast.
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
