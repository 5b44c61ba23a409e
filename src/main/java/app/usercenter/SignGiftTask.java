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
 * 领取签到礼包
 */

public class SignGiftTask extends ApiRequest {

    /**
     * No parameters are sent. The request starts in the constructor.
     */
    public SignGiftTask(AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/user/signGift";
        Map<String, String> params = new HashMap<>();
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_is_receiving));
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
        if (status == 101) {
            if (listener != null) {
                listener.onFailure(msg);
            }
            return true;
        }
        if (status == 202) {
            // 202 stores the current sign key before reporting, so it is saved even when there is
            // no listener. The success value is the Integer 202, not parsed data.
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
        try {
            // A missing content field yields an empty string. A null data object throws, is
            // caught, and gives null.
            String content = data.optString("content");
            return content;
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
     * PreferenceTask and SetPreferenceTask use the same preference key, so all three share one
     * stored value.
     */
    private static final String SIGN_KEY_PREF = "lastSignKey";
}
