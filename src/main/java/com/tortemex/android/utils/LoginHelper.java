/*
 * Drives account login for an activity. loginWithWeixin fetches the WeChat profile through the
 * UMeng share API and passes it to login, which runs a LoginTask and reacts to its callback. On
 * success it notifies the LoginListener, closes any open book view, posts login events, records an
 * analytics event, shows a toast and may open a newbie URL. Failures show error toasts, depending
 * on the login type. The listener lives as long as the helper and may be null.
 */
package com.tortemex.android.utils;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.router.RouterServices;
import app.user.account.LoginCallback;
import app.user.account.LoginTask;
import app.AppContextHolder;

import com.melrevia.common.utils.ToastUtils;
import com.tortemex.android.R;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.external.UrlOpener;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.LoginResult;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import com.melrevia.common.utils.EventBus;

public class LoginHelper {
    private LoginListener listener;
    private AppCompatActivity activity;

    public LoginHelper(AppCompatActivity activity, LoginListener listener) {
        this.listener = listener;
        this.activity = activity;
    }


    /**
     * type is passed through to LoginTask. Here 3 marks a WeChat login, and 1 suppresses the
     * server and connection error toasts below. fromBrowser controls the extra browser-exit event
     * and whether the newbie URL is opened.
     */
    public void login(final boolean fromBrowser, final int type, String username, String pwd, String authCode, String uid, String openId, String nickname, String iconUrl) {
        new LoginTask(activity, type, username, pwd, authCode, uid, openId, nickname, iconUrl, new LoginCallback() {
            @Override
            public void onFailure(String strErrMsg) {
                ToastUtils.showErrorToast(strErrMsg);
            }

            @Override
            public void onSuccess(Object object) {
                if (listener != null) {
                    listener.onLoginSuccess();
                }
                // The book view call is wrapped so that a missing or failing service cannot stop
                // the rest of the success handling.
                try {
                    RouterServices.getBookViewService().closeBookView();
                } catch (Exception e) {
                    // ignored
                }
                EventBus.getDefault().post(new LoginInOutEvent(true));
                if (fromBrowser) {
                    EventBus.getDefault().post(new ExitBrowerEvent(true));
                }
                StatisticsHelper.onEvent(activity, "IF_OPEN_LOGIN_SUC_CLICK");
                String strMsg = AppContextHolder.context.getString(R.string.fy_login_success) + "!";
                ToastUtils.showSuccessToast(strMsg);
                // The typed login event goes through getDefault, while the string EVENT_LOGIN goes
                // through getInstance.
                EventBus.getInstance().post("EVENT_LOGIN");
                // A non-null result is cast to LoginResult. The newbie URL opens only for browser
                // logins and only when it is non-empty.
                if (object != null) {
                    LoginResult loginResult = (LoginResult) object;
                    if (!TextUtils.isEmpty(loginResult.getNewbieUrl())) {
                        String newbieUrl = loginResult.getNewbieUrl();
                        if (fromBrowser) {
                            UrlOpener.open(activity, newbieUrl);
                        }
                    }
                }
            }

            @Override
            public void onServerError(String strErrMsg) {
                // Type 1 logins give no toast for server or connection errors.
                if (type != 1) {
                    ToastUtils.showErrorToast(strErrMsg);
                }
            }

            @Override
            public void onConnectError(String strErrMsg) {
                if (type != 1) {
                    ToastUtils.showErrorToast(strErrMsg);
                }
            }
        });
    }

    public void loginWithWeixin() {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                // A null or empty profile map ends the flow without calling login or the listener.
                if (map != null && map.size() > 0) {
                    String uid = map.get("uid");
                    String openid = map.get("openid");
                    String name = map.get("name");
                    String iconUrl = map.get("iconurl");
                    // A match with the fixed gender value stores 0; anything else, including a
                    // missing gender, stores 1.
                    if ("男".equals(map.get("gender"))) {
                        PreferenceUtils.putInt("wx_sex_key", 0);
                    } else {
                        PreferenceUtils.putInt("wx_sex_key", 1);
                    }
                    // WeChat logins pass fromBrowser true and type 3, with empty username,
                    // password and auth code.
                    login(true, 3, "", "", "", uid, openid, name, iconUrl);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                // Only an authorization error reaches onLoginFailed; a cancel does nothing.
                if (listener != null) {
                    listener.onLoginFailed();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {

            }
        });
    }

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed();
    }
}
