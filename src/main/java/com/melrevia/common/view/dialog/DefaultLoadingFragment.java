/*
 * Shows the default loading layout as a dialog fragment pinned to the top of the screen.
 * BaseDialogFragment inflates it and calls initViews, which sets gravity and padding and starts
 * the animation. Dismissal stops the animation and calls the listener from setCancelListener.
 * setSetupDialogEnabled(false) skips the base window and ImmersionBar setup.
 */
package com.melrevia.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrevia.common.R;
import com.melrevia.common.utils.CommonUtils;

import mvp.Presenter;

public class DefaultLoadingFragment extends BaseDialogFragment {

    private AnimationDrawable loadingAnimation;
    private String message = null;
    private boolean cancelable = false;
    private boolean setupDialogEnabled = true;
    private View.OnClickListener clickListener = null;
    private DialogInterface.OnCancelListener cancelListener;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_default_loading;
    }

    @Override
    protected Presenter[] createPresenters() {
        // No presenters are attached to this fragment.
        return new Presenter[0];
    }

    public void showLoading(Context context, String message, boolean cancelable, View.OnClickListener clickListener) {
        this.message = message;
        this.cancelable = cancelable;
        this.clickListener = clickListener;
    }

    /**
     * Takes effect only if called before the view is created, since onViewCreated reads it through
     * shouldSetupDialog.
     */
    public void setSetupDialogEnabled(boolean setupDialogEnabled) {
        this.setupDialogEnabled = setupDialogEnabled;
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    protected void setupDialogWindow() {
        super.setupDialogWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the dialog_blank style chosen by the base onCreate.
        setStyle(STYLE_NORMAL, R.style.dialog_bg_blank);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        if (cancelListener != null) {
            // Any dismissal reaches cancelListener as a cancel.
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Gravity is skipped when the fragment is not attached or not shown as a dialog. Otherwise
        // top gravity plus the toPx(220.0F) top padding place the content below the top edge.
        if (getActivity() != null && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.TOP);
        }
        ((LinearLayout) findRootViewById(R.id.ll_loading_root))
                .setPadding(0, CommonUtils.toPx(220.0F), 0, 0);

        ImageView ivLoadingAnimation = (ImageView) findRootViewById(R.id.iv_loading_animation);
        // Throws ClassCastException if the image's drawable is neither an AnimationDrawable nor
        // null.
        loadingAnimation = (AnimationDrawable) ivLoadingAnimation.getDrawable();
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    @Override
    protected boolean shouldSetupDialog() {
        return setupDialogEnabled;
    }
}
