/*
 * Describes one line of blocks. Callers set the available width, the measured glyph width, the
 * spacing, the alignment and the position, then call layout(). It picks the gap between blocks for
 * the alignment mode, moves lineLeft, and writes top, left and gap width into each block. draw and
 * drawWithFlag then paint the blocks in order, and updateBlockTop moves them vertically without
 * redoing the spacing.
 */
package app.bookview.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;

import java.util.ArrayList;

/**
 * A run of blocks plus the spacing rules that place them horizontally within availableWidth.
 */
public class TextLayout {

    /**
     * layout() handles these four values; any other alignMode leaves lineLeft where it is and the
     * gap at defaultLineSpacing.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_JUSTIFY = 1;
    public static final int MODE_BOTTOM = 2;
    public static final int MODE_CENTER = 3;

    /**
     * Set only through setLayoutDone; when true, layout() returns at once and leaves the blocks
     * where they were last placed.
     */
    private boolean layoutDone = false;
    private boolean paragraphStart = false;
    private boolean limitSpacing = false;

    private float spacingBefore = 0;
    private float usedHeight = 0;
    private float availableWidth = 0;
    private float glyphsWidth = 0;
    private float blockWidth = 0;
    private float lineLeft = 0;
    private float lineTop = 0;
    private float lineSpacing = 0;
    /**
     * setLineSpacing writes both fields. layout() restores lineSpacing from this copy on every
     * run, so a second run starts from the configured gap rather than the last computed one.
     */
    private float defaultLineSpacing = 0;


    private int indent = 0;
    private int alignMode = MODE_DEFAULT;

    private ArrayList<BaseBlock> blocks = new ArrayList<BaseBlock>();

    public void setLimitSpacing(boolean limitSpacing) {
        this.limitSpacing = limitSpacing;
    }

    public void setParagraphStart(boolean paragraphStart) {
        this.paragraphStart = paragraphStart;
    }

    public void setUsedHeight(float usedHeight) {
        this.usedHeight = usedHeight;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        this.defaultLineSpacing = lineSpacing;
    }

    public void setAvailableWidth(float availableWidth) {
        this.availableWidth = availableWidth;
    }

    /**
     * Counted in the width used by all modes, but added to lineLeft only in MODE_DEFAULT and
     * MODE_JUSTIFY.
     */
    public void setSpacingBefore(float spacingBefore) {
        this.spacingBefore = spacingBefore;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public void setLineLeft(float lineLeft) {
        this.lineLeft = lineLeft;
    }

    public void setLineTop(float lineTop) {
        this.lineTop = lineTop;
    }

    public int getBlockCount() {
        return blocks.size();
    }

    public void addBlock(BaseBlock block) {
        blocks.add(block);
    }

    /**
     * Calls clear() on each block but does not remove any, so getBlockCount is unchanged.
     */
    public void recycle() {
        for (int i = 0; i < getBlockCount(); i++) {
            blocks.get(i).clear();
        }
    }

    public void draw(Canvas c, Paint paint) {
        int count = getBlockCount();
        for (int i = 0; i < count; i++) {
            blocks.get(i).draw(c, paint);
        }
    }

    /**
     * Same as draw, but first sets every block's highlight flag to the given value.
     */
    public void drawWithFlag(Canvas c, Paint paint, boolean highlight) {
        int count = getBlockCount();
        for (int i = 0; i < count; i++) {
            BaseBlock block = blocks.get(i);
            block.setHighlighted(highlight);
            block.draw(c, paint);
        }
    }

    public int getAlignMode() {
        return alignMode;
    }

    public BaseBlock getBlock(int index) {
        return blocks.get(index);
    }

    public float getBlockWidth() {
        return blockWidth;
    }

    public float getGlyphsWidth() {
        return glyphsWidth;
    }

    public boolean isLayoutDone() {
        return layoutDone;
    }

    public boolean isLimitSpacing() {
        return limitSpacing;
    }

    public boolean isParagraphStart() {
        return paragraphStart;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getUsedHeight() {
        return usedHeight;
    }

    public float getAvailableWidth() {
        return availableWidth;
    }

    /**
     * Returns the live list, so changes made through it affect later layout and drawing.
     */
    public ArrayList<BaseBlock> getBlocks() {
        return blocks;
    }

    public float getSpacingBefore() {
        return spacingBefore;
    }

    public int getIndent() {
        return indent;
    }

    public float getLineLeft() {
        return lineLeft;
    }

    public float getLineTop() {
        return lineTop;
    }

    /**
     * Skipped only after a caller sets layoutDone, because layout() never sets it itself. Each run
     * that is not skipped moves lineLeft again.
     */
    public void layout() {
        if (layoutDone) {
            return;
        }
        // Width taken before the first gap. A layout of blockCount blocks has blockCount - 1
        // gaps.
        float used = glyphsWidth + spacingBefore;
        int blockCount = getBlockCount();
        lineSpacing = defaultLineSpacing;
        // MODE_DEFAULT is the only mode that can widen the gap beyond defaultLineSpacing; the
        // other three only shrink it when the default would overflow.
        switch (alignMode) {
            case MODE_DEFAULT:
                // 对齐方式为默认
                if (used >= availableWidth) {
                    lineSpacing = 0;
                } else {
                    // Spreads the leftover width over the gaps. Example: availableWidth 100,
                    // used 20, 5 blocks gives 80 / 4 = 20 per gap. One block has no gaps, so the
                    // default spacing stays.
                    if ((blockCount - 1) > 0) {
                        lineSpacing = (availableWidth - used) / (blockCount - 1);
                    }

                    // With limitSpacing the gap never grows past the default: a default of 5 and a
                    // computed gap of 20 give 5.
                    if (limitSpacing && lineSpacing > defaultLineSpacing) {
                        lineSpacing = defaultLineSpacing;
                    }
                }
                lineLeft += spacingBefore;

                break;
            case MODE_JUSTIFY:
                if (used >= availableWidth) {
                    lineSpacing = 0;
                } else {
                    // Keeps the default gap unless it would overflow. Example: availableWidth 100,
                    // used 60, default 15 and 4 blocks give 60 + 45 = 105 > 100, so the gap
                    // shrinks to 40 / 3 ≈ 13.33.
                    if ((blockCount - 1) > 0) {
                        if (used + defaultLineSpacing * (blockCount - 1) > availableWidth) {
                            // 如果超过边界
                            lineSpacing = (availableWidth - used) / (blockCount - 1);
                        }
                    }
                }
                lineLeft += spacingBefore;
                break;
            // Shifts lineLeft so that glyphsWidth plus the gaps ends at lineLeft + availableWidth;
            // spacingBefore affects the gap but is not added to lineLeft. Example: availableWidth
            // 100, glyphsWidth 40, gap 10 and 3 blocks move lineLeft by 100 - 60 = 40.
            case MODE_BOTTOM:
                // 对齐方式为底对齐
                if ((blockCount - 1) > 0) {
                    if (used + defaultLineSpacing * (blockCount - 1) > availableWidth) {
                        // 如果超过边界
                        lineSpacing = (availableWidth - used) / (blockCount - 1);
                    }
                }
                // Unlike the other modes, this one does not check used against availableWidth
                // first, so spacing can come out negative when used already exceeds it.
                lineLeft = lineLeft + availableWidth - (glyphsWidth + lineSpacing * (blockCount - 1));
                break;
            // As in MODE_BOTTOM, spacingBefore affects only the gap calculation and is not added
            // to the shift.
            case MODE_CENTER:
                // 对齐方式为居中对齐
                if ((blockCount - 1) > 0) {
                    if (used + defaultLineSpacing * (blockCount - 1) > availableWidth) {
                        // 如果超过边界
                        lineSpacing = (availableWidth - used) / (blockCount - 1);
                    }
                }
                // Shifts by half the unused width. Example: availableWidth 100, glyphsWidth 10,
                // spacing 20 over 3 gaps gives (100 - 70) / 2 = 15.
                lineLeft += (availableWidth - (glyphsWidth + lineSpacing * (blockCount - 1))) / 2;
                break;
        }


        // The running left edge starts at lineLeft. After each block it advances by lineSpacing plus
        // that block's getPaddingX(). Each block receives that edge through setLeft, lineTop through
        // setTop and lineSpacing through setWidth.
        float blockLeft = lineLeft;
        for (int i = 0; i < blockCount; i++) {
            // Every block gets the same blockWidth as its baseline argument.
            blocks.get(i).setBaseline(blockWidth);
            BaseBlock chapterBlock = blocks.get(i);
            chapterBlock.setTop(lineTop);
            chapterBlock.setLeft(blockLeft);
            chapterBlock.setWidth(lineSpacing);

            blockLeft += lineSpacing + chapterBlock.getPaddingX();
            blocks.set(i, chapterBlock);
        }
    }

    @Override
    public String toString() {
        // Joins block content up to the first null; each earlier block is cast to TextBlock.
        String line = "";
        for (int i = 0; i < getBlockCount(); i++) {
            if (blocks.get(i) == null) {
                break;
            }
            TextBlock textBlock = (TextBlock) blocks.get(i);
            line += textBlock.getContent();
        }
        return line;
    }

    /**
     * Indexes at or past the end are ignored; a negative index still reaches ArrayList.remove and
     * throws.
     */
    public void removeBlock(int index) {
        if (blocks == null || index >= blocks.size()) {
            return;
        }
        blocks.remove(index);
    }

    /**
     * Reapplies only lineTop, for example after a vertical shift, without recomputing spacing.
     */
    public void updateBlockTop() {
        int blockCount = getBlockCount();
        for (int i = 0; i < blockCount; i++) {
            BaseBlock chapterBlock = blocks.get(i);
            chapterBlock.setTop(lineTop);
            blocks.set(i, chapterBlock);
        }
    }

    public void setAlignMode(int alignMode) {
        this.alignMode = alignMode;
    }

    /**
     * Passed to each block's setBaseline during layout().
     */
    public void setBlockWidth(float blockWidth) {
        this.blockWidth = blockWidth;
    }

    /**
     * Width of the blocks without gaps; every mode subtracts it, together with the gaps, from
     * availableWidth.
     */
    public void setGlyphsWidth(float glyphsWidth) {
        this.glyphsWidth = glyphsWidth;
    }

    public void setLayoutDone(boolean layoutDone) {
        this.layoutDone = layoutDone;
    }
}
