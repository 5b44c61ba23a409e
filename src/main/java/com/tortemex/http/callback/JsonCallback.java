/*
 * Parses a JSON envelope of code, message and data. parseResponse stores code and msg, passes them
 * to onResult, then hands the data value to parseArray or parseObject according to isArray. The
 * cancel, failure and data callbacks of ApiCallback are forwarded to onCancelTask, onFailed and
 * onParsedData.
 */
package com.tortemex.http.callback;

import com.tortemex.fread.framework.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonCallback extends ApiCallback {
    protected  int successCode = 100;
    /**
     * Key names that parseResponse reads; because they are protected, a subclass can set other
     * names before parsing.
     */
    protected String codeKey = "code";
    protected String msgKey = "msg";
    protected String dataKey = "data";
    public boolean isArray = false;
    protected int code = -1;
    protected  String msg = "";
    public abstract void onResult(int code,String msg) throws Exception;
    public abstract Object parseObject(JSONObject jsonObject) throws Exception;
    public abstract Object parseArray(JSONArray jsonArray) throws Exception;

    public abstract void onFailed(int code, String msg);
    public abstract void onParsedData(Object data);
    public abstract void onCancelTask();



    public JsonCallback(boolean isArray, boolean toast) {
        this.isArray = isArray;
        // The toast flag is stored in the inherited showToast field.
        super.showToast = toast;
    }

    public Object parseResponse(String body) throws  Exception{
        JSONObject response = new JSONObject(body);
        code = response.optInt(codeKey);
        msg = response.optString(msgKey);
        onResult(code,msg);
        // isNull is true for a missing key as well as a JSON null, so {"code":100,"msg":"ok"}
        // sends the whole response object to parseObject.
        if (!response.isNull(dataKey)) {
            if (isArray) {
                // optJSONArray gives null when data is not an array, while getJSONObject below
                // throws JSONException when data is not an object.
                JSONArray jsonArray = response.optJSONArray(dataKey);
                return parseArray(jsonArray);
            } else {
                JSONObject jsonObject = response.getJSONObject(dataKey);
                return parseObject(jsonObject);
            }
        } else {
            return parseObject(response);
        }

    }



    @Override
    public void onCancel() {
        LogUtils.debug("HttpObserver inCancel");
        onCancelTask();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        onFailed(errorCode, message);
    }

    @Override
    public void onData(Object t) {
        // Exceptions from onParsedData are logged without any failure callback.
        try{
            // The value is passed on as received; parseResponse is not called here.
            onParsedData(t);
        }catch (Exception e){
            LogUtils.debug("JsonCallback onParsedData error: " + e);
        }
    }
}
