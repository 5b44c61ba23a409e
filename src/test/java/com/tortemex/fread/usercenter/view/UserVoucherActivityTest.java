package com.tortemex.fread.usercenter.view;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.usercenter.view.widget.VoucherList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserVoucherActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void meTabVoucherRowListsTheUsableVouchersAndTheTips() throws Exception {
        HomeActivity home = loggedInHome("reader01", "reader123");
        meTab(home).getView().findViewById(R.id.usercenter_voucher_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserVoucherActivity.class.getName(), next.getComponent().getClassName());
        UserVoucherActivity vouchers = Robolectric.buildActivity(UserVoucherActivity.class, next).setup().get();

        View page = vouchers.findViewById(R.id.voucher_exchangetips);
        while (page.findViewById(R.id.voucher_list) == null) {
            page = (View) page.getParent();
        }
        VoucherList usable = page.findViewById(R.id.voucher_list);
        await(() -> usable.getVisibility() == View.VISIBLE && usable.getAdapter().getItemCount() >= 2);
        assertEquals("1书券可抵1书币", ((TextView) vouchers.findViewById(R.id.voucher_exchangetips)).getText().toString());
    }
}
