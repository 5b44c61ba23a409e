/*
 * Covers the VIP centre opened from the me tab. openVip clicks rl_vip, builds the started activity
 * and waits until its pay adapter holds at least one plan, so each test starts with the plans
 * loaded. The tests then check the name row for a logged-in and a logged-out user. They also check
 * that exchanging VIP with too few coins sends the user to recharge.
 */
package com.tortemex.fread.usercenter.view.activity;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VipEquityActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static VipEquityActivity openVip(HomeActivity home) throws InterruptedException {
        meTab(home).getView().findViewById(R.id.rl_vip).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VipEquityActivity.class.getName(), next.getComponent().getClassName());
        VipEquityActivity vip = Robolectric.buildActivity(VipEquityActivity.class, next).setup().get();
        // Both the null check and the size check are needed, since the adapter's data may not be
        // set before the plans load.
        await(() -> vip.getPayAdapter().getData() != null && vip.getPayAdapter().getData().size() > 0);
        return vip;
    }

    @Test
    public void vipCentreShowsTheUserAndThePlans() throws Exception {
        VipEquityActivity vip = openVip(loggedInHome("reader02", "reader456"));
        // The name row shows the logged-in account's name, which is 夜航人 for reader02.
        assertEquals("夜航人", ((TextView) vip.findViewById(R.id.tv_vip_name)).getText().toString());
    }

    @Test
    public void loggedOutTheVipCentreShowsItsPlansAndAsksToLogIn() throws Exception {
        // The HomeActivity is built without logging in. openVip runs the same way, so the plans
        // must load without an account.
        VipEquityActivity vip = openVip(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertEquals(vip.getString(R.string.fy_login_regist), ((TextView) vip.findViewById(R.id.tv_vip_name)).getText().toString());
    }

    @Test
    public void exchangingVipWithTooFewCoinsOpensRecharge() throws Exception {
        VipEquityActivity vip = openVip(loggedInHome("reader02", "reader456"));
        vip.findViewById(R.id.iv_exchange_vip).performClick();
        // The exchange dialog is shown as a fragment tagged exchangeVip. A fragment is not added
        // at once when it is shown, so its presence is awaited before the cast.
        await(() -> vip.getSupportFragmentManager().findFragmentByTag("exchangeVip") != null);
        DialogFragment exchange = (DialogFragment) vip.getSupportFragmentManager().findFragmentByTag("exchangeVip");
        RecyclerView plans = exchange.getDialog().findViewById(R.id.recycler_view);
        // The plan rows are laid out after the dialog appears, so a first child is awaited before
        // it is clicked.
        await(() -> plans.getChildCount() > 0);
        plans.getChildAt(0).performClick();
        // The toast and the RechargeActivity start both come from that one click, with no wait in
        // between.
        assertEquals(vip.getString(R.string.fy_please_recharge), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(vip).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
    }
}
