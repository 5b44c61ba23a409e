package com.tortemex.android.view.adView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.android.view.WelcomeActivity;
import com.tortemex.fread.framework.utils.PrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theSdkSplashWithNoAdFallsThroughToHome() {
        // A later launch: consent given, the ad switch stored open, the phone permission granted.
        PrefUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        PrefUtils.putString("key_dordevelSwitchData", "{\"switchName\":\"dordevelSwitch\",\"openStatus\":true}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View adSlot = welcome.findViewById(R.id.native_insert_container);
        assertEquals(View.VISIBLE, adSlot.getVisibility());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // No ad comes: the splash's 2 s jump hides the empty slot and opens home.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, adSlot.getVisibility());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
