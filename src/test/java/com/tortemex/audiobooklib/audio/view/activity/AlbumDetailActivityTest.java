/*
 * Robolectric tests of the album detail screen against StubServer. They cover opening album 3001
 * and its five-episode list, subscribing with enough or too few coins, keeping reversed order
 * across a login reload, and sharing to Weixin. PlayDetailActivityTest reuses the package-level
 * helpers. hostMusicService resets the AudioPlayer singleton and binds a real MusicService.
 * openAlbum launches the screen and waits until the first pager page has loaded its directory.
 * logIn waits for the login flag. After a purchase, tests open the album again, so their checks
 * read a fresh directory load instead of the first screen's list.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import static com.tortemex.fread.bookview.view.BookViewActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.AudioPlayer;
import com.tortemex.audiobooklib.audio.MusicService;
import com.tortemex.audiobooklib.audio.adapter.AlbumChapterAdapter;
import com.tortemex.audiobooklib.audio.adapter.AlbumPagerAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;
import com.tortemex.audiobooklib.widget.BatchBuyDialog;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.view.other.ShareDialog;


import app.user.account.LoginTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; the tests rely on its data, such as album 3001 and the
        // reader01 and reader02 logins.
        StubServer.start();
    }

    /** Android binds MusicService for the screen as the manifest declares it. */
    static void hostMusicService() throws Exception {
        // A fresh player for each test, as in a new process.
        java.lang.reflect.Field player = AudioPlayer.class.getDeclaredField("sInstance");
        player.setAccessible(true);
        player.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // Registering the binder from onBind makes a bindService call for this component receive
        // it, so the screen talks to the service instance built just above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
    }

    static AlbumDetailActivity openAlbum(String bookId) throws Exception {
        hostMusicService();
        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class,
                new Intent().putExtra(AlbumDetailActivity.EXTRA_BOOK_ID, bookId)).setup().get();
        ViewPager pager = album.findViewById(R.id.viewpager);
        // Waits for both the adapter and ShowFragment's directoryLoaded flag, since the list
        // arrives asynchronously; returning earlier would let callers read an empty chapter list.
        idleUntil(() -> pager.getAdapter() != null
                && ((ShowFragment) ((AlbumPagerAdapter) pager.getAdapter()).getItem(0)).directoryLoaded);
        return album;
    }

    static void logIn(AppCompatActivity activity, String user, String password) throws Exception {
        // The constructed LoginTask is not kept; the test relies on construction alone to start
        // the login and sees success only through AppConstants.isLogin.
        new LoginTask(activity, 1, user, password, "", "", "", "", "", null);
        idleUntil(AppConstants::isLogin);
        // The assert makes a failed login fail the test here, whatever idleUntil does when its
        // condition never holds.
        assertTrue(AppConstants.isLogin());
    }

    /** Taps 订阅 on the album and pays for the tier the buy panel offers. */
    private static void subscribe(AlbumDetailActivity album) throws Exception {
        album.findViewById(R.id.rl_subscribe_view).performClick();
        // The buy panel appears only after the click has been handled, so the wait covers both its
        // type and that it is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BatchBuyDialog && ShadowDialog.getLatestDialog().isShowing());
        BatchBuyDialog buy = (BatchBuyDialog) ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.fy_buy_batch_layout_btn_buy).performClick();
        // The purchase outcome is reported only as a toast, so a toast appearing marks the buy
        // request as finished; callers then compare its text.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Reads the chapters straight from the first pager page's RecyclerView adapter, so the result
     * follows what the list shows, including its order.
     */
    private static List<BookDirectoryBean> directory(AlbumDetailActivity album) {
        ViewPager pager = album.findViewById(R.id.viewpager);
        ShowFragment show = (ShowFragment) ((AlbumPagerAdapter) pager.getAdapter()).getItem(0);
        return ((AlbumChapterAdapter) ((RecyclerView) show.getView().findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    @Test
    public void subscribingTheAlbumBuysAllItsPaidEpisodes() throws Exception {
        AlbumDetailActivity album = openAlbum("3001");
        logIn(album, "reader01", "reader123");
        subscribe(album);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());

        // Opening the album again waits for a new directory load, so these paid flags come from
        // the server's purchase record.
        List<BookDirectoryBean> chapters = directory(openAlbum("3001"));
        // Indexes 2 and 4 are episodes 3 and 5; index 2 is a VIP chapter and index 4 is unpaid
        // before purchase, as the detail test shows.
        assertTrue(chapters.get(2).getIsPay() && chapters.get(4).getIsPay());
    }

    @Test
    public void subscribingWithTooFewCoinsIsRefusedAndBuysNothing() throws Exception {
        AlbumDetailActivity album = openAlbum("3001");
        // reader02 is the account the server refuses for lack of coins, as the toast below checks.
        logIn(album, "reader02", "reader456");
        subscribe(album);
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());

        List<BookDirectoryBean> chapters = directory(openAlbum("3001"));
        // Episode 5 (index 4) must still be unpaid after the refused subscription.
        assertFalse(chapters.get(4).getIsPay());
    }

    @Test
    public void openingAnAlbumShowsItsDetailAndChapterList() throws Exception {
        AlbumDetailActivity album = openAlbum("3001");
        ViewPager pager = album.findViewById(R.id.viewpager);

        assertEquals("夜读时光", ((TextView) album.findViewById(R.id.tv_book_name)).getText().toString());
        ShowFragment show = (ShowFragment) ((AlbumPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = show.getView().findViewById(R.id.recycler_view);
        List<BookDirectoryBean> chapters = ((AlbumChapterAdapter) list.getAdapter()).getData();
        // Album 3001 has five episodes; for a guest, episode 3 (index 2) is a VIP chapter and
        // episode 5 (index 4) is not paid.
        assertEquals(5, chapters.size());
        assertEquals("第1集 开篇的话", chapters.get(0).getChapterName());
        assertTrue(chapters.get(2).getIsVipChapter());
        assertFalse(chapters.get(4).getIsPay());
        // Episode audio is served from the stub's /audio/3001/ path, one file per episode number.
        assertTrue(chapters.get(0).getUrl().contains("/audio/3001/1.wav"));
    }

    @Test
    public void aReversedEpisodeListStaysReversedWhenItReloadsAfterLogin() throws Exception {
        AlbumDetailActivity album = openAlbum("3001");
        // The order toggle reverses the list synchronously, so episode 5 is at position 0 at once.
        album.findViewById(R.id.ll_order).performClick();
        assertEquals("第5集 晚安", directory(album).get(0).getChapterName());

        // Logging in reloads the list, as the login screen announces it.
        logIn(album, "reader01", "reader123");
        // The list object from before the reload is kept because the wait below compares by
        // identity; it ends only once the adapter holds a new list.
        List<BookDirectoryBean> before = directory(album);
        // The event is a plain string on the common utils EventBus, not the greenrobot bus that
        // PlayDetailActivityTest posts to.
        com.melrevia.common.utils.EventBus.getInstance().post("EVENT_LOGIN");
        idleUntil(() -> directory(album) != before);

        assertEquals("第5集 晚安", directory(album).get(0).getChapterName());
        // Episode 5 first and episode 1 at index 4 show that the reversed order survived the
        // reload.
        assertEquals("第1集 开篇的话", directory(album).get(4).getChapterName());
    }

    @Test
    public void sharingTheAlbumToWeixinHandsItOverAndReportsTheShare() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // The installed package is the one the share intent is later expected to target.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        AlbumDetailActivity album = openAlbum("3001");
        album.findViewById(R.id.iv_share).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(com.tortemex.android.common.R.id.fy_share_group_tv).performClick();
        // The share report reaches StubServer asynchronously, so the test waits until one is
        // recorded before reading it.
        idleUntil(() -> !StubServer.shares().isEmpty());

        Intent sent = shadowOf(album).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("《夜读时光》", sent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Each record is a string array; index 1 holds the shared title, and the shared text must
        // end with the value at index 3.
        String[] reported = StubServer.shares().get(0);
        assertEquals("《夜读时光》", reported[1]);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(reported[3]));
    }
}
