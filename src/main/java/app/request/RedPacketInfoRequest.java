/*
 * Loads the current red packet's info with a GET that has no parameters. Any code other than 100
 * goes to onError. For code 100, parseObject copies redPacketId and scrolls from the nested
 * redPacketInfo object into a RedPacketInfo; other codes get an unfilled one.
 */
package app.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.RedPacketInfo;

import callback.RequestCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看红包信息
 */
public class RedPacketInfoRequest  extends ApiRequest {

    public RedPacketInfoRequest(AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/operation/getRedPacketInfo";
        requestGet(url, new HashMap<>(), null);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object response) {
        if(code!=100 && listener != null){
            listener.onError(message);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        if (listener != null){
            listener.onError(message);
        }
        return true;
    }

    @Override
    public void onSuccess(Object response) {
        if (listener != null){
            listener.onSuccess(response);
        }
    }

    @Override
    public Object parseObject(JSONObject jsonData) throws JSONException {
        try {
            RedPacketInfo redPacketInfo = new RedPacketInfo();
            if(responseCode == 100) {
                // optJSONObject returns null when "redPacketInfo" is missing; the next line then
                // throws, and the catch below turns the result into null.
                JSONObject redPacketObject = jsonData.optJSONObject("redPacketInfo");
                // optString gives "" for a missing key, so a present object with absent fields
                // still yields a filled-in result.
                redPacketInfo.setRedPacketId(redPacketObject.optString("redPacketId"));
                redPacketInfo.setScrolls(redPacketObject.optString("scrolls"));
            }
            return redPacketInfo;
        } catch(Exception e) {
            // Prints any exception and falls through to return null.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
