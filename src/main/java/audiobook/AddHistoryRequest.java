/*
 * Reports audiobook play progress by sending bookId and chapterId as a GET to the addHistory API
 * through the request base that needs no activity. Results go to the supplied RequestCallback:
 * parsed data through onSuccess and error messages through shouldIgnoreError.
 */
package audiobook;

import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.fread.commonlib.external.ActivityFreeRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有声书  上报播放进度
 */
public class AddHistoryRequest extends ActivityFreeRequest {
    public AddHistoryRequest(String bookId,String chapterId,RequestCallback listener) {
        super(listener);
        String url = AppConstants.getApiHost() + "/api/audiobook/addHistory";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        requestGetNoActivity(url, params);
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object object) {
        return false;
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        // A successful response code yields an AudioBatchListInfo built from the body, and any
        // other code yields null.
        if (responseCode == successCode) {
            return new AudioBatchListInfo(object);
        }
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        // The listener is called without a null check, so it must not be null.
        listener.onFailure(msg);
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        listener.onSuccess(object);
    }

    @Override
    public void onRequestCancel() {

    }

}
