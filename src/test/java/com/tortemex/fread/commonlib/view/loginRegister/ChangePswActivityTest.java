/*
 * Drives the change-password screen from a logged-in home, going through the Me tab, settings and
 * account management. Each screen is built from the intent the one before it started. A wrong old
 * password is tried first, then the real one, and then a fresh screen changes the password back,
 * so the account ends with the password it started with.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
public class ChangePswActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Takes the next started intent and fails at once if it targets another class. It then builds
     * that activity from the intent, so any extras reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Both new-password fields get the same value, so a mismatch between them is never what the
     * screen reports.
     */
    private static void change(ChangePswActivity screen, String oldPwd, String newPwd, String expectedToast) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.change_password_activity_layout_old_password_et)).setText(oldPwd);
        ((EditText) screen.findViewById(R.id.change_password_activity_layout_new_password_et)).setText(newPwd);
        ((EditText) screen.findViewById(R.id.change_password_activity_layout_sure_password_et)).setText(newPwd);
        // Toast history is cleared because the success text is expected twice. Without the reset,
        // the second wait could match the first toast.
        ShadowToast.reset();
        screen.findViewById(R.id.change_password_activity_layout_certain_btn).performClick();
        // Only the exact expected text ends the wait. Any other toast keeps it polling until await
        // fails.
        await(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongOldPasswordIsRefusedAndTheRightOneChangesIt() throws Exception {
        HomeActivity home = loggedInHome("reader02", "reader456");
        meTab(home).getView().findViewById(R.id.usercenter_setting_btn).performClick();
        SettingActivity settings = next(home, SettingActivity.class);
        settings.findViewById(R.id.setting_account_manage_btn).performClick();
        AccountManageActivity account = next(settings, AccountManageActivity.class);
        account.findViewById(R.id.rl_modify_password).performClick();
        ChangePswActivity screen = next(account, ChangePswActivity.class);

        // After this refusal the stored password is still reader456, which the next call relies
        // on.
        change(screen, "wrong999", "reader7890", "原密码错误");
        // The success text is read from resources, so the test follows any change to that string.
        String changed = screen.getString(R.string.fy_change_success);
        change(screen, "reader456", "reader7890", changed);
        // 新密码已生效：用它再改回原密码
        change(Robolectric.buildActivity(ChangePswActivity.class).setup().get(), "reader7890", "reader456", changed);
    }
}
