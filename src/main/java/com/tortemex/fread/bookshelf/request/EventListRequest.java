/*
 * Fetches the bookshelf event list with a GET and picks at most one event, returning it with its
 * image downloaded to a local cache file. Shown event ids are kept in preferences as an &-joined
 * string, together with the day they were last stored. On that same day only events not yet listed
 * are offered; on a different day the first event is chosen and the stored list restarts with it.
 * Reply codes other than 100 and transport errors go to the callback's onError, and onSuccess
 * passes the parsed event on.
 */
package com.tortemex.fread.bookshelf.request;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookshelf.model.EventInfo;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.SessionApiRequest;
import com.tortemex.fread.framework.exception.NetworkException;
import com.tortemex.fread.framework.exception.SdcardException;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListRequest extends SessionApiRequest {

    public EventListRequest(AppCompatActivity activity, callback.RequestCallback listener) {
        super(activity, listener);

        String url = AppConstants.getApiHost() + "/api/bookshelf/getEventList";

        HashMap<String, String> param = new HashMap<>();

        get(url, param, "");
    }

    @Override
    public boolean interceptResult(int code, String msg, Object obj) {
        // Any code but 100 goes to onError with the server message, and returning true marks the
        // result as handled here.
        if (code != 100) {
            if (requestCallback != null) {
                requestCallback.onError(msg);
            }
            return true;
        }

        return false;
    }

    @Override
    public Object parseObject(JSONObject obj) throws JSONException, SdcardException
            , NetworkException {

        // The request is always a GET, so every reply is parsed.
        {
            List<EventInfo> eventList = new ArrayList<>();

            // getJSONArray throws JSONException when eventList is absent, whereas an empty array
            // simply yields an empty list.
            JSONArray array = obj.getJSONArray("eventList");

            for (int i = 0; i < array.length(); i++) {
                eventList.add(new EventInfo(array.getJSONObject(i)));
            }

            //id显示逻辑代码
            String storedIds = PreferenceUtils.getString("SHELF_EVENTIDS_KEY");
            String[] ids;
            // A missing or empty stored string gives zero ids, because splitting an empty string
            // would produce one empty id.
            if (TextUtils.isEmpty(storedIds)) {
                ids = new String[0];
            } else {
                ids = storedIds.split("&");
            }

            // This is -1 when nothing is stored, and it is compared with today's day value below.
            long showTime = PreferenceUtils.getLong("SHELF_EVENT_SHOWTIME_KEY", -1L);

            // On the same day as the last stored show, events are walked in order and ids already
            // stored are skipped; for example, with stored "a&b" and events a, b, c, event c is
            // stored as "a&b&c" and its image is fetched.
            if (CommonUtils.getDayOfTime(CommonUtils.getCurrentTime()) == showTime) {
                for (int i = 0; i < eventList.size(); i++) {
                    EventInfo eventInfo = eventList.get(i);

                    boolean isEventIdShow = true;
                    for (int j = 0; j < ids.length; j++) {
                        if (ids[j].equals(eventInfo.getEventId())) {
                            isEventIdShow = false;
                            break;
                        }
                    }

                    if (isEventIdShow) {
                        // The id is stored and the local array grown before the download. An event
                        // whose image fails is therefore still counted as shown, and the loop
                        // moves on to the next unseen one.
                        markEventShown(ids, eventInfo.getEventId());
                        ids = Arrays.copyOf(ids, ids.length + 1);
                        ids[ids.length - 1] = eventInfo.getEventId();
                    } else {
                        continue;
                    }

                    String picPath = cacheEventImage(eventInfo.getPicUrl());

                    // Returns the first unseen event whose image downloaded; if none succeeds,
                    // control falls through to the final return null.
                    if (picPath != null) {
                        eventInfo.setPicPath(picPath);
                        return eventInfo;
                    }
                }
            } else {

                // An empty eventList gives no event.
                if (eventList.isEmpty()) {
                    return null;
                }
                EventInfo eventInfo = eventList.get(0);
                // Passing an empty array resets the stored ids to just this event and stamps
                // today, so a new day restarts the list; for example, stored "a&b" from an earlier
                // day with first event x becomes "x".
                markEventShown(new String[0], eventInfo.getEventId());

                String picPath = cacheEventImage(eventInfo.getPicUrl());

                // A failed download returns null without trying later events, even though this
                // event's id is already stored.
                if (picPath != null) {
                    eventInfo.setPicPath(picPath);
                    return eventInfo;
                }
            }

        }

        return null;
    }

    @Override
    public boolean interceptError(String msg) {
        if (requestCallback != null) {
            requestCallback.onError(msg);
        }
        return true;
    }

    @Override
    public void onSuccess(Object obj) {
        if (requestCallback != null) {
            requestCallback.onSuccess(obj);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    private String cacheEventImage(String url) throws SdcardException, NetworkException {
        // The file name comes from getMd5 of the URL, so the same URL maps to the same path under
        // the SD card's fread/cache folder.
        final String path = CommonUtils.getSdcardPath() + "/fread/cache/" + CommonUtils.getMd5(url
        ) + ".jpg";
        // downloadSync's boolean alone decides the result; the callback's methods are left empty.
        boolean isDownloadOk = downloadSync(url, path, new callback.DownloadCallback() {
            @Override
            public void onProgress(long total, long progress) {

            }

            @Override
            public void onSuccess(Object filePath) {

            }

            @Override
            public void onError(String error) {

            }
        });
        return isDownloadOk ? path : null;
    }

    /**
     * Writes the ids followed by eventId, joined with &; for example, ["a","b"] and "c" give
     * "a&b&c". It also records today's day as the show time.
     */
    private void markEventShown(String[] ids, String eventId) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            builder.append(ids[i] + "&");
        }
        PreferenceUtils.putString("SHELF_EVENTIDS_KEY", builder.append(eventId).toString());
        //显示更新为当前时间
        PreferenceUtils.putLong("SHELF_EVENT_SHOWTIME_KEY", CommonUtils.getDayOfTime(CommonUtils.getCurrentTime()));
    }
}
