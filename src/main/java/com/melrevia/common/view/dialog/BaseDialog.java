/*
 * Gives dialogs a transparent, full-width window docked by gravity. The two-argument initWindow
 * does the work; the one-argument initWindow docks at the bottom, and initCenterWindow and every
 * other setup method centre the window. BaseDialog itself never calls any of them, so a subclass
 * must call one for the layout to apply.
 */
package com.melrevia.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the app's dialogs. A subclass sets its content view in onCreate and then calls one of
 * the window setups below, which clear the window background and place the dialog.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 窗口透明、宽度铺满，按 gravity 停靠
     */
    protected void initWindow(Bundle savedInstanceState, int gravity) {
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the content's own drawables visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            // Height is full only for Gravity.LEFT, a full-height side panel. For BOTTOM or CENTER
            // the window wraps its content, so a bottom sheet spans the width but is only as tall
            // as its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, gravity == Gravity.LEFT
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** 底部弹出 */
    protected void initWindow(Bundle savedInstanceState) {
        initWindow(savedInstanceState, Gravity.BOTTOM);
    }

    /** 居中显示 */
    protected void initCenterWindow(Bundle savedInstanceState) {
        initWindow(savedInstanceState, Gravity.CENTER);
    }

    /**
     * This method and each one below delegate straight to initCenterWindow, so any of them gives
     * the same centred layout.
     */
    protected void initDialog(Bundle savedInstanceState) {
        initCenterWindow(savedInstanceState);
    }

    protected void setupWindowStyle(Bundle savedInstanceState) {
        initCenterWindow(savedInstanceState);
    }

    protected void setupDefaultStyle(Bundle savedInstanceState) {
        initCenterWindow(savedInstanceState);
    }

    protected void setupSimpleStyle(Bundle savedInstanceState) {
        initCenterWindow(savedInstanceState);
    }

    protected void setupNewStyle(Bundle savedInstanceState) {
        initCenterWindow(savedInstanceState);
    }

    protected void setupWindow(Bundle savedInstanceState) {
        initCenterWindow(savedInstanceState);
    }

    protected void onDialogCreate(Bundle savedInstanceState) {
        initCenterWindow(savedInstanceState);
    }

    protected void onCreateDialog(Bundle savedInstanceState) {
        initCenterWindow(savedInstanceState);
    }

    protected void afterCreate(Bundle savedInstanceState) {
        initCenterWindow(savedInstanceState);
    }

    protected void initContent(Bundle savedInstanceState) {
        initCenterWindow(savedInstanceState);
    }

    protected void onContentReady(Bundle savedInstanceState) {
        initCenterWindow(savedInstanceState);
    }
}
