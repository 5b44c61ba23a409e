/*
 * Buys a single audiobook chapter through the buyChapter API without an activity, sending bookId,
 * chapterId and isNoTip as a GET. No payload is parsed: onSuccess always passes null to the
 * listener, and failure messages go to onFailure.
 */
package audiobook;

import com.tortemex.fread.commonlib.external.ActivityFreeRequest;
import com.tortemex.fread.commonlib.external.AppConstants;

import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 单章购买
*/
public class BuyChapterRequest extends ActivityFreeRequest {

    public BuyChapterRequest(String bookId, int type, String chapterId, RequestCallback listener) {
        super(listener);
        String url = AppConstants.getApiHost() + "/api/audiobook/buyChapter";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        // The int is appended to an empty string, so 1 is sent as "1".
        params.put("isNoTip", type + "");
        requestGetNoActivity(url, params);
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
    public boolean shouldIgnoreError(String msg) {
        // Called without a null check, so the listener must be set.
        listener.onFailure(msg);
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        listener.onSuccess(null);
    }

    @Override
    public void onRequestCancel() {

    }

}
