package app.usercenter;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交用户反馈
 */

public class FeedbackTask extends ApiRequest {
    /**
     * contact and content go through requestGet as soon as the task is built. Neither value is
     * checked here.
     */
    public FeedbackTask(AppCompatActivity activity, String contact, String content, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/feedback";
        Map<String, String> params = new HashMap<>();
        params.put("contact", contact);
        params.put("content", content);
        requestGet(url, params, "提交中，请稍候...");
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if(listener != null){
            listener.onFailure(msg);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public void onSuccess(Object o) {
        if(listener != null){
            listener.onSuccess(o);
        }
    }

    @Override
    public boolean interceptResponse(int status, String msg, Object data) {
        return false;
    }

    @Override
    public Object parseObject(JSONObject data) throws JSONException {
        return null;
    }
}
