/*
 * Sends batches of analytics events to the collection endpoint as a JSON array over one request
 * queue, and reports the outcome to a single listener. create builds the only instance and keeps
 * the queue and listener from its first call. loadData serialises the list and posts it. Its
 * response or error callback then notifies the listener and clears the static loading flag that
 * getIsLoading exposes. sendEvent is the entry point by event type and hands the list to loadData.
 */
package com.tortemex.analytics;

import android.content.Context;

import com.tortemex.analytics.bean.EventDto;
import com.tortemex.analytics.net.core.RequestQueue;
import com.tortemex.analytics.net.core.Response;
import com.tortemex.analytics.net.core.Tools.JsonArrayRequest;
import com.tortemex.analytics.net.core.Tools.Volley;
import com.tortemex.analytics.net.core.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.json.JSONArray;

class FyNetHelper {

    /**
     * Static and set only by the constructor, so it holds the listener passed to the first create
     * call; both callbacks in loadData read it.
     */
    private static OnNetResponseListener responseListener;
    private static FyNetHelper instance;
    private RequestQueue queue;
    /**
     * Set true when loadData starts and set false by either callback after the listener runs;
     * being static, it describes the single instance's latest request.
     */
    private static boolean isLoading = false;

    private FyNetHelper(Context context , OnNetResponseListener listener) {
        FyNetHelper.responseListener = listener;
        queue = Volley.newRequestQueue(context);
    }

    public static FyNetHelper create(Context context, OnNetResponseListener listener) {

        // The outer check skips the lock once the instance exists, and the inner check stops two
        // racing threads from each building one; context and listener passed on later calls are
        // ignored.
        if (instance == null) {
            synchronized (FyNetHelper.class) {
                if (instance == null) {
                    instance = new FyNetHelper(context,listener);
                }
            }
        }

        return instance;
    }

    /**
     * 得到当前的请求状态。
     *
     * @return 返回true正在请求，返回false没有请求。
     */
    public static boolean getIsLoading( ) {
        return isLoading;
    }

    /**
     * 以JSON数组的形式提交事件列表。
     *
     * @param events
     *            要提交的事件列表
     *
     */
    public void loadData(List<EventDto> events) {
        isLoading = true;
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        FyLogger.logWrite("request", "jsonArray list:" + events.toString());
        // The Gson text is parsed again into an org.json JSONArray because the request takes that
        // type as its body; a list of two events becomes a two-element array.
        String json = gson.toJson(events);
        try {
            // 1 为 POST 请求
            JsonArrayRequest jsonArrayRequest =
                    new JsonArrayRequest(1,
                            FyConstant.COLLECT_URL,
                            new JSONArray(json),
                            new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray jsonArray) {
                                    FyLogger.logWrite("FyEvent-->", jsonArray.toString());
                                    // The listener runs before the flag is cleared, so calling
                                    // getIsLoading inside onPushSuccess still returns true.
                                    responseListener.onPushSuccess();
                                    isLoading = false;
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            FyLogger.logWrite("FyEvent-->", "error");

                            responseListener.onPushFailed();
                            isLoading = false;
                        }
                    });;
            queue.add(jsonArrayRequest);
        } catch (Exception e) {

        }

    }

    /**
     * Every branch, including default, passes the list unchanged to loadData, so the type string
     * does not change what is sent.
     */
    public void sendEvent(String eventType, List<EventDto> eventList) {
        switch (eventType) {
            case "active":
                loadData(eventList);
                break;
            case "expose":
                loadData(eventList);
                break;
            case "event":
                loadData(eventList);
                break;
            default:
                loadData(eventList);
                break;
        }
    }
}
