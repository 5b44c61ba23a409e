package com.tortemex.fread.bookview.view.bookView.listenView;

import static com.tortemex.fread.bookview.view.BookViewActivityTest.idleUntil;
import static com.tortemex.fread.bookview.view.BookViewActivityTest.open;
import static com.tortemex.fread.bookview.view.BookViewActivityTest.parser;
import static com.tortemex.fread.bookview.view.BookViewActivityTest.tapCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.bookView.parser.BookParser;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.database.IfengDbHelper;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListenViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void listeningOnATwoPageChapterCarriesOnIntoTheNextChapter() throws Exception {
        BookViewActivity reader = open("1001");
        BookParser parser = parser(reader);
        // on the default screen the first chapter takes two pages; the reader's preload stores chapters 2 and 3
        idleUntil(() -> new File(BookStorage.getChapterPath("1001", 3)).exists()
                && !(boolean) ReflectionHelpers.getField(reader, "loadingChapter"));
        assertFalse(parser.getCurrentLayout().isLastPage());

        tapCentre(reader);
        ShadowDialog.getLatestDialog().findViewById(R.id.fy_menu_top_view_btn_listen).performClick();
        ListenView listen = reader.findViewById(com.tortemex.bookview.R.id.fy_listenview);
        // the TTS stand-in speaks on the main looper's clock, sentence by sentence
        long end = System.currentTimeMillis() + 20000;
        while (parser.getCurrentChapter().getChapterNum() < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(2, parser.getCurrentChapter().getChapterNum());
        assertTrue(listen.isListening());
        List<?> spoken = ReflectionHelpers.getField(listen, "currentItems");
        assertTrue(spoken.get(0).toString(), spoken.get(0).toString().startsWith("\u3000\u3000书店老板"));
        // 停下听书：语音合成是进程里的单例，留着没说完的一句会挡住下一个测试
        listen.stop();
    }

    /** 下一章没存时边听边取：这一章要占几页，取回时还没听到章末 */
    @Test
    @Config(qualifiers = "w240dp-h320dp")
    public void listeningCarriesOnIntoTheNextChapterFetchingItWhenNotStored() throws Exception {
        BookViewActivity reader = open("1001");
        // once the reader's preload has stored chapters 2 and 3, chapter 2 is taken out again: not downloaded yet
        File second = new File(BookStorage.getChapterPath("1001", 2));
        idleUntil(() -> new File(BookStorage.getChapterPath("1001", 3)).exists()
                && !(boolean) ReflectionHelpers.getField(reader, "loadingChapter"));
        assertTrue(second.delete());
        IfengDbHelper.getInstance().getWritableDatabase().delete(ChapterDao.tableName, "bookId=? and chapterNum=?", new String[]{"1001", "2"});

        tapCentre(reader);
        ShadowDialog.getLatestDialog().findViewById(R.id.fy_menu_top_view_btn_listen).performClick();
        ListenView listen = reader.findViewById(com.tortemex.bookview.R.id.fy_listenview);
        BookParser parser = parser(reader);
        // the TTS stand-in speaks on the main looper's clock, sentence by sentence; the fetch runs on real threads,
        // and the clock stands while it does, as a slow machine's speech would still outlast a fetch
        // the fetched chapter is reopened on the loader thread, which clears the current chapter before it sets the new one
        long end = System.currentTimeMillis() + 40000;
        ChapterInfo chapter;
        while (((chapter = parser.getCurrentChapter()) == null || chapter.getChapterNum() < 2) && System.currentTimeMillis() < end) {
            boolean fetching = ReflectionHelpers.getField(reader, "loadingChapter");
            ShadowLooper.idleMainLooper(fetching ? 0 : 100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(2, chapter.getChapterNum());
        assertTrue(second.exists());
        assertTrue(listen.isListening());
        List<?> spoken = ReflectionHelpers.getField(listen, "currentItems");
        assertTrue(spoken.get(0).toString(), spoken.get(0).toString().startsWith("\u3000\u3000书店老板"));
    }
}
