/*
 * Base for dialogs that DialogManager shows and hides by key, holding the owning activity only
 * weakly. hide sets hidden and clears visible, while show sets visible and calls onShow.
 * markVisible clears hidden. Subclasses supply onShow and onDismiss2.
 */
package com.tortemex.fread.framework.dialog;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public abstract class BaseDialog {

    protected WeakReference<AppCompatActivity> activityRef;
    /**
     * DialogManager.show skips a dialog while this is true.
     */
    public boolean hidden = false;
    public boolean dismissPending = false;
    protected boolean visible = true;
    public boolean reusable = true;
    public static BaseDialog current;
    public static BaseDialog getCurrent() {
        return current;
    }


    public void attachActivity(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 标记Dialog为可见
     */
    public void markVisible(){
        hidden = false;
    }

    /**
     * 获取 BaseDialog 中的 Activity
     */
    public AppCompatActivity getActivity() {
        // Null both when nothing was attached and when the attached activity has been
        // garbage-collected.
        if (activityRef == null || activityRef.get() == null) {
            return null;
        }
        return activityRef.get();
    }
    /**
     * 显示对话框
     */
    protected void  show(){
        visible = true;
        onShow();
    }

    /**
     * 显示对话框实现
     */
    public abstract void onShow();

    /**
     * 隐藏对话框
     */
    public void hide(){
        hidden = true;
        visible = false;
    }

    /**
     * 取消对话框
     */
    protected abstract void onDismiss2();
}
