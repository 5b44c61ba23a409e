/*
 * Drives the guide screen shown by WelcomeActivity. setupViews inflates the guide layout, wires
 * the four buttons, registers for login events and starts an endlessly sliding background, and
 * release undoes the registration and stops the slide. The phone and account buttons open the
 * login flow with the values 1 and 2, the skip button goes straight home, and the third-party
 * button fetches profile data from the SHARE_MEDIA.WEIXIN platform and passes it to a LoginTask. A
 * success from that task, or a login LoginInOutEvent, leads to activity.navigateToHome.
 * refreshVipNum fills the VIP count label and needs setupViews to have run first, because the
 * request object and the label are created there.
 */
package com.tortemex.android.view;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.user.account.LoginCallback;
import app.user.account.LoginTask;
import app.api.NewbieRequest;
import app.AppContextHolder;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.EventBus;
import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.R;
import com.tortemex.android.model.GetNewBieBean;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.utils.UserCenterNavigator;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.Subscribe;

import java.util.Map;

public class GuideController implements View.OnClickListener {

    /**
     * Owning screen, used for view lookups, resources, statistics and navigation.
     */
    private WelcomeActivity activity;
    private TextView vipNumView;

    private NewbieRequest newbieLoader;

    /**
     * Kept so that release can cancel the endless slide.
     */
    private Animation slideAnimation;

    GuideController(WelcomeActivity activity) {
        this.activity = activity;
    }


    private void startBackgroundAnimation() {
        int width;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeResource fill only the size fields without building a
        // bitmap, so outWidth is read without loading the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), R.mipmap.welcom_guide_h_image, options);
        width = options.outWidth;

        final ImageView bgd = (ImageView) activity.findViewById(R.id.h_big_image_view);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgd.getLayoutParams();
        // The image overflows the screen by alignWidth pixels. The negative right margin lets it
        // extend past the right edge, and the animation slides it left by that amount minus a 15
        // dip inset. Example: a 1500 px image on a 1080 px screen gives alignWidth 420, and if
        // dip2px(15) returns 45 the slide ends at x = -375.
        int alignWidth = width - CommonUtils.getScreenWidth();
        lp.rightMargin = -alignWidth;
        slideAnimation = new TranslateAnimation(0, -(alignWidth - CommonUtils.dip2px(15.0F)), 0, 0);
        slideAnimation.setInterpolator(new LinearInterpolator());
        // Each pass takes 15 s and restarts from x = 0 until release cancels it.
        slideAnimation.setDuration(15000);
        slideAnimation.setRepeatMode(Animation.RESTART);
        slideAnimation.setRepeatCount(Animation.INFINITE);
        bgd.setAnimation(slideAnimation);
        slideAnimation.startNow();
    }

    private void loadNewbieInfo() {
        newbieLoader.loadNewbie(new JsonResultCallback<GetNewBieBean>() {
            @Override
            public void onCancelTask() {

            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onSuccess(GetNewBieBean data) {
                // The label is only assigned in setupViews; if it was not found, the result is
                // dropped.
                if (vipNumView == null) return;
                // A null payload shows 0. For example, a vipNum of 120 is shown as 120 followed by
                // the fy_guide_vip_num text.
                final int vipNum = data == null ? 0 : data.getVipNum();
                vipNumView.setText(vipNum + AppContextHolder.context.getString(R.string.fy_guide_vip_num));
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (vipNumView == null) return;
                // Failures show the count as 0, the same as the null-data case.
                vipNumView.setText(0 + AppContextHolder.context.getString(R.string.fy_guide_vip_num));
            }
        });
    }

    private void loginWithThirdParty(int loginType, String phone, String pwd, String authCode, String uid,
                                     String openId, String nickname, String headUrl) {
        StatisticsHelper.onEvent(activity, "IF_OPEN_LOGIN_CLICK");
        // The values go to LoginTask by position; the third-party path passes empty phone,
        // password and auth code.
        new LoginTask(activity, loginType, phone, pwd, authCode, uid, openId, nickname, headUrl, new LoginCallback() {
            @Override
            public void onFail(String msg) {
                ToastUtils.showErrorToast(msg);
            }

            @Override
            public void onSuccess(Object loginBean) {
                StatisticsHelper.onEvent(AppContextHolder.context, "IF_OPEN_LOGIN_SUC_CLICK");
                // Posted on the utility bus so that other parts of the app can react to the new
                // session.
                EventBus.getInstance().post("EVENT_LOGIN");
                ToastUtils.showSuccessToast(AppContextHolder.context.getString(R.string.fy_login_success) + "!");
                // The callback can arrive after the screen is gone, so navigation is skipped for a
                // null or destroyed activity.
                if (activity != null && !activity.isDestroyed()) {
                    activity.navigateToHome();
                }
            }

            @Override
            public void onServerError(String error) {
                ToastUtils.showErrorToast(error);
            }

            @Override
            public void onConnectError(String error) {
                ToastUtils.showErrorToast(error);
            }
        });
    }

    private void loginWithWechat() {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // "uid" is passed as uid and "openid" as openId to LoginTask, with 3 as the login
                // type. Any gender other than exactly "男", including a missing one, stores 1.
                String unionID = map.get("uid");
                String openId = map.get("openid");
                String nickName = map.get("name");
                String iconUrl = map.get("iconurl");
                String gender = map.get("gender");
                if ("男".equals(gender)) {
                    PreferenceUtils.putInt("wx_sex_key", 0);
                } else {
                    PreferenceUtils.putInt("wx_sex_key", 1);
                }
                loginWithThirdParty(3, "", "", "", unionID, openId, nickName, iconUrl);
            }

            // Errors and cancellation are silent: no login starts and the guide stays as it is.
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    void setupViews() {
        // This registration lets onEventMainThread receive login events; release must unregister
        // it.
        com.melrevia.common.utils.EventBus.getDefault().register(this);
        ViewStub stub = (ViewStub) activity.findViewById(R.id.wel_guid_layout);
        // The button and label lookups below run only after the stub's layout has been inflated.
        stub.inflate();
        activity.findViewById(R.id.btn_guide_wechat_login).setOnClickListener(this);
        activity.findViewById(R.id.btn_guide_account_login).setOnClickListener(this);
        activity.findViewById(R.id.btn_guide_phone_login).setOnClickListener(this);
        activity.findViewById(R.id.btn_guide_skip).setOnClickListener(this);
        vipNumView = (TextView) activity.findViewById(R.id.tv_vip_num);
        // Created here, so refreshVipNum works only after setupViews.
        newbieLoader = new NewbieRequest();
        startBackgroundAnimation();
    }

    public void refreshVipNum() {
        loadNewbieInfo();
    }

    void release() {
        com.melrevia.common.utils.EventBus.getDefault().unregister(this);
        if (slideAnimation != null) {
            slideAnimation.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //手机登录
            case R.id.btn_guide_phone_login:
                // Opens the login screen with the value 1 for phone login; account login below
                // passes 2.
                UserCenterNavigator.openLoginFromGuide(activity, 1);
                break;
            //账号登录
            case R.id.btn_guide_account_login:
                UserCenterNavigator.openLoginFromGuide(activity, 2);
                break;
            case R.id.btn_guide_wechat_login:
                loginWithWechat();
                // The click statistic is recorded right after the platform request starts, whether
                // or not that request later succeeds.
                StatisticsHelper.onEvent(activity, "IF_OPEN_THIRD_LOGIN_CLICK");
                break;
            case R.id.btn_guide_skip:
                activity.navigateToHome();
                break;

             default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        // Null events and logout events are ignored; only a login leads home.
        if (event == null) return;
        if (event.isLogin()) {
            activity.navigateToHome();
        }
    }
}
