package com.tortemex.fread.commonlib.external;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.view.SignActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.router.RouterServices;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void aSessionTheServerNoLongerKnowsOpensLogin() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PreferenceUtils.putString("sessionKey", "expired");
        RouterServices.getUCenterService().openSign(home);
        Intent next = shadowOf(home).getNextStartedActivity();
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, next).setup().get();
        await(() -> shadowOf(sign).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
    }
}
