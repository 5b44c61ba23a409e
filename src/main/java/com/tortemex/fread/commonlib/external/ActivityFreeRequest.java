/*
 * A request base built without an activity, so it has no lifecycle binding, and its GET helper
 * passes no loading message.
 */
package com.tortemex.fread.commonlib.external;

import java.util.Map;

import callback.RequestCallback;

public abstract class ActivityFreeRequest extends ApiRequest {
    public ActivityFreeRequest(RequestCallback listener) {
        super(null,listener);
    }

    @Override
    protected void handleResponse(Object data) throws Exception {
        super.handleResponse(data);
    }
    public void requestGetNoActivity(String url,Map parameters){
        this.requestGet(url,parameters,null);
    }

}
