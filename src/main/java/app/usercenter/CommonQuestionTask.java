package app.usercenter;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.CommonQuestionModel;

import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见问题
 */

public class CommonQuestionTask extends ApiRequest {

    /**
     * Posts the app version tag as v. The request starts in the constructor.
     */
    public CommonQuestionTask(AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/user/question";
        Map<String, String> postParams = new HashMap<>();
        postParams.put("v", AppConstants.getAppVersionTag());
        requestPost(url, postParams, AppContextHolder.context.getString(R.string.fy_load_and_please_later));
    }

    @Override
    public boolean interceptResponse(int status, String msg, Object data) {
        return false;
    }

    @Override
    public Object parseObject(JSONObject data) throws JSONException {
        // Null data or a missing questions array gives null rather than an empty model, so callers
        // must handle a null result.
        if (data == null) return null;
        JSONArray ja = data.optJSONArray("questions");
        CommonQuestionModel model = null;
        if (ja != null) {
            model = new CommonQuestionModel(ja);
        }
        return model;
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
}
