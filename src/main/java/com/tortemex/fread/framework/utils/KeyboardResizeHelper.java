/*
 * Keeps a root view's height equal to the window's visible area, so content shrinks when something
 * such as the soft keyboard covers part of the window. attach builds an instance whose global
 * layout listener calls resizeContent on every layout pass. resizeContent measures the visible
 * display frame and writes the layout params only when that height differs from the last one
 * recorded. hasNavigationBar is a separate static check that shares no state with this.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

public class KeyboardResizeHelper {

    private ViewGroup.LayoutParams contentLayoutParams;
    /**
     * Starts at 0, so the first layout pass always applies the measured height.
     */
    private int lastVisibleHeight;

    private View contentView;

    private KeyboardResizeHelper(View contentView) {
        this.contentView = contentView;
        // The listener holds a reference to this instance, so the caller of attach does not need
        // to keep one.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
        contentLayoutParams = contentView.getLayoutParams();
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // For example, a frame with top 72 and bottom 1200 gives 1128; with the keyboard up the
        // bottom may drop to 700, giving 628.
        return r.bottom - r.top;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resource = context.getResources();
        int id = resource.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigation = false;
        if (id > 0) {
            hasNavigation = resource.getBoolean(id);
        }
        // The system property is read by reflection and overrides the resource value: "1" forces
        // false and "0" forces true. Any other value, or a failed reflective call, keeps the
        // resource result.
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(c, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigation = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigation = true;
            }
        } catch (Exception e) {

        }
        return hasNavigation;
    }

    /**
     * 指定activity的根视图
     *
     * @param contentView
     */
    public static void attach(View contentView) {
        new KeyboardResizeHelper(contentView);

    }

    private void resizeContent() {
        int visibleHeight = getVisibleHeight();
        // requestLayout causes another layout pass, which calls this method again; the equality
        // check stops that from repeating once the height has settled.
        if (visibleHeight != lastVisibleHeight) {
            //应用可用高度与上次记录不同
            contentLayoutParams.height = visibleHeight;//令根布局高度=可用高度
            contentView.requestLayout();

            lastVisibleHeight = visibleHeight;//记录可用高度
        }
    }
}
