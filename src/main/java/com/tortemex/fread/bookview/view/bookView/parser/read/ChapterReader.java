/*
 * Base for readers that turn a chapter into per-character blocks; configure stores the path, chunk
 * size, starting offset and mode that subclasses use when reading.
 */
package com.tortemex.fread.bookview.view.bookView.parser.read;

import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;

public abstract class ChapterReader {
    public static final int MODE_SEQUENTIAL = 0;
    public static final int MODE_CIRCULAR = 1;

    String path = null;
    int chunkSize = 0;
    int mode = MODE_SEQUENTIAL;
    /**
     * Chapter length in characters; zero means subclasses still need to compute it.
     */
    int size = 0;
    int offset = 0;

    public abstract BaseBlock[] readBlocks() throws Exception;

    public abstract BaseBlock[] parseText(String title, String content) throws Exception;

    public void configure(String path, int chunkSize, int skip, int mode) {
        this.path = path;
        this.chunkSize = chunkSize;
        this.offset = skip;
        this.mode = mode;
    }

    public abstract int getLength();
}
