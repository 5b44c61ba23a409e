/*
 * Holds the laid-out lines for one position in a chapter together with the ChapterInfo that places
 * it in the chapter. Lines are appended or replaced by index, and trailing null slots are ignored
 * when counting; paging and progress queries combine ChapterInfo's offset and size with
 * offsetInChapter. chapterInfo starts null, so setChapterInfo must come before any of those
 * queries.
 */
package app.bookview.layout;

import com.tortemex.bookview.R;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.AppContextHolder;

public class ChapterLayout {

    private String chapterId;
    private String title;
    private ArrayList<TextLayout> lines;
    private ChapterInfo chapterInfo = null;
    /**
     * Added to ChapterInfo's chapter offset in getCurrentOffset and isLastPage.
     */
    private int offsetInChapter = 0;

    private boolean endOfChapter;
    private DecimalFormat percentFormat;

    public ChapterLayout(String chapterId, String title) {
        this.chapterId = chapterId;
        this.title = title;
        percentFormat = new DecimalFormat("0.00");
        lines = new ArrayList<TextLayout>();
    }

    public void addLine(TextLayout textLine) {
        lines.add(textLine);
    }

    public void setLine(int index, TextLayout textLine) {
        lines.set(index, textLine);
    }

    /**
     * Nulls lines and percentFormat, after which getLine, getLineCount, recycleLines and
     * getProgressText can no longer be called on this object.
     */
    public void releaseLines() {
        percentFormat = null;
        if (lines != null) {
            lines.clear();
            lines = null;
        }
    }


    public String getTitle() {
        return title;
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    /**
     * Indexes past the last non-null line return null; a null slot before that point is returned
     * as is.
     */
    public TextLayout getLine(int index) {
        if (index < getLineCount()) {
            return lines.get(index);
        }
        return null;
    }

    public int getCurrentOffset() {
        return chapterInfo.getChapterOffset() + offsetInChapter;
    }

    /**
     * Percent of the chapter's size reached by its chapter offset, clamped to 0 to 100 and
     * formatted to two decimals. Example: offset 500 and size 2000 give 50000 / 2000 = 25, shown
     * as "25.00%"; size 0 gives "0.00%".
     */
    public String getProgressText() {
        int size = chapterInfo.getSize();
        int offset = chapterInfo.getChapterOffset();

        float percent = 0.0f;
        if (size > 0) {
            percent = ((float) (offset * 100)) / size;
        }
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0f;
        }

        return percentFormat.format(percent) + "%";
    }

    public int getOffsetInChapter() {
        return offsetInChapter;
    }

    public int getChapterOffset() {
        return chapterInfo.getChapterOffset();
    }

    /**
     * True once both offsets together reach or pass the size: 300 + 1700 against size 2000 is
     * true.
     */
    public boolean isLastPage() {
        return (offsetInChapter + chapterInfo.getChapterOffset() >= chapterInfo.getSize());
    }

    public boolean isFirstPage() {
        return chapterInfo.getChapterOffset() == 0;
    }

    public boolean isEndOfChapter() {
        return endOfChapter;
    }

    /**
     * Unlike releaseLines, keeps the list so that lines can be added again.
     */
    public void recycleLines() {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i) != null) {
                lines.get(i).recycle();
            }
        }
        lines.clear();
    }

    public void setChapterInfo(ChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public void setOffsetInChapter(int offsetInChapter) {
        this.offsetInChapter = offsetInChapter;
    }


    public void setEndOfChapter(boolean endOfChapter) {
        this.endOfChapter = endOfChapter;
    }

    // Number of lines, not counting trailing null entries
    public int getLineCount() {
        // Example: [a, b, null, null] stops at index 1 and returns 2; an empty or all-null list
        // ends with i at -1 and returns 0.
        int i = lines.size() - 1;
        for (i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i) != null) {
                break;
            }
        }
        return i + 1;
    }

    @Override
    public String toString() {
        StringBuffer lineBuffer = new StringBuffer();
        int textNum = 0;
        for (int i = 0; i < lines.size(); i++) {
            TextLayout line = lines.get(i);
            lineBuffer.append(i + AppContextHolder.context.getString(R.string.fy_line) + "----");
            // A null line throws here and the exception is swallowed, so that entry shows only its
            // index and dashes.
            try {
                textNum += line.getBlockCount();
                lineBuffer.append(line.toString());
            } catch (Exception e) {
            }
            lineBuffer.append("----\n");

        }
        lineBuffer.append(AppContextHolder.context.getString(R.string.fy_textnum) + "=" + textNum);
        return lineBuffer.toString();
    }
}
