/*
 * One Robolectric scenario against a stub server: log in, open the sign screen through the router
 * service, fire SignGiftTask from it, and wait on its callback.
 */
package app.usercenter;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.usercenter.view.SignActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.router.RouterServices;
import callback.RequestCallback;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignGiftTaskTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** 本周未签满七天领七日礼包：服务端拒绝，回调收到原因而不是书券 */
    @Test
    public void giftBeforeTheWeekIsFullIsRefused() throws Exception {
        HomeActivity home = loggedInHome("reader01", "reader123");
        RouterServices.getUCenterService().openSign(home);
        // The sign screen is built from the intent the router queued on home, so the task gets a
        // real activity.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Both callbacks write the same reference and await polls it, so whichever callback
        // arrives first ends the wait.
        AtomicReference<Object> answer = new AtomicReference<>();
        // Constructing the task is what sends the request; nothing else starts it.
        new SignGiftTask(sign, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                answer.set(result);
            }

            @Override
            public void onFailure(String result) {
                // The prefix separates a refusal from any success result, so a success would fail
                // the equality check.
                answer.set("refused: " + result);
            }
        });
        await(() -> answer.get() != null);
        assertEquals("refused: 本周签满七天才能领取", answer.get());
    }
}
