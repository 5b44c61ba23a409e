/*
 * Shows a full-height drop-down popup that explains device permission use, and lets the caller
 * dismiss it later. showPopup inflates the layout, fills the two titles and stores the popup in a
 * field that dismissPopup reads. As a result, only the most recently shown popup can be dismissed
 * through this class.
 */
package com.tortemex.android.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.DisplayUtils;

import com.tortemex.android.R;
import com.tortemex.fread.commonlib.view.widget.popupwindow.DropDownPopup;

public class PermissionTipPopup {
    /**
     * This is null until showPopup runs, and dismissPopup does nothing in that state.
     */
    DropDownPopup popup = null;

    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void showPopup(Activity activity, View anchor) {
        View popupView = View.inflate(activity, R.layout.permission_tip_popup_win_layout, null);
        // Top padding equal to the status bar height keeps the content below the bar, because the
        // popup is placed at the top of the screen with clipping disabled.
        popupView.setPadding(0, DisplayUtils.getStatusBarHeight(activity), 0, 0);
        TextView title1 = popupView.findViewById(R.id.title1);
        TextView title2 = popupView.findViewById(R.id.title2);

        title1.setText("设备权限使用说明");
        title2.setText("用于快捷登录、账号安全保护以及识别安装来源");


        popup = new DropDownPopup(popupView, null, null);
        popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        // Disabling clipping, together with MATCH_PARENT height, lets the popup extend past the
        // normal window bounds.
        popup.setClippingEnabled(false);
        popup.setOutsideTouchable(true);
        // The popup is anchored at Gravity.TOP with zero offsets; for showAtLocation the anchor
        // view only supplies the window token.
        popup.showAtLocation(anchor, Gravity.TOP, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
}
