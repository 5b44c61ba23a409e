/*
 * Sends a GET to /api/BICountInfoList with a flow_id, issued as soon as the object is constructed.
 * sendBiCount fires one such request with a callback that ignores both outcomes. No data is built
 * from the response, because parseObject returns null and onSuccess does nothing.
 * shouldIgnoreError passes errors to the listener and reports them as handled. interceptResponse
 * returns false, so it takes over no response code.
 */
package com.tortemex.fread.bookstore.request;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tortemex.fread.bookstore.model.HotSpotInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import callback.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BiCountInfoRequest extends ApiRequest {

    public BiCountInfoRequest(final AppCompatActivity activity, RequestCallback listener, String flow_id) {
        super(activity, listener);
        String host = AppConstants.getApiHost();
        String biCountPath = "/api/BICountInfoList";

        String url = host + biCountPath;
        Map<String, String> params = new HashMap<>();
        params.put("flow_id", flow_id);
        requestGet(url, params, null);
    }

    /**
     * Deserializes each element of a Gson array into a HotSpotInfo, in order, with a new Gson
     * instance.
     */
    private ArrayList<HotSpotInfo> parseHotSpots(JsonArray infos) {
        ArrayList<HotSpotInfo> infoList = new ArrayList<>();
        Gson gson = new Gson();
        for (JsonElement element : infos) {
            infoList.add(gson.fromJson(element, HotSpotInfo.class));
        }
        return infoList;
    }

    /**
     * The constructor starts the request, so creating the object is enough; the result is
     * discarded.
     */
    public static void sendBiCount(AppCompatActivity activity, String flowId) {
        new BiCountInfoRequest(activity, new RequestCallback() {
            @Override
            public void onError(String desc) {
            }

            @Override
            public void onSuccess(Object data) {
            }
        }, flowId);
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        return null;
    }

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public boolean shouldIgnoreError(String desc) {
        listener.onError(desc);
        return true;
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object singleDataObj) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
