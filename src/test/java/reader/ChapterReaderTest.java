/*
 * Checks that the reader lays a chapter longer than one screen into pages that together hold
 * exactly the chapter's stored text, and that paging back rebuilds the same pages. chapterText
 * reads that text straight from the downloaded chapter file, so the expected value does not come
 * from the parser. The small w240dp-h320dp screen makes chapter 1 of book 1001 span more than one
 * page.
 */
package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.BookViewActivityTest;
import com.tortemex.fread.bookview.view.bookView.parser.BookParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChapterReaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** The chapter's text as stored in the downloaded .ifz: header, then gzip of UTF-16LE */
    static String chapterText(String bookId, int chapterNum) throws Exception {
        byte[] file = Files.readAllBytes(Paths.get(BookStorage.getChapterPath(bookId, chapterNum)));
        // The name length is a 16-bit little-endian value in bytes 9 and 10. For example, bytes
        // 0x0C and 0x00 give 12.
        int nameLength = (file[9] & 0xff) | (file[10] & 0xff) << 8;
        // The gzip data starts after fields of 5, 4 and 8 bytes, the name, and 16 more bytes. With
        // a 12-byte name that is offset 5+4+8+12+16 = 45.
        int start = 5 + 4 + 8 + nameLength + 16;
        byte[] text = new GZIPInputStream(new ByteArrayInputStream(file, start, file.length - start)).readAllBytes();
        return new String(text, StandardCharsets.UTF_16LE);
    }

    @Test
    @Config(qualifiers = "w240dp-h320dp")
    public void aChapterLongerThanAPageIsLaidIntoPagesHoldingTheWholeTextInOrder() throws Exception {
        BookViewActivity reader = BookViewActivityTest.open("1001");
        BookParser parser = BookViewActivityTest.parser(reader);
        List<String> pages = new ArrayList<>();
        pages.add(BookViewActivityTest.text(parser.getCurrentLayout()));
        // Pages are composed forward until the layout reports its last page, and each page's text
        // is collected along the way.
        while (!parser.getCurrentLayout().isLastPage()) {
            parser.composeNext();
            pages.add(BookViewActivityTest.text(parser.getCurrentLayout()));
        }
        assertTrue(pages.size() > 1);
        // Newlines are removed from the stored text because the page texts are joined with nothing
        // between them and carry no line breaks. A character lost or repeated at a page break
        // fails this check.
        assertEquals(chapterText("1001", 1).replace("\n", ""), String.join("", pages));
        // composing backwards gives the same pages
        for (int i = pages.size() - 2; i >= 0; i--) {
            // The loop starts at the second-to-last page because the parser sits on the last one,
            // and each composePrevious steps back one page.
            parser.composePrevious();
            assertEquals(pages.get(i), BookViewActivityTest.text(parser.getCurrentLayout()));
        }
    }
}
