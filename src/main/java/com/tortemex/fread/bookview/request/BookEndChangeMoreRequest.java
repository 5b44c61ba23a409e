/*
 * POSTs a book id to "/api/read/endChangeMoreInfo" and parses the reply into the same BookEndInfo
 * model that BookEndRequest uses. The request starts in the constructor with an empty third
 * argument. Code 100 sends the parsed data to the listener's onSuccess, and any other code sends
 * the message to onError.
 */
package com.tortemex.fread.bookview.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookview.model.BookEndInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BookEndChangeMoreRequest extends ApiRequest {
    public BookEndChangeMoreRequest(String bookId,  AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/read/endChangeMoreInfo";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);

        requestPost(url, params, "");
    }

    @Override
    public boolean interceptResponse(int responseCode, String message, Object data) {
        // For example, code 100 calls onSuccess with the parsed BookEndInfo, and code 101 calls
        // onError with the server message. Either way true is returned, or false when no listener
        // is set.
        if (responseCode != 100) {
            if (listener != null) {
                listener.onError(message);
                return true;
            }
        } else {
            if (listener != null) {
                listener.onSuccess(data);
                return true;
            }
        }
        return false;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        // Any exception while building BookEndInfo is passed on to the caller of parseObject.
        return new BookEndInfo(jsonObject);
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        // Errors go to the listener and are reported as handled.
        listener.onError(message);
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        // Forwards the parsed object unchanged.
        listener.onSuccess(data);
    }

    @Override
    public void onRequestCancel() {

    }


}
