/*
 * Fetches signed payment information for an order identified by type and id, with a progress text
 * shown while it loads. The GET is issued in the constructor. Its payInfo object is parsed into a
 * PayInfoData.PayInfoNew and handed to the listener, and errors go to the listener's onFailure.
 */
package app.pay.order;

import androidx.appcompat.app.AppCompatActivity;

import app.AppContextHolder;

import callback.RequestCallback;

import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.FastJsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支付宝签名信息
 */
public class GetAliPayInfoRequest extends ApiRequest {

    /**
     * @param type 订单类型
     * @param id   与 type 对应的ID
     */
    public GetAliPayInfoRequest(AppCompatActivity activity, String type, String id, RequestCallback listener) {
        // The listener is kept out of super and stored straight into the field after that.
        super(activity, null);
        this.listener = listener;
        String url = AppConstants.getApiHost() + "/api/user/getALiPayInfo";
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("id", id);
        // The third argument is the localised text shown while order information is being
        // obtained.
        requestGet(url, map, AppContextHolder.context.getString(R.string.fy_obtaining_order_information));
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            // Yields null when the response or its payInfo object is missing, rather than
            // throwing.
            JSONObject payInfoJSONObject = jsonObject.optJSONObject("payInfo");
            if (payInfoJSONObject != null) {
                PayInfoData.PayInfoNew payInfo = FastJsonUtils.parseObject(payInfoJSONObject.toString(), PayInfoData.PayInfoNew.class);
                return payInfo;
            }
        }

        return null;
    }

    @Override
    public boolean interceptResponse(int code, String message, Object data) {
        // Returns false for every response code.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errMsg) {
        // Forwards the message to the listener's onFailure and then returns true.
        if (listener != null)
            listener.onFailure(errMsg);
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        // Passes the parsed PayInfoNew, or null, on to the listener.
        if (listener != null)
            listener.onSuccess(data);
    }

    @Override
    public void onRequestCancel() {

    }
}
