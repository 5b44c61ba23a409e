/*
 * Puts spacing to the left of every item except the first, so items in a horizontal list are
 * separated by spacing with no gap at the start or end.
 */
package com.talnoria.tapRead.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public HorizontalSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if(position == 0 ){
            outRect.left = 0;
        }else {
            outRect.left = spacing;
        }
    }
}
