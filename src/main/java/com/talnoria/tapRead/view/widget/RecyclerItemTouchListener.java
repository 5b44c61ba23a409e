/*
 * Turns any touch that reaches a RecyclerView into a click callback that passes the list itself as
 * the view, instead of dispatching the touch to items.
 */
package com.talnoria.tapRead.view.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(View view);
    }


    public RecyclerItemTouchListener(Context context, RecyclerView recyclerView, OnItemClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // any touch on the list is reported as a click on the list itself
        if (null != recyclerView && null != listener) {
            listener.onClick(recyclerView);
            // Returning true makes the RecyclerView hand the rest of the gesture to onTouchEvent,
            // which ignores it, so child views never receive the gesture.
            return true;
        } else {
            return false;
        }


    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
