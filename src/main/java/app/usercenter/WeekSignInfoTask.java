package app.usercenter;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import callback.RequestCallback;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.FYSignInfo;
import com.tortemex.fread.usercenter.model.WeekInfo;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到信息
 */

public class WeekSignInfoTask extends ApiRequest {

    private Context context;

    public WeekSignInfoTask(AppCompatActivity activity, RequestCallback listener) {
        super(activity, listener);
        // The activity is kept so a 152 response can open the user center from it.
        this.context = activity;
        String url = AppConstants.getApiHost() + "/api/user/weekSignInInfo";
        Map<String, String> params = new HashMap<>();
        // Both puts use the same key, so the map ends up with one entry.
        params.put("", "");
        params.put("", "");
        requestGet(url, params, AppContextHolder.context.getString(R.string.fy_load_data));
    }


    @Override
    public boolean interceptResponse(int status, String msg, Object data) {
        if (status == 152) {
            AppConstants.openUserCenter(context);
            if (listener != null) {
                listener.onFailure(msg);
            }
        }
        if (status == 142) {
            if (listener != null) {
                listener.onFailure(msg);
            }
        }
        if (status == 100) {
            if (listener != null) {
                listener.onSuccess(data);
            }
        } else if (status != 152 && status != 142 && listener != null) {
            listener.onFailure(msg);
        }
        return true;
    }

    @Override
    public Object parseObject(JSONObject data) throws JSONException {
        try {
            FYSignInfo signInfo = new FYSignInfo();
            // Missing numeric fields read as 0 and missing strings as empty.
            signInfo.setSignInNum(data.optInt("signInNum"));
            signInfo.setUnSignNum(data.optInt("unSignNum"));
            signInfo.setSignGetScrolls(data.optInt("signGetScrolls"));
            signInfo.setSignBalance(data.optInt("signBalance"));
            signInfo.setSignExplain(data.optString("signExplain"));
            signInfo.setSignStatus(data.optInt("signStatus"));
            JSONArray weekInfo_arr = data.optJSONArray("weekInfo");
            ArrayList<WeekInfo> weekInfos = new ArrayList<>();
            // A missing weekInfo array makes length() throw, and the catch turns the whole result
            // into null.
            for (int i = 0; i < weekInfo_arr.length(); i++) {
                WeekInfo weekInfo = new WeekInfo();
                // A non-object element also throws here and discards the whole sign info, not just
                // that week.
                JSONObject weekInfo_obj = weekInfo_arr.getJSONObject(i);
                weekInfo.setWeekId(weekInfo_obj.optString("weekId"));
                weekInfo.setSubtitle(weekInfo_obj.optString("subtitle"));
                weekInfo.setTitle(weekInfo_obj.optString("title"));
                weekInfo.setStatus(weekInfo_obj.optInt("status"));
                weekInfos.add(weekInfo);
            }
            signInfo.setWeekInfos(weekInfos);
            return signInfo;
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (listener != null) {
            listener.onFailure(msg);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public void onSuccess(Object object) {
        if (listener != null) {
            listener.onSuccess(object);
        }
    }
}
