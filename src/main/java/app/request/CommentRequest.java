/*
 * Posts a comment on a book through a GET with bookId, content and the current session id, showing
 * an in-progress tip. interceptResponse first shows a toast for code 100. It then lets
 * SessionHelper.showCloseDialog consume the response. Last, it reports any other code to the
 * listener. parseObject returns the raw JSON body.
 */
package app.request;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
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

public class CommentRequest extends ApiRequest {

    public CommentRequest(AppCompatActivity activity, String bookId, String content, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/bookstore/comment";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("content", content);
        // The sid is read once, when the request is built.
        params.put("sid", SessionHelper.getSid());
        String loadingTip = AppContextHolder.context.getString(R.string.fy_seting);
        requestGet(url, params, loadingTip);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object response) {

        if (code == 100) {
            // Falls back to the stock comment-success string when the server message is empty. It
            // runs before the session check, so the toast appears even if that check consumes the
            // response.
            CommonUtils.showToast(TextUtils.isEmpty(message) ? AppContextHolder.context.getString(R.string.fy_comment_success) : message, false);
        }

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
        // Hands back the whole body unchanged.
        return jsonData;
    }

    @Override
    public void onRequestCancel() {

    }
}
