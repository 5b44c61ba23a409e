/*
 * Fetches the reading red-packet event with a GET that has no parameters. Any code other than 100
 * goes to onError. parseObject always builds a RedPacketEventInfo but marks it open and fills
 * readTime only for code 100.
 */
package app.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.RedPacketEventInfo;

import callback.RequestCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户阅读红包奖励
 */
public class ReadRedPacketEventRequest extends ApiRequest {

    public ReadRedPacketEventRequest(AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/operation/getReadRedPacketEvent";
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
            RedPacketEventInfo redPacketEventInfo = new RedPacketEventInfo();
            // For any other code, the object keeps its constructor defaults.
            if(responseCode == 100) {
                redPacketEventInfo.setOpen(true);
                // optLong gives 0 when readTime is missing.
                redPacketEventInfo.setReadtime(jsonData.optLong("readTime"));
            }
            return redPacketEventInfo;
        } catch (Exception e) {
            // Any exception, such as a null body when the code is 100, is printed and null is
            // returned, so no JSONException leaves this method.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
