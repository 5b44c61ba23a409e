/*
 * Asks the server to delete a book's reading history with a GET, showing a wait message while the
 * request runs, and reports through a RequestCallback. interceptResponse handles codes 152, 142
 * and 136 itself. Any other code returns false and is left to ApiRequest.
 */
package com.tortemex.fread.bookview.request;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.AppContextHolder;
import callback.RequestCallback;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteHistoryRequest extends ApiRequest {

    private Context context;

    public DeleteHistoryRequest(AppCompatActivity activity, String bookId, RequestCallback callBack) {
        super(activity, callBack);

        context = activity;

        String url = AppConstants.getApiHost() + "/api/bookshelf/deleteHistory";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);

        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_delete_please_wait));
    }

    @Override
    public boolean interceptResponse(int responseCode, String responseMessage, Object object) {
        // For 152 it returns true without calling the listener, so neither onSuccess nor onError
        // fires here.
        if (responseCode == 152) {
            return true;
        }
        // Codes 142 and 136 both forward the server message to onError.
        if (responseCode == 142) {
            if (listener != null) {
                listener.onError(responseMessage);
            }
            return true;
        }

        if (responseCode == 136) {
            if (listener != null) {
                listener.onError(responseMessage);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        // Unlike the other requests in this package, this method returns false after notifying the
        // listener.
        if (listener != null) {
            listener.onError(errorMessage);
        }
        return false;
    }

    @Override
    public void onSuccess(Object data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }
}
