/*
 * Holds an ordered list of blocks and draws them all under one highlight flag, setting each
 * block's flag just before drawing it; toString joins the text content of the blocks in order.
 */
package app.bookview.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;

import java.util.ArrayList;

public class BlockContainer {

    private ArrayList<BaseBlock> blocks;

    public BlockContainer() {
        blocks = new ArrayList<>();
    }

    public void addBlock(BaseBlock block) {
        blocks.add(block);
    }

    /**
     * Applies the same highlight value to every block, so one call highlights or unhighlights the
     * whole container.
     */
    public void draw(Canvas c, Paint paint, boolean highlight) {
        int count = blocks.size();
        for (int i = 0; i < count; i++) {
            BaseBlock block = blocks.get(i);
            block.setHighlighted(highlight);
            block.draw(c, paint);
        }
    }

    @Override
    public String toString() {
        String line = "";
        // Concatenates content up to the first null entry; every block before it is cast to
        // TextBlock.
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i) == null) {
                break;
            }
            TextBlock textBlock = (TextBlock) blocks.get(i);
            line += textBlock.getContent();
        }
        return line;
    }
}
