package com.tortemex.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.tortemex.android.view.exitView.ExitDialog;
import com.tortemex.android.view.exitView.ExitGiftManager;
import com.tortemex.fread.framework.utils.PrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.user.account.LoginCallback;
import app.user.account.LoginTask;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** 已同意授权的一次启动：启动页激活游客、取开关，然后进入首页 */
    private static HomeActivity launch() {
        PrefUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitUntil(() -> !PrefUtils.getString("home_search_key").isEmpty()
                && (next[0] != null || (next[0] = shadowOf(welcome).getNextStartedActivity()) != null));
        return Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
    }

    @Test
    public void aLaterLaunchChecksForUpdatesAndAlreadyLatestDropsTheStoredUpdate() {
        launch();
        waitUntil(() -> !PrefUtils.getString("key_b_store_titles").isEmpty());
        PrefUtils.putString("lastUpdateVersion", "9.9.9");
        launch();
        waitUntil(() -> PrefUtils.getString("lastUpdateVersion").isEmpty());
    }

    @Test
    public void aGuestIsShownTheNewbieWelfarePageOnceADay() {
        // “今天”按 Android 的时钟算：让它与本机时间一致
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        HomeActivity home = launch();
        waitUntil(() -> !PrefUtils.getString("key_newBieSwitchNameData").isEmpty());
        home.onUpdate();
        List<String> opened = new ArrayList<>();
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
                opened.add(String.valueOf(i.getExtras()));
            }
            return opened.stream().anyMatch(s -> s.contains("/h5/newbie"));
        });
        opened.clear();
        home.onUpdate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backOnceWarnsAndBackTwiceLeaves() {
        HomeActivity home = launch();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aSignedInUserLeavingWithANewcomerGiftIsShownTheExitDialogFirst() {
        HomeActivity home = launch();
        boolean[] signedIn = new boolean[1];
        new LoginTask(home, 1, "reader01", "reader123", "", "", "", "", "", new LoginCallback() {
            public void onServerError(String msg) {
            }

            public void onSuccess(Object o) {
                signedIn[0] = true;
            }

            public void onConnectError(String msg) {
            }
        });
        waitUntil(() -> signedIn[0]);
        ExitGiftManager.getInstance().bindActivity(home);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftSuccessDialog);
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
    }
}
