/*
 * Fetches the saved reading position of a comic and hands it to the listener as a ComicInfo.
 * parseObject builds a ComicInfo only for successCode. interceptResponse forwards that object
 * itself and returns true for every code, so non-success responses reach no listener from this
 * override.
 */
package com.tortemex.fread.comic.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.read.ComicInfo;

import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoryRequest extends ApiRequest{

    public GetHistoryRequest(AppCompatActivity activity, String comicId, RequestCallback listener) {
        super(activity,listener);
        String url= AppConstants.getApiHost()+"/api/comic/read/getHistory";
        Map<String,String> params=new HashMap<>();
        params.put("comicId",comicId);

        // The third requestGet argument is an empty string here, not null.
        requestGet(url,params,"");
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        ComicInfo comicInfo=null;
        if(responseCode==successCode){
            comicInfo=new ComicInfo(jsonObject);
        }
        return comicInfo;
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        if(responseCode==successCode){
            listener.onSuccess(object);
        }
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        listener.onFailure(errorMessage);
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        listener.onSuccess(object);
    }

    @Override
    public void onRequestCancel() {

    }
}
