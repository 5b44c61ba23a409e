package com.tortemex.fread.usercenter.view;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.usercenter.view.activity.ChangeNameActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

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
        ShadowActivity.IntentForResult forName = shadowOf(profile).getNextStartedActivityForResult();
        ChangeNameActivity changeName = Robolectric.buildActivity(ChangeNameActivity.class, forName.intent).setup().get();
        ((EditText) changeName.findViewById(R.id.nick_et)).setText("书虫二号");
        changeName.findViewById(R.id.rl_save).performClick();
        shadowOf(profile).receiveResult(forName.intent, Activity.RESULT_OK, shadowOf(changeName).getResultIntent());

        profile.findViewById(R.id.custom_submit_tv_btn).performClick();
        await(profile::isFinishing);
        me.onResume();
        TextView nick = me.getView().findViewById(R.id.usercenter_nick);
        await(() -> "书虫二号".contentEquals(nick.getText()));
    }
}
