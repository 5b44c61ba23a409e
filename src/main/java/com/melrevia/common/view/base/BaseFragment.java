/*
 * Base fragment that inflates its layout once, binds views with ButterKnife and keeps at most one
 * loading dialog. onCreateView caches the inflated root and the host activity. The dialog methods
 * depend on that activity, so showMessageDialog only clears state until the view has been created.
 * Subclasses supply getLayoutId and initViews, and onDestroy dismisses a showing dialog and then
 * unbinds the views.
 */
package com.melrevia.common.view.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrevia.common.view.dialog.BaseDialog;
import com.melrevia.common.view.dialog.CircleLoadingDialog;
import com.melrevia.common.view.dialog.DefaultLoadingDialog;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.MvpFragment;

import config.DialogConfig;
import mvp.Presenter;

public abstract class BaseFragment extends MvpFragment {

    /**
     * Set from getActivity() in onCreateView on the first inflation; while it is null,
     * showMessageDialog returns early.
     */
    protected AppCompatActivity activity = null;

    /** Dialog挂载 */
    private BaseDialog dialog = null;

    /** 消息Dialog是否显示 **/
    protected boolean messageShowing = true;

    protected Unbinder unbinder;
    
    /**
     * Cached root: later onCreateView calls return this same instance instead of inflating again.
     */
    public View rootView = null;

    /**
     * Only a dialog that is currently showing is dismissed and its reference cleared; a dialog
     * that was created but never shown keeps its reference.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            LogUtils.trace();
            dialog.dismiss();
            dialog = null;
        }
    }

    protected void initPresenter() {
        LogUtils.debug("AAA", "initPresenter");
    }

    /**
     * 显示Dialog 点击取消
     * 
     * @param message
     */
    public void showMessageDialog(final String message, final boolean isCancelByBack, final DialogCancelCallback callback) {
        // A null or empty message hides the loading dialog: the flag is cleared and any showing
        // dialog is dismissed. The same happens when no activity has been captured yet.
        if (activity == null || message == null || message.length() <= 0) {
            messageShowing = false;
            dismissDialog();
            dialog = null;
            return;
        }
        LogUtils.trace();
        messageShowing = true;
        // Only one dialog is kept, so a showing one is dismissed before the new one replaces it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        String activityName = activity.getClass().getSimpleName();
        // An empty DialogConfig.activityName gives a CircleLoadingDialog. A name equal to the host
        // activity's simple class name gives a DefaultLoadingDialog, and any other name gives a
        // CircleLoadingDialog. For example, with the name set to "MainActivity" and the fragment
        // hosted in MainActivity, the default dialog is used.
        if (TextUtils.isEmpty(DialogConfig.activityName)) {
            dialog = new CircleLoadingDialog(activity);
            CircleLoadingDialog castDialog = (CircleLoadingDialog) dialog;// 强制转型
            // The click listener passed to showLoading dismisses the dialog, then notifies the
            // callback if one was given.
            castDialog.showLoading(activity, message, isCancelByBack, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        callback.cancel();
                    }
                }
            });
        } else if (DialogConfig.activityName.equals(activityName)) {
            dialog = new DefaultLoadingDialog(activity);
            DefaultLoadingDialog castDialog = (DefaultLoadingDialog) dialog;// 强制转型
            castDialog.showLoading(activity, message, isCancelByBack, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        callback.cancel();
                    }
                }
            });
        } else {
            dialog = new CircleLoadingDialog(activity);
            CircleLoadingDialog castDialog = (CircleLoadingDialog) dialog;// 强制转型
            castDialog.showLoading(activity, message, isCancelByBack, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        callback.cancel();
                    }
                }
            });
        }

        /* Dialog被取消时（如按back）回调取消 */
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.cancel();
                }
            }
        });

        // On a finishing activity the dialog is not shown, but it stays in the field.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation, activity capture and binding happen only the first time; a layout id of 0
        // throws IllegalStateException.
        if (rootView == null) {
            int layoutId = getLayoutId();
            if (layoutId != 0) {
                activity = (AppCompatActivity) getActivity();
                rootView = inflater.inflate(layoutId, container, false);
                // The binder is kept so onDestroy can release the bound views.
                unbinder = ButterKnife.bind(BaseFragment.this, rootView);
            } else {
                throw new IllegalStateException("layoutId can not be 0");
            }
        }

        // Unlike inflation, these two hooks run on every onCreateView call, including when the
        // cached root is reused.
        initPresenter();
        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the views are unbound and before the superclass teardown.
        dismissDialog();
        if(unbinder != null)
            unbinder.unbind();
        super.onDestroy();

    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[0];
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

}
