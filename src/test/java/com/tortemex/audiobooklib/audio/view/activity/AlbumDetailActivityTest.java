package com.tortemex.audiobooklib.audio.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.MusicService;
import com.tortemex.audiobooklib.audio.adapter.AlbumChapterAdapter;
import com.tortemex.audiobooklib.audio.adapter.AlbumPagerAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Android binds MusicService for the screen as the manifest declares it. */
    static void hostMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openingAnAlbumShowsItsDetailAndChapterList() throws Exception {
        hostMusicService();
        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class,
                new android.content.Intent().putExtra(AlbumDetailActivity.EXTRA_BOOK_ID, "3001")).setup().get();
        ViewPager pager = album.findViewById(R.id.viewpager);
        idleUntil(() -> pager.getAdapter() != null
                && ((ShowFragment) ((AlbumPagerAdapter) pager.getAdapter()).getItem(0)).directoryLoaded);

        assertEquals("夜读时光", ((android.widget.TextView) album.findViewById(R.id.tv_book_name)).getText().toString());
        ShowFragment show = (ShowFragment) ((AlbumPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = show.getView().findViewById(R.id.recycler_view);
        List<BookDirectoryBean> chapters = ((AlbumChapterAdapter) list.getAdapter()).getData();
        assertEquals(5, chapters.size());
        assertEquals("第1集 开篇的话", chapters.get(0).getChapterName());
        assertTrue(chapters.get(2).getIsVipChapter());
        assertFalse(chapters.get(2).getIsPay());
        assertTrue(chapters.get(0).getUrl().contains("/audio/3001/1.wav"));
    }
}
