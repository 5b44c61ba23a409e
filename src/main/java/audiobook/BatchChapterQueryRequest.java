/*
 * Queries the batch chapter purchase options from the getBuyBatchChapter API without an activity,
 * sending type, bookId and chapterId as a GET. A successful response code yields an
 * AudioBatchListInfo for the listener's onSuccess, and failure messages go to onFailure.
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
 * 批量预览
 */
public class BatchChapterQueryRequest extends ActivityFreeRequest {
    public BatchChapterQueryRequest(int type, String bookId, String chapterId, RequestCallback listener) {
        super(listener);
        String url = AppConstants.getApiHost() + "/api/audiobook/getBuyBatchChapter";
        Map<String, String> params = new HashMap<>();
        // The int type is sent as its decimal text, so 0 becomes "0".
        params.put("type", String.valueOf(type));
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
        if (responseCode == successCode) {
            return new AudioBatchListInfo(object);
        }
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        // The listener is called without a null check before true is returned, so it must be set.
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
