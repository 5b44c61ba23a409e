/*
 * Cancels a payment order named by its out_trade_no, issuing the GET inside the constructor. No
 * activity or listener is given, and the hooks below return fixed values, so no caller hears of
 * the outcome.
 */
package app.pay.order;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消支付宝订单
 */
public class CancelAliPayRequest extends ApiRequest {

    public CancelAliPayRequest(String outTradeId) {
        // Neither an activity nor a listener is bound to this request.
        super(null, null);
        String urlStr = AppConstants.getApiHost() + "/api/user/cancelALiPayInfo";
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", outTradeId);
        requestGet(urlStr, map, "");
    }

    @Override
    public boolean interceptResponse(int code, String message, Object data) {
        // Always returns true for every code.
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String errMsg) {
        // Always returns true, whatever the message.
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        // 不需要处理
    }

    @Override
    public void onRequestCancel() {

    }
}
