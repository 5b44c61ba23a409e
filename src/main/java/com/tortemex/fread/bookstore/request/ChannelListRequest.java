/*
 * Fetches the bookstore channel list with a GET, passing the fy_load_data text. parseObject maps
 * the response to a VisitorEntity. It also caches the entity's search, free-page and comic URLs in
 * preferences under home_search_key, home_free_key and home_comic_key, so those values are
 * overwritten on every parse. Code 152 opens the user center and claims the response;
 * interceptResponse returns false for other codes. shouldIgnoreError notifies the listener but
 * returns false.
 */
package com.tortemex.fread.bookstore.request;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.JsonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.VisitorEntity;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import callback.RequestCallback;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应接口：/api/bookstore/channelList
 */
public class ChannelListRequest extends ApiRequest {

    public ChannelListRequest(final AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);

        String host = AppConstants.getApiHost();
        String url = host + "/api/bookstore/channelList";
        Map<String, String> params = new HashMap<>();
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_load_data));
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object singleDataObj) {
        if (code == 152) {
            AppConstants.openUserCenter(getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object parseObject(JSONObject obj) throws JSONException {
        // The three URLs are stored before the bean is returned, so the preference values follow
        // the latest response.
        VisitorEntity bean = JsonUtils.parseObject(obj.toString(), VisitorEntity.class);
        // 缓存
        PreferenceUtils.put("home_search_key", bean.getSearchUrl());
        PreferenceUtils.put("home_free_key", bean.getFreePageUrl());
        PreferenceUtils.put("home_comic_key", bean.getComicUrl());
        return bean;
    }

    @Override
    public boolean shouldIgnoreError(String desc) {
        if (listener != null) {
            listener.onError(desc);
        }
        return false;
    }

    @Override
    public void onSuccess(Object data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

}
