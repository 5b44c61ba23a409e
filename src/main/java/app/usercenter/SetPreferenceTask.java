package app.usercenter;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;

import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传偏好
 */

public class SetPreferenceTask extends ApiRequest {

    /**
     * ids goes out unchanged as preferenceIds. No format is checked here.
     */
    public SetPreferenceTask(AppCompatActivity activity, String ids, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/user/setPreference";
        Map<String, String> params = new HashMap<>();
        params.put("preferenceIds", ids);
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_upload_data));
    }


    @Override
    public boolean interceptResponse(int status, String msg, Object data) {
        if (status == 152) {
            return true;
        }
        if (status == 100) {
            PreferenceUtils.save(SIGN_KEY_PREF, CommonUtils.currentSignKey());
            if (listener != null) {
                listener.onSuccess(status);
            }
            return true;
        }
        if (status == 202) {
            PreferenceUtils.save(SIGN_KEY_PREF, CommonUtils.currentSignKey());
            if (listener != null) {
                listener.onSuccess(202);
            }
            return true;
        }
        if (status == 142) {
            if (listener != null) {
                listener.onFailure(msg);
            }
            return true;
        }
        if(status == 159 || status == 160){
            if(listener != null){
                listener.onFailure(msg);
            }
            return true;
        }
        return false;
    }

    @Override
    public Object parseObject(JSONObject data) throws JSONException {
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (listener != null) {
            listener.onFailure(msg);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public void onSuccess(Object object) {
        if (listener != null) {
            listener.onSuccess(object);
        }
    }

    /**
     * The same key as SignGiftTask and PreferenceTask, so they share one stored value.
     */
    private static final String SIGN_KEY_PREF = "lastSignKey";
}
