/*
 * Robolectric tests of the audio player screen for albums 3001 and 3002 served by StubServer. They
 * cover play, pause, next and the sleep timer, the listening history, buying locked episodes, the
 * guest login prompt, opening by book id, reloading after login and choosing from the episode
 * list. openPlayer opens the album through AlbumDetailActivityTest, optionally logs in and fakes
 * MediaPlayer sources. It then taps the read button and launches PlayDetailActivity from the
 * captured intent. State is read from the AudioPlayer singleton: the tests wait for status 1 once
 * an episode plays and expect 3 after a pause or at a locked episode.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import static com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivityTest.hostMusicService;
import static com.tortemex.fread.bookview.view.BookViewActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.AudioPlayer;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.widget.BatchBuyDialog;
import com.tortemex.audiobooklib.widget.ChapterListDialog;
import com.tortemex.audiobooklib.widget.TimerDialog;
import com.tortemex.fread.bookshelf.model.HistoryInfo;
import com.tortemex.fread.bookshelf.request.HistoryTimelineRequest;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Opens album 3001 and taps the read button, as a listener would. */
    static PlayDetailActivity openPlayer(String user, String password) throws Exception {
        // The host's MediaPlayer: a source prepares at once and lasts 3 s; an empty one fails as
        // it does on a device.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) ->
                ds.equals(DataSource.toDataSource("")) ? null : new ShadowMediaPlayer.MediaInfo(3000, 0));
        // openAlbum also resets the player singleton and rebinds MusicService, so each call starts
        // with a new player.
        AlbumDetailActivity album = AlbumDetailActivityTest.openAlbum("3001");
        if (user != null) {
            // Logging in on the album screen before tapping read means the player opens with the
            // account's purchases in effect.
            AlbumDetailActivityTest.logIn(album, user, password);
        }
        album.findViewById(R.id.tv_read_btn).performClick();
        // The read button starts an activity, so its intent is taken from the album's
        // started-activity queue and checked to target PlayDetailActivity before launch.
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(PlayDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PlayDetailActivity.class, next).setup().get();
    }

    @Test
    public void playingAnEpisodePausesGoesToTheNextAndSetsTheTimer() throws Exception {
        PlayDetailActivity play = openPlayer(null, null);
        AudioPlayer player = AudioPlayer.getInstance(play);
        idleUntil(() -> player.getPlayStatus() == 1);
        assertEquals("第1集 开篇的话", ((TextView) play.findViewById(R.id.tv_chapter_name)).getText().toString());
        // isPLaying is the flag on the current chapter object, separate from the player's status.
        assertTrue(player.getLocalChapter(play).isPLaying);

        play.findViewById(R.id.btn_play_pause).performClick();
        // Pause takes effect within the click, so status 3 is read without waiting.
        assertEquals(3, player.getPlayStatus());

        play.findViewById(R.id.btn_play_next).performClick();
        // The next episode prepares asynchronously, so wait for status 1 before reading its name.
        idleUntil(() -> player.getPlayStatus() == 1);
        assertEquals("第2集 窗外的月亮", player.getLocalChapter(play).getChapterName());

        play.findViewById(R.id.ll_timing).performClick();
        TimerDialog timer = (TimerDialog) ShadowDialog.getLatestDialog();
        RecyclerView entries = timer.findViewById(R.id.recycler_view);
        // The dialog's list is not laid out on its own here; measuring and laying it out by hand
        // creates the view holders, without which findViewHolderForAdapterPosition returns null.
        entries.measure(0, 0);
        entries.layout(0, 0, 1000, 2000);
        // The entry at adapter position 2 sets timer mode 2, which the play screen shows as 15:00.
        entries.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, player.getTimerMode());
        assertEquals("15:00", ((TextView) play.findViewById(R.id.tv_timing)).getText().toString());
    }

    @Test
    public void listeningWhileLoggedInAddsTheAlbumToTheHistory() throws Exception {
        PlayDetailActivity play = openPlayer("reader01", "reader123");
        idleUntil(() -> AudioPlayer.getInstance(play).getPlayStatus() == 1);

        // The shelf's history list, asked until the report has reached the server.
        List<BookInfo> history = new ArrayList<>();
        // Asks again up to 20 times, each time replacing the list with the server's latest answer,
        // because the history report arrives at the server asynchronously after playback starts.
        for (int i = 0; i < 20 && history.stream().noneMatch(b -> b.getBookId().equals("3001")); i++) {
            history.clear();
            // A one-element array lets the callback set the flag that idleUntil waits on for this
            // request's answer.
            boolean[] answered = {false};
            new HistoryTimelineRequest(play, result -> {
                history.addAll(((HistoryInfo) result).getBookList());
                answered[0] = true;
            });
            idleUntil(() -> answered[0]);
        }
        // findFirst().get() throws, failing the test, if album 3001 never appeared in the 20
        // tries.
        BookInfo album = history.stream().filter(b -> b.getBookId().equals("3001")).findFirst().get();
        // The history record counts one read chapter and has type 2.
        assertEquals(1, album.getReadChapterNum());
        assertEquals(2, album.getType());
    }

    @Test
    public void aLockedEpisodeOpensTheBuyPanelAndPlaysOnceBought() throws Exception {
        // reader02 cannot afford the album subscription in AlbumDetailActivityTest, yet buying the
        // single episode here succeeds, as the toast below checks.
        PlayDetailActivity play = openPlayer("reader02", "reader456");
        AudioPlayer player = AudioPlayer.getInstance(play);
        idleUntil(() -> player.getPlayStatus() == 1);
        play.findViewById(R.id.btn_play_next).performClick();
        idleUntil(() -> player.getPlayStatus() == 1);
        // The second next reaches episode 3, a VIP chapter, which opens BatchBuyDialog instead of
        // playing.
        play.findViewById(R.id.btn_play_next).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BatchBuyDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("第3集 旧时的车站", player.getLocalChapter(play).getChapterName());
        // The player stays on episode 3 but stopped with status 3 until the episode is bought.
        assertEquals(3, player.getPlayStatus());

        ShadowDialog.getLatestDialog().findViewById(R.id.fy_buy_batch_layout_btn_buy).performClick();
        idleUntil(() -> player.getPlayStatus() == 1);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // Once bought, the chapter is both marked paid and prepared, so playback resumes on it.
        assertTrue(player.getLocalChapter(play).getIsPay() && player.getLocalChapter(play).isPrepared);
    }

    @Test
    public void episodeOneOfAnotherAlbumIsBoughtFromThePanelOfAPlayerLeftOpen() throws Exception {
        // The player of album 3001 stays open while album 3002 is played from its own page.
        PlayDetailActivity first = openPlayer("reader01", "reader123");
        idleUntil(() -> AudioPlayer.getInstance(first).getPlayStatus() == 1);
        // This openAlbum call resets the AudioPlayer singleton and rebinds MusicService while the
        // first player activity stays alive.
        AlbumDetailActivity album = AlbumDetailActivityTest.openAlbum("3002");
        album.findViewById(R.id.tv_read_btn).performClick();
        PlayDetailActivity play = Robolectric.buildActivity(PlayDetailActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        AudioPlayer player = AudioPlayer.getInstance(play);

        // The 3001 player page puts up its own buy panel for episode 1 of 3002; it is bought there.
        Dialog[] panel = new Dialog[1];
        // The panel is picked from all shown dialogs by context: its base context must be the
        // first PlayDetailActivity. The assignment inside the lambda stores the match for the
        // click below.
        idleUntil(() -> (panel[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BatchBuyDialog
                && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == first).findFirst().orElse(null)) != null);
        // The new player sits on 3002's first episode while the panel is up.
        assertEquals("第1集 昆仑", player.getLocalChapter(play).getChapterName());
        panel[0].findViewById(R.id.fy_buy_batch_layout_btn_buy).performClick();
        idleUntil(() -> player.getPlayStatus() == 1);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(player.getLocalChapter(play).getIsPay() && player.getLocalChapter(play).isPrepared);
    }

    @Test
    public void aLockedEpisodeAsksAGuestToLogIn() throws Exception {
        PlayDetailActivity play = openPlayer(null, null);
        AudioPlayer player = AudioPlayer.getInstance(play);
        idleUntil(() -> player.getPlayStatus() == 1);
        play.findViewById(R.id.btn_play_next).performClick();
        idleUntil(() -> player.getPlayStatus() == 1);
        play.findViewById(R.id.btn_play_next).performClick();
        // One idle of the main looper runs the click's handling and the login launch before the
        // checks.
        ShadowLooper.idleMainLooper();

        // A guest reaching the locked episode is sent to LoginActivity; the chapter is not
        // prepared and the seek bar stays disabled.
        assertEquals(LoginActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        assertFalse(player.getLocalChapter(play).isPrepared);
        assertFalse(play.findViewById(R.id.seek_bar).isEnabled());
    }

    @Test
    public void theShelfOpensThePlayerByBookIdAndItLoadsAndPlaysTheAlbum() throws Exception {
        hostMusicService();
        // Unlike openPlayer's provider, this one gives every source media info, the empty one
        // included.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        PlayDetailActivity play = Robolectric.buildActivity(PlayDetailActivity.class,
                new Intent().putExtra("intent_key_book_id", "3001")).setup().get();
        AudioPlayer player = AudioPlayer.getInstance(play);
        idleUntil(() -> player.getPlayStatus() == 1);

        assertEquals("夜读时光", ((TextView) play.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(5, player.getChapterList().size());
        assertEquals("第1集 开篇的话", ((TextView) play.findViewById(R.id.tv_chapter_name)).getText().toString());
    }

    @Test
    public void loggingInWhileListeningReloadsTheEpisodeListAndKeepsThePlayingOne() throws Exception {
        PlayDetailActivity play = openPlayer(null, null);
        AudioPlayer player = AudioPlayer.getInstance(play);
        idleUntil(() -> player.getPlayStatus() == 1);
        // The first chapter object is kept because the wait below compares by identity; it ends
        // once the reloaded list holds new objects.
        BookDirectoryBean before = player.getChapterList().get(0);

        AlbumDetailActivityTest.logIn(play, "reader01", "reader123");
        // Login is announced on greenrobot's default EventBus as LoginInOutEvent(true), unlike the
        // string event AlbumDetailActivityTest posts on the common utils bus.
        EventBus.getDefault().post(new LoginInOutEvent(true));
        idleUntil(() -> player.getChapterList().get(0) != before);

        assertNotSame(before, player.getChapterList().get(0));
        assertEquals(5, player.getChapterList().size());
        // After the reload, episode 1 is still the current chapter and is both playing and
        // prepared.
        assertTrue(player.getLocalChapter(play).isPLaying && player.getLocalChapter(play).isPrepared);
        assertEquals("第1集 开篇的话", player.getLocalChapter(play).getChapterName());
    }

    @Test
    public void anEpisodeChosenFromThePlayersListPlays() throws Exception {
        PlayDetailActivity play = openPlayer(null, null);
        AudioPlayer player = AudioPlayer.getInstance(play);
        idleUntil(() -> player.getPlayStatus() == 1);

        play.findViewById(R.id.ll_chapter_list).performClick();
        ChapterListDialog list = (ChapterListDialog) ShadowDialog.getLatestDialog();
        RecyclerView episodes = list.findViewById(R.id.recycler_view);
        episodes.measure(0, 0);
        episodes.layout(0, 0, 1000, 2000);
        // The click goes to the rl_item child of the row at position 1, which is episode 2.
        episodes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item).performClick();
        // The wait checks both status and name, because status is already 1 for episode 1 before
        // the switch.
        idleUntil(() -> player.getPlayStatus() == 1 && player.getLocalChapter(play).getChapterName().equals("第2集 窗外的月亮"));

        // Choosing an episode also dismisses the list dialog.
        assertFalse(list.isShowing());
        assertEquals("第2集 窗外的月亮", ((TextView) play.findViewById(R.id.tv_chapter_name)).getText().toString());
        assertTrue(player.getLocalChapter(play).isPrepared);
    }
}
