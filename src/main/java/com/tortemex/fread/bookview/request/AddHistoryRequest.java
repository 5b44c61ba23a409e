/*
 * Reports a reading position for a book to the server as a GET with the book id, chapter, offset
 * and read time, and then discards the reply. No callback is passed. Each hook returns null,
 * returns true or does nothing, so no result or error reaches the caller. The request is tied to
 * the activity's DESTROY event.
 */
package com.tortemex.fread.bookview.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHistoryRequest extends ApiRequest {


    public AddHistoryRequest(String bookId, int chapterNum, int offset,long readTime,AppCompatActivity activity) {
        super(activity, null);

        String url = AppConstants.getApiHost() + "/api/read/addHistory";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterNum", chapterNum+"");
        // elementNum is always sent as 1, so only the offset locates the position within the
        // chapter.
        params.put("elementNum", "1");
        params.put("elementOffset", offset+"");
        params.put("readTime",readTime+"");

        // 页面关闭即取消
        setLifecycleEvent(ActivityEvent.DESTROY);

        // Sending starts from the constructor, so creating the object is enough to fire the
        // request.
        requestGet(url, params, null);
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    public boolean interceptResponse(int responseCode, String responseMessage, Object object) {
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        return true;
    }

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onRequestCancel() {

    }

}
