/*
 * Checks the weekly draw dialog over the sign page while the week's seven sign-ins are not yet
 * complete. The dialog is built directly with today's date in yyyyMMdd form. A refused draw must
 * leave its card blank and still react to another click.
 */
package com.tortemex.fread.usercenter.view;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.router.RouterServices;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignDrawDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** 本周未签满七天时翻牌：服务端拒绝，提示其原因，牌不翻开，可以再点 */
    @Test
    public void drawBeforeTheWeekIsFullIsRefusedAndCanBeTriedAgain() throws Exception {
        HomeActivity home = loggedInHome("reader01", "reader123");
        RouterServices.getUCenterService().openSign(home);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The date string is today's, formatted as the dialog expects. The third constructor
        // argument is passed as null here.
        SignDrawDialog dialog = new SignDrawDialog(sign, new SimpleDateFormat("yyyyMMdd").format(new Date()), null);
        dialog.findViewById(R.id.draw_fl3).performClick();
        await(() -> ShadowToast.shownToastCount() > 0 && "本周签满七天才能抽奖".equals(ShadowToast.getTextOfLatestToast()));
        // An empty draw_tv3 shows that the clicked card was not turned over after the refusal.
        assertEquals("", ((TextView) dialog.findViewById(R.id.draw_tv3)).getText().toString());
        // The toast count is captured before the second click. The wait below then passes only on
        // a new toast, which shows the dialog still accepts clicks.
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.draw_fl1).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
    }
}
