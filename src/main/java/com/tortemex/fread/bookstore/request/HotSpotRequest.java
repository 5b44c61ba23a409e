/*
 * Posts for a page of hot-spot entries and parses the "hotSpotInfo" array of the response into
 * HotSpotInfo objects. Page 0 passes the fy_load_data text as the third argument, and later pages
 * pass null. interceptResponse sends code 100 to the listener's onSuccess and code 183 to
 * onHotSpotError, a hook on HotSpotListener. It returns false for any other code or when the
 * listener is null. The constructor accepts only a HotSpotListener, which is why the cast for code
 * 183 holds.
 */
package com.tortemex.fread.bookstore.request;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.HotSpotInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import callback.RequestCallback;
import app.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 对应接口：/api/bookstore/hotSpot
 */
public class HotSpotRequest extends ApiRequest {

    public HotSpotRequest(final AppCompatActivity activity, HotSpotListener listener, int pageNo) {
        super(activity, listener);
        String host = AppConstants.getApiHost();
        String hot_spot_uri = "/api/bookstore/hotSpot";
        String url = host + hot_spot_uri;
        Map<String, String> params = new HashMap<>();
        // The page number is sent under "page" as text; page 0 is also the case that gets the
        // loading text.
        params.put("page", pageNo + "");
        if (pageNo == 0) {
            requestPost(url, params, AppContextHolder.context.getString(R.string.fy_load_data));
        } else {
            requestPost(url, params, null);
        }
    }

    /**
     * Creates a new Gson per call and deserializes each element separately, keeping the server's
     * order.
     */
    private ArrayList<HotSpotInfo> parseHotSpots(JsonArray infos) {
        ArrayList<HotSpotInfo> infoList = new ArrayList<>();
        Gson gson = new Gson();
        for (JsonElement element : infos) {
            infoList.add(gson.fromJson(element, HotSpotInfo.class));
        }
        return infoList;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object parseObject(JSONObject obj) throws Exception {
        if (obj != null) {
            // The org.json object is serialized and parsed again with Gson so the array can be
            // read as Gson elements.
            JsonObject jsonElement = new JsonParser().parse(obj.toString()).getAsJsonObject();
            // Without the key, or with a null obj, the result is null rather than an empty list.
            if (jsonElement.has("hotSpotInfo")) {
                JsonArray array = jsonElement.getAsJsonArray("hotSpotInfo");
                ArrayList<HotSpotInfo> hotspots = parseHotSpots(array);
                return hotspots;
            }
        }
        return null;
    }

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public boolean shouldIgnoreError(String desc) {
        // Calls the listener with no null check, so a listener must be supplied.
        listener.onError(desc);
        return true;
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object singleDataObj) {
        // With a null listener, code 100 falls through the checks below and the method returns
        // false.
        if (code == 100) {
            if (listener != null) {
                listener.onSuccess(singleDataObj);
                return true;
            }
        }
        if (code == 183) {
            if (listener != null) {
                ((HotSpotListener) listener).onHotSpotError(desc);
                return true;
            }
        }

        // Returning false leaves codes other than 100 and 183 to the base class.
        return false;
    }

    /**
     * Adds a separate callback for code 183; by default it is reported like any other failure.
     */
    public interface HotSpotListener extends RequestCallback {
        default void onHotSpotError(String desc) {
            onFailure(desc);
        }
    }
}
