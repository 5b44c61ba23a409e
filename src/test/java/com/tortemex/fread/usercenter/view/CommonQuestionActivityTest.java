/*
 * Opens the questions screen from the Me tab of a home with no login, waits for the server's text
 * to fill the content view, and checks that it begins with the first question, a newline and its
 * answer.
 */
package com.tortemex.fread.usercenter.view;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommonQuestionActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void meTabQuestionRowListsTheQuestionsAndAnswers() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        meTab(home).getView().findViewById(R.id.usercenter_question_btn).performClick();
        // The click must have started CommonQuestionActivity. The intent is reused so the activity
        // gets what the Me tab passed.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonQuestionActivity.class.getName(), next.getComponent().getClassName());
        CommonQuestionActivity questions = Robolectric.buildActivity(CommonQuestionActivity.class, next).setup().get();
        TextView content = questions.findViewById(R.id.tv_question_content);
        // The text view stays empty until the server answers.
        await(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString().startsWith("问：书币怎么获得？\n答："));
    }
}
