/*
 * Fire-and-forget GET that adds a comic to the shelf. The constructor sends it with no callback,
 * parseObject yields nothing, shouldIgnoreError and interceptResponse return true for every input,
 * and the success and cancel hooks are empty, so the caller never learns the outcome.
 */
package com.tortemex.fread.comic.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBookShelfRequest extends ApiRequest{

    public AddBookShelfRequest(AppCompatActivity activity, String comicId) {
        super(activity,null);
        String url= AppConstants.getApiHost()+"/api/comic/bookstore/addBookShelf";
        Map<String,String> params=new HashMap<>();
        params.put("comicId",comicId);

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
