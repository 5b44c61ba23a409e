/*
 * A RelativeLayout that shows one of three panels (loading, empty or error) over other content, or
 * hides itself entirely. All three panels come from one inflated layout resource. Construction
 * reads optional XML attributes for the empty panel's picture, message and button text, applies
 * them, then resets to the hidden state. showEmpty, showError and showLoading all go through
 * showState, and they start or stop the loading frame animation so it runs only while the loading
 * panel is shown. Setters let callers replace a panel's content or attach click listeners to it.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.android.common.R;
import com.tortemex.fread.framework.utils.TextFormatUtils;

public class EmptyLayout extends RelativeLayout{

    /**
     * State codes for showState; STATE_NONE and any value not listed here fall to the default
     * branch, which hides the whole layout.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_ERROR = 3;

    /**
     * Set by initViews during construction; findViewById gives null if the inflated layout lacks
     * an id, which the null checks in showState and most setters tolerate.
     */
    private ViewGroup loadingRoot, emptyRoot,errorRoot;
    private ImageView emptyIcon;
    private TextView emptyMsg;
    private TextView emptyBtn;
    /**
     * Kept after construction so the setXxxViewRes methods can inflate replacement panels.
     */
    private LayoutInflater inflater;
    /**
     * Read from XML attributes; null when the attribute is absent or the single-argument
     * constructor was used.
     */
    private String emptyDesc, emptyBtnText;
    private Drawable emptyPicRes;
    /**
     * Started only by showLoading; every other show method and reset stop it if it is running.
     */
    private AnimationDrawable loadingAnimation;

    public EmptyLayout(Context context) {
        super(context);
        init(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs at the end of init, after the attribute fields are filled, because it applies them to
     * the inflated views.
     */
    private void initViews(){

        // Passing this as the root attaches the three panels directly as children of this layout.
        inflater.inflate(R.layout.layout_empty_loading_error, this);

        loadingRoot = (ViewGroup) findViewById(R.id.loading_root);
        emptyRoot = (ViewGroup) findViewById(R.id.empty_root);
        errorRoot = (ViewGroup) findViewById(R.id.error_root);
        // The image must hold an animation-list drawable, since the next cast to AnimationDrawable
        // throws during construction for any other drawable type.
        ImageView iv_loading_animation = (ImageView) loadingRoot.findViewById(R.id.iv_loading_animation);

        //动画加载
        loadingAnimation = (AnimationDrawable)  iv_loading_animation.getDrawable();

        emptyMsg = (TextView) emptyRoot.findViewById(R.id.tv_empty);
        emptyIcon = (ImageView) emptyRoot.findViewById(R.id.iv_empty);
        emptyBtn = (TextView) emptyRoot.findViewById(R.id.tv_btn);

        // Each attribute overrides the layout resource only when it was given; a null picture or a
        // blank description keeps the resource's own content.
        if (emptyPicRes != null){
            emptyIcon.setImageDrawable(emptyPicRes);
        }
        if( !TextFormatUtils.isBlank(emptyDesc)){
            emptyMsg.setText(emptyDesc);
        }
        // INVISIBLE rather than GONE keeps the button's space, so the empty panel's arrangement
        // stays the same with or without button text.
        if( TextFormatUtils.isBlank(emptyBtnText)){
            emptyBtn.setVisibility(INVISIBLE);
        }else{
            emptyBtn.setText(emptyBtnText);
            emptyBtn.setVisibility(VISIBLE);
        }

        // Leaves a freshly built view hidden (GONE) with the animation stopped.
        reset();
    }

    private void init(Context context, AttributeSet attrs){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout);
            if(typedArray != null){
                emptyPicRes = typedArray.getDrawable(R.styleable.EmptyLayout_empty_pic_res);
                emptyDesc = typedArray.getString(R.styleable.EmptyLayout_empty_desc_str);
                emptyBtnText = typedArray.getString(R.styleable.EmptyLayout_empty_btn_str);
                // Recycled only after all three values are read; the TypedArray must not be used
                // after this.
                typedArray.recycle();
            }
        }
        initViews();
    }

    /**
     * Shows the root matching one of the STATE_* values; any other value hides everything.
     * @param state
     */
    public void showState(int state){

        // Each branch sets this layout's own visibility and makes at most one root visible; for
        // example showState(7) takes the default branch, making the layout and all three roots
        // GONE.
        switch (state){
            case STATE_EMPTY:
                setVisibility(View.VISIBLE);
                if (emptyRoot != null){
                    emptyRoot.setVisibility(View.VISIBLE);
                }
                if (errorRoot != null){
                    errorRoot.setVisibility(View.GONE);
                }
                if (loadingRoot != null){
                    loadingRoot.setVisibility(View.GONE);
                }
                break;

            case STATE_ERROR:
                setVisibility(View.VISIBLE);
                if (emptyRoot != null){
                    emptyRoot.setVisibility(View.GONE);
                }
                if (errorRoot != null){
                    errorRoot.setVisibility(View.VISIBLE);
                }
                if (loadingRoot != null){
                    loadingRoot.setVisibility(View.GONE);
                }
                break;

            case STATE_LOADING:
                setVisibility(View.VISIBLE);
                if (emptyRoot != null){
                    emptyRoot.setVisibility(View.GONE);
                }
                if (errorRoot != null){
                    errorRoot.setVisibility(View.GONE);
                }
                if (loadingRoot != null){
                    loadingRoot.setVisibility(View.VISIBLE);
                }
                break;
            default :
                setVisibility(View.GONE);
                if (emptyRoot != null){
                    emptyRoot.setVisibility(View.GONE);
                }
                if (errorRoot != null){
                    errorRoot.setVisibility(View.GONE);
                }
                if (loadingRoot != null){
                    loadingRoot.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void reset(){
        showState(STATE_NONE);
        if (loadingAnimation != null && loadingAnimation.isRunning()){
            loadingAnimation.stop();
        }
    }

    public void showEmpty(){
        showState(STATE_EMPTY);
        if (loadingAnimation != null && loadingAnimation.isRunning()){
            loadingAnimation.stop();
        }
    }

    public void showError(){
        showState(STATE_ERROR);
        if (loadingAnimation != null && loadingAnimation.isRunning()){
            loadingAnimation.stop();
        }
    }

    public void showLoading(){
        showState(STATE_LOADING);
        // Starts only when stopped, so repeated showLoading calls while loading leave the running
        // animation as it is.
        if (loadingAnimation != null && !loadingAnimation.isRunning()){
            loadingAnimation.start();
        }
    }


    /**
     * Returns the root itself, so callers can add to or restyle the empty panel directly.
     */
    public ViewGroup getEmptyRoot() {
        return emptyRoot;
    }

    public ViewGroup getErrorRoot() {
        return errorRoot;
    }

    public void setEmptyIconVisibility(int visibility) {
        if (emptyIcon != null) {
            emptyIcon.setVisibility(visibility);
        }
    }

    public void setEmptyMsg(String emptyMsg){
        if (this.emptyMsg != null){
            this.emptyMsg.setText(emptyMsg);
        }
    }

    public void setEmptyOnClick(final OnClickListener onClickListener){
        if(emptyRoot != null){
            emptyRoot.setOnClickListener(onClickListener);
        }
    }
    public void setEmptyTvBtn(final OnClickListener onClickListener){
        if(emptyBtn != null){
            emptyBtn.setOnClickListener(onClickListener);
        }
    }

    public void setEmptyTvBtnVisiable(int visiable){
        emptyBtn.setVisibility(visiable);
    }

    /**
     * Removing all children also detaches the message, icon and button views, so setEmptyMsg,
     * setImgEmptyIcon and the button setters then change views that are no longer shown.
     */
    public void setEmptyView(View view){
        emptyRoot.removeAllViews();
        emptyRoot.addView(view);
    }

    public void setEmptyViewRes(int resId){
        // Inflating with a null parent drops the resource root's layout_ attributes; addView then
        // gives the view the parent's default layout params.
        View view = inflater.inflate(resId, null);
        setEmptyView(view);
    }

    public void setErrorOnClick(final OnClickListener onClickListener){
        if(errorRoot != null){
            errorRoot.setOnClickListener(onClickListener);
        }
    }

    public void setErrorView(View view){
        errorRoot.removeAllViews();
        errorRoot.addView(view);
    }

    public void setErrorViewRes(int resId){
        View view = inflater.inflate(resId, null);
        setErrorView(view);
    }

    public void setImgEmptyIcon(int resId){
        if(emptyIcon != null){
            emptyIcon.setImageResource(resId);
        }
    }

    /**
     * Installs one listener on both the error and empty roots, replacing any set earlier by
     * setErrorOnClick or setEmptyOnClick.
     */
    public void setLoadDataOnClick(final OnClickListener onClickListener){
        if(errorRoot != null){
            errorRoot.setOnClickListener(onClickListener);
        }
        if(emptyRoot != null){
            emptyRoot.setOnClickListener(onClickListener);
        }
    }

    public void setLoadOnClick(final OnClickListener onClickListener){
        if(loadingRoot != null){
            loadingRoot.setOnClickListener(onClickListener);
        }
    }

    /**
     * Replacing the loading children detaches the animated image, but loadingAnimation still
     * refers to its drawable, so showLoading keeps starting that drawable.
     */
    public void setLoadingView(View view){
        loadingRoot.removeAllViews();
        loadingRoot.addView(view);
    }

    public void setLoadingViewRes(int resId){
        View view = inflater.inflate(resId, null);
        setLoadingView(view);
    }


}
