/*
 * Requests WeChat payment data for a VIP subscription option in the constructor and wraps the
 * whole response in a PayInfo. Success and error messages are both passed to the optional
 * listener, the same way GetAliPayInfoRequest does.
 */
package app.pay.order;

import androidx.appcompat.app.AppCompatActivity;

import app.AppContextHolder;

import callback.RequestCallback;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.PayInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信购买VIP
 */
public class WxVipSubscribeRequest extends ApiRequest {

    /**
     * @param zoneId 充值项ID
     */
    public WxVipSubscribeRequest(AppCompatActivity activity, String zoneId, RequestCallback listener) {
        super(activity, null);
        this.listener = listener;
        // zoneId is joined into the query string as it is, while appPackage goes into the
        // parameter map.
        String url = AppConstants.getApiHost() + "/android/vip_subcribe_wx/?type=weixin&zoneId=" + zoneId;
        Map<String, String> map = new HashMap<>();
        map.put("appPackage", "QQXS");
        requestGet(url, map, AppContextHolder.context.getString(R.string.fy_obtaining_order_information));
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        // Builds PayInfo from the entire response object with no field checks here.
        return new PayInfo(jsonObject);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object data) {
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errMsg) {
        // Reports the error message to the listener and returns true.
        if (listener != null)
            listener.onFailure(errMsg);
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        // Hands the PayInfo on to the listener, if one is set.
        if (listener != null)
            listener.onSuccess(data);
    }

    @Override
    public void onRequestCancel() {

    }
}
