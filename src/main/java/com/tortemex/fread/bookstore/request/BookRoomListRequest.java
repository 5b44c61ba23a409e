/*
 * Posts for one page of the new book room list under a classify ID, 16 items per page, and starts
 * as soon as it is built. showLoading chooses the third argument: the text "正在加载" when true, an
 * empty string otherwise. The response object is mapped to a BookRoomDataBean. Success and error
 * both go straight to the listener when one is set, and interceptResponse returns false for every
 * code.
 */
package com.tortemex.fread.bookstore.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookRoomListRequest extends ApiRequest {
    public BookRoomListRequest(final AppCompatActivity activity, boolean showLoading, String clsID, int pageNum, RequestCallback listener) {
        super(activity, listener);
        String host = AppConstants.getApiHost();
        String url = host + "/api/newBookRoom/list";
        Map<String, String> params = new HashMap<>();
        params.put("clsID", clsID);
        // pageNum is sent as decimal text, so 2 becomes "2".
        params.put("pageNum", pageNum + "");
        params.put("pageSize", "16");
        if (showLoading) {
            requestPost(url, params, "正在加载");
        } else{
            requestPost(url, params, "");
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object parseObject(JSONObject obj) throws JSONException {
        // Converts the org.json object back to text so that FastJsonUtils can map it onto the
        // bean.
        return FastJsonUtils.parseObject(obj.toString(), BookRoomDataBean.class);
    }

    @Override
    public boolean shouldIgnoreError(String desc) {
        if (listener != null) {
            listener.onError(desc);
        }
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object singleDataObj) {
        return false;
    }


}
