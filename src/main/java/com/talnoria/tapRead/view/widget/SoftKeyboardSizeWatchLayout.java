/*
 * A RelativeLayout that infers the soft keyboard height from how far the window's visible frame
 * has shrunk below its first measured bottom, and reports shows and hides to registered listeners.
 * Every global layout pass repeats the measurement, and listeners hear only about changes after
 * the first pass.
 */
package com.talnoria.tapRead.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    private Context context;
    private List<OnKeyboardListener> keyboardListeners;
    private int lastKeyboardHeight = -1;
    private int keyboardHeight = -1;
    protected int screenHeight = 0;//屏幕高度,第一次打开输入法前的高度
    protected boolean keyboardShowing = false;//键盘默认关闭

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Stored for the layout listener, which casts it to Activity, so this view must be
        // inflated with an Activity context.
        this.context = context;
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();

                        ((Activity)SoftKeyboardSizeWatchLayout.this.context).getWindow()
                                .getDecorView().getWindowVisibleDisplayFrame(r);
                        //如果第一次，则定义当前值为原始屏幕高度
                        if(screenHeight == 0) {
                            screenHeight = r.bottom;
                        }

                        //计算与原始屏幕的差别，得到键盘高度
                        keyboardHeight = screenHeight - r.bottom;

                        //如果上次高度不为默认高度且与这次不同就出发监听
                        if(lastKeyboardHeight != -1 && keyboardHeight != lastKeyboardHeight) {
                            if(keyboardHeight > 0){
                                keyboardShowing = true;
                                if(keyboardListeners != null) {
                                    for(OnKeyboardListener kl : keyboardListeners) {
                                        kl.onKeyboardShown(keyboardHeight);
                                    }
                                }
                            }else{
                                keyboardShowing = false;

                                if(keyboardListeners != null) {
                                    for(OnKeyboardListener kl : keyboardListeners) {
                                        // The height is zero or negative here. Negating it gives 0
                                        // on a normal close, or how far the frame grew past its
                                        // first bottom.
                                        kl.onKeyboardHidden(-keyboardHeight);
                                    }
                                }
                            }
                        }

                        //记录当前键盘高度，供一下次比较使用
                        lastKeyboardHeight = keyboardHeight;
                    }
                });
    }

    public void addKeyboardListener(OnKeyboardListener listener){
        // The list is created on the first registration. Listeners are called in the order they
        // were added, and the same listener can be added twice.
        if(keyboardListeners == null) {
            keyboardListeners = new ArrayList<>();
        }
        keyboardListeners.add(listener);
    }

    public interface OnKeyboardListener{
        public void onKeyboardShown(int h);
        public void onKeyboardHidden(int h);
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }
}
