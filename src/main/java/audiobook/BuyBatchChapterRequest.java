/*
 * Sends an audiobook purchase request tied to an activity and passes the fy_pay_in string to
 * requestGet. The overload chosen sets the endpoint: a String batchId buys a batch through
 * buyBatchChapter, and an int type buys one chapter through buyChapter. The response body is never
 * parsed, and on success the listener receives null.
 */
package audiobook;

import androidx.appcompat.app.AppCompatActivity;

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
 * 批量购买
 */
public class BuyBatchChapterRequest extends ApiRequest {
    public BuyBatchChapterRequest(String bookId, String batchId, String chapterId, AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        // Set before requestGet, so the value is already in place when the request is issued.
        this.dialogCancelable = false;
        String url = AppConstants.getApiHost() + "/api/audiobook/buyBatchChapter";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("batchId", batchId);
        params.put("chapterId", chapterId);
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_pay_in));
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        listener.onFailure(msg);
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        listener.onSuccess(null);
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object object) {
        return false;
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        return null;
    }

    @Override
    public void onRequestCancel() {

    }



    /**
     * For example, new BuyBatchChapterRequest("b", 1, "c", activity, listener) calls buyChapter
     * with isNoTip=1, not buyBatchChapter.
     */
    public BuyBatchChapterRequest(String bookId, int type, String chapterId, AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        this.dialogCancelable = false;
        String url = AppConstants.getApiHost() + "/api/audiobook/buyChapter";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        params.put("isNoTip", type + "");
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_pay_in));
    }

}
