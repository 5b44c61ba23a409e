/*
 * Builds two overlay bars in code and adds them to the activity's content FrameLayout, pinned to
 * the top and the bottom. Each button forwards its click to one MenuListener method; the
 * reading-mode button calls onRefreshClick. toggleMenu and hide change both bars together, and the
 * top bar's visibility stands for the pair.
 */
package com.tortemex.fread.comic.view.menuView;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 漫画阅读菜单：盖在阅读页上的顶栏（退出、章节名）和底栏（目录、横竖屏、阅读模式）
 */
public class MenuView {
    private final LinearLayout topBar;
    private final LinearLayout bottomBar;
    private final TextView titleText;

    public MenuView(Activity activity, final MenuListener listener) {
        FrameLayout root = activity.findViewById(android.R.id.content);
        topBar = new LinearLayout(activity);
        topBar.setBackgroundColor(0xCC000000);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.addView(button(activity, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExitClick();
            }
        }));
        titleText = new TextView(activity);
        titleText.setTextColor(Color.WHITE);
        titleText.setSingleLine(true);
        // Width 0 with weight 1 lets the title take all the space left after the exit button, and
        // the single-line setting keeps the bar one row high.
        topBar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Added after the existing content children, so the bar draws above them; both bars start
        // visible.
        root.addView(topBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomBar = new LinearLayout(activity);
        bottomBar.setBackgroundColor(0xCC000000);
        // The three bottom buttons share the width equally, with a weight of 1 each.
        bottomBar.addView(button(activity, "目录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDirectoryClick();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(button(activity, "横竖屏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrientationClick();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(button(activity, "阅读模式", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefreshClick();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView button(Activity activity, String text, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // 14 dp converted to pixels, for example 42 px at density 3.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    public void setChapterTitle(String title) {
        titleText.setText(title);
    }

    public void toggleMenu() {
        // Only the top bar is checked, which works because every shown path changes both bars
        // together.
        if (topBar.getVisibility() == View.VISIBLE) {
            hide();
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    // 新一章的页面载入后，让菜单保持在页面上层
    public void bringBarsToFront() {
        // bringToFront moves each bar to the end of the root's child order, so it draws over views
        // added later.
        topBar.bringToFront();
        bottomBar.bringToFront();
    }
}
