/*
 * Builds blocks from a chapter already held as strings: parseText makes one bold TextBlock per
 * title character, then one plain block per content character, and keeps the content for
 * getLength, which needs parseText to have run first.
 */
package com.tortemex.fread.bookview.view.bookView.parser.read;

import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;
import com.tortemex.fread.framework.utils.TextSpanUtils;

public class TextChapterReader extends  ChapterReader{

    private String text;

    @Override
    public int getLength() {
        // Counts content characters only; the title blocks are not included.
        return text.length();
    }

    @Override
    public BaseBlock[] parseText(String title, String content) throws Exception {
        TextBlock[] blocks = new TextBlock[title.length() + content.length()];
        text = content;
        char[] titles;
        if (TextSpanUtils.isBlankString(title)) {
            titles = new char[0];
        } else {
            titles = title.toCharArray();
        }
        char[] lines = content.toCharArray();
        for (int j = 0; j < titles.length; j++) {
            TextBlock textBlock = new TextBlock();
            textBlock.setChar(titles[j]);
            textBlock.setBold(true);
            blocks[j] = textBlock;
        }
        for (int j = 0; j < lines.length; j++) {
            TextBlock textBlock = new TextBlock();
            textBlock.setChar(lines[j]);
            // Content blocks start after title.length() slots, so a 5-character title puts the
            // first content character at index 5.
            blocks[title.length() + j] = textBlock;
        }

        return blocks;
    }

    @Override
    public BaseBlock[] readBlocks() throws Exception {
        return new BaseBlock[0];
    }
}
