/*
 * Compares the vote list screen with the me tab for reader01. The recommend-ticket and
 * monthly-ticket counts shown on the me tab are read first. The two pages of the screen's
 * ViewPager must then state those same counts in their remaining-ticket lines.
 */
package com.tortemex.fread.usercenter.view.activity;

import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.await;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.loggedInHome;
import static com.tortemex.fread.commonlib.view.loginRegister.LoginActivityTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.android.R;
import com.tortemex.android.view.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VoteListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void eachVoteTabShowsWhatIsLeftOfItsOwnTicketsAsTheMeTabDoes() throws Exception {
        HomeActivity home = loggedInHome("reader01", "reader123");
        View me = meTab(home).getView();
        // Read before leaving the me tab. These strings are built into the expected sentences at
        // the end.
        String recommend = ((TextView) me.findViewById(R.id.recommend_num)).getText().toString();
        String monthly = ((TextView) me.findViewById(R.id.monthly_ticket_num)).getText().toString();
        me.findViewById(R.id.recommend_desc).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VoteListActivity.class.getName(), next.getComponent().getClassName());
        VoteListActivity votes = Robolectric.buildActivity(VoteListActivity.class, next).setup().get();

        ViewPager pager = votes.findViewById(R.id.viewPager);
        Set<String> shown = new HashSet<>();
        // The set is rebuilt on each poll, so text from an earlier poll cannot linger. The wait
        // passes once the pages show two different, non-empty lines.
        await(() -> {
            shown.clear();
            for (int i = 0; i < pager.getChildCount(); i++) {
                shown.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_remain_ticket)).getText().toString());
            }
            return shown.size() == 2 && !shown.contains("");
        });
        // Set.of ignores which page shows which line. For example, with recommend "3" and monthly
        // "1" the expected set is 当前剩余3张推荐票 and 当前剩余1张月票, in either order.
        assertEquals(Set.of("当前剩余" + recommend + "张推荐票", "当前剩余" + monthly + "张月票"), shown);
    }
}
