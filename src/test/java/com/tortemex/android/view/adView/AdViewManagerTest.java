/*
 * Robolectric tests of splash advertising against StubServer, whose answers the tests steer with
 * system properties: the ad switch, a code ad body and a silent first source. learnTheAdSwitch
 * runs a first launch until the switch data is stored, so the next WelcomeActivity shows the SDK
 * splash. The @After method clears the properties after each test. The tests read the server's ad
 * reports to see which sources answered no ad and in what order, and read started intents to see
 * where the splash goes.
 */
package com.tortemex.android.view.adView;

import static com.tortemex.fread.bookview.view.BookViewActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.android.view.WelcomeActivity;
import com.tortemex.fread.framework.utils.PrefUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void withTheAdSwitchOnTheSplashTriesEachAllianceInTurnAndGoesHome() {
        // Launch 1 learns of the switch, launch 2 shows the SDK splash.
        learnTheAdSwitch();
        // Each call removes one intent, so the empty loop drains the first launch's jump and keeps
        // it from being mistaken for the second launch's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // launch 1 went on to home
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A visible native_insert_container shows that this launch uses the SDK splash.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.native_insert_container).getVisibility());

        // The placement's alliances each answer no ad, in turn; the last one's failure goes home
        // before the splash's 2 s are up.
        Map<String, String> noAd = new TreeMap<>();
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            for (Map<String, String> report : StubServer.adReports()) {
                // Only reports with ctype "0" count, except those with cid "FF"; since adReports
                // is read in full on every poll, keying by idx makes repeats overwrite instead of
                // add.
                if ("0".equals(report.get("ctype")) && !"FF".equals(report.get("cid"))) {
                    noAd.put(report.get("idx"), report.get("cid"));
                }
            }
            // Both conditions are needed: all three indexes reported, and a started intent, kept
            // in next[0] because it is handed out only once.
            return noAd.size() == 3 && (next[0] != null || (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        });
        // Index 0, 1 and 2 map to these three sources, so they were tried in exactly this order.
        assertEquals(Map.of("0", "UNION_QQ", "1", "UNION_TOUTIAO", "2", "UNION_BAIDU"), noAd);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aCodeAdPlacementShowsThePictureItsCodeNames() throws Exception {
        // The placement comes as a code ad whose code names one picture.
        System.setProperty("stub.ad.code", "{\"data\":[{\"type\":0,\"content\":\"" + StubServer.start() + "/img/720x1280/336699.png\"}]}");
        learnTheAdSwitch();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // The SDK shows that picture as its splash.
        ImageView[] picture = new ImageView[1];
        // The view comes from the SDK's layout and may not exist yet; it is looked up and stored
        // in one expression, and the wait ends only once it has a drawable.
        idleUntil(() -> (picture[0] = welcome.findViewById(com.dordevel.ffadsdk.R.id.splash_imag_view)) != null
                && picture[0].getDrawable() != null);
        assertNotNull(picture[0]);
        assertNotNull(picture[0].getDrawable());
    }

    @Test
    public void aSplashAllianceThatNeverAnswersIsLeftForTheNextAfterItsWait() {
        // GDT, first in the placement, never answers; Pangle and Baidu answer no ad.
        System.setProperty("stub.gdt.silent", "true");
        learnTheAdSwitch();
        launch();

        // After GDT's 3 s the chain reports it failed and tries the others in turn.
        Map<String, String> failed = new TreeMap<>();
        idleUntil(() -> {
            // Each poll also advances the looper 100 ms, so the silent source's wait can run out
            // and the chain can move on.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Map<String, String> report : StubServer.adReports()) {
                if ("0".equals(report.get("ctype")) && !"FF".equals(report.get("cid"))) {
                    failed.put(report.get("idx"), report.get("cid"));
                }
            }
            return failed.size() == 3;
        });
        assertEquals(Map.of("0", "UNION_QQ", "1", "UNION_TOUTIAO", "2", "UNION_BAIDU"), failed);
    }

    @After
    public void switchOff() {
        // Clearing all three keeps one test's server behaviour from reaching the next test.
        System.clearProperty("stub.switch.dordevelSwitch");
        System.clearProperty("stub.ad.code");
        System.clearProperty("stub.gdt.silent");
    }

    private static void launch() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
    }

    /** The stand-in server's ad switch on, consent given earlier, the phone permission granted: a first launch learns of the switch */
    private static void learnTheAdSwitch() {
        System.setProperty("stub.switch.dordevelSwitch", "true");
        PrefUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();
        // The first launch has learned the switch once its stored data contains "true"; the extra
        // 2 s of looper time lets that launch go on to home.
        idleUntil(() -> PrefUtils.getString("key_dordevelSwitchData").contains("true"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void theServersImageAdIsFetchedThenDownloadedThenShownAndOpensItsBook() throws Exception {
        PrefUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        // Launch 1 learns of the ad, launch 2 downloads its picture, launch 3 shows it.
        launch();
        // Launch 1 is done once it has stored the ad's image URL.
        idleUntil(() -> !PrefUtils.getString("ad_imgurl").isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        launch();
        // Launch 2 is done once the download flag is set.
        idleUntil(() -> PrefUtils.getBoolean("lastDownloadVideoKey", false));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the earlier launches went on to home
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View skip = welcome.findViewById(R.id.fy_ad_skip);
        // The skip control appears only when the ad is being shown.
        idleUntil(() -> skip.getVisibility() == View.VISIBLE);

        ImageView picture = welcome.findViewById(R.id.fy_ad_layout_iv);
        assertNotNull(picture.getDrawable());
        // Two seconds is the splash's usual wait, yet nothing starts: the shown ad keeps the
        // splash open.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Skipping starts home at once and passes the ad's book link inside the home_bundle_key
        // bundle.
        welcome.findViewById(R.id.fy_ad_btn_skip).performClick();
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("fread://fyreader?type=bookDetail&id=1001",
                home.getBundleExtra("home_bundle_key").getString("ad_bundle_native_in"));
    }
}
