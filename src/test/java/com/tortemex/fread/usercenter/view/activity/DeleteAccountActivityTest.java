/*
 * Walks the account deletion flow for an account logged in by SMS: me tab, settings, the delete
 * screen, then the confirmation dialog. The delete button is first pressed without ticking the
 * agreement checkbox, to see it refused, and then pressed again after ticking it. The saved
 * sessionKey preference is read before and after, to show that the login is cleared only once the
 * deletion is confirmed.
 */
package com.tortemex.fread.usercenter.view.activity;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loginWithSms;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.meTab;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.openLoginFromMeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.view.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void deletingNeedsTheAgreementThenDeletesAndLogsOut() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // This test logs in with its own SMS number instead of the shared reader01 or reader02
        // password accounts.
        loginWithSms(openLoginFromMeTab(home), "13900000009");
        meTab(home).getView().findViewById(R.id.usercenter_setting_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        settings.findViewById(R.id.delete_account_tv_btn).performClick();
        next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), next.getComponent().getClassName());
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, next).setup().get();

        delete.findViewById(R.id.delete_account_btn).performClick();
        assertEquals("请先阅读注销协议！", ShadowToast.getTextOfLatestToast());
        delete.findViewById(R.id.checkbox_btn).performClick();
        delete.findViewById(R.id.delete_account_btn).performClick();
        // Still logged in at this point: the second press only opens the confirmation dialog and
        // does not delete yet.
        assertFalse(PreferenceUtils.getString("sessionKey").isEmpty());
        // The right-hand dialog button confirms the deletion. The delete screen finishing marks
        // the request as done, and the settings screen closes after it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_layout_btn_right).performClick();
        await(delete::isFinishing);
        assertEquals("注销成功!", ShadowToast.getTextOfLatestToast());
        await(settings::isFinishing);
        // An empty sessionKey is how the test tells that the user has been logged out.
        assertEquals("", PreferenceUtils.getString("sessionKey"));
    }
}
