/*
 * Shows a transparent loading dialog whose content is an animated image. onCreate sets the layout,
 * and then setupLoading finds the image and starts its AnimationDrawable. The dismiss listener
 * stops the animation and hands the dismissal to cancelListener. Window, screen-size and
 * ImmersionBar setup happens only if a subclass makes shouldSetupImmersion return true.
 */
package com.melrevia.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.R;
import com.gyf.barlibrary.ImmersionBar;

/**
 * dialog_loading
 */
public class CircleLoadingDialog extends BaseDialog {
    protected AppCompatActivity activity;
    protected Window window;
    protected ImmersionBar immersionBar;
    protected int screenWidth = 0;
    protected int screenHeight = 0;

    private AnimationDrawable loadingAnimation;
    private String message = null;
    private boolean cancelable = false;
    private boolean dismissible = true;
    private View.OnClickListener clickListener = null;
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Keeps the activity for the display metrics and ImmersionBar setup in setupLoading.
     */
    public CircleLoadingDialog(AppCompatActivity activity) {
        super(activity, R.style.dialog_bg_blank);
        this.activity = activity;
    }

    private void setupLoading() {
        if (shouldSetupImmersion()) {
            window = getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            immersionBar = ImmersionBar.with(activity, this, "hhh");
            immersionBar.init();
        }
        ImageView ivLoadingAnimation = findViewById(R.id.iv_loading_animation);
        // The drawable must be an AnimationDrawable or null; any other type throws
        // ClassCastException.
        loadingAnimation = (AnimationDrawable) ivLoadingAnimation.getDrawable();
        // The isRunning check keeps a repeat call from restarting the animation.
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setupLoading, which looks the image up by id in this layout.
        setContentView(R.layout.layout_circle_default_loading);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setupLoading();
        setCanceledOnTouchOutside(true);
        super.setupWindowStyle(savedInstanceState);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                // Every dismissal, by outside touch or dismiss(), reaches cancelListener as a
                // cancel.
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
    }

    /**
     * Only stores the arguments in fields; the dialog appears through show().
     */
    public void showLoading(Context context, String message, boolean cancelable, View.OnClickListener clickListener) {
        this.message = message;
        this.cancelable = cancelable;
        this.clickListener = clickListener;
    }

    /**
     * Reports whether the dialog is currently on screen.
     */
    public boolean isLoading() {
        return isShowing();
    }

    /**
     * The default false leaves window, immersionBar, screenWidth and screenHeight unset.
     */
    protected boolean shouldSetupImmersion() {
        return false;
    }
}
