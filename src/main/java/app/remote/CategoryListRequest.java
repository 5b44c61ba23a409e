/*
 * Fetches the category list with a GET as soon as it is constructed, and turns the response's
 * category array into FYCategoryBean objects for the callback. Non-200 statuses and transport
 * failures go to onError.
 */
package app.remote;

import androidx.appcompat.app.AppCompatActivity;

import app.base.BaseRequest;
import callback.RequestCallback;

import com.talnoria.tapRead.model.FYCategoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件名：CategoryListRequest
 * 描述：获取分类列表
 */
public class CategoryListRequest extends BaseRequest {
    public CategoryListRequest(AppCompatActivity mContext, final RequestCallback callback) {
        super(mContext, callback);
        String url = com.tortemex.fread.commonlib.external.AppConstants.getApiHost() + "/data/category/";
        // The parameter map stays empty, and the GET passes null in place of a progress message.
        Map<String, String> params = new HashMap<>();
        get(url, params, null);
    }

    @Override
    public boolean handleStatus(int code, String message, Object data) {
        if (code != 200) {
            if (callback != null) {
                callback.onError(message);
                return true;
            }
        }
        return false;
    }
    @Override
    public Object parseResponse(JSONObject response) throws Exception {
        List<FYCategoryBean> categoryList = new ArrayList<>();
        // The response must carry a "category" array: optJSONArray returns null when it is absent,
        // and length() on null throws.
        JSONArray resultdatas = response.optJSONArray("category");
        for (int i = 0; i < resultdatas.length(); i++) {
            JSONObject i_data = resultdatas.optJSONObject(i);
            // Elements are added as read, so the list keeps server order; an empty array gives an
            // empty list.
            FYCategoryBean onedata = new FYCategoryBean(i_data);
            categoryList.add(onedata);
        }
        return categoryList;
    }

    @Override
    public boolean onFailure(String message) {
        if (callback != null) {
            callback.onError(message);
        }
        return true;
    }
    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFinish() {

    }
}
