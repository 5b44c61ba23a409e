/*
 * Posts a new comment on a comic. The constructor builds the query from the comic id, the comment
 * text and the current session id, and sends it at once as a GET. The overrides then pass errors
 * and responses straight to the caller's listener.
 */
package com.tortemex.fread.comic.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.SessionHelper;
import callback.RequestCallback;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论
 */
public class CommentRequest extends ApiRequest {

    public CommentRequest(AppCompatActivity activity, String comicId, String content, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/comic/bookstore/comment";
        Map<String, String> params = new HashMap();
        params.put("comicId", comicId);
        params.put("content", content);
        // The sid is read from SessionHelper when the request is built, so it carries whatever
        // session was current at that moment.
        params.put("sid", SessionHelper.getSid());
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_seting));
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object object) {
        // The decision to intercept is left to SessionHelper.showCloseDialog, which also gets the
        // hosting activity; its boolean is returned unchanged.
        return SessionHelper.showCloseDialog(getActivity(), code, msg, object);
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (listener != null) {
            listener.onError(msg);
        }
        // Returns false only after notifying the listener; the null check lets a request be built
        // without a callback.
        return false;
    }

    @Override
    public void onSuccess(Object response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object parseObject(JSONObject jobj) throws JSONException {
        // The JSON object is returned as is, with no mapping into a model type.
        return jobj;
    }
}
