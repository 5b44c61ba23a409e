/*
 * Fire-and-forget GET that records a reading position for a comic. It passes no callback, and
 * every response hook either returns true or does nothing, so results and errors never reach the
 * caller.
 */
package com.tortemex.fread.comic.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHistoryRequest extends ApiRequest{

    public AddHistoryRequest(AppCompatActivity activity, String comicId, int chapterNum, int chapterOffset, long readTime) {
        super(activity,null);
        String url= AppConstants.getApiHost()+"/api/comic/read/addHistory";
        Map<String,String> params=new HashMap<>();
        params.put("comicId",comicId);
        params.put("chapterNum",""+chapterNum);
        // elementNum is always sent as 1, and the caller's chapterOffset travels under the
        // elementOffset key. For example, chapterNum 3, offset 120 and readTime 45 are sent as
        // chapterNum=3, elementNum=1, elementOffset=120 and readTime=45.
        params.put("elementNum","1");
        params.put("elementOffset",""+chapterOffset);
        params.put("readTime",""+readTime);

        requestGet(url,params,null);
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    public void onSuccess(Object object) {

    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        return true;
    }

    @Override
    public void onRequestCancel() {

    }
}
