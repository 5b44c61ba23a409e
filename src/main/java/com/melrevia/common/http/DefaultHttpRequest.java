/*
 * Concrete request with no activity and no callback, so it never shows a dialog. Every hook
 * returns false or null or does nothing, so async results are discarded, while downloadSync still
 * writes its file.
 */
package com.melrevia.common.http;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultHttpRequest extends BaseHttpRequest {
    public DefaultHttpRequest() {
        super(null,null);
    }

    @Override
    public boolean interceptResult(int resultCode, String resultMessage, Object result) {
        return false;
    }

    @Override
    public Object parseObject(JSONObject result) throws JSONException {
        return null;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean interceptError(String result) {
        return false;
    }

    @Override
    public void onSuccess(Object result) {

    }


}
