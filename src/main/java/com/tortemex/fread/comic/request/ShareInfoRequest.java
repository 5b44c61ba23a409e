/*
 * Fetches share content for an id with shareType 1 and parses the adInfo object into a
 * NewShareInfo for the listener. shouldIgnoreError returns false after notifying the listener,
 * unlike the other requests here, which return true.
 */
package com.tortemex.fread.comic.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.NewShareInfo;

import app.AppContextHolder;

import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoRequest extends ApiRequest{
    private Context context;
    public ShareInfoRequest(AppCompatActivity activity, String articleId, RequestCallback listener) {
        super(activity,listener);
        this.context=activity;
        String url= AppConstants.getApiHost()+"/api/user/getShareInfo";
        Map<String,String> params=new HashMap<>();
        params.put("id",articleId);
        params.put("shareType","1");

        requestGet(url,params, AppContextHolder.context.getString(R.string.fy_load_data));
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        try{
            NewShareInfo shareInfo=new NewShareInfo();
            // Any other code gives an empty NewShareInfo, while a missing adInfo object throws, is
            // caught, and yields null.
            if(this.responseCode==100){
                JSONObject adInfo=jsonObject.getJSONObject("adInfo");
                // Each of the four fields is set only when its value is non-empty, so an absent or
                // empty key leaves the NewShareInfo default untouched.
                if(!TextUtils.isEmpty(adInfo.optString("title"))){
                    shareInfo.setTitle(adInfo.optString("title"));
                }
                if(!TextUtils.isEmpty(adInfo.optString("content"))){
                    shareInfo.setContent(adInfo.optString("content"));
                }
                if(!TextUtils.isEmpty(adInfo.optString("iconUrl"))){
                    shareInfo.setIconUrl(adInfo.optString("iconUrl"));
                }
                if(!TextUtils.isEmpty(adInfo.optString("linkUrl"))){
                    shareInfo.setLinkUrl(adInfo.optString("linkUrl"));
                }
            }
            return shareInfo;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if(listener!=null){
            listener.onFailure(errorMessage);
        }
        return false;
    }

    @Override
    public void onSuccess(Object object) {
        if(listener!=null){
            listener.onSuccess(object);
        }
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
