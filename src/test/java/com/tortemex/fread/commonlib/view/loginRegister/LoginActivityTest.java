/*
 * Tests account, SMS and guest login through the real screens against a stub server, and exposes
 * its navigation and waiting helpers to other test classes. Every login here starts from the third
 * page of HomeActivity's pager, whose user area opens LoginActivity for a logged-out user. Each
 * later screen is built from the intent the one before it started. Server answers arrive off the
 * main thread, so every check after a click polls through await, which keeps draining the main
 * looper.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melrevia.common.view.dialog.TwoButtonDialog;
import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.android.view.WelcomeActivity;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.view.indicator.viewpager.SViewPager;
import com.tortemex.fread.commonlib.view.other.ImageCodeDialog;
import com.tortemex.fread.commonlib.view.widget.FormatEditText;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** 等到条件成立（网络回答在后台线程，主线程 looper 要不断跑），最多 10 秒 */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is checked only between polls, so a condition that never comes true ends
        // the loop instead of hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Callbacks posted to the main thread only run when the looper is idled. Without this
            // the condition could never change.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is evaluated once more, so one that turned true on the last poll still
        // passes, and a timeout fails here.
        assertTrue(done.getAsBoolean());
    }

    /** 首页“我的”页，点头像区：未登录时打开登录页 */
    public static LoginActivity openLoginFromMeTab(HomeActivity home) {
        Fragment me = meTab(home);
        // If this click starts any screen other than LoginActivity, the class assertion below
        // fails clearly.
        me.getView().findViewById(R.id.user_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    public static Fragment meTab(HomeActivity home) {
        SViewPager pager = home.findViewById(R.id.bookstore_home_viewPager);
        // Selecting page 2 and idling lets the pager attach that fragment, so getView below is not
        // null.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
    }

    /** 同意协议，切到账号登录，输入账号密码，点登录 */
    public static void loginWithAccount(LoginActivity login, String account, String password) {
        // The agreement must be ticked first. withoutAgreementNothingIsSent shows that the login
        // click does nothing without it.
        login.findViewById(R.id.tv_agreement_content).performClick();
        // Switches to the account form. The SMS helpers never click this, and they use et_phone
        // and et_verification instead.
        login.findViewById(R.id.tv_switch_to_account).performClick();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.account_login_btn).performClick();
    }

    /** 登录并回到“我的”页，返回首页 */
    public static HomeActivity loggedInHome(String account, String password) throws InterruptedException {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        LoginActivity login = openLoginFromMeTab(home);
        // Home is paused while LoginActivity is in front and resumed afterwards, as on a real
        // return from the login screen. The nickname wait below depends on that resume.
        controller.pause();
        loginWithAccount(login, account, password);
        // Finishing the login screen is the sign that the credentials were accepted.
        await(login::isFinishing);
        controller.resume();
        TextView nick = meTab(home).getView().findViewById(R.id.usercenter_nick);
        // Waits only for the nickname to leave the logged-out text. The exact nickname is checked
        // by the first test.
        await(() -> !"未登录".contentEquals(nick.getText()));
        return home;
    }

    @Test
    public void accountAndPasswordLogInAndTheMeTabShowsTheAccount() throws Exception {
        HomeActivity home = loggedInHome("reader02", "reader456");
        // A stored, non-empty session key shows the login persisted. The refusal tests assert that
        // it is empty.
        assertFalse(PreferenceUtils.getString("sessionKey").isEmpty());
        assertEquals("reader02", new UserManager().getUserInfo().getUsername());
        View me = meTab(home).getView();
        assertEquals("夜航人", ((TextView) me.findViewById(R.id.usercenter_nick)).getText().toString());
        UserInfo info = new UserManager().getUserInfo();
        // The expected text is built from the stored profile, so any amounts the server returns
        // will match. For example, a balance of 100 and 5 scrolls give "100书币  5书券", with two
        // spaces.
        assertEquals(info.getBalance() + "书币  " + info.getScrolls() + "书券",
                ((TextView) me.findViewById(R.id.tv_usercenter_account_money)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedAndNotLoggedIn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginActivity login = openLoginFromMeTab(home);
        // With a wrong password, the refusal comes back as a TwoButtonDialog, not a toast.
        loginWithAccount(login, "reader01", "wrong999");
        await(() -> ShadowDialog.getLatestDialog() instanceof TwoButtonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.fy_error_accoun_dialog),
                ((TextView) dialog.findViewById(R.id.dialog_tv_content)).getText().toString());
        // The screen stays open after the refusal, so the user can retry.
        assertFalse(login.isFinishing());
        assertTrue(PreferenceUtils.getString("sessionKey").isEmpty());
    }

    @Test
    public void withoutAgreementNothingIsSent() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginActivity login = openLoginFromMeTab(home);
        // Same steps as loginWithAccount except for the agreement tick.
        login.findViewById(R.id.tv_switch_to_account).performClick();
        ((EditText) login.findViewById(R.id.et_account)).setText("reader01");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("reader123");
        login.findViewById(R.id.account_login_btn).performClick();
        // No await is needed because nothing is expected to happen. A single idle runs whatever
        // main-thread work the click queued before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(login.isFinishing());
        assertTrue(PreferenceUtils.getString("sessionKey").isEmpty());
    }

    /** 首次启动的游客激活后，登录页提示用上次的游客账号登录，点“去登录”即以游客登录 */
    @Test
    public void afterGuestActivationTheLoginDialogLogsInAsTheGuest() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Confirming the permission dialog starts guest activation. The await detects that it
        // finished through the stored guest password.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_permission_desc_btn_ok).performClick();
        await(() -> !PreferenceUtils.getString("guestPsw").isEmpty());
        // Home is built from the intent Welcome started, which continues the same first-launch
        // flow.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        LoginActivity login = openLoginFromMeTab(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TwoButtonDialog && dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.dialog_tv_content)).getText().toString();
        // Pulls the guest account out of the prompt. For example, text containing 账号ifu123登录
        // yields ifu123. Text without that pattern comes back unchanged and fails the check below.
        String guest = text.replaceAll(".*账号(ifu\\d+)登录.*", "$1");
        assertTrue(text, guest.startsWith("ifu"));
        // login 先查用户协议已勾选；勾选框在对话框之下
        login.findViewById(R.id.tv_agreement_content).performClick();
        dialog.findViewById(R.id.dialog_tv_layout_btn_right).performClick();
        await(login::isFinishing);
        // The fragment is resumed by hand because home was never paused in this test.
        meTab(home).onResume();
        // A new UserManager is used on each poll, so the check reads whatever profile the login
        // saved.
        await(() -> new UserManager().getUserInfo() != null && guest.equals(new UserManager().getUserInfo().getUsername()));
    }

    /** 手机号登录：先过图片验证码，服务端发出短信验证码，填入后登录 */
    public static void loginWithSms(LoginActivity login, String phone) throws InterruptedException {
        requestSmsCode(login, phone);
        ((EditText) login.findViewById(R.id.et_verification)).setText(StubServer.smsCode(phone));
        login.findViewById(R.id.phone_login_btn).performClick();
        await(login::isFinishing);
    }

    private static void requestSmsCode(LoginActivity login, String phone) throws InterruptedException {
        login.findViewById(R.id.tv_agreement_content).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        // The counter button first opens the picture-code dialog rather than sending an SMS.
        login.findViewById(R.id.verification_counter_button).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture instanceof ImageCodeDialog);
        ImageView image = picture.findViewById(R.id.iv_image_code);
        // The picture has to load before its code is entered, so the image request is known to
        // have completed.
        await(() -> image.getDrawable() != null);
        ((EditText) picture.findViewById(R.id.et_image_code)).setText(StubServer.captchaCode(phone));
        // The left button submits the picture code. The SMS code only appears on the server after
        // this, which the next wait checks.
        picture.findViewById(R.id.dialog_tv_layout_btn_left).performClick();
        await(() -> StubServer.smsCode(phone) != null);
    }

    /** 手机号按 3-4-4 分段；光标在空格后退格，删去空格前那位，打错的号码可以改正 */
    @Test
    public void backspaceAfterASpaceInThePhoneNumberDeletesTheDigitBeforeIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FormatEditText phone = openLoginFromMeTab(home).findViewById(R.id.et_phone);
        // Eleven digits are shown in 3-4-4 groups, so 13900000002 appears as 139 0000 0002.
        phone.setText("13900000002");
        assertEquals("139 0000 0002", phone.getText().toString());
        // Deleting the first space behaves like a backspace after it: the widget also removes the
        // 9 before it. Inserting 8 at index 2 then restores eleven digits.
        phone.getText().delete(3, 4);
        phone.getText().insert(2, "8");
        // getContentStr returns the digits without the grouping spaces.
        assertEquals("13800000002", phone.getContentStr());
    }

    @Test
    public void phoneAndSmsCodeLogInAfterThePictureCodeAndAWrongCodeIsRefused() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginActivity login = openLoginFromMeTab(home);
        requestSmsCode(login, "13800000002");
        String code = StubServer.smsCode("13800000002");
        ((EditText) login.findViewById(R.id.et_verification)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.phone_login_btn).performClick();
        await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        Thread.sleep(500); // 登录按钮两次点击须隔 500ms
        ((EditText) login.findViewById(R.id.et_verification)).setText(code);
        login.findViewById(R.id.phone_login_btn).performClick();
        await(login::isFinishing);
        meTab(home).onResume();
        // This phone number is expected to log in as reader02.
        await(() -> new UserManager().getUserInfo() != null && "reader02".equals(new UserManager().getUserInfo().getUsername()));
    }
}
