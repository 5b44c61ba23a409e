/*
 * Two Robolectric tests run against a stub server that the class starts once. The first stores a
 * session key the server does not know and expects the sign screen to hand off to LoginActivity.
 * The second sends a bare request through RequestBuilder and checks that a ParsedCallback whose
 * parseBody returns the text unchanged receives an HTML body as it is. Both tests wait through the
 * shared await helper, because the answers arrive off the main thread.
 */
package com.tortemex.fread.commonlib.external;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.view.SignActivity;
import com.tortemex.http.callback.ParsedCallback;
import com.tortemex.http.request.RequestBuilder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.router.RouterServices;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private static String host;

    @BeforeClass
    public static void startServer() throws Exception {
        // The returned host is kept for the RequestBuilder in the second test. The first test
        // never reads it.
        host = StubServer.start();
    }

    @Test
    public void aSessionTheServerNoLongerKnowsOpensLogin() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The key is written after HomeActivity is set up and before openSign runs, so it is in
        // place when the sign screen starts.
        PreferenceUtils.putString("sessionKey", "expired");
        RouterServices.getUCenterService().openSign(home);
        Intent next = shadowOf(home).getNextStartedActivity();
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, next).setup().get();
        // peek leaves the intent queued, so the assertion below can still take it with
        // getNextStartedActivity.
        await(() -> shadowOf(sign).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlainCallbackGetsABodyThatIsNotJsonAsItIs() throws Exception {
        List<String> got = new ArrayList<>();
        // The request is built directly, with no activity involved, so only the request and
        // callback path is tested.
        new RequestBuilder().host(host).path("/h5/free").get().build().execute(new ParsedCallback<String>() {
            @Override
            public String parseBody(String body) {
                return body;
            }

            @Override
            public void onSuccess(String body) {
                got.add(body);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // Failures are recorded as text too, so await ends on either outcome.
                got.add("failed " + errorCode + " " + message);
            }

            @Override
            public void onCancelTask() {
            }
        });
        await(() -> !got.isEmpty());
        // The first entry doubles as the assertion message, so a failed request shows its error
        // code and message.
        assertTrue(got.get(0), got.get(0).startsWith("<!DOCTYPE html>"));
    }
}
