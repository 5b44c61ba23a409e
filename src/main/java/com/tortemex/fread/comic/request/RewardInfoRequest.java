/*
 * Fetches the reward data of a comic and parses it into a RewardInfo holding the account, the
 * recharge URL, the list of users with their reward amounts and the available reward options, then
 * passes it to the listener. interceptResponse always returns false, leaving dispatch to
 * ApiRequest, and both listener hooks null-check the listener before calling it.
 */
package com.tortemex.fread.comic.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.RewardInfo;

import app.AppContextHolder;

import callback.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardInfoRequest extends ApiRequest{

    public RewardInfoRequest(AppCompatActivity activity, String comicId, RequestCallback listener) {
        super(activity,listener);
        String url= AppConstants.getApiHost()+"/api/comic/bookstore/rewardInfo";
        Map<String,String> params=new HashMap<>();
        params.put("comicId",comicId);

        requestGet(url,params,AppContextHolder.context.getString(R.string.fy_load_data));
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        try{
            RewardInfo rewardInfo=new RewardInfo();
            // Any code other than 100 yields an empty RewardInfo with no lists set.
            if(responseCode==100){
                // userInfo, userInfoList and rewardInfoList are all required: if any of them is
                // missing, getJSONObject or getJSONArray throws, the catch logs it, and the whole
                // result becomes null, discarding anything already parsed.
                JSONObject userInfo=jsonObject.getJSONObject("userInfo");
                rewardInfo.setAccount(userInfo.optString("account"));
                rewardInfo.setRechargeUrl(userInfo.optString("rechargeUrl"));

                JSONArray userInfoList=jsonObject.getJSONArray("userInfoList");
                List<RewardInfo.FYUserInfo> fyUserInfos=new ArrayList<>();
                // One FYUserInfo is built per entry in server order, and missing fields default to
                // empty strings or 0 through optString and optInt.
                for(int i=0;i<userInfoList.length();i++){
                    JSONObject userInfoObject=userInfoList.getJSONObject(i);
                    RewardInfo.FYUserInfo fyUserInfo=new RewardInfo.FYUserInfo();
                    fyUserInfo.setUsername(userInfoObject.optString("username"));
                    fyUserInfo.setAvatarUrl(userInfoObject.optString("avatarUrl"));
                    fyUserInfo.setRewardMoney(userInfoObject.optString("rewardMoney"));
                    fyUserInfo.setNickname(userInfoObject.optString("nickname"));
                    fyUserInfo.setSex(userInfoObject.optInt("sex"));
                    fyUserInfo.setIsMonthly(userInfoObject.optInt("isMonthly"));
                    fyUserInfos.add(fyUserInfo);
                }
                rewardInfo.setUserInfos(fyUserInfos);

                JSONArray rewardInfoList=jsonObject.getJSONArray("rewardInfoList");
                List<RewardInfo.FYRewardPay> rewardPays=new ArrayList<>();
                // Each reward option keeps its amount as a string together with its id.
                for(int i=0;i<rewardInfoList.length();i++){
                    JSONObject rewardInfoObject=rewardInfoList.getJSONObject(i);
                    RewardInfo.FYRewardPay fyRewardPay=new RewardInfo.FYRewardPay();
                    fyRewardPay.setRewardMoney(rewardInfoObject.optString("rewardMoney"));
                    fyRewardPay.setRewardId(rewardInfoObject.optString("rewardId"));
                    rewardPays.add(fyRewardPay);
                }
                rewardInfo.setRewardPays(rewardPays);
            }
            return rewardInfo;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if(listener!=null){
            listener.onFailure(errorMessage);
        }
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        if(listener!=null){
            listener.onSuccess(object);
        }
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
