/*
 * Reads the saved reading position of a book from the server and returns it as a BookInfo through
 * a RequestCallback. parseObject builds the BookInfo only for the success code, and
 * interceptResponse passes it on only in that case. Other codes call neither listener method.
 */
package com.tortemex.fread.bookview.request;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoryRequest extends ApiRequest {


    public GetHistoryRequest(String bookId, AppCompatActivity activity, RequestCallback callBack) {
        super(activity, callBack);

        String url = AppConstants.getApiHost() + "/api/read/getHistory";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);

        requestGet(url, params, "");
    }

    @Override
    public boolean interceptResponse(int responseCode, String responseMessage, Object object) {
        // Checks the field responseCode rather than the parameter, matching the check in
        // parseObject.
        if (this.responseCode == successCode) {
            listener.onSuccess(object);
        }
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        if (responseCode == successCode) {
            BookInfo rst = new BookInfo(jsonObject);
            return rst;
        }
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        // The listener is used without a null check, so a callback must be given.
        listener.onError(errorMessage);
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        listener.onSuccess(data);
    }

    @Override
    public void onRequestCancel() {

    }

}
