/*
 * Pays a reward on a book by POSTing bookId and rewardId, showing a "being paid..." tip. Any code
 * other than 100 goes to the listener's onError. parseObject always returns null, so nothing is
 * read from the body.
 */
package app.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import callback.RequestCallback;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardPayRequest extends ApiRequest {

    public RewardPayRequest(AppCompatActivity activity, String bookId, String rewardId, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/bookstore/reward";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("rewardId", rewardId);
        String tip = AppContextHolder.context.getString(R.string.fy_being_paid) + "...";
        requestPost(url, params, tip);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object response) {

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
        // Returns true whether or not a listener was there to receive the message.
        return true;
    }

    @Override
    public void onSuccess(Object response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public Object parseObject(JSONObject jsonData) throws JSONException {
        // Always returns null without touching the body.
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
