/*
 * Requests one page of comments with GET and parses the response array into a list of CommetIBean.
 * The constructor first sets array mode, then builds the parameters and starts the request, so the
 * object is created for that side effect. parseObject returns null. Success data and error text go
 * to the listener only when one is set.
 */
package com.tortemex.fread.bookstore.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书评列表页：commentId 为空时是书的书评，否则是该书评的回复（第一页首条为书评本身）；每页 10 条
 */
public class CommentListRequest extends ApiRequest {

    public CommentListRequest(final AppCompatActivity activity, boolean showLoading, String commentId, String bookId, int pageIndex, RequestCallback listener) {
        super(activity, listener);
        setDataIsArray(true);
        String url = AppConstants.getApiHost() + "/api/bookstore/commentList";
        Map<String, String> params = new HashMap<>();
        // Null ids become empty strings, so the query always carries both the cmID and bookId
        // keys. For example, a null commentId with bookId "b1" sends cmID="" and bookId="b1".
        params.put("cmID", commentId == null ? "" : commentId);
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("pageNum", pageIndex + "");
        params.put("pageSize", "10");
        requestGet(url, params, showLoading ? "正在加载" : "");
    }

    @Override
    public Object parseObject(JSONObject obj) {
        return null;
    }

    @Override
    public Object parseArray(JSONArray array) {
        return FastJsonUtils.parseArray(array.toString(), CommetIBean.class);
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
