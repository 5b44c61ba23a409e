/*
 * POSTs a book id to "/api/read/endInfo" and parses the reply into a BookEndInfo. It differs from
 * BookEndChangeMoreRequest only in the endpoint and in passing a localized string resource as the
 * third argument of requestPost. Response code 100 goes to the listener's onSuccess, and other
 * codes go to onError. The request starts as soon as the object is constructed.
 */
package com.tortemex.fread.bookview.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BookEndInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import callback.RequestCallback;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BookEndRequest extends ApiRequest {
    public BookEndRequest(String bookId, AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/read/endInfo";

        Map<String, String> params = new HashMap<>();

        params.put("bookId", bookId);

        // The third argument is a localized string resource, where the requests that pass nothing
        // extra use an empty string.
        requestPost(url, params, AppContextHolder.context.getString(R.string.fy_load_and_please_later));
    }

    @Override
    public boolean interceptResponse(int responseCode, String message, Object data) {
        // Code 100 is success. Any other code, for example 138, is sent to onError, and true is
        // returned only when a listener exists.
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
        // Exceptions while building BookEndInfo are thrown on, so a bad body yields an error
        // instead of null.
        return new BookEndInfo(jsonObject);
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        // 使用自己定义的Callback，处理失败时都由应对的Callback进行处理，
        listener.onError(message);
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        // Forwards the parsed BookEndInfo unchanged.
        listener.onSuccess(data);
    }

    @Override
    public void onRequestCancel() {

    }


}
