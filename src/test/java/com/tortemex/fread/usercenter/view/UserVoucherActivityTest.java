/*
 * Opens the voucher screen from the me tab of a logged-in account and checks that it lists
 * vouchers on its two tab pages, along with the exchange tip. The VoucherList views are found by
 * walking the view tree under tab_vp. The wait counts items on both lists together, so it passes
 * however the vouchers are split between the pages.
 */
package com.tortemex.fread.usercenter.view;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.usercenter.view.widget.VoucherList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserVoucherActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void meTabVoucherRowListsTheVouchersAndTheTips() throws Exception {
        HomeActivity home = loggedInHome("reader01", "reader123");
        meTab(home).getView().findViewById(R.id.usercenter_voucher_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserVoucherActivity.class.getName(), next.getComponent().getClassName());
        UserVoucherActivity vouchers = Robolectric.buildActivity(UserVoucherActivity.class, next).setup().get();

        // 注册送的书券在“可用”或（用完后）“已用/过期”页里
        List<VoucherList> lists = new ArrayList<>();
        collect(vouchers.findViewById(R.id.tab_vp), lists);
        // Exactly two lists are expected, so both pager pages must exist as views once setup
        // returns. The indexes 0 and 1 below rely on this.
        assertEquals(2, lists.size());
        // At least 3 items across both adapters. Summing them means a voucher that moved from one
        // page to the other still counts.
        await(() -> lists.get(0).getAdapter().getItemCount() + lists.get(1).getAdapter().getItemCount() >= 3);
        assertEquals("1书券可抵1书币", ((TextView) vouchers.findViewById(R.id.voucher_exchangetips)).getText().toString());
    }

    /**
     * Adds each VoucherList in depth-first order. It does not look inside a VoucherList's own
     * children.
     */
    private static void collect(View view, List<VoucherList> out) {
        if (view instanceof VoucherList) {
            out.add((VoucherList) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
