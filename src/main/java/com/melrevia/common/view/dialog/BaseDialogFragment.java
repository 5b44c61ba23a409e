/*
 * Base for fragments shown as dialogs. It inflates getLayoutId and binds views with ButterKnife.
 * Once the view exists, it configures the dialog window, screen size and ImmersionBar, unless
 * shouldSetupDialog returns false. Subclasses then get initData, initViews and afterViewCreated in
 * that order; bindings are released in onDestroyView and the ImmersionBar in onDestroy.
 */
package com.melrevia.common.view.dialog;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrevia.common.R;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.mvp.MvpSupportFragment;

public abstract class BaseDialogFragment extends MvpSupportFragment {

    protected View rootView;
    protected Activity activity;
    protected int screenWidth = 0;
    protected int screenHeight = 0;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    protected Window window;
    protected ImmersionBar immersionBar;

    private Dialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other Context fails this cast.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may replace this style by calling setStyle after super.onCreate.
        setStyle(STYLE_NORMAL, R.style.dialog_blank);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Requires getDialog() to be non-null, so the fragment has to be shown as a dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When skipped, window and immersionBar stay null and screenWidth and screenHeight stay 0.
        if (shouldSetupDialog()) {
            dialog = getDialog();
            dialog.setCanceledOnTouchOutside(true);
            window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics gives the full display size, including space used by system bars.
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            immersionBar = ImmersionBar.with(this, dialog);
            immersionBar.init();
            // Called after ImmersionBar.init so subclass window changes apply last.
            setupDialogWindow();
        }
        initData();
        initViews();
        afterViewCreated();
    }

    /**
     * Searches the host activity's views, not this dialog's layout.
     */
    protected <T extends View> T findActivityViewById(int viewId) {
        return activity.findViewById(viewId);
    }

    protected View findRootViewById(int viewId) {
        return rootView.findViewById(viewId);
    }

    protected abstract int getLayoutId();

    protected void afterViewCreated() {
    }

    protected void setupDialogWindow() {
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected boolean shouldSetupDialog() {
        return true;
    }

}
