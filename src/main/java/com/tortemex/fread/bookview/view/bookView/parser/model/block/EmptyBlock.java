/*
 * Stands for a block with no content: it draws nothing, has no text, ignores touches and reports
 * TYPE_EMPTY.
 */
package com.tortemex.fread.bookview.view.bookView.parser.model.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * 空的块
 *
 */
public class EmptyBlock extends BaseBlock {

    @Override
    public void clear() {

    }

    /**
     * Returns null rather than a new instance, so code that copies a page's blocks must expect
     * null for empty ones.
     */
    @Override
    public BaseBlock copy() {
        return null;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

    }

    @Override
    public boolean hasText() {
        return false;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public int getType() {
        return BaseBlock.TYPE_EMPTY;
    }

}
