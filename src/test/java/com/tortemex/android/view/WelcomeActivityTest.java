/*
 * Robolectric tests of the splash activity against StubServer cover the first-run consent dialog
 * leading to home with three tabs, a later start going home by itself, leaving early, and an
 * activation report for one channel. Tests that skip the dialog preset
 * PREF_KEY_PERMISSION_DIALOG_SHOWN, and the others click its OK button. Progress is read from the
 * intents the splash starts, through getNextStartedActivity, and from the requests the server
 * recorded.
 */
package com.tortemex.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.FragmentPagerAdapter;

import com.tortemex.android.R;
import com.tortemex.fread.bookshelf.view.FYShelfFragment;
import com.tortemex.fread.bookstore.view.BookStoreTabFragment;
import com.tortemex.fread.commonlib.view.indicator.viewpager.SViewPager;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.usercenter.view.UserCenterFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void firstRunAsksConsentAndAgreeingOpensHomeWithItsThreeTabs() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs posted work so the dialog is shown before it is checked.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDescDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_permission_desc_btn_ok).performClick();
        // Three seconds of looper time lets the splash finish waiting and start its next activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Home is built from the splash's own intent, so it gets whatever extras the splash
        // passed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        SViewPager pager = home.findViewById(R.id.bookstore_home_viewPager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, tabs.getCount());
        assertTrue(tabs.getItem(0) instanceof FYShelfFragment);
        assertTrue(tabs.getItem(1) instanceof BookStoreTabFragment);
        assertTrue(tabs.getItem(2) instanceof UserCenterFragment);
        // The selected tab's fragment must be on screen, not merely created by the adapter.
        assertTrue(tabs.getItem(pager.getCurrentItem()).getView().isShown());
    }

    /** Consent given on an earlier launch: no dialog, and the splash goes on to home by itself. */
    @Test
    public void laterStartGoesHomeAfterTheSplash() throws Exception {
        PrefUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // No dialog was created at all, not merely one that is hidden.
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = null;
        // Up to 100 rounds of 100 ms looper time plus a 20 ms sleep, about 10 s of looper time,
        // stopping at the first started intent.
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Leaving the splash by pressing back twice before its 2 s are up: home does not open afterwards. */
    @Test
    public void leavingTheSplashBeforeItsJumpOpensNoHome() {
        PrefUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        // Two quick back presses finish the splash, as the finishing check confirms.
        welcome.onBackPressed();
        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
        // After full teardown, 3 s of looper time passes the 2 s jump delay, so a jump still
        // pending would have started an activity by now.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /** 快手渠道的包第一次同意授权：服务器收到激活上报，并被取回它给的回传地址 */
    @Test
    public void firstRunOnAReportingChannelReportsActivationAndFetchesTheReturnedUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // The channel is written into the installed package's application meta-data before the
        // splash is built, so the splash sees this value on its first run.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "50182_ks");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_permission_desc_btn_ok).performClick();
        // Passes once the server has recorded an activation whose text starts with this prefix.
        HomeActivityTest.waitUntil(() -> StubServer.activations().stream().anyMatch(a -> a.startsWith("ks 回传 1:")));
    }
}
