/*
 * Fetches share content for a source id by POSTing id and a fixed shareType of "0", with a loading
 * tip. interceptResponse leaves every code to the base class. For code 100, parseObject copies
 * title, content, iconUrl and linkUrl from the adInfo object into a NewShareInfo, setting each one
 * only when it is non-empty.
 */
package app.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.NewShareInfo;

import callback.RequestCallback;
import app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoRequest extends ApiRequest {

    private Context context;


    public ShareInfoRequest(AppCompatActivity activity, String sourceId, RequestCallback listener) {
        super(activity, listener);
        // Keeps the activity passed in, in addition to what the base constructor receives.
        this.context = activity;
        String url = AppConstants.getApiHost() + "/api/user/getShareInfo";
        Map<String, String> params = new HashMap<>();
        params.put("id", sourceId);
        params.put("shareType", "0");
        String loadingTip = AppContextHolder.context.getString(R.string.geting_data);
        requestPost(url, params, loadingTip);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object response) {

        // Returns false for every code, so no code is handled here.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        if (listener != null) {
            listener.onError(message);
        }
        // Returns false after forwarding the message.
        return false;
    }

    @Override
    public void onSuccess(Object response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public Object parseObject(JSONObject jsonData) throws JSONException {
        try {
            NewShareInfo shareInfo = new NewShareInfo();
            // Any other code returns an unfilled NewShareInfo rather than null.
            if (responseCode == 100) {
                // getJSONObject throws when "adInfo" is missing; the catch below then returns
                // null.
                JSONObject adInfo = jsonData.getJSONObject("adInfo");
                // An empty or missing field skips its setter, so NewShareInfo keeps whatever value
                // it had for that field.
                if (TextUtils.isEmpty(adInfo.optString("title"))) {
                } else {
                    shareInfo.setTitle(adInfo.optString("title"));
                }
                if (TextUtils.isEmpty(adInfo.optString("content"))) {
                } else {
                    shareInfo.setContent(adInfo.optString("content"));
                }
                if (TextUtils.isEmpty(adInfo.optString("iconUrl"))) {
                } else {
                    shareInfo.setIconUrl(adInfo.optString("iconUrl"));
                }
                if (TextUtils.isEmpty(adInfo.optString("linkUrl"))) {
                } else {
                    shareInfo.setLinkUrl(adInfo.optString("linkUrl"));
                }

            }
            return shareInfo;
        } catch (Exception e) {
            // Catches every exception, including a null body on code 100, prints it and falls
            // through to return null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
