/*
 * Keeps a process-wide registry of dialogs by string key and relays show, hide and mark-visible
 * requests to them. Before acting, these methods and putDialog hand the manager's activity to a
 * dialog that has none.
 */
package com.tortemex.fread.framework.dialog;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DialogManager {

    /**
     * putDialog with an existing key replaces the earlier dialog.
     */
    private HashMap<String, BaseDialog> dialogs = new HashMap<>();
    private static DialogManager instance;
    protected WeakReference<AppCompatActivity> activityRef;

    /**
     * Lazy creation, checked twice, the second time under the class lock. After clearInstance, the
     * next call makes a fresh, empty registry.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }

        return instance;
    }

    /**
     *  标记对话框为可见状态
     */
    public void markVisible(String key){
        BaseDialog baseDialog = dialogs.get(key);
        if (baseDialog != null && baseDialog.getActivity() == null&&activityRef!=null&&activityRef.get()!=null) {
            baseDialog.attachActivity(activityRef.get());
        }
        if (baseDialog != null) {
            baseDialog.markVisible();
        }
    }

    public BaseDialog getDialog(String key){
        return dialogs.get(key);
    }

    public void putDialog(String key,BaseDialog dialog){
        if (dialog != null && dialog.getActivity() == null&&activityRef!=null&&activityRef.get()!=null) {
            dialog.attachActivity(activityRef.get());
        }
        dialogs.put(key,dialog);
    }

    public void clearInstance() {
        instance = null;
    }

    /**
     * Held weakly, so it does not keep the activity alive; dialogs lacking an activity receive it
     * on their next call here.
     */
    public void setActivity(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void show(String key) {
        BaseDialog baseDialog = dialogs.get(key);
        if (baseDialog != null && baseDialog.getActivity() == null&&activityRef!=null&&activityRef.get()!=null) {
            baseDialog.attachActivity(activityRef.get());
        }
        // A dialog flagged hidden is skipped, so it needs markVisible before it can show again.
        if (baseDialog != null && !baseDialog.hidden) {
            baseDialog.show();
        }
    }

    public void hide(String key){
        BaseDialog baseDialog = dialogs.get(key);
        if (baseDialog != null && baseDialog.getActivity() == null&&activityRef!=null&&activityRef.get()!=null) {
            baseDialog.attachActivity(activityRef.get());
        }
        // dismissPending triggers onDismiss2 before hiding, and the flag is not cleared here.
        if (baseDialog != null && baseDialog.dismissPending){
            baseDialog.onDismiss2();
        }
        if (baseDialog != null && !baseDialog.hidden) {
            baseDialog.hide();
        }
    }
}
