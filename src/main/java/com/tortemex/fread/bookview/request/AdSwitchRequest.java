/*
 * Asks the API host's "/api/ad/switch" endpoint whether ads are to be shown and turns the body
 * into an AdSwichInfo. The GET is sent from the constructor with no parameters and an empty third
 * argument, so creating the object starts the request. Response code 100 goes to the listener's
 * onSuccess, and any other code goes to onError.
 */
package com.tortemex.fread.bookview.request;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookview.model.AdSwichInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.AppConstants;
import callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述： 是否展示广告 的接口
 */

public class AdSwitchRequest extends ApiRequest {
	public AdSwitchRequest(  AppCompatActivity activity, RequestCallback listener) {
		super(activity, listener);
		String url = AppConstants.getApiHost() + "/api/ad/switch";
		Map<String, String> params = new HashMap<>();
		requestGet(url, params, "");
	}

	@Override
	public boolean interceptResponse(int responseCode, String message, Object data) {
		// Returns true to mark the response handled. With a null listener, false is returned and
		// nothing is called here.
		if (responseCode != 100) {
			if (listener != null) {
				listener.onError(message);
				return true;
			}
		} else {
			if (listener != null) {
				listener.onSuccess(data);
				return true;
			}
		}
		return false;
	}

	@Override
	public Object parseObject(JSONObject jsonObject) throws Exception {
		// Parse failures are passed on to the caller.
		return new AdSwichInfo(jsonObject);
	}

	@Override
	public boolean shouldIgnoreError(String message) {
		// Errors are forwarded to the listener and reported as handled.
		listener.onError(message);
		return true;
	}

	@Override
	public void onSuccess(Object data) {
		listener.onSuccess(data);
	}

	@Override
	public void onRequestCancel() {
	}

}
