/*
 * Parses the same code, message and data JSON envelope as JsonCallback and also acts as an
 * UploadListener, passing each progress report unchanged to onProgressData. Unlike JsonCallback,
 * onData here runs parseResponse on the String body itself. Parsed data reaches onParsedData, and
 * a parse error reaches onFailed.
 */
package com.tortemex.http.callback;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tortemex.http.load.upload.UploadListener;

public abstract class JsonUploadCallback extends ApiCallback implements UploadListener {
    protected  int successCode = 100;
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
    public abstract void onProgressData(File path, long completeCount, long totalCount,float percent, int index, int totalFileCount);

    public JsonUploadCallback(boolean isArray) {
        this.isArray = isArray;
    }
    public JsonUploadCallback() {
        this.isArray = false;
    }

    public Object parseResponse(String body) throws  Exception{
        JSONObject response = new JSONObject(body);
        // code and msg are set before onResult and before data is parsed, so they keep the
        // envelope values even when a later step throws.
        code = response.optInt(codeKey);
        msg = response.optString(msgKey);
        onResult(code, msg);
        // A missing or null data key sends the whole envelope to parseObject.
        if (!response.isNull(dataKey)) {
            if (isArray) {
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
    public void onProgress(File path, long completeCount, long totalCount, float percent, int index, int totalFileCount) {
        onProgressData(path, completeCount, totalCount, percent, index, totalFileCount);
    }

    @Override
    public void onCancel() {
        onCancelTask();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        onFailed(errorCode, message);
    }

    @Override
    public void onData(Object t) {
        // The result must be a String body. A cast or parse failure is reported through
        // onFailed instead of onParsedData.
        Object result;
        try {
            String temp = (String)t;
            result = parseResponse(temp);
        }catch (Exception e){
            // code holds whatever parseResponse last stored: -1 if no body has been parsed yet and
            // this one is not valid JSON, or this envelope's code when onResult or the data
            // parsing threw.
            onFailed(code, e.getMessage());
            return;
        }
        // This call is outside the try, so an exception from onParsedData propagates to the caller
        // instead of becoming an onFailed call.
        onParsedData(result);
    }
}
