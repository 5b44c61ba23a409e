package com.tortemex.audiobooklib.audio.view.activity;

import static com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivityTest.hostMusicService;
import static com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.AudioPlayer;
import com.tortemex.audiobooklib.audio.adapter.AlbumPagerAdapter;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;
import com.tortemex.audiobooklib.widget.TimerDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Opens album 3001 and taps the read button, as a listener would. */
    static PlayDetailActivity openPlayer() throws Exception {
        hostMusicService();
        // The host's MediaPlayer: every source prepares at once and lasts 3 s.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class,
                new Intent().putExtra(AlbumDetailActivity.EXTRA_BOOK_ID, "3001")).setup().get();
        ViewPager pager = album.findViewById(R.id.viewpager);
        idleUntil(() -> pager.getAdapter() != null
                && ((ShowFragment) ((AlbumPagerAdapter) pager.getAdapter()).getItem(0)).directoryLoaded);
        album.findViewById(R.id.tv_read_btn).performClick();
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(PlayDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PlayDetailActivity.class, next).setup().get();
    }

    @Test
    public void playingAnEpisodePausesGoesToTheNextAndSetsTheTimer() throws Exception {
        PlayDetailActivity play = openPlayer();
        AudioPlayer player = AudioPlayer.getInstance(play);
        idleUntil(() -> player.isPlaying() == 1);
        assertEquals("第1集 开篇的话", ((TextView) play.findViewById(R.id.tv_chapter_name)).getText().toString());
        assertTrue(player.getLocalChapter(play).isPLaying);

        play.findViewById(R.id.btn_play_pause).performClick();
        assertEquals(3, player.isPlaying());

        play.findViewById(R.id.btn_play_next).performClick();
        idleUntil(() -> player.isPlaying() == 1);
        assertEquals("第2集 窗外的月亮", player.getLocalChapter(play).getChapterName());

        play.findViewById(R.id.ll_timing).performClick();
        TimerDialog timer = (TimerDialog) ShadowDialog.getLatestDialog();
        RecyclerView entries = timer.findViewById(R.id.recycler_view);
        entries.measure(0, 0);
        entries.layout(0, 0, 1000, 2000);
        entries.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, player.getCurrentIndex());
        assertEquals("15:00", ((TextView) play.findViewById(R.id.tv_timing)).getText().toString());
    }
}
