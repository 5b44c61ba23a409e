package com.tortemex.fread.bookview.view.bookView.parser.buffer;

import app.bookview.layout.ChapterPage;
import com.tortemex.fread.bookview.view.bookView.parser.exception.BufferException;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ComposeException;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.read.ChapterReader;
import com.tortemex.fread.bookview.view.bookView.parser.read.FileChapterReader;
import com.tortemex.fread.bookview.view.bookView.parser.read.GzipChapterReader;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Circular buffer holding paragraphs from several chapters.
 */
public class ChapterBuffer {

    private final String ifzExtension = ".ifz";
    private final String txtExtension = ".txt";
    /**
     * Book id whose chapters are read.
     */
    private String bookId = "";

    /**
     * Chapter view:-- base chapter index when loaded or reset occurred.
     */
    private int startChapter = 0;
    /**
     * Chapter view:-- base offset in base chapter when loaded or reset occurred.
     */
    private int startOffset = 0;

    /**
     * Size of buffer in paragraphs.
     */
    private final int bufferSize = 15 * 1024;

    /**
     * Size of buffer chunk in paragarphs.
     */
    private final int chunkSize = 5 * 1024;
    /**
     * Map between chapter index and chapter info.
     */
    private HashMap<String, ChapterPage> chapterMap = null;


    /**
     * Count of valid paragraphs in buffer.
     */
    private int filledCount = 0;
    /**
     * Buffer index of first valid paragraph.
     */
    private int firstIndex = 0;
    /**
     * Buffer index of last valid paragraph.
     */
    private int lastIndex = 0;
    /**
     * Index of current paragraph.
     */
    private int currentIndex = 0;
    /**
     * Index of paragraph being read from buffer.
     */
    private int readIndex = 0;
    /**
     * Count of read paragraphs remaining.
     */
    private int remaining = 0;
    /**
     * Position in paragraph buffer where next paragraph should be placed.
     */
    private int nextIndex = 0;

    /**
     * Source of chapter paths and names.
     */
    private BufferListener chapterSource = null;

    /**
     * Lock coordinating access to the loader thread.
     */
    private final byte[] lock = new byte[0];
    /**
     * Flag indicating whether loader thread is executing.
     */
    private boolean running = false;
    /**
     * Loader thread Runnable.
     */
    private Runnable loaderTask = null;
    /**
     * Flag indicating whether buffer is being loaded.
     */
    private boolean loading = false;


    /**
     * Position in chapter list corresponding to current paragraph.
     */
    private int currentChapter = 0;
    /**
     * Offset in chapter corresponding to current paragraph.
     */
    private int offsetInChapter = 0;

    /**
     * Buffer of paragraphs.
     */
    private BaseBlock[] blocks = new BaseBlock[bufferSize];

    /**
     * Constructor: initialize the loader.
     */
    public ChapterBuffer() {
        chapterMap = new HashMap<String, ChapterPage>();
        initLoader();
    }

    /**
     * Load as many paragraphs in the backward direction as are available in the chapters.
     */
    private void loadBackward() throws Exception {

        currentChapter = startChapter;
        offsetInChapter = startOffset;

        while (remaining > 0) {
            // Starting at a chapter's beginning means the preceding paragraphs are the end of the
            // previous chapter.
            if (offsetInChapter == 0) {
                currentChapter--;

            }
            // A null or empty path ends backward loading without error.
            String chapterPath = getChapterPath(currentChapter);
            if (chapterPath != null && chapterPath.length() > 0) {
                try {
                    ChapterReader readPlugin = createReader(chapterPath);
                    if (readPlugin == null) {
                        throw new BufferException("get readPlugin error :" + chapterPath, BufferException.BACK_ERROR);
                    }
                    readPlugin.configure(chapterPath, remaining, offsetInChapter, 1);
                    BaseBlock[] newBlocks = readPlugin.readBlocks();
                    if (newBlocks == null) {
                        return;
                    }
                    ChapterPage chapterPage = getChapterInfo(currentChapter);
                    if (chapterPage == null) {
                        chapterPage = new ChapterPage();
                        chapterPage.setBookID(bookId);
                        chapterPage.setChapterNum(currentChapter);
                        chapterPage.setChapterName(chapterSource.getChapterName(bookId, currentChapter));
                        chapterPage.setChapterId(chapterSource.getChapterId(bookId, currentChapter));
                        chapterPage.setSize(readPlugin.getLength());
                        chapterPage.setPageLength(0);
                        chapterPage.setPageIndex(-1);
                        chapterPage.setPageOffset(-1);
                        chapterPage.setChapterOffset(-1);
                    }
                    ChapterPage oldChapter = null;
                    // Blocks are taken last-to-first and written at falling buffer indexes, so the
                    // buffer still reads forward in chapter order. Writing below firstIndex in a
                    // full buffer lands on lastIndex, the last paragraph of some chapter, which is
                    // why that chapter's pageOffset and length shrink.
                    for (int i = newBlocks.length - 1; i >= 0; --i) {
                        if (blocks[nextIndex] != null) {
                            if (containsIndex(nextIndex, chapterPage)) {
                                chapterPage.setPageLength(chapterPage.getPageLength() - 1);
                                chapterPage.setPageOffset(wrapIndex(chapterPage.getPageOffset() - 1));
                            } else {
                                if (oldChapter == null) {
                                    oldChapter = findChapterAtIndex(nextIndex);
                                }
                                oldChapter.setPageLength(oldChapter.getPageLength() - 1);
                                oldChapter.setPageOffset(wrapIndex(oldChapter.getPageOffset() - 1));
                                if (oldChapter.getPageLength() == 0) {
                                    chapterMap.remove(oldChapter.getKey());
                                    oldChapter = null;
                                }
                            }
                        }
                        chapterPage.setPageLength(chapterPage.getPageLength() + 1);
                        chapterPage.setPageIndex(nextIndex);
                        if (-1 == chapterPage.getChapterOffset()) {
                            // An offset of 0 means the previous chapter is read from its end, so
                            // its last paragraph has offset size - 1. Otherwise the first block
                            // placed is the one just before offsetInChapter. Each later block
                            // lowers chapterOffset by one, so it stays the offset of the paragraph
                            // at pageIndex.
                            if (offsetInChapter == 0) {
                                chapterPage.setChapterOffset(chapterPage.getSize() - 1);
                            } else {
                                chapterPage.setChapterOffset(offsetInChapter - 1);
                            }
                        } else {
                            chapterPage.setChapterOffset(chapterPage.getChapterOffset() - 1);
                        }
                        if (-1 == chapterPage.getPageOffset()) {
                            chapterPage.setPageOffset(nextIndex);
                        }
                        firstIndex = nextIndex;
                        // The first block placed in an empty buffer also becomes the tail.
                        // Wrapping onto lastIndex overwrote the tail, so the tail moves back one
                        // slot.
                        if (-1 == lastIndex) {
                            lastIndex = nextIndex;
                        } else if (lastIndex == nextIndex) {
                            lastIndex = wrapIndex(lastIndex - 1);
                        }
                        blocks[nextIndex] = newBlocks[i];
                        nextIndex = wrapIndex(nextIndex - 1);
                    }
                    remaining = remaining - newBlocks.length;
                    // The count is capped at bufferSize because overwritten slots were already
                    // counted.
                    if (filledCount < bufferSize) {
                        filledCount += newBlocks.length;
                    }

                    if (filledCount > bufferSize) {
                        filledCount = bufferSize;
                    }
                    // getChapterInfo and findChapterAtIndex return copies, so the updated pages
                    // take effect only once they are put back here. An old chapter emptied by
                    // overwriting was already removed and is not put back.
                    chapterMap.put(chapterPage.getKey(), chapterPage);
                    if (oldChapter != null) {
                        chapterMap.put(oldChapter.getKey(), oldChapter);
                    }
                } catch (Exception e) {
                    throw e;
                }
                // The chapter has been read back to its start, so the next pass steps to the
                // previous chapter.
                offsetInChapter = 0;
            } else {
                break;
            }
        }
    }

    /**
     * Load as many paragraphs in the forward direction as are available in the chapters.
     */
    private void loadForward() throws Exception {

        currentChapter = startChapter;
        offsetInChapter = startOffset;

        while (remaining > 0) {
            String chapterPath = getChapterPath(currentChapter);
            if (chapterPath != null && chapterPath.length() > 0) {
                try {
                    ChapterReader readPlugin = createReader(chapterPath);
                    if (readPlugin == null) {
                        throw new BufferException("get readPlugin exception : " + chapterPath, 2);
                    }
                    readPlugin.configure(chapterPath, remaining, offsetInChapter, 0);
                    int size = readPlugin.getLength();
                    // A zero-length chapter stops the load with code 2, the same code the loader
                    // uses for other forward failures.
                    if (size == 0) {
                        throw new BufferException("size is zero :" + chapterPath, 2);
                    }
                    // An offset at or past the chapter's end, as when the whole chapter is already
                    // buffered, reads nothing and moves on to the next chapter.
                    if (offsetInChapter >= size) {
                    } else {
                        BaseBlock[] newBlocks = readPlugin.readBlocks();
                        if (newBlocks == null) {
                            return;
                        }
                        ChapterPage chapterPage = getChapterInfo(currentChapter);
                        if (chapterPage == null) {
                            chapterPage = new ChapterPage();
                            chapterPage.setBookID(bookId);
                            chapterPage.setChapterNum(currentChapter);
                            chapterPage.setChapterName(chapterSource.getChapterName(bookId, currentChapter));
                            chapterPage.setChapterId(chapterSource.getChapterId(bookId, currentChapter));
                            chapterPage.setSize(readPlugin.getLength());
                            chapterPage.setPageLength(0);
                            chapterPage.setPageIndex(-1);
                            chapterPage.setPageOffset(-1);
                            chapterPage.setChapterOffset(-1);
                        }
                        ChapterPage oldChapter = null;
                        // Writing past lastIndex in a full buffer lands on firstIndex, the first
                        // paragraph of some chapter, which is why that chapter's pageIndex and
                        // chapterOffset advance.
                        for (int i = 0; i < newBlocks.length; ++i) {
                            if (blocks[nextIndex] != null) {
                                if (containsIndex(nextIndex, chapterPage)) {
                                    chapterPage.setPageLength(chapterPage.getPageLength() - 1);
                                    chapterPage.setPageIndex(wrapIndex(chapterPage.getPageIndex() + 1));
                                    chapterPage.setChapterOffset(chapterPage.getChapterOffset() + 1);
                                } else {
                                    if (oldChapter == null) {
                                        oldChapter = findChapterAtIndex(nextIndex);
                                    }
                                    oldChapter.setPageLength(oldChapter.getPageLength() - 1);
                                    oldChapter.setPageIndex(wrapIndex(oldChapter.getPageIndex() + 1));
                                    oldChapter.setChapterOffset(oldChapter.getChapterOffset() + 1);
                                    if (oldChapter.getPageLength() == 0) {
                                        chapterMap.remove(oldChapter.getKey());
                                        oldChapter = null;
                                    }
                                }
                            }
                            chapterPage.setPageLength(chapterPage.getPageLength() + 1);
                            chapterPage.setPageOffset(nextIndex);
                            if (-1 == chapterPage.getChapterOffset()) {
                                chapterPage.setChapterOffset(offsetInChapter);
                            }

                            if (-1 == chapterPage.getPageIndex()) {
                                chapterPage.setPageIndex(nextIndex);
                            }
                            lastIndex = nextIndex;
                            if (-1 == firstIndex) {
                                firstIndex = nextIndex;
                            } else if (nextIndex == firstIndex) {
                                firstIndex = wrapIndex(firstIndex + 1);
                            }
                            blocks[nextIndex] = newBlocks[i];
                            nextIndex = wrapIndex(nextIndex + 1);
                        }
                        remaining = remaining - newBlocks.length;
                        if (filledCount < bufferSize) {
                            filledCount += newBlocks.length;
                        }

                        if (filledCount > bufferSize) {
                            filledCount = bufferSize;
                        }
                        chapterMap.put(chapterPage.getKey(), chapterPage);
                        if (oldChapter != null) {
                            chapterMap.put(oldChapter.getKey(), oldChapter);
                        }
                    }
                } catch (Exception e) {
                    throw e;
                }
                offsetInChapter = 0;
                // The chapter number is not advanced once the count is met, so currentChapter
                // stays at the last chapter read.
                if (remaining > 0) {
                    currentChapter++;
                } else {
                    break;
                }
            } else {
                break;
            }
        }
    }

    private String getChapterPath(int chapterNum) {
        return chapterSource.getChapterPath(bookId, chapterNum);
    }

    /**
     * Return a value that wraps the input value around the range of the buffer size.
     *
     * @param index value that may be outside the range of the buffer
     * @return value wrapped within the buffer
     */
    private int wrapIndex(int index) {
        // This is valid for inputs down to -bufferSize: -1 maps to 15359 and 15360 maps to 0.
        return (index + bufferSize) % bufferSize;
    }

    /**
     * Return a view reader given the path to a chapter, or null if the extension is not supported.
     */
    private ChapterReader createReader(String path) {
        if (path != null && path.length() > 0) {
            // Any path that is not .ifz or .txt gets no reader, and the loaders turn that into a
            // BufferException.
            if (path.endsWith(ifzExtension)) {
                return new GzipChapterReader();
            } else if (path.endsWith(txtExtension)) {
                return new FileChapterReader();
            }
        }
        return null;
    }

    /**
     * Initialize the loader thread Runnable.
     */
    private void initLoader() {
        loaderTask = new Runnable() {

            @Override
            public void run() {
                synchronized (lock) {
                    running = true;
                    try {
                        if (prepareBackward()) {
                            try {
                                loadBackward();
                            } catch (Exception e) {
                                // A BufferException passes through with its own code. Other
                                // failures are wrapped with BACK_ERROR, the code loadBackward
                                // itself uses.
                                if (e instanceof BufferException) {
                                    throw e;
                                }
                                throw new BufferException("readBace exception", BufferException.BACK_ERROR);
                            }
                        }
                        if (prepareForward()) {
                            try {
                                loadForward();
                            } catch (Exception e) {
                                if (e instanceof BufferException) {
                                    throw e;
                                }
                                throw new BufferException("readForward exception", 2);
                            }
                        }
                        if (chapterSource != null && loading) {
                            chapterSource.onBufferReady();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!(e instanceof BufferException)) {
                            e = new BufferException("buffer exception");
                        }
                        ((BufferException) e).setChapterInfo(currentChapter, offsetInChapter);
                        if (chapterSource != null) {
                            chapterSource.onBufferError(e);
                        }
                    } finally {
                        // Only open sets loading, so onBufferReady fires for the initial fill and
                        // never for refills started by startLoading. Both flags are cleared even
                        // when the load failed.
                        loading = false;
                        running = false;
                    }
                }
            }
        };
    }

    /**
     * Return true if index is between first and last indexes of chapterInfo, allowing for wrap-around.
     */
    private boolean containsIndex(int index, ChapterPage chapterInfo) {
        boolean result = false;
        if (chapterInfo != null) {
            int first = chapterInfo.getPageIndex();
            int last = chapterInfo.getPageOffset();
            // pageIndex is the chapter's first slot and pageOffset its last. When last is below
            // first, the range wraps past the end of the buffer. A page still at -1/-1 contains no
            // valid index.
            if (last >= first) {
                result = ((index >= first) && (index <= last));
            } else {
                result = ((index >= first) || (index <= last));
            }
        }
        return result;
    }

    /**
     * Prepare to load in the backward direction.
     *
     * @return true if definitely will do a backward load
     */
    private boolean prepareBackward() {
        boolean result = true;
        if (filledCount == 0) {
            nextIndex = chunkSize - 1;
            remaining = chunkSize;
        } else {
            // This local shadows the field. It counts the paragraphs buffered before the read
            // position. Example: 3000 of them give remaining = 5120 - 3000 = 2120, loaded in front
            // of firstIndex.
            int bufferSize = wrapIndex(readIndex - firstIndex);
            if (bufferSize < chunkSize) {
                nextIndex = wrapIndex(firstIndex - 1);
                remaining = chunkSize - bufferSize;
                ChapterInfo chapterInfo = findChapterAtIndex(firstIndex);
                startChapter = chapterInfo.getChapterNum();
                // chapterOffset is the offset of the first buffered paragraph, so backward reading
                // continues just before it.
                startOffset = chapterInfo.getChapterOffset();
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Prepare to load in the forward direction.
     *
     * @return true if definitely will do a forward load
     */
    private boolean prepareForward() {
        boolean result = true;
        if (filledCount == 0) {
            // If the buffer is still empty after backward loading, two chunks are read into slots
            // 5120 through 15359.
            nextIndex = chunkSize;
            remaining = 2 * chunkSize;
        }
        else if (filledCount <= 2 * chunkSize) {
            nextIndex = wrapIndex(lastIndex + 1);
            // A buffer holding up to two chunks is topped up to full capacity.
            remaining = bufferSize - filledCount;
            ChapterPage chapterInfo = findChapterAtIndex(lastIndex);
            startChapter = chapterInfo.getChapterNum();
            // Loading continues right after the last buffered paragraph. Example: chapterOffset
            // 100 with pageLength 50 gives 150.
            startOffset = chapterInfo.getChapterOffset() + chapterInfo.getPageLength();
        }
        else {
            int frontChunk = wrapIndex(readIndex - firstIndex);
            if (frontChunk >= 2 * chunkSize) {
                nextIndex = wrapIndex(lastIndex + 1);
                // When at least two chunks lie behind the read position, this load runs past
                // lastIndex and overwrites the oldest slots from firstIndex on. Example:
                // frontChunk 10240 and filledCount 15360 give 10240 + 7680 - 15360 + 1 = 2561
                // paragraphs.
                remaining = frontChunk + 7680 - filledCount + 1;
                ChapterPage chapterInfo = findChapterAtIndex(lastIndex);
                startChapter = chapterInfo.getChapterNum();
                startOffset = chapterInfo.getChapterOffset() + chapterInfo.getPageLength();
            }
            else if (filledCount != bufferSize) {
                nextIndex = wrapIndex(lastIndex + 1);
                remaining = bufferSize - filledCount;
                ChapterPage chapterInfo = findChapterAtIndex(lastIndex);
                startChapter = chapterInfo.getChapterNum();
                startOffset = chapterInfo.getChapterOffset() + chapterInfo.getPageLength();
            }
            // filledCount == bufferSize
            else {
                // The buffer is full and fewer than two chunks lie behind the read position, so
                // there is nothing to load.
                result = false;
            }
        }
        return result;
    }

    /**
     * The loader thread fills the buffer under this lock; a reader walking the blocks holds it too.
     */
    public Object getLock() {
        return lock;
    }

    /**
     * Return the paragraph for current view
     *
     * @return current paragraph for view
     */
    public BaseBlock getCurrentBlock() {
        BaseBlock result = null;
        // Outside the circular range firstIndex..lastIndex, including an empty buffer where both
        // are -1, the result is null. Only a copy of the stored block is returned.
        if (!((firstIndex <= lastIndex) && ((currentIndex < firstIndex) || (currentIndex > lastIndex)))
                && !((firstIndex > lastIndex) && (currentIndex < firstIndex) && (currentIndex > lastIndex))) {
            result = blocks[currentIndex].copy();
        }
        return result;
    }

    /**
     * Return the paragraph after current view.
     *
     * @return Paragraph that follows current view in buffer
     */
    public BaseBlock getNextBlock() {
        BaseBlock result = null;
        int nextIdx = wrapIndex(currentIndex + 1);
        // This is the same circular range test as getCurrentBlock, applied to the following slot.
        if (((firstIndex <= lastIndex) && (nextIdx >= firstIndex) && (nextIdx <= lastIndex))
                || ((firstIndex > lastIndex) && ((nextIdx >= firstIndex) || (nextIdx <= lastIndex)))) {
            result = blocks[nextIdx].copy();
        }
        return result;
    }

    /**
     * Return the paragraph before current view.
     *
     * @return Paragraph the precedes current view in buffer
     */
    public BaseBlock getPreviousBlock() {
        BaseBlock result = null;
        int prevIdx = wrapIndex(currentIndex - 1);
        if (((firstIndex <= lastIndex) && (prevIdx >= firstIndex) && (prevIdx <= lastIndex))
                || ((firstIndex > lastIndex) && ((prevIdx >= firstIndex) || (prevIdx <= lastIndex)))) {
            result = blocks[prevIdx].copy();
        }
        return result;
    }

    /**
     * Set the paragraph for the start of the next load.
     *
     * @param chapterInfo value for next load start position
     */
    public void setReadPosition(ChapterInfo chapterInfo) throws Exception {
        ChapterPage chapterPage = chapterMap.get(chapterInfo.getKey());
        int offset = chapterInfo.getChapterOffset();
        if (chapterPage != null && chapterPage.getChapterOffset() <= offset
                && (chapterPage.getChapterOffset() + chapterPage.getPageLength()) > offset) {
            offset = offset - chapterPage.getChapterOffset();
            // Example: chapterOffset 40 at pageIndex 15350 and offset 52 give 15362, which wraps
            // to 2. An offset outside the buffered part of the chapter throws ComposeException.
            readIndex = wrapIndex(chapterPage.getPageIndex() + offset);
        } else {
            throw new ComposeException();
        }
    }

    /**
     * Set the index of the current paragraph.
     *
     * @param index buffer index for current paragraph
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Set the paragraph for the start of the current page.
     *
     * @param chapterInfo value for current page start position
     */
    public void setCurrentPosition(ChapterInfo chapterInfo) throws Exception {
        ChapterPage chapterPage = chapterMap.get(chapterInfo.getKey());
        int offset = chapterInfo.getChapterOffset();
        if (chapterPage != null && chapterPage.getChapterOffset() <= offset
                && (chapterPage.getChapterOffset() + chapterPage.getPageLength()) > offset) {
            offset = offset - chapterPage.getChapterOffset();
            currentIndex = wrapIndex(chapterPage.getPageIndex() + offset);
        } else {
            throw new ComposeException();
        }
    }

    /**
     * Start an asynchronous loading thread.
     */
    public void startLoading() {

        if (!running) {
            synchronized (lock) {
                boolean willLoadBackward = prepareBackward();
                // Forward preparation runs only when no backward load is needed. The loader thread
                // repeats both preparations under the lock, so these calls only decide whether a
                // thread starts.
                boolean willLoadForward = (willLoadBackward ? willLoadBackward : prepareForward());

                // We need to start the loading thread ONLY if there is something to load.
                if (willLoadForward) {
                    // Another load may have started in the meantime; if so, don't start a second one.
                    if (!running) {
                        new Thread(loaderTask).start();
                    }
                }
            }
        }
    }

    /**
     * Returns the buffer position of the chapter and offset, or -1 if no chapter is given.
     */
    public int getBufferIndex(int offset, ChapterInfo chapterInfo) {
        int result = -1;
        if (chapterInfo != null) {
            ChapterPage chapterPage;
            if (chapterInfo instanceof ChapterPage) {
                chapterPage = (ChapterPage) chapterInfo;
            } else {
                chapterPage = getChapterInfo(chapterInfo.getChapterNum());
            }
            // The slot is pageIndex moved by the distance of offset from the chapter's first
            // buffered offset.
            result = wrapIndex(chapterPage.getPageIndex() + offset - chapterPage.getChapterOffset());
        }
        return result;
    }

    /**
     * Get a copy of the chapter info with the given chapter position, or null if not buffered.
     */
    public ChapterPage getChapterInfo(int chapterNum) {
        // The lookup relies on a key built from a page with only the chapter number set.
        ChapterInfo key = new ChapterPage();
        key.setChapterNum(chapterNum);
        ChapterPage chapterPage = chapterMap.get(key.getKey());
        if (chapterPage != null) {
            // A copy is returned, so changes reach the buffer only through chapterMap.put.
            chapterPage = new ChapterPage(chapterPage);
        }
        return chapterPage;
    }

    /**
     * Get a copy of the chapter info for the chapter containing the given buffer index.
     */
    public ChapterPage findChapterAtIndex(int index) {
        ChapterPage result = null;
        // An out-of-range index or an empty slot gives null. Otherwise the result is a copy of the
        // first chapter whose circular range holds the index.
        if ((index >= 0 && index < bufferSize) && (blocks[index] != null)) {
            boolean searching = true;
            Iterator<Map.Entry<String, ChapterPage>> iterator = chapterMap.entrySet().iterator();
            while (iterator.hasNext() && searching) {
                ChapterPage chapterPage = iterator.next().getValue();
                if (containsIndex(index, chapterPage)) {
                    result = chapterPage != null ? new ChapterPage(chapterPage) : null;
                    searching = false;
                }
            }
        }
        return result;
    }

    /**
     * Get the chapter offset at a particular index for a given chapter; if chapter
     * not supplied, it is determined from the index.
     *
     * @param index       Index to get offset for
     * @param chapterInfo OPtional chapter containing index
     */
    public int getChapterOffsetAt(int index, ChapterPage chapterInfo) {
        int result = 0;
        if (chapterInfo == null) {
            chapterInfo = findChapterAtIndex(index);
        }
        // Example: pageIndex 15358 and index 1 give wrapIndex(-15357) = 3, so the result is
        // chapterOffset + 3.
        result = chapterInfo.getChapterOffset() + wrapIndex(index - chapterInfo.getPageIndex());
        return result;
    }

    /**
     * Get the index of the current view.
     *
     * @return that index of the current view in the buffer
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Advance the next view
     */
    public void moveForward() {
        // There is no bounds check here; getCurrentBlock returns null once the index leaves the
        // valid range.
        currentIndex = wrapIndex(currentIndex + 1);
    }

    /**
     * Open the a book buffer and start loading.
     *
     * @param bookId          Id of book
     * @param startChapter    Starting chapter index for the buffer
     * @param startOffset     Starting offset within the chapter
     * @param open2Book       If true, start at the beginning of the chapter
     * @param chapterLoader   Loader to use to supply chapter paragraphs
     */
    public void open(String bookId, int startChapter, int startOffset, boolean open2Book, BufferListener chapterLoader) {

        LogUtils.trace();
        // Holding the lock makes this wait for a running loader to finish. The thread started here
        // blocks until the reset is complete.
        synchronized (lock) {
            // Mark buffer loading so the loader reports readiness when done
            loading = true;
            this.bookId = bookId;
            this.startChapter = startChapter;
            this.startOffset = startOffset;
            this.chapterSource = chapterLoader;
            this.chapterMap.clear();
            for (int i = 0; i < bufferSize; i++) {
                blocks[i] = null;
            }
            this.filledCount = 0;
            firstIndex = -1;
            lastIndex = -1;
            // The start paragraph lands in slot chunkSize (5120) either way. Backward loading
            // fills downward from 5119, and forward loading then begins at lastIndex + 1, or at
            // chunkSize when nothing was loaded backward. A firstIndex and lastIndex of -1 mark an
            // empty buffer.
            readIndex = chunkSize;
            nextIndex = chunkSize - 1;
            if (open2Book) {
                this.startOffset = 0;
            }
            new Thread(loaderTask).start();
        }
    }

    /**
     * Move current view index back.
     */
    public void moveBackward() {
        currentIndex = wrapIndex(currentIndex - 1);
    }
}
