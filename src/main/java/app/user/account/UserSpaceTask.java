/*
 * Fetches the signed-in user's space data with a GET that has no parameters and starts in the
 * constructor. The response's userInfo object is parsed into a UserInfo. On success,
 * interceptResponse caches it through UserManager. On code 152, it wipes the session, the gift
 * preferences and the cached user instead.
 */
package app.user.account;

import android.app.Activity;

import callback.RequestCallback;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取个人空间信息
 */
public class UserSpaceTask extends ApiRequest {

    public UserSpaceTask(Activity activity, RequestCallback l) {
        super(activity, l);
        LogUtils.trace();
        String url = AppConstants.getApiHost() + "/api/user/space";
        Map<String, String> params = new HashMap<>();
        requestGet(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        try {
            JSONObject userInfoObj = jsonObject.optJSONObject("userInfo");
            // A missing userInfo object is parsed from an empty string. Any exception during
            // parsing is printed, and null is returned.
            String subString = userInfoObj == null ? "" : userInfoObj.toString();
            return FastJsonUtils.parseObject(subString, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean interceptResponse(int result, String message, Object c) {
        // Code 152 clears the local session state first. It then also counts as a failure below,
        // so the listener gets onFailure after the wipe.
        if (result == 152) {
            //清除sessionId
            AppConstants.clearSession();
            //清除缓存的礼局
            PreferenceUtils.putString("fy_gift_key", "");
            PreferenceUtils.putString("fy_gift_scroll_key", "");
            //清除缓存的个人信息！
            new UserManager().saveUserInfo(new UserInfo());
        }
        if (result != 100 && listener != null) {
            listener.onFailure(message);
        }
        // Code 100 is success: a non-null result replaces the cached user, and onSuccess runs even
        // when the result is null.
        if (result == 100) {
            if (c != null) {
                new UserManager().saveUserInfo((UserInfo) c);
            }
            if (listener != null) {
                listener.onSuccess(c);
            }
        }
        return true;
    }

    @Override
    public void onSuccess(Object t) {
        if (listener != null) {
            listener.onSuccess(t);
        }
    }

    /**
     * Any request error goes to onFailure, and the method returns true.
     */
    @Override
    public boolean shouldIgnoreError(String error) {
        if (listener != null) {
            listener.onFailure(error);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }
}
