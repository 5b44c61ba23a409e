package app.usercenter;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;

import com.tortemex.analytics.utils.MD5Utils;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 退出
 */

public class LogoutTask extends ApiRequest {

    /**
     * The logout GET starts inside the constructor. It is signed with the stored sessionKey
     * preference.
     */
    public LogoutTask(AppCompatActivity activity, RequestCallback requestCallback) {
        super(activity, requestCallback);
        String url = AppConstants.getApiHost() + "/api/user/logout";
        String sessionKey = PreferenceUtils.getString("sessionKey");
        Map<String, String> map = new HashMap<>();
        String des = sessionKey + "YOUR_SIGN_SALT";
        // sign is the MD5 of the session key with a fixed suffix appended, uppercased.
        map.put("sign", MD5Utils.MD5(des).toUpperCase());
        requestGet(url, map, "注销中，请稍候...");
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if(listener != null){
            listener.onFailure(msg);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public void onSuccess(Object o) {
        if(listener != null){
            listener.onSuccess(o);
        }
    }

    @Override
    public boolean interceptResponse(int status, String msg, Object data) {
        return false;
    }

    @Override
    public Object parseObject(JSONObject data) throws Exception {
        return null;
    }
}
