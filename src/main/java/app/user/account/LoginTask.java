/*
 * Sends the account login request and routes its outcome to a LoginCallback. The constructor
 * encodes the password, collects the form fields and fires a GET at once, so creating the object
 * starts the request. The base ApiRequest gets a null listener, and results reach the caller only
 * through the callback field. The response has its session id saved before it is parsed into a
 * LoginResult.
 */
package app.user.account;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.AppContextHolder;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.EncodeUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.LoginResult;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SessionHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录网络请求
 */
public class LoginTask extends ApiRequest {

    private LoginCallback callback;

    public LoginTask(AppCompatActivity activity,
                     int logintype, String username,
                     String pwd, String authcode,
                     String uid, String openid,
                     String nickname, String iconurl,
                     LoginCallback l) {
        super(activity, null);
        callback = l;
        String url = AppConstants.getApiHost() + "/api/user/loginFy";
        Map<String, String> params = new HashMap<>();
        String encryPwd = pwd;
        // A null or empty password is sent unchanged. Otherwise the fixed suffix is appended
        // before EncodeUtils.encode runs, and the encoded bytes are read back as UTF-8 text.
        if (!TextUtils.isEmpty(encryPwd)) {
            try {
                byte[] bytes = EncodeUtils.encode((encryPwd + "ifeng").getBytes());
                encryPwd = new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params.put("logintype", logintype + "");
        params.put("username", username);
        params.put("pwd", encryPwd);
        params.put("authcode", authcode);
        params.put("uid", uid);
        params.put("openid", openid);
        params.put("nickname", nickname);
        params.put("iconurl", iconurl);
        params.put("wechatAppId", AppConstants.getPushToken());
        // Type 3 reads the gender from wx_sex_key, and every other type reads it from sex_key;
        // either key defaults to 0 when unset.
        if (logintype == 3) {
            params.put("sex", PreferenceUtils.getInt("wx_sex_key", 0) + "");
        } else {
            params.put("sex", PreferenceUtils.getInt("sex_key", 0) + "");
        }
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_logining_ing));
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        // This runs before parsing, so the sid is stored whatever the parse then returns.
        SessionHelper.saveSid(jsonObject);
        //若感觉自己操作麻烦可以使用fastJson
        return FastJsonUtils.parseObject(jsonObject.toString(), LoginResult.class);
    }

    @Override
    public boolean interceptResponse(int result, String message, Object c) {
        // successCode goes to onSuccess and 114 goes to onServerError. Any other code goes to
        // onConnectError when the device has no network and to onFailure otherwise. The method
        // returns true in every case.
        if (result == successCode) {
            if (callback != null) {
                callback.onSuccess(c);
            }
        } else if (result == 114) {
            if (callback != null) {
                callback.onServerError(message);
            }
        } else {
            if (CommonUtils.isNetworkUnavailable()) {
                if (callback != null) {
                    callback.onConnectError(message);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        }
        return true;
    }

    @Override
    public void onSuccess(Object t) {
        if (callback != null) {
            callback.onSuccess(t);
        }
    }

    @Override
    public boolean shouldIgnoreError(String error) {
        if (callback != null) {
            callback.onFailure(error);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }

}
