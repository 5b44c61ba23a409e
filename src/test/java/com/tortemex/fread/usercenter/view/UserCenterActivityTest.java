/*
 * Exercises the profile screen and the rows of the me tab. Each test opens a screen, usually by
 * clicking a row, reads the intent Robolectric recorded, and builds the started activity by hand.
 * It then waits on the outcome: a changed nickname reaching the me tab, a browser page loading the
 * expected URL, or the area picker filling its wheel. The partner test also needs a system
 * property and a WelcomeActivity run first, and clears the property afterwards.
 */
package com.tortemex.fread.usercenter.view;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.android.view.HomeActivityTest;
import com.tortemex.android.view.WelcomeActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookstore.view.MainBrowserActivityTest;
import com.tortemex.fread.usercenter.view.activity.ChangeNameActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void newNicknameIsSubmittedAndTheMeTabShowsIt() throws Exception {
        HomeActivity home = loggedInHome("reader01", "reader123");
        Fragment me = meTab(home);
        me.getView().findViewById(R.id.user_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        UserCenterActivity profile = Robolectric.buildActivity(UserCenterActivity.class, next).setup().get();

        profile.findViewById(R.id.usercenter_nick_btn).performClick();
        // The nickname screen is started for a result, so the request intent is kept in order to
        // route the result back below.
        ShadowActivity.IntentForResult forName = shadowOf(profile).getNextStartedActivityForResult();
        ChangeNameActivity changeName = Robolectric.buildActivity(ChangeNameActivity.class, forName.intent).setup().get();
        ((EditText) changeName.findViewById(R.id.nick_et)).setText("书虫二号");
        changeName.findViewById(R.id.rl_save).performClick();
        // receiveResult hands ChangeNameActivity's result intent to the profile screen with
        // RESULT_OK, as the two activities were built separately.
        shadowOf(profile).receiveResult(forName.intent, Activity.RESULT_OK, shadowOf(changeName).getResultIntent());

        // The submit button sends the new nickname. The profile screen finishing is taken as the
        // sign that the request is done.
        profile.findViewById(R.id.custom_submit_tv_btn).performClick();
        await(profile::isFinishing);
        TextView nick = me.getView().findViewById(R.id.usercenter_nick);
        // 回到“我的”页即重新拉取资料；早先发出的请求可能更晚到、以旧资料重绘，故每轮都回到该页
        HomeActivityTest.waitUntil(() -> {
            me.onResume();
            return "书虫二号".contentEquals(nick.getText());
        });
    }

    @Test
    public void theExchangeRowOfTheMeTabLoadsItsPageInTheBrowser() throws Exception {
        HomeActivity home = loggedInHome("reader01", "reader123");
        meTab(home).getView().findViewById(R.id.rl_exchange).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), next.getComponent().getClassName());
        MainBrowserActivity browser = Robolectric.buildActivity(MainBrowserActivity.class, next).setup().get();
        WebView web = MainBrowserActivityTest.webView(browser.getWindow().getDecorView());
        // The URL is matched by prefix, so any further path or query still passes. String.valueOf
        // turns a not-yet-loaded null URL into the text "null" instead of throwing.
        HomeActivityTest.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("https://reader-api.example/android/contentcard"));
    }

    @Test
    public void withThePartnerSwitchOnThePartnerRowOpensThePartnerRegisterPage() throws Exception {
        // The property turns the partner switch on for this test only. The finally block clears it
        // so that other tests run without it.
        System.setProperty("stub.switch.partnerSwitch", "true");
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            // Accepting the permission dialog lets WelcomeActivity go on. The wait then holds
            // until the partner switch name data has been saved to preferences, and only then does
            // the test log in.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_permission_desc_btn_ok).performClick();
            await(() -> PreferenceUtils.getString("key_partnerSwitchNameData").contains("partner"));
            HomeActivity home = loggedInHome("reader01", "reader123");
            View row = meTab(home).getView().findViewById(R.id.rl_partner);
            assertEquals(View.VISIBLE, row.getVisibility());
            row.performClick();
            MainBrowserActivity browser = Robolectric.buildActivity(MainBrowserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            WebView web = MainBrowserActivityTest.webView(browser.getWindow().getDecorView());
            HomeActivityTest.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/h5/partner/register"));
        } finally {
            System.clearProperty("stub.switch.partnerSwitch");
        }
    }

    @Test
    public void theAreaPickerListsTheProvincesOfItsAssetAndSetsTheChosenArea() throws Exception {
        // Built without an intent or a login. The area row is clicked inside the wait and retried
        // until a dialog appears, so a picker that opens late still gets caught.
        UserCenterActivity profile = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TextView area = profile.findViewById(R.id.usercenter_local_right_tv);
        await(() -> {
            profile.findViewById(R.id.usercenter_local_btn).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker provinces = firstWheel(picker.getWindow().getDecorView());
        // The wheel holds 34 entries, the first being 北京. Pressing tv_finish without scrolling
        // keeps that first entry, and the expected text shows its first city too, giving "北京 北京".
        assertEquals(34, provinces.getDisplayedValues().length);
        assertEquals("北京", provinces.getDisplayedValues()[0]);
        picker.findViewById(R.id.tv_finish).performClick();
        assertEquals("北京 北京", area.getText().toString());
    }

    /**
     * Searches depth-first, visiting children in index order, and returns the first NumberPicker
     * found or null. In the area picker that is the wheel the assertions above treat as the
     * province list.
     */
    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker wheel = firstWheel(((ViewGroup) view).getChildAt(i));
                if (wheel != null) return wheel;
            }
        }
        return null;
    }
}
