/*
 * Fetches the batch chapter purchase options for an audiobook from getBuyBatchChapter. The request
 * is bound to an activity and passes the fy_load_of_the_text string to requestGet. It sends the
 * same parameters as BatchChapterQueryRequest, and the two differ only in base class and in that
 * activity and text.
 */
package audiobook;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import app.AppContextHolder;
import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量预览
 */
public class BatchChapterInfoRequest extends ApiRequest {
    public BatchChapterInfoRequest(AppCompatActivity context, int isNoTip, String bookId, String chapterId, RequestCallback listener) {
        super(context, listener);
        String url = AppConstants.getApiHost() + "/api/audiobook/getBuyBatchChapter";
        Map<String, String> params = new HashMap<>();
        // The isNoTip argument is sent under the key "type", so isNoTip 1 becomes type=1.
        params.put("type", String.valueOf(isNoTip));
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        // The message is read through AppContextHolder.context, not through the activity passed
        // in.
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_load_of_the_text));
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
