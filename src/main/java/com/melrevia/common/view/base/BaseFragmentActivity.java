/*
 * Base activity that sets its content from a layout id or a built view, binds views with
 * ButterKnife and overlays a floating FloatLayout. Local broadcasts control whether that view is
 * shown. onCreate registers an ActionReceiver for the show and hide actions, attaches the float
 * view and then calls initViews; onDestroy unregisters, unbinds and drops the dialog. Visibility
 * lives in a static flag and the cover URL in SpUtils, so a newly created activity shows the float
 * in the last broadcast state. It also offers one loading dialog, a double-press exit check and
 * launch helpers that apply slide transitions.
 */
package com.melrevia.common.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrevia.common.R;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.DimensionUtils;
import com.melrevia.common.utils.SpUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.melrevia.common.view.dialog.CircleLoadingDialog;
import com.melrevia.common.view.dialog.DefaultLoadingDialog;
import com.melrevia.common.view.layout.FloatLayout;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.MvpAppCompatActivity;

import java.io.Serializable;

import config.DialogConfig;
import mvp.Presenter;

public abstract class BaseFragmentActivity extends MvpAppCompatActivity {

    /**
     * Window in milliseconds within which a second back press confirms exit.
     */
    private final int EXIT_INTERVAL_MS = 2000;

    /** Dialog挂载 */
    private BaseDialog dialog = null;

    /** 消息Dialog是否显示 **/
    protected boolean messageShowing = true;

    protected Unbinder unbinder;

    public View rootView = null;

    /**
     * Static, so the last show or hide broadcast applies to every instance, including activities
     * created later.
     */
    public static boolean floatVisible = false;
    public static final String ACTION_FLOAT_SHOW = "action_float_show";
    public static final String ACTION_FLOAT_HIDE = "action_float_hide";
    /**
     * Intent extra key carrying the cover image URL of a show broadcast; it is not an action the
     * receiver listens for.
     */
    public static final String ACTION_FLOAT_IMG = "action_float_img";
    private ActionReceiver floatReceiver;

    public FloatLayout floatLayout;

    /**
     * launchWithModel stores the model under this extra key, and getSerializableModel reads it
     * back.
     */
    public final String SERIALIZABLE_KEY = "serializaModel";

    /**
     * Activity切换动画类型
     */
    public static enum AnimType {
        ANIM_NONE, ANIM_LEFT_TO_RIGHT, ANIM_RIGHT_TO_LEFT,
    }

    public View attachFloatLayout(Activity activity) {
        // The float view goes into the window's android.R.id.content frame, on top of the
        // activity's own content.
        FrameLayout content = (FrameLayout) (((ViewGroup) activity.getWindow().getDecorView()).findViewById(android.R.id.content));
        floatLayout = new FloatLayout(content.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The margins place it 10 px from the left, with its top 141 dp above the height that
        // CommonUtils.getDisplayHeight returns.
        params.setMargins(10, CommonUtils.getDisplayHeight(this) - DimensionUtils.dpToPx(this, 141.0), 0, 0);
        // This runs after floatLayout is assigned, so the static visibility and the stored cover
        // apply before the view is added.
        updateFloatLayout(floatVisible, false, null);
        content.addView(floatLayout, params);
        // Child 0 is the content set in onCreate, because the float view is added after
        // setContentView.
        return content.getChildAt(0);
    }

    public FloatLayout getFloatLayout() {
        return floatLayout;
    }

    /**
     * 获取跳转时传入的参数
     */
    public Serializable getSerializableModel() {
        // Returns null when no model was passed or when reading the extra throws.
        Serializable model = null;
        try {
            model = getIntent().getSerializableExtra(SERIALIZABLE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public void dismissDialog() {
        // Nothing is dismissed once the activity is finishing; onDestroy then handles the dialog.
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private long lastBackPressTime = 0;

    /**
     * 检查是否可以退出，首次按下会给出提示
     * 
     * @return 是否退出
     */
    public final boolean shouldExit() {
        long now = System.currentTimeMillis();
        // A first press shows a toast and records the time, and a second press within
        // EXIT_INTERVAL_MS returns true. For example, presses at 10000 and 11500 ms give false
        // then true (1500 < 2000). A press at 12500 after one at 10000 gives false and restarts
        // the window, and a true result does not reset the time.
        if (now - lastBackPressTime < EXIT_INTERVAL_MS) {
            return true;
        }
        CommonUtils.showToast(CommonUtils.getString(R.string.exit_message), false);
        lastBackPressTime = now;
        return false;
    }

    /**
     * 跳转的几种方式
     * 
     * @param intent
     * @param isFinish
     */
    public void launchIntent(Intent intent, boolean isFinish, AnimType type) {
        startActivity(intent);
        // 设置Activity切换动画
        switch (type) {
        case ANIM_LEFT_TO_RIGHT:
            overridePendingTransition(R.anim.le_hd_activity_right_in, R.anim.le_hd_activity_right_out);
            break;
        case ANIM_RIGHT_TO_LEFT:
            overridePendingTransition(R.anim.le_hd_activity_left_in, R.anim.le_hd_activity_left_out);
            break;
        default:
            break;
        }
        // finish() here also calls overridePendingTransition with its own right-in/right-out
        // resources.
        if (isFinish) {
            finish();
        }
    }

    public void launchWithModel(Class<?> activity, Serializable model, boolean isFinish, AnimType type) {
        Intent intent = new Intent();
        // The started activity can read this model back through getSerializableModel.
        intent.putExtra(SERIALIZABLE_KEY, model);
        intent.setClass(this, activity);
        launchIntent(intent, isFinish, type);
    }

    public void launchClass(Class<?> activity, boolean isFinish, AnimType type) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        launchIntent(intent, isFinish, type);
    }

    /**
     * 显示Dialog 点击取消
     * 
     * @param message
     */
    public void showMessageDialog(final String message, final boolean isCancelByBack, final DialogCancelCallback callback) {
        LogUtils.trace();
        // A null or empty message hides the loading dialog and clears the flag instead of showing
        // anything.
        if (message == null || message.length() <= 0) {
            messageShowing = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            return;
        }
        LogUtils.trace();
        messageShowing = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        String activityName = getClass().getSimpleName();
        // A DefaultLoadingDialog is used only when DialogConfig.activityName is non-empty and
        // equals this activity's simple class name. An empty or different name gives a
        // CircleLoadingDialog.
        if (TextUtils.isEmpty(DialogConfig.activityName)) {
            dialog = new CircleLoadingDialog(this);
            CircleLoadingDialog castDialog = (CircleLoadingDialog) dialog;// 强制转型
            castDialog.showLoading(this, message, isCancelByBack, new View.OnClickListener() {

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
            dialog = new DefaultLoadingDialog(this);
            DefaultLoadingDialog castDialog = (DefaultLoadingDialog) dialog;// 强制转型
            castDialog.showLoading(this, message, isCancelByBack, new View.OnClickListener() {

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
            dialog = new CircleLoadingDialog(this);
            CircleLoadingDialog castDialog = (CircleLoadingDialog) dialog;// 强制转型
            castDialog.showLoading(this, message, isCancelByBack, new View.OnClickListener() {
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

        // The dialog is shown only while the activity is not finishing; otherwise it is created
        // but stays hidden.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        System.gc();
        // Every finish, including the one from launchIntent, is followed by the right-in/right-out
        // transition.
        overridePendingTransition(R.anim.le_hd_activity_right_in, R.anim.le_hd_activity_right_out);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A default Configuration is applied to the resources on every call, so settings such as
        // font scale go back to their defaults. If the update throws ClassCastException, the
        // superclass resources are returned.
        Configuration config = new Configuration();
        config.setToDefaults();
        try {
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (ClassCastException cce) {

            return super.getResources();
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.gc();
        // Back navigation uses the same transition as finish().
        overridePendingTransition(R.anim.le_hd_activity_right_in, R.anim.le_hd_activity_right_out);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entering activities use the left-in/left-out transition.
        overridePendingTransition(R.anim.le_hd_activity_left_in, R.anim.le_hd_activity_left_out);
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout id takes priority, and createLayoutView is consulted only when it is 0; a
        // null view then throws IllegalStateException. The no-title request comes first because
        // window features must be requested before setContentView.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            View layoutView = createLayoutView();
            if (layoutView != null) {
                setContentView(layoutView);
            } else {
                throw new IllegalStateException("layoutId can not be 0");
            }
        }
        // Binding needs the content view set above.
        unbinder = ButterKnife.bind(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FLOAT_SHOW);
        filter.addAction(ACTION_FLOAT_HIDE);
        floatReceiver = new ActionReceiver();
        // initViews runs last, so subclasses can use the bound views and floatLayout there.
        LocalBroadcastManager.getInstance(this).registerReceiver(floatReceiver, filter);
        attachFloatLayout(this);
        initViews();
    }
    
    protected abstract int getLayoutId();

    protected abstract View createLayoutView();

    protected abstract void initViews();

    @Override
    protected void onDestroy() {
        if (unbinder != null)
            unbinder.unbind();
        if (floatReceiver != null) {
            // Pairs with the registration in onCreate.
            LocalBroadcastManager.getInstance(BaseFragmentActivity.this).unregisterReceiver(floatReceiver);
        }

        if(floatLayout != null){
            floatLayout.clearAlbum();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rotation restarts only when the float view is visible, while onStop stops it whenever
        // the view exists.
        if (floatLayout != null && floatLayout.getVisibility() == View.VISIBLE) {
            floatLayout.startRotation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (floatLayout != null) {
            floatLayout.stopRotation();
        }
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[0];
    }

    /**
     * Has no effect before attachFloatLayout creates the view. When showing with isNew, the URL
     * comes from the ACTION_FLOAT_IMG extra and is saved through SpUtils, so intent must then be
     * non-null; otherwise the saved URL is reused. Hiding ignores isNew and intent.
     */
    protected void updateFloatLayout(boolean show, boolean isNew, Intent intent) {
        if (floatLayout != null) {
            if (!show) {
                floatLayout.setVisibility(View.GONE);
                floatLayout.stopRotation();
            } else {
                floatLayout.setVisibility(View.VISIBLE);
                String imgUrl;
                if (isNew) {
                    imgUrl = intent.getStringExtra(ACTION_FLOAT_IMG);
                    SpUtils.setPlayingCover(BaseFragmentActivity.this, imgUrl);
                } else {
                    imgUrl = SpUtils.getPlayingCover(BaseFragmentActivity.this);
                }
                floatLayout.setImgUrl(imgUrl);

            }
        }
    }

    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            // Only the show and hide actions change state, and each sets the static flag before
            // updating this activity's view.
            switch (action) {
            case ACTION_FLOAT_SHOW:
                floatVisible = true;
                updateFloatLayout(true, true, intent);
                break;
            case ACTION_FLOAT_HIDE:
                floatVisible = false;
                updateFloatLayout(false, true, intent);
                break;
            default:
                break;
            }
        }

    }

}
