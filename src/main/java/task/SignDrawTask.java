/*
 * Constructing the task POSTs the draw id and the chosen card position at once. The reply's
 * drawList becomes a list of DrawInfo titles, and failures reach the listener.
 */
package task;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.usercenter.model.DrawInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到抽奖：翻开第 position 张牌（从 1 起），返回六张牌的奖品
 */
public class SignDrawTask extends ApiRequest {

    public SignDrawTask(AppCompatActivity activity, String drawId, String position, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/user/signDraw";
        Map<String, String> params = new HashMap<>();
        params.put("drawId", drawId);
        params.put("position", position);
        requestPost(url, params, "");
    }

    @Override
    public boolean interceptResponse(int status, String msg, Object data) {
        // Any status other than 100 goes to onFailure with the message and returns true; without a
        // listener, false is returned.
        if (status != 100 && listener != null) {
            listener.onFailure(msg);
            return true;
        }
        return false;
    }

    @Override
    public Object parseObject(JSONObject data) {
        JSONArray array = data.optJSONArray("drawList");
        // A reply without a drawList array yields null instead of an empty list.
        if (array == null) {
            return null;
        }
        List<DrawInfo> drawInfos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // A non-object entry still adds a DrawInfo, with an empty title, so the list keeps the
            // array's length and card positions stay aligned: six entries give six DrawInfo in
            // order.
            drawInfos.add(new DrawInfo(item == null ? "" : item.optString("title")));
        }
        return drawInfos;
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (listener != null) {
            listener.onFailure(msg);
        }
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        if (listener != null) {
            listener.onSuccess(object);
        }
    }
}
