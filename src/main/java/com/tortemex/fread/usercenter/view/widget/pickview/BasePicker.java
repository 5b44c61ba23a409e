package com.tortemex.fread.usercenter.view.widget.pickview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import listener.CustomLayoutListener;

/**
 * 底部弹出的选择器：上方为调用方的布局（完成、取消按钮），下方为一排滚轮
 */
public abstract class BasePicker {
    private final Dialog dialog;
    protected final LinearLayout wheels;

    BasePicker(Context context, int layoutRes, CustomLayoutListener layoutListener, int dividerColor) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        if (layoutRes != 0) {
            View header = LayoutInflater.from(context).inflate(layoutRes, content, false);
            content.addView(header);
            if (layoutListener != null) {
                layoutListener.customLayout(header);
            }
        }
        if (dividerColor != 0) {
            View divider = new View(context);
            divider.setBackgroundColor(dividerColor);
            content.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        content.addView(wheels);
        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(wheels.getContext());
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** 按当前滚轮位置回调选中项，然后收起 */
    public abstract void returnData(View v);

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
