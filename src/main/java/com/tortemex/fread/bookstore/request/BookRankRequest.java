/*
 * Posts a ranking-page query and hands the result to the caller's RequestCallback. The constructor
 * builds the parameters and calls requestPost at once, so constructing the object starts the
 * request. parseObject turns a JSON object into a BookRankBean with FastJson. Both onSuccess and
 * shouldIgnoreError forward to the listener only when it is not null.
 */
package com.tortemex.fread.bookstore.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookstore.model.BookRankBean;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 排行榜列表：clsID 为子频道，topClsID 为主频道，每页 10 条
 */
public class BookRankRequest extends ApiRequest {

    public BookRankRequest(final AppCompatActivity activity, boolean showLoading, String clsID, String topClsID, int pageNum, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/newRank/list";
        Map<String, String> params = new HashMap<>();
        params.put("clsID", clsID);
        params.put("topClsID", topClsID);
        // The page number goes out as decimal text, so 2 is sent as "2".
        params.put("pageNum", pageNum + "");
        params.put("pageSize", "10");
        requestPost(url, params, showLoading ? "正在加载" : "");
    }

    @Override
    public Object parseObject(JSONObject obj) {
        return FastJsonUtils.parseObject(obj.toString(), BookRankBean.class);
    }

    @Override
    public boolean shouldIgnoreError(String desc) {
        if (listener != null) {
            listener.onError(desc);
        }
        // Returns true after forwarding the message, whatever the description is.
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
