/*
 * An EditText whose keyboard input can be switched off while it still receives clicks.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 可关闭输入的输入框:关闭后只响应点击,不弹出键盘
 */
public class EnableEditText extends AppCompatEditText {

    public EnableEditText(Context context) {
        super(context);
    }

    public EnableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turning focus off keeps the field from gaining focus, so no keyboard or cursor appears.
     * Clickability is left untouched, so click listeners still fire.
     */
    public void setEtEnable(boolean enable) {
        setFocusable(enable);
        setFocusableInTouchMode(enable);
        setCursorVisible(enable);
    }
}
