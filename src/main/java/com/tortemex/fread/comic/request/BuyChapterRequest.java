/*
 * Buys one chapter of a comic with a GET, passing the fy_chapter_pays string to requestGet and
 * marking the dialog non-cancelable before the request starts. No body is parsed, so success
 * reaches the listener as null, and errors go to listener.onFailure.
 */
package com.tortemex.fread.comic.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import app.AppContextHolder;

import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyChapterRequest extends ApiRequest{
    /**
     * listener must be non-null, since shouldIgnoreError and onSuccess call it without a check.
     */
    public BuyChapterRequest(AppCompatActivity activity, String comicId, String chapterId, boolean isNoTip, RequestCallback listener) {
        super(activity,listener);
        dialogCancelable=false;
        String url= AppConstants.getApiHost()+"/api/comic/read/buyChapter";
        Map<String,String> params=new HashMap<>();
        params.put("comicId",comicId);
        params.put("chapterId",chapterId);
        // isNoTip is sent as 1 or 0.
        params.put("isNoTip",isNoTip?"1":"0");

        requestGet(url,params,AppContextHolder.context.getString(R.string.fy_chapter_pays));
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        listener.onFailure(errorMessage);
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        listener.onSuccess(null);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
