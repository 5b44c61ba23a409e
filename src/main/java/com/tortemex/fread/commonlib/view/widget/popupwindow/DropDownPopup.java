/*
 * Wraps PopupWindow as a full-width drop-down that runs an optional callback after each dismiss.
 * On API 24 and later it caps its height to the space below the anchor. Constructors create the
 * window at match-parent width and wrap-content height. Then init stores the context, callback and
 * anchor and turns off focus and outside touches.
 */
package com.tortemex.fread.commonlib.view.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.melrevia.common.utils.CommonUtils;

public class DropDownPopup extends PopupWindow {

    private Context context;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private DismissCallback dismissCallback;
    private View anchorView;

    public DropDownPopup(View contentView) {
        this(contentView, null, null);
    }

    public DropDownPopup(View contentView, View anchorView, DismissCallback dismissCallback) {
        this(contentView, anchorView, true, dismissCallback);
    }

    public DropDownPopup(View contentView, View anchorView, boolean needAnimation, DismissCallback dismissCallback) {
        // The focusable true given here is overridden by init.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        init(contentView, anchorView, needAnimation, dismissCallback);
    }

    protected void init(final View contentView, View anchorView, boolean needAnimation, DismissCallback dismissCallback) {
        this.context = contentView.getContext();
        this.dismissCallback = dismissCallback;
        this.anchorView = anchorView;

        applyAnimation(needAnimation);
        setFocusable(false);
        setOutsideTouchable(false);
    }

    // no animation is applied
    private void applyAnimation(boolean needAnimation) {
    }

    @Override
    public void dismiss() {
        // The window closes before the callback runs.
        dismissSuper();

        if (dismissCallback != null) {
            dismissCallback.dismiss();
        }
    }

    private void dismissSuper() {
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Only a height set after construction triggers the cap, since the constructor uses
        // wrap-content; earlier APIs and non-Activity contexts show without the cap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getHeight() != ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (getContentView().getContext() instanceof Activity) {
                int screenHeight = CommonUtils.getDisplayHeight((Activity) getContentView().getContext());
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // This is the space below the anchor. A 1920 px display with anchor top 300 and
                // anchor height 100 gives 1520. A height of 800 is kept, while match-parent (-1)
                // or 2000 becomes 1520.
                int maxHeight = screenHeight - location[1] - anchor.getHeight();
                if (getHeight() > 0 && getHeight() < maxHeight){
                    showAsDropDownSuper(anchor, xoff, yoff, gravity);
                } else {
                    setHeight(maxHeight);
                    showAsDropDownSuper(anchor, xoff, yoff, gravity);
                }
            } else {
                showAsDropDownSuper(anchor, xoff, yoff, gravity);
            }
        } else {
            showAsDropDownSuper(anchor, xoff, yoff, gravity);
        }
    }

    /**
     * Reaches PopupWindow's implementation, bypassing this class's override.
     */
    private void showAsDropDownSuper(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    /**
     * Called from dismiss after the window has closed.
     */
    public interface DismissCallback {
        void dismiss();
    }
}
