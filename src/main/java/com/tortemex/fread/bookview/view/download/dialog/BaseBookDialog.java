package com.tortemex.fread.bookview.view.download.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import task.ChapterInfo2;

/**
 * 阅读器底部弹窗的基类：子类在 onCreate 里用 addDetailView 放入自己的布局
 */
public class BaseBookDialog extends Dialog implements View.OnClickListener {
    protected ChapterInfo2 downloadTask;
    private FrameLayout detailLayout;

    public BaseBookDialog(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        detailLayout = new FrameLayout(getContext());
        setContentView(detailLayout);
    }

    protected void addDetailView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, detailLayout, true);
    }

    // 贴底、占满宽度
    public void setupView() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
    }

    // 关闭后释放下载任务的引用
    public void release() {
        downloadTask = null;
    }
}
