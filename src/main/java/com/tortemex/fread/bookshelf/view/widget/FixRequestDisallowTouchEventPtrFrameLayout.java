/*
 * A pull-to-refresh frame layout that remembers when a child asks it not to intercept touches. For
 * the rest of that gesture, it sends events to dispatchTouchEventSupper instead of its own
 * overridden dispatch.
 */
package com.tortemex.fread.bookshelf.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FixRequestDisallowTouchEventPtrFrameLayout extends PtrClassicFrameLayout {

    private boolean disallowIntercept = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with interception allowed again, as the framework resets it.
            disallowIntercept = false;
        }
        if(disallowIntercept){
            return dispatchTouchEventSupper(e);
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // Recorded before the request is passed on, so dispatchTouchEvent can check it for the
        // following events.
        this.disallowIntercept = b;
        super.requestDisallowInterceptTouchEvent(b);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context) {
        super(context);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
