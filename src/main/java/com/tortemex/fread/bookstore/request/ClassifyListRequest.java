/*
 * Posts for one page of books under a set of classify IDs, ten per page, with an empty third
 * argument. setDataIsArray(true) is set before the request. The class supplies parseArray, which
 * maps the array to a list of BookStoreCellBean, while parseObject returns null. The listener
 * receives that list on success and the error text otherwise, and interceptResponse returns false
 * for every code. BookClassifyPresenter.loadBookList uses this request.
 */
package com.tortemex.fread.bookstore.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyListRequest extends ApiRequest {

    public ClassifyListRequest(final AppCompatActivity activity, String classifyIds, int pageNum, RequestCallback listener) {
        super(activity, listener);
        String host = AppConstants.getApiHost();
        String url = host + "/api/newClassify/list";
        Map<String, String> params = new HashMap<>();
        params.put("classfyIDs", classifyIds);
        // Page numbers go as text, for example 1 becomes "1"; BookClassifyPresenter treats page 1
        // as the first page.
        params.put("pageNum", pageNum + "");
        params.put("pageSize", "10");
        // Set before requestPost issues the request.
        setDataIsArray(true);
        requestPost(url, params, "");
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object parseObject(JSONObject obj) {
        return null;
    }

    @Override
    public Object parseArray(JSONArray array) throws JSONException {
        // Re-serializes the org.json array so that FastJsonUtils can map each element to a
        // BookStoreCellBean.
        return FastJsonUtils.parseArray(array.toString(), BookStoreCellBean.class);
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
