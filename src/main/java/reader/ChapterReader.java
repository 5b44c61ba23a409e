/*
 * Lays out the pages of one book from a shared ChapterBuffer and keeps a window of three pages:
 * previous, current and next. openChapter sets the start position, refresh composes the current
 * page and both neighbours, and moveToNext and moveToPrev slide the window, composing one new page
 * at the far end. Each composing step runs under the buffer's lock, and getNextPage retries after
 * a page turn when the next chapter arrives late. setBuffer and setPageLayout must be called
 * before opening or composing.
 */
package reader;

import com.tortemex.fread.bookview.view.bookView.pageView.PageLayout;
import com.tortemex.fread.bookview.view.bookView.parser.buffer.ChapterBuffer;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ChapterException;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ComposeException;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

import app.bookview.layout.ChapterLayout;
import app.bookview.layout.ChapterPage;
import app.bookview.layout.TextLayout;

/**
 * 排版器：把缓冲区中一章的文字按页面参数排成一页页的行（每字一个块，等宽网格）。
 * 排版时持有缓冲区的锁，加载线程不会在读到一半时改动缓冲区。
 */
public class ChapterReader {

    private ChapterBuffer buffer;
    /**
     * Supplies the font size, margins, gaps and text-area bounds that every line and page
     * measurement uses.
     */
    private PageLayout pageLayout;
    /**
     * Copied onto the ChapterInfo of every composed page.
     */
    private String bookId;
    // 当前页起点
    private ChapterInfo position;
    /**
     * The three-page window; a neighbour is null when it can't be composed, for example at the
     * very start of the loaded text or when the adjacent chapter isn't buffered.
     */
    private ChapterLayout currentPage, nextPage, prevPage;
    // 翻到章末页时下一章还没排出
    private boolean awaitingNext;

    public void setBuffer(ChapterBuffer buffer) {
        this.buffer = buffer;
    }

    public void setPageLayout(PageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }

    public void setBook(String bookId, String bookName) {
        this.bookId = bookId;
    }

    /**
     * Clears the position and the window, so refresh throws until openChapter sets a position
     * again.
     */
    public void prepare() {
        position = null;
        currentPage = null;
        nextPage = null;
        prevPage = null;
    }

    /**
     * Clamps the offset into the chapter: with size 500, offset 800 becomes 499 and offset -5
     * becomes 0. Even when the chapter isn't buffered, position is set to it before the exception,
     * so a later refresh or reopen starts from that chapter.
     */
    public void openChapter(String chapterId, int chapterNum, int offset) throws ChapterException {
        synchronized (buffer.getLock()) {
            ChapterPage chapter = buffer.getChapterInfo(chapterNum);
            if (chapter == null) {
                // 没载入的章（如未购买的付费章）无页可排，仍记作当前章：翻页时按它重开
                position = new ChapterInfo();
                position.setBookID(bookId);
                position.setChapterNum(chapterNum);
                position.setChapterId(chapterId);
                throw new ChapterException("chapter not buffered: " + chapterNum);
            }
            // Position is built from the buffered chapter, then takes the caller's id and the
            // clamped offset.
            position = new ChapterInfo(chapter);
            position.setChapterId(chapterId);
            position.setChapterOffset(Math.max(0, Math.min(offset, chapter.getSize() - 1)));
        }
    }

    /**
     * 从当前起点重新排版，toStart 为 true 时回到章首
     */
    public void refresh(boolean toStart) throws ComposeException {
        synchronized (buffer.getLock()) {
            // Position is null only before the first openChapter or after prepare.
            if (position == null) {
                throw new ComposeException();
            }
            int offset = toStart ? 0 : position.getChapterOffset();
            // lineStart moves the offset back to the start of its wrapped line, so a saved offset
            // in mid-line gives the same line breaks as before; Integer.MAX_VALUE lets the page
            // run to the end of the loaded text.
            currentPage = compose(position.getChapterNum(), lineStart(position.getChapterNum(), offset), Integer.MAX_VALUE);
            // Null means the chapter's text isn't loaded or the offset falls outside it.
            if (currentPage == null) {
                throw new ComposeException();
            }
            // Takes the composed page's info, so position now holds the snapped line start rather
            // than the raw offset.
            position = currentPage.getChapterInfo();
            // Both neighbours are composed from the new current page, so this must come after it
            // is set; a null neighbour makes the matching move method throw.
            nextPage = composeAfter(currentPage);
            prevPage = composeBefore(currentPage);
        }
    }

    public void moveToNext() throws ComposeException {
        synchronized (buffer.getLock()) {
            // No next page is ready, for example at the end of the loaded text; getNextPage can
            // try to compose it first.
            if (nextPage == null) {
                throw new ComposeException();
            }
            // Slides the window forward: the old current page becomes the previous page as it is,
            // and only the new next page is composed.
            prevPage = currentPage;
            currentPage = nextPage;
            position = currentPage.getChapterInfo();
            nextPage = composeAfter(currentPage);
            // Set when the new page ends its chapter and the following chapter couldn't be
            // composed yet, so the next getNextPage call waits for it.
            awaitingNext = nextPage == null && currentPage.isLastPage();
        }
    }

    public void moveToPrev() throws ComposeException {
        synchronized (buffer.getLock()) {
            if (prevPage == null) {
                throw new ComposeException();
            }
            // Mirror of moveToNext: the old current page becomes the next page, and only the new
            // previous page is composed.
            nextPage = currentPage;
            currentPage = prevPage;
            position = currentPage.getChapterInfo();
            prevPage = composeBefore(currentPage);
        }
    }

    public ChapterInfo getChapterInfo() {
        return position;
    }

    public ChapterLayout getCurrentPage() {
        return currentPage;
    }

    public ChapterLayout getNextPage() {
        // 排本页时下一章还没载入缓冲区的，等它载入后在这里排出；刚翻到章末页时缓冲区才开始在另一线程载入下一章，
        // 翻页后第一次取时稍等它载入（载入线程持有缓冲区的锁）
        for (int i = 0; nextPage == null && currentPage != null && (i == 0 || awaitingNext && i < 10); i++) {
            if (i > 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait, and whatever nextPage holds is returned.
                    break;
                }
            }
            // The lock is taken once per attempt and released during each sleep, so the loading
            // thread can take it and fill the buffer in between.
            synchronized (buffer.getLock()) {
                nextPage = composeAfter(currentPage);
            }
        }
        // Cleared after one call, so later calls make just one attempt.
        awaitingNext = false;
        return nextPage;
    }

    public ChapterLayout getPrevPage() {
        // Never recomposes: a missing previous page stays null until the window moves or refresh
        // runs.
        return prevPage;
    }

    private ChapterLayout composeAfter(ChapterLayout page) {
        ChapterInfo info = page.getChapterInfo();
        // A page that ends its chapter continues at offset 0 of the next chapter number; otherwise
        // the same chapter continues from the page's current offset.
        if (page.isLastPage()) {
            return compose(info.getChapterNum() + 1, 0, Integer.MAX_VALUE);
        }
        return compose(info.getChapterNum(), page.getCurrentOffset(), Integer.MAX_VALUE);
    }

    /**
     * Finds where the page before this one must start, so that it ends exactly where this page
     * begins: it wraps paragraphs backwards from the end offset, then lays out forwards from the
     * chosen line start.
     */
    private ChapterLayout composeBefore(ChapterLayout page) {
        ChapterInfo info = page.getChapterInfo();
        int chapterNum = info.getChapterNum();
        int end = info.getChapterOffset();
        // A page at offset 0 is a chapter's first page, so the page before it is the end of the
        // previous chapter; that chapter must be buffered up to its last character, or null is
        // returned.
        if (end == 0) {
            chapterNum--;
            ChapterPage chapter = buffer.getChapterInfo(chapterNum);
            if (chapter == null || chapter.getChapterOffset() + chapter.getPageLength() < chapter.getSize()) {
                return null;
            }
            end = chapter.getSize();
        }
        String text = readText(chapterNum);
        if (text == null) {
            return null;
        }
        int base = buffer.getChapterInfo(chapterNum).getChapterOffset();
        // 向前按段落折行，直到凑满一页
        int maxLines = maxLines(pageLayout.headerOffset);
        List<Integer> starts = new ArrayList<>();
        int p = end;
        // Stops once more than a page of lines is collected. Each paragraph is wrapped forward
        // from its first character, so the breaks match those of forward composing.
        while (p > base && starts.size() < maxLines + 1) {
            int q = p - 1;
            // Steps back to the character just after the previous newline, or to the start of the
            // loaded text.
            while (q > base && text.charAt(q - 1 - base) != '\n') {
                q--;
            }
            List<Integer> para = new ArrayList<>();
            for (int s = q; s < p; s = lineEnd(text, base, s, p)) {
                para.add(s);
            }
            starts.addAll(0, para);
            p = q;
        }
        if (starts.isEmpty()) {
            return null;
        }
        int start;
        // The title page fits fewer lines, since they are counted from titleBottom, so offset 0 is
        // chosen only when every collected line fits below the title.
        if (starts.get(0) == 0 && starts.size() <= maxLines(titleBottom(chapterNum))) {
            start = 0;
        } else {
            start = starts.get(Math.max(starts.size() - maxLines, starts.get(0) == 0 ? 1 : 0));
        }
        // end is an exclusive limit, so this page stops right where the following page begins.
        return compose(chapterNum, start, end);
    }

    /**
     * 从 start 起排一页，排到 limit 为止
     */
    private ChapterLayout compose(int chapterNum, int start, int limit) {
        ChapterPage chapter = buffer.getChapterInfo(chapterNum);
        String text = readText(chapterNum);
        if (text == null) {
            return null;
        }
        int base = chapter.getChapterOffset();
        // The limit is exclusive and capped at the end of the loaded text; Integer.MAX_VALUE means
        // the page can run to the end of what is loaded.
        int end = Math.min(limit, base + text.length());
        // start is an absolute offset in the chapter; a start before the loaded text, or at or
        // past end, gives no page.
        if (start < base || start >= end) {
            return null;
        }
        // Offset 0 is the chapter's first page, and its text begins below the title; every other
        // page begins at the header offset.
        float top = start == 0 ? titleBottom(chapterNum) : pageLayout.headerOffset;
        int maxLines = maxLines(top);
        float fontSize = pageLayout.fontSize;
        ChapterLayout layout = new ChapterLayout(chapter.getChapterId(), chapter.getChapterName());
        int p = start;
        for (int i = 0; i < maxLines && p < end; i++) {
            int lineEnd = lineEnd(text, base, p, end);
            TextLayout line = new TextLayout();
            int count = 0;
            for (int k = p; k < lineEnd; k++) {
                char ch = text.charAt(k - base);
                // A newline uses up an offset but adds no block, so a line that ends a paragraph
                // has one glyph fewer than its characters.
                if (ch == '\n') {
                    continue;
                }
                TextBlock block = new TextBlock();
                block.setChar(ch);
                block.setPaddingX(fontSize);
                line.addBlock(block);
                count++;
            }
            line.setLineLeft(pageLayout.leftMargin);
            line.setLineTop(top + i * (fontSize + pageLayout.verticalGap));
            line.setBlockWidth(fontSize);
            line.setAvailableWidth(pageLayout.contentWidth);
            // Fixed-width grid: each glyph is fontSize wide, so 20 characters at 16 px measure 320
            // px.
            line.setGlyphsWidth(count * fontSize);
            line.setLineSpacing(pageLayout.lineSpacing);
            line.setLimitSpacing(true);
            line.layout();
            layout.addLine(line);
            p = lineEnd;
        }
        ChapterInfo info = new ChapterInfo(chapter);
        info.setBookID(bookId);
        info.setChapterOffset(start);
        layout.setChapterInfo(info);
        // Stores the page length as a count of characters from start, not as an absolute end
        // offset.
        layout.setOffsetInChapter(p - start);
        // Compared with the chapter's full size, so a page that ends where partly loaded text runs
        // out is not marked as the chapter's end.
        layout.setEndOfChapter(p >= chapter.getSize());
        return layout;
    }

    /**
     * 一行的结束位置：满一行或遇到换行符（换行符算在本行）
     */
    private int lineEnd(String text, int base, int start, int end) {
        // Characters per line are the content width over the font size, minus one, truncated and
        // at least 1: 340 / 16 = 21.25, minus 1 is 20.25, so 20.
        int perLine = Math.max(1, (int) (pageLayout.contentWidth / pageLayout.fontSize - 1.0F));
        int p = start;
        int count = 0;
        while (p < end && count < perLine) {
            if (text.charAt(p - base) == '\n') {
                return p + 1;
            }
            p++;
            count++;
        }
        // A newline right after a full line is taken into that line, so the next line doesn't
        // begin with an empty break.
        if (p < end && text.charAt(p - base) == '\n') {
            p++;
        }
        return p;
    }

    // 行首对齐到所在段落的折行位置
    private int lineStart(int chapterNum, int offset) {
        String text = readText(chapterNum);
        if (text == null) {
            return offset;
        }
        int base = buffer.getChapterInfo(chapterNum).getChapterOffset();
        // An offset at or before the start of the loaded text, or past its end, comes back
        // unchanged.
        if (offset <= base || offset >= base + text.length()) {
            return offset;
        }
        int q = offset;
        while (q > base && text.charAt(q - 1 - base) != '\n') {
            q--;
        }
        int s = q;
        // Wraps the paragraph again from its start until a line contains the offset: at 20 a line
        // and a paragraph starting at 100, offset 145 goes to 140. e == s stops the loop when a
        // line makes no progress.
        while (true) {
            int e = lineEnd(text, base, s, base + text.length());
            if (e > offset || e == s) {
                return s;
            }
            s = e;
        }
    }

    /**
     * Lines that fit between top and the bottom of the text area; adding one verticalGap leaves
     * out the last line's trailing gap. With top 100, bottom 900, font 40 and gap 10: (800 + 10) /
     * 50 = 16.2, so 16 lines.
     */
    private int maxLines(float top) {
        float lineHeight = pageLayout.fontSize + pageLayout.verticalGap;
        float bottom = pageLayout.headerOffset + pageLayout.textAreaHeight;
        return Math.max(1, (int) ((bottom - top + pageLayout.verticalGap) / lineHeight));
    }

    // 章首页标题的下沿，与 PageView 画标题的算法一致
    private float titleBottom(int chapterNum) {
        ChapterPage chapter = buffer.getChapterInfo(chapterNum);
        String name = chapter == null || chapter.getChapterName() == null ? "" : chapter.getChapterName().trim();
        float textSize = pageLayout.titlePaint.getTextSize();
        float lineSpace = pageLayout.sectionGap;
        // Title characters per line come from the screen width minus the left padding taken on
        // both sides; the title is counted as at most 3 lines.
        int maxNumber = Math.max(1, (int) ((pageLayout.screenWidth - pageLayout.paddingLeft * 2) / textSize));
        int lines = Math.min(3, (int) Math.ceil(name.length() * 1.0 / maxNumber));
        float titleHeight = textSize + Math.max(0, lines - 1) * (textSize + lineSpace);
        float baseTitleY = (float) (pageLayout.topPadding + pageLayout.footerTextSize + lineSpace * 3.24);
        return titleHeight + baseTitleY + lineSpace * 1.3F + pageLayout.bottomLimit;
    }

    // 缓冲区中该章已载入的文字，从 chapterOffset 起
    private String readText(int chapterNum) {
        ChapterPage chapter = buffer.getChapterInfo(chapterNum);
        // No chapter, or no loaded text, gives null; callers then compose nothing, and lineStart
        // leaves the offset as it is.
        if (chapter == null || chapter.getPageLength() <= 0) {
            return null;
        }
        try {
            // Moves the buffer's shared cursor, so this must run under the buffer lock; every
            // caller here holds it.
            buffer.setCurrentPosition(chapter);
        } catch (Exception e) {
            return null;
        }
        StringBuilder text = new StringBuilder(chapter.getPageLength());
        for (int i = 0; i < chapter.getPageLength(); i++) {
            BaseBlock block = buffer.getCurrentBlock();
            String content = block instanceof TextBlock ? ((TextBlock) block).getContent() : null;
            // One character per block: a block that isn't text, or is empty, becomes a space, so
            // string offsets stay in line with block positions.
            text.append(content != null && content.length() > 0 ? content.charAt(0) : ' ');
            buffer.moveForward();
        }
        return text.toString();
    }
}
