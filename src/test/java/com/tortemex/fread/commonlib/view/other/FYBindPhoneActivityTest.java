/*
 * Checks the bind-phone screen in two ways. Reached as logged-in reader01 through the Me tab,
 * settings and account management, it requests an SMS code for a new number, submits it, and must
 * finish with a success toast. Opened without extras, it must show the plain bind-phone title. The
 * SMS code is read back from the stub server once it has been issued.
 */
package com.tortemex.fread.commonlib.view.other;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.usercenter.view.AccountManageActivity;
import com.tortemex.fread.usercenter.view.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FYBindPhoneActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Takes the next started intent, checks which class it targets, and builds that activity from
     * it, keeping its extras.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void smsCodeBindsTheNewPhone() throws Exception {
        HomeActivity home = loggedInHome("reader01", "reader123");
        meTab(home).getView().findViewById(R.id.usercenter_setting_btn).performClick();
        SettingActivity settings = next(home, SettingActivity.class);
        settings.findViewById(R.id.setting_account_manage_btn).performClick();
        AccountManageActivity account = next(settings, AccountManageActivity.class);
        account.findViewById(R.id.rl_bind_phone).performClick();
        FYBindPhoneActivity bind = next(account, FYBindPhoneActivity.class);

        // Uses a number that differs from the login tests' 13800000002, so the wait below sees a
        // code issued for this request.
        String phone = "13900000007";
        ((EditText) bind.findViewById(R.id.bind_phone_number_et)).setText(phone);
        // No picture-code dialog is handled here. The click is expected to lead straight to an SMS
        // code being issued.
        bind.findViewById(R.id.bind_phone_counter_button).performClick();
        await(() -> StubServer.smsCode(phone) != null);
        ((EditText) bind.findViewById(R.id.bind_phone_auth_code_et)).setText(StubServer.smsCode(phone));
        bind.findViewById(R.id.bind_phone_submit_btn).performClick();
        // Finishing the screen signals that the binding succeeded. The toast is checked after
        // that.
        await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheGiftExtraTheTitleMakesNoGiftPromise() {
        // Built without an intent, so the gift extra is absent.
        FYBindPhoneActivity bind = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
        assertEquals("绑定手机号",
                ((TextView) bind.findViewById(R.id.fy_bind_phone_activity_gift_title)).getText().toString());
    }
}
