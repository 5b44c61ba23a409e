/*
 * Checks the my-account screen opened from the me tab for the reader02 account. Its coin and
 * voucher counts must match the user info UserManager holds, and its recharge link must start
 * RechargeActivity.
 */
package com.tortemex.fread.usercenter.view.activity;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void myAccountShowsCoinsAndVouchersAndItsRechargeOpensRecharge() throws Exception {
        HomeActivity home = loggedInHome("reader02", "reader456");
        meTab(home).getView().findViewById(R.id.usercenter_account_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), next.getComponent().getClassName());
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, next).setup().get();
        // The counts are compared with the cached user info rather than with fixed numbers, so the
        // test holds whatever balance the account has. They are read straight after setup with no
        // wait, so the screen must fill them during setup.
        UserInfo info = new UserManager().getUserInfo();
        assertEquals(info.getBalance(), ((TextView) account.findViewById(R.id.tv_book_coin)).getText().toString());
        assertEquals(info.getScrolls(), ((TextView) account.findViewById(R.id.tv_book_scrolls)).getText().toString());
        account.findViewById(R.id.tv_recharge).performClick();
        // The start is checked right after the click, with no wait, so the click must start
        // RechargeActivity at once.
        assertEquals(RechargeActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}
