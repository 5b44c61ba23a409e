package app.usercenter;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.PreferenceInfo;

import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户偏好
 */

public class PreferenceTask extends ApiRequest {

    /**
     * Fetches the user's preference with no parameters as soon as the task is constructed.
     */
    public PreferenceTask(AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/user/preference";
        Map<String, String> params = new HashMap<>();
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_load_data));
    }


    @Override
    public boolean interceptResponse(int status, String msg, Object data) {
        if (status == 152) {
            return true;
        }
        if (status == 100) {
            if (listener != null) {
                listener.onSuccess(data);
            }
            return true;
        }
        // 202 saves the current sign key under lastSignKey, then reports the Integer 202 instead
        // of a PreferenceInfo.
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
        if (status == 159 || status == 160) {
            if (listener != null) {
                listener.onFailure(msg);
            }
            return true;
        }
        return false;
    }

    @Override
    public Object parseObject(JSONObject data) throws JSONException {
        try {
            PreferenceInfo preferenceInfo = new PreferenceInfo();
            // If preferenceInfo is missing, optJSONObject gives null and the next line throws. The
            // catch then turns the whole result into null. Missing fields inside the object become
            // empty strings.
            JSONObject preferenceInfo_obj = data.optJSONObject("preferenceInfo");
            preferenceInfo.setName(preferenceInfo_obj.optString("name") + "");
            preferenceInfo.setPreferenceId(preferenceInfo_obj.optString("preferenceId") + "");
            preferenceInfo.setPicUrl(preferenceInfo_obj.optString("picUrl") + "");
            return preferenceInfo;
        } catch (Exception e) {

        }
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
     * The same key as SignGiftTask and SetPreferenceTask, so they overwrite one shared value.
     */
    private static final String SIGN_KEY_PREF = "lastSignKey";
}
