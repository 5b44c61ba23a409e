package com.tortemex.fread.bookstore.request;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import callback.RequestCallback;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应接口：/api/receiverGiftBag
 */
public class ReceiveGiftBagRequest extends ApiRequest {
    private Context context;

    public ReceiveGiftBagRequest(AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        this.context = activity;

        String url = AppConstants.getApiHost() + "/api/receiverGiftBag";
        Map<String, String> params = new HashMap<>();
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_load_data));
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object singleDataObj) {
        // Code 152 opens the user center and stops there. Codes 100 and 107 both store fy_gift_key
        // as "1", so the gift counts as received either way. Code 100 passes desc, not the data,
        // to onSuccess. Code 107 and any other code are reported as an error. Every code returns true.
        if (code == 152) {
            AppConstants.openUserCenter(context);
            return true;
        } else if (code == 100) { // 成功领取礼包
            PreferenceUtils.put("fy_gift_key", "1");
            if (listener != null) {
                listener.onSuccess(desc);
            }
        }
        if (code == 107) { // 已领取
            PreferenceUtils.put("fy_gift_key", "1");
            if (listener != null) {
                listener.onError(desc);
            }
        } else if (code != 100) {
            if (listener != null) {
                listener.onError(desc);
            }
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object parseObject(JSONObject obj) throws JSONException {
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String desc) {
        if (listener != null) {
            listener.onError(desc);
        }
        return false;
    }

    @Override
    public void onSuccess(Object data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
    }
}
