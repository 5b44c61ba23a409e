/*
 * Activity that receives WeChat SDK results: it creates an IWXAPI with the id from
 * AppConstants.getPushToken(), lets handleIntent pass the launching intent to onReq or onResp, and
 * closes once a pay response arrives.
 */
package com.tortemex.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.android.R;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		wxApi = WXAPIFactory.createWXAPI(this, AppConstants.getPushToken());
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when this activity is reused for a new result.
		setIntent(intent);
		wxApi.handleIntent(intent, this);//必须调用此句话
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// Only the response type is checked, so a successful, cancelled or failed payment all just
		// close the screen.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			new Intent();
			finish();
		}

	}
}
