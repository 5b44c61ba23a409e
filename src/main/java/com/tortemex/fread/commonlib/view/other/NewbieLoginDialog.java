/*
 * Shows a centered login prompt whose width is 73% of the screen, with a WeChat login row, a login
 * link that opens the VIP equity page through the user-center router service, and a close icon.
 * Callers set the VIP count and WeChat callback with setOptions before the dialog is shown,
 * because onCreate reads vipNum once while building the views. onCreate sets the layout, runs the
 * base dialog setup, resizes the window and then finds views and binds clicks, in that order. Each
 * click first reports its event name to both statistics helpers and then acts.
 */
package com.tortemex.fread.commonlib.view.other;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import display.DensityUtils;
import app.router.RouterServices;
import statistics.EventStatistics;

import java.util.HashMap;
import java.util.Map;

public class NewbieLoginDialog extends BaseDialog implements View.OnClickListener {

    protected AppCompatActivity activity;

    /**
     * May be null; a WeChat click then only logs its event and does nothing else.
     */
    private WechatLoginListener listener;

    /**
     * Read only when the views are built in onCreate, so a later setOptions call does not change
     * the text already shown.
     */
    private int vipNum;

    private RelativeLayout wechatLayout;
    private TextView loginText;
    private ImageView closeView;


    /**
     * Called on a WeChat row click; the dialog does not dismiss itself afterwards, so the receiver
     * decides whether to close it.
     */
    public static interface WechatLoginListener {

        public void onWechatLoginClick();
    }

    public NewbieLoginDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Must run after initViews has found all three views, or setOnClickListener is called on null.
     */
    private void bindListeners() {
        wechatLayout.setOnClickListener(this);
        loginText.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private void initViews() {

        LinearLayout rootLayout = findViewById(R.id.ll_root);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        // Integer math. For example, a 1080 px wide screen gives 1080 * 73 / 100 = 788 px.
        layoutParams.width = CommonUtils.getScreenWidth(activity) * 73 / 100;
        rootLayout.setLayoutParams(layoutParams);

        wechatLayout = findViewById(R.id.rl_wechat_login);
        TextView wechatText = findViewById(R.id.tv_wechat_login);
        Drawable drawable = activity.getResources().getDrawable(R.mipmap.ic_newbie_wechat_login);
        wechatText.setCompoundDrawablePadding(DensityUtils.dip2px(activity, 10));
        // setCompoundDrawables draws only inside the bounds set here. The top edge sits 2 dp down
        // and the bottom edge at the drawable's minimum height, which shifts the icon relative to
        // the text.
        drawable.setBounds(0, DensityUtils.dip2px(activity, 2), drawable.getMinimumWidth(), drawable.getMinimumHeight());
        wechatText.setCompoundDrawables(drawable, null, null, null);
        loginText = findViewById(R.id.tv_login);
        TextView giveVipNumText = findViewById(R.id.tv_give_vip_num);

        // The number is placed directly before the resource text. For example, vipNum 7 shows "7"
        // followed by that string.
        giveVipNumText.setText(vipNum + activity.getString(R.string.fy_free_vip));

        closeView = findViewById(R.id.iv_close);

        bindListeners();
    }

    /**
     * The same event name goes to both statistics channels; the map sent to the second one stays
     * empty.
     */
    private void trackClick(String eventName) {

        StatisticsHelper.onEvent(activity, eventName);
        Map<String, String> map = new HashMap<>();
        EventStatistics.onEvent(activity, eventName, map);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.rl_wechat_login) {

            trackClick("IF_NEW_BIE_WECHAT_LOGIN_CLICK");

            if (null != listener) {
                listener.onWechatLoginClick();
            }
        } else if (view.getId() == R.id.tv_login) {

            trackClick("IF_NEW_BIE_LOGIN_CLICK");

            // If no service is registered, the click is only logged and the dialog stays open.
            FYUCenterService ucenterService = RouterServices.getUCenterService();
            if (ucenterService != null) {
                ucenterService.openVipEquity(activity);
            }
        } else if (view.getId() == R.id.iv_close) {

            trackClick("IF_NEW_BIE_CLOSE_CLICK");

            // Only the close icon dismisses the dialog; the other two buttons leave it open.
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initViews, because every findViewById there looks
        // inside this layout.
        setContentView(R.layout.fy_dialog_new_bie_layout);
        setCanceledOnTouchOutside(true);

        super.initDialog(savedInstanceState);
        adjustWindow();
        initViews();
    }

    public void setOptions(int vipNum, WechatLoginListener listener) {

        this.vipNum = vipNum;
        this.listener = listener;
    }

    /**
     * Clearing the decor padding lets the wrap-content window match the content's own width. It is
     * protected, so subclasses can change the window sizing.
     */
    protected void adjustWindow() {
        Window window = getWindow();
        if (window != null) {
            if (window.getDecorView() != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
        }
    }
}
