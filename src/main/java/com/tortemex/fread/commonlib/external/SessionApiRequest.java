/*
 * A BaseHttpRequest subclass for calls tied to the stored session. Every request gets common
 * parameters that carry the session id and the client identity, and a 152 reply can open the login
 * screen in place of the normal result handling.
 */
package com.tortemex.fread.commonlib.external;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.http.BaseHttpRequest;
import com.tortemex.android.routerlib.fyusercenter.FYUCenterService;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import callback.RequestCallback;
import app.router.RouterServices;

public abstract class SessionApiRequest extends BaseHttpRequest {
    public SessionApiRequest(AppCompatActivity lifecycle, RequestCallback listener) {
        super(lifecycle, listener);
    }

    @Override
    protected void handleResult(Object data) throws Exception{
        // Code 152 opens login only when showDialog is set. Every other case goes to the
        // base handling.
        if(resultCode==152 && showDialog){
            // If no user-center service is registered, a 152 reply is dropped with no further
            // handling.
            FYUCenterService service=RouterServices.getUCenterService();
            if(service!=null){
                service.openLogin(getActivity());
            }
        }else{
            super.handleResult(data);
        }

    }

    @Override
    public Map<String, String> createCommonParams() {
        Map<String,String> params=new HashMap<>();
        // The stored sessionKey preference is sent as a COOKIE entry of the form sessionid=value,
        // alongside the user agent as X-Client.
        params.put("COOKIE","sessionid=" + PreferenceUtils.getString("sessionKey"));
        params.put("X-Client",getXClient());
        return params;
    }

    public static String getXClient(){
        return RequestHeaders.getUserAgent();
    }


}
