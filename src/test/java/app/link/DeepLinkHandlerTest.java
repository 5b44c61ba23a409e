/*
 * Robolectric checks of how fread links travel through the app against a stub server. They cover a
 * cold start through the welcome and home screens, and links delivered to an already running home
 * screen, including an unknown type and a web link.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.tortemex.android.view.HomeActivity;
import com.tortemex.android.view.WelcomeActivity;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookstore.view.BookRoomActivity;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookstore.view.RankActivity;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.PrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per test class, before any activity issues a request.
        StubServer.start();
    }

    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("fread://fyreader?" + query));
    }

    @Test
    public void bookDetailLinkOpensTheBookThroughWelcomeAndHome() {
        // The preference is written before the welcome screen is built, so the flag is already
        // true when it starts.
        PrefUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link("type=bookDetail&id=1001")).setup().get();
        // Runs main-looper tasks posted with delays of up to three seconds, letting any delayed
        // start of the next screen happen before the queue is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // Home is built from the exact intent the welcome screen sent, so the link's id must
        // survive that hop to end up as the 1001 book id extra.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("intent_key_book_id"));
        assertFalse(Robolectric.buildActivity(BookDetailActivity.class, detail).setup().get().isFinishing());
    }

    @Test
    public void linksReachingARunningHomeOpenTheirScreensAnUnknownTypeNoneAndAUrlLinkItsPage() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Each call removes one queued intent, so the loop drains everything home started on its
        // own, and later reads see only what the links started.
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // 首页自身打开的页面不计
        }
        // newIntent delivers the link to the existing home through onNewIntent rather than
        // building a new activity.
        home.newIntent(link("type=leaderBoard"));
        Intent rank = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(RankActivity.class, rank).setup().get().isFinishing());

        home.newIntent(link("type=bookRoom"));
        Intent room = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(BookRoomActivity.class.getName(), room.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(BookRoomActivity.class, room).setup().get().isFinishing());

        home.newIntent(link("type=noSuchPage&id=1"));
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        String page = AppConstants.getApiHost() + "/h5/event";
        // Uri.encode keeps the page URL, slashes and colon included, as a single url query value.
        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fread://web?url=" + Uri.encode(page))));
        Intent web = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), web.getComponent().getClassName());
        // The browser gets the URL inside a bundle keyed by its class name, with a v parameter
        // appended to the page.
        assertTrue(web.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.EXTRA_URL).startsWith(page + "?v="));
    }
}
