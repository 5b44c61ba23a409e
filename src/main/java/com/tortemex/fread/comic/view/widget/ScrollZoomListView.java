/*
 * Vertical list that scales itself between 1x and 3x under a two-finger pinch, applying the zoom
 * as a view transform around the pinch point. It also passes every touch to an optional gesture
 * listener before normal list scrolling sees it.
 */
package com.tortemex.fread.comic.view.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ListView;

/**
 * 竖向漫画列表：双指缩放（1 到 3 倍），点击等手势交给外部监听
 */
public class ScrollZoomListView extends ListView {
    private GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public ScrollZoomListView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale builds up across events and is clamped: at 2.5 a factor of 1.4 gives 3.5,
                // which is stored as 3. Shrinking stops at 1.
                scale = Math.max(1f, Math.min(3f, scale * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /**
     * Replaces any earlier detector. Until this runs, only pinch and scroll handling are active.
     */
    public void setSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureDetector = new GestureDetector(getContext(), listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        // Scrolling runs on every event because the detectors' return values are ignored.
        return super.onTouchEvent(ev);
    }
}
