/*
 * Shows a transparent loading dialog built from layout_default_loading, with its content pushed
 * down by a top padding and an animated image started in setupLoading. onCreate must set the
 * layout before setupLoading looks up views. The dismiss listener stops the animation and passes
 * every dismissal to cancelListener as a cancel. ImmersionBar and screen-size setup run only if a
 * subclass makes shouldSetupImmersion return true.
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
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.R;
import com.melrevia.common.utils.CommonUtils;
import com.gyf.barlibrary.ImmersionBar;

/**
 * dialog_loading
 */
public class DefaultLoadingDialog extends BaseDialog {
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

    public DefaultLoadingDialog(AppCompatActivity activity) {
        super(activity, R.style.dialog_bg_blank);
        this.activity = activity;
    }

    /**
     * Sets a top padding of CommonUtils.toPx(220.0F) on ll_loading_root so the image sits below
     * the top edge, then starts the animation unless it is already running.
     */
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
        ((LinearLayout) findViewById(R.id.ll_loading_root))
                .setPadding(0, CommonUtils.toPx(220.0F), 0, 0);

        ImageView ivLoadingAnimation = findViewById(R.id.iv_loading_animation);
        // A drawable that is neither an AnimationDrawable nor null throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) ivLoadingAnimation.getDrawable();
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_default_loading);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setupLoading();
        setCanceledOnTouchOutside(true);
        // Base window styling runs after the flags, background and animation are set up.
        super.setupWindowStyle(savedInstanceState);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                // Runs on any dismissal, including a direct dismiss(), and reports it as a cancel.
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
    }

    /**
     * Only records the arguments; showing happens through show().
     */
    public void showLoading(Context context, String message, boolean cancelable, View.OnClickListener clickListener) {
        this.message = message;
        this.cancelable = cancelable;
        this.clickListener = clickListener;
    }

    public boolean isLoading() {
        return isShowing();
    }

    /**
     * Returning false keeps window and immersionBar null and the screen size at 0.
     */
    protected boolean shouldSetupImmersion() {
        return false;
    }
}
