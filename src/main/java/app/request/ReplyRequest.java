/*
 * Posts a reply to a comment through a GET with commentId, content and the current session id,
 * showing an in-progress tip. interceptResponse first lets SessionHelper.showCloseDialog consume
 * the response, then reports any code other than 100 to the listener; unlike CommentRequest it
 * shows no success toast. parseObject returns the raw JSON body.
 */
package app.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.SessionHelper;

import callback.RequestCallback;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyRequest extends ApiRequest {

    public ReplyRequest(AppCompatActivity activity, String commentId, String content, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/bookstore/reply";
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("content", content);
        // The sid is read once, when the request is built.
        params.put("sid", SessionHelper.getSid());
        String loadingTip = AppContextHolder.context.getString(R.string.fy_seting);
        requestGet(url, params, loadingTip);
    }


    @Override
    public boolean interceptResponse(int code, String message, Object response) {

        // Runs for every code, 100 included; when it returns true, this method calls neither
        // listener callback.
        if (SessionHelper.showCloseDialog(getActivity(), code, message, response)) {
            return true;
        }

        // With no listener, a failing code returns false instead of being consumed.
        if (code != 100 && listener != null) {
            listener.onError(message);

            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        if (listener != null) {
            listener.onError(message);
        }
        // Returns false after forwarding the message.
        return false;
    }

    @Override
    public void onSuccess(Object response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public Object parseObject(JSONObject jsonData) throws JSONException {
        return jsonData;
    }

    @Override
    public void onRequestCancel() {

    }
}
