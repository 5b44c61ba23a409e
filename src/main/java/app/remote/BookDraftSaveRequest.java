/*
 * Saves a chapter draft by POSTing story, actor and title fields as soon as it is constructed,
 * with a saving message. Non-200 statuses and transport failures go to the callback's onError, and
 * a successful response reaches onSuccess as the raw JSONObject.
 */
package app.remote;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.base.BaseRequest;
import callback.RequestCallback;
import app.AppContextHolder;

import com.talnoria.tapRead.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件名：BookDraftSaveRequest
 * 描述：保存小说章节草稿
 */
public class BookDraftSaveRequest extends BaseRequest {
    public BookDraftSaveRequest(AppCompatActivity mContext, final RequestCallback callback, String storiesJson, String actorsJson, String chaptertitle, String bookId) {
        super(mContext, callback);
        if (bookId == null) {
            // A null id is sent as the literal path segment "newbook".
            bookId = "newbook";
        }
        String url = com.tortemex.fread.commonlib.external.AppConstants.getApiHost() + "/api/books/" + bookId + "/";
        Map<String, String> params = new HashMap<>();
        params.put("story", storiesJson);
        params.put("actors", actorsJson);
        params.put("title", chaptertitle);
        // Both JSON payloads are written to the log at error level.
        Log.e("story", storiesJson);
        Log.e("actors", actorsJson);
        post(url, params, AppContextHolder.context.getString(R.string.saving_the_data));
    }

    @Override
    public boolean handleStatus(int code, String message, Object data) {
        // Returns true only when it reported the error itself; a 200 status, or a missing
        // callback, returns false.
        if (code != 200) {
            if (callback != null) {
                callback.onError(message);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFailure(String message) {
        if (callback != null) {
            callback.onError(message);
        }
        return true;
    }
    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public Object parseResponse(JSONObject response) throws Exception {
        return response;
    }

    @Override
    public void onFinish() {

    }
}
