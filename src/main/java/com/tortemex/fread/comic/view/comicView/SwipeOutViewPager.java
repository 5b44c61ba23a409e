/*
 * ViewPager that watches each drag for a horizontal swipe beyond the first or the last page and
 * reports it to an OnSwipeOutListener. ACTION_DOWN records where the touch started, and each later
 * ACTION_MOVE is measured against that point. The base class still receives every event and
 * decides the interception itself, so normal paging keeps working.
 */
package com.tortemex.fread.comic.view.comicView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tortemex.fread.comic.view.widget.HackyViewPager;

public class SwipeOutViewPager extends HackyViewPager {

    /**
     * Measured in raw pixels, not density-independent units.
     */
    private final static int SWIPE_THRESHOLD_PX = 100;
    private float downX;
    private float downY;
    private OnSwipeOutListener swipeOutListener;

    public SwipeOutViewPager(Context context) {
        super(context);
    }

    public SwipeOutViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float moveX = ev.getX();
        float moveY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = moveX;
                downY = moveY;
                break;
            // Down at x=50 and a move to x=200 with 30 px of vertical travel covers 150 px
            // horizontally, so on page 0 this reports onSwipeOutStart. The check runs on every
            // move event, so a single drag can report more than once.
            case MotionEvent.ACTION_MOVE:
                // Swiping past the first or the last page leaves the chapter.
                if (isHorizontalSwipe(moveX, moveY) && downX < moveX
                        && getCurrentItem() == 0)
                    swipeOutListener.onSwipeOutStart();
                else if (isHorizontalSwipe(moveX, moveY) && downX > moveX
                        && getCurrentItem() == getAdapter().getCount() - 1)
                    swipeOutListener.onSwipeOutEnd();
                break;
        }
        // The result comes from the base class; the swipe checks above never change it.
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(float moveX, float moveY) {
        float absMoveX = Math.abs(downX - moveX);
        float absMoveY = Math.abs(downY - moveY);
        // Both comparisons are strict, so exactly 100 px, or a drag as tall as it is wide, does
        // not count.
        return (absMoveX > absMoveY) && absMoveX > SWIPE_THRESHOLD_PX;
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        swipeOutListener = listener;
    }

    public interface OnSwipeOutListener {
        public void onSwipeOutStart();

        public void onSwipeOutEnd();
    }

}
