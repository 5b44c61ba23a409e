/*
 * Checks that an analytics event recorded during a first, consented launch reaches StubServer once
 * the splash activity is paused and stopped. The test clicks the consent button and waits until
 * the splash has stored an ad image URL and started its next activity. It then drives the
 * lifecycle and polls the server's received events, parsing each as JSON, for the exposure event
 * id.
 */
package com.tortemex.analytics;

import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonParser;
import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivityTest;
import com.tortemex.android.view.WelcomeActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FyAnalyticsManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** 同意授权后，启动页在开屏广告取到时记下的事件，离开启动页时提交给服务器 */
    @Test
    public void afterConsentTheSplashEventReachesTheServerWhenTheSplashIsLeft() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_permission_desc_btn_ok).performClick();
        // getNextStartedActivity hands out each started intent only once, so this flag keeps the
        // fact that one was seen; without it, a later poll would read null and the wait would
        // never pass.
        boolean[] jumped = new boolean[1];
        HomeActivityTest.waitUntil(() -> !PreferenceUtils.getString("ad_imgurl").isEmpty()
                && (jumped[0] || (jumped[0] = shadowOf(splash.get()).getNextStartedActivity() != null)));
        // The event is expected only after the splash is left, so the wait below polls the server
        // after pause and stop, not before.
        splash.pause().stop();
        HomeActivityTest.waitUntil(() -> StubServer.events().stream()
                .anyMatch(e -> JsonParser.parseString(e).getAsJsonObject().get("eventId").getAsString().equals("IF_ADVERTISE_SHOW_NUM_EXPOSE")));
    }
}
