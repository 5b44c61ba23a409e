/*
 * Makes the base dialog fragment a sheet anchored to the bottom edge that spans the full window
 * width. Subclasses give the layout id and may fill the inflated root in the initContent hook,
 * which defaults to doing nothing.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melrevia.common.view.dialog.BaseDialogFragment;

/**
 * 从底部弹出、占满宽度的对话框。子类提供布局并在 initContent 中初始化内容
 */
public abstract class BottomDialogFragment extends BaseDialogFragment {

    public abstract int getContentLayoutId();

    @Override
    protected int getLayoutId() {
        return getContentLayoutId();
    }

    @Override
    protected void setupDialogWindow() {
        window.setGravity(Gravity.BOTTOM);
        // The same attributes object is changed and then written back with setAttributes, so the
        // window applies the MATCH_PARENT width.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    protected void initViews() {
        // Passes the base class's rootView together with an inflater taken from the host activity.
        initContent(rootView, LayoutInflater.from(getActivity()));
    }

    protected void initContent(android.view.View v, LayoutInflater inflater) {
    }

    public void dismissDialog() {
        // Uses the state-loss-tolerant dismissal, so it can be called after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }
}
