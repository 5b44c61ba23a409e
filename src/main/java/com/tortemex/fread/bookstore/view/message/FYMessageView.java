/*
 * A centred TextView with a fixed text size and fixed colours; setMessage only replaces its text.
 */
package com.tortemex.fread.bookstore.view.message;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 资讯流顶部的提示条，高度由 MessageAnimator 展开收起
 */
public class FYMessageView extends TextView {

    public FYMessageView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The size is in scaled pixels, the TextView default unit.
        setTextSize(13f);
        setTextColor(Color.parseColor("#FF3D3D"));
        setBackgroundColor(Color.parseColor("#FFF1F1"));
    }

    public void setMessage(String message) {
        setText(message);
    }
}
