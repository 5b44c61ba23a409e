/*
 * Loads reward data for a book with a GET carrying bookId and a loading tip. Any code other than
 * 100 goes to onError. For code 100, parseObject reads the userInfo object (account and recharge
 * URL). It turns userInfoList into FYUserInfo entries and rewardInfoList into FYRewardPay entries,
 * in array order, and gathers everything into one RewardInfo.
 */
package app.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.RewardInfo;

import callback.RequestCallback;
import app.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardInfoRequest extends ApiRequest {

    public RewardInfoRequest(AppCompatActivity activity, String bookId, RequestCallback listener) {
        super(activity, listener);
        String url = AppConstants.getApiHost() + "/api/bookstore/rewardInfo";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        String tip = AppContextHolder.context.getString(R.string.fy_load_data);
        requestGet(url, params, tip);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object response) {

        if (code != 100 && listener != null) {
            listener.onError(message);
            return true;
        }
        return false;
    }

    @Override
    public void onSuccess(Object response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        if (listener != null) {
            listener.onError(message);
        }
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonData) throws JSONException {
        try {
            RewardInfo rewardInfo = new RewardInfo();
            // Any other code returns an empty RewardInfo rather than null.
            if (responseCode == 100) {
                // getJSONObject and getJSONArray throw when a key is missing; the catch below then
                // returns null for the whole result, never a partly filled one.
                JSONObject userInfo = jsonData.getJSONObject("userInfo");
                rewardInfo.setAccount(userInfo.optString("account"));
                rewardInfo.setRechargeUrl(userInfo.optString("rechargeUrl"));

                JSONArray userInfoList = jsonData.getJSONArray("userInfoList");
                List<RewardInfo.FYUserInfo> userInfos = new ArrayList<>();
                for (int i = 0; i < userInfoList.length(); i++) {
                    JSONObject jObject = userInfoList.getJSONObject(i);
                    RewardInfo.FYUserInfo reward = new RewardInfo.FYUserInfo();
                    reward.setUsername(jObject.optString("username"));
                    reward.setAvatarUrl(jObject.optString("avatarUrl"));
                    // rewardMoney is kept as a string exactly as sent.
                    reward.setRewardMoney(jObject.optString("rewardMoney"));
                    reward.setNickname(jObject.optString("nickname"));
                    // optInt gives 0 when sex or isMonthly is missing or not numeric.
                    reward.setSex(jObject.optInt("sex"));
                    reward.setIsMonthly(jObject.optInt("isMonthly"));
                    userInfos.add(reward);
                }
                rewardInfo.setUserInfos(userInfos);
                JSONArray rewardInfoList = jsonData.getJSONArray("rewardInfoList");
                List<RewardInfo.FYRewardPay> rewardPays = new ArrayList<>();
                for (int i = 0; i < rewardInfoList.length(); i++) {
                    JSONObject jObject = rewardInfoList.getJSONObject(i);
                    RewardInfo.FYRewardPay reward = new RewardInfo.FYRewardPay();
                    reward.setRewardMoney(jObject.optString("rewardMoney"));
                    reward.setRewardId(jObject.optString("rewardId"));
                    rewardPays.add(reward);
                }
                rewardInfo.setRewardPays(rewardPays);
            }
            return rewardInfo;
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
