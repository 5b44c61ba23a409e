/*
 * Fetches six named feature switches from /api/user/newSwitchControl and caches each returned
 * switch item as JSON in preferences under its own key. The request is bound to the lifecycle
 * provider and sent with the common headers. The reply is turned back into text and parsed as a
 * list of SwitchItemBean. Failures and cancellation are ignored and the view is never called, so
 * the cached preferences are the only result.
 */
package com.tortemex.android.presenter;

import com.google.gson.JsonElement;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.commonlib.model.SwitchItemBean;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.http.request.RequestBuilder;
import com.tortemex.mvp.BasePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiListener;

public class SwitchControlPresenter extends BasePresenter<ApiListener> implements Cancelable {

    private static final String switchControlPath = "/api/user/newSwitchControl";
    private com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider;

    public SwitchControlPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    public void requestSwitches() {

        Map<String, Object> map = new HashMap<String, Object>();
        // The names go out as one comma-separated string; adding a switch means adding its name
        // both here and in the name checks in onSuccess.
        map.put("configKeys", "dordevelSwitch,coinSubVipSwitch,gameSwitch,authorOriginalSwitch,partnerSwitch,newBieSwitch");

        new RequestBuilder().newRequest().params(map).baseUrl(AppConstants.getApiHost()).path(switchControlPath).bindLifecycle(lifecycleProvider).headers(RequestHeaders.getHeaders()).build().execute(new JsonResultCallback<JsonElement>() {
            @Override
            public void onFailed(int code, String desc) {

            }

            @Override
            public void onCancelTask() {

            }

            @Override
            public void onSuccess(JsonElement jsonObject) {
                // A null element becomes an empty string before parsing, and the list checks below
                // cover a null or empty result.
                String json = jsonObject == null ? "" : jsonObject.toString();
                List<SwitchItemBean> list = FastJsonUtils.parseArray(json, SwitchItemBean.class);
                if (list != null && !list.isEmpty()) {
                    for (SwitchItemBean item : list) {
                        if (item == null) {
                            continue;
                        }
                        // Names must match exactly and case-sensitively. Null items and unknown
                        // names are skipped, and a later item with the same name overwrites the
                        // value stored earlier.
                        if ("dordevelSwitch".equals(item.getSwitchName())) {
                            // This key lacks the "Name" part that the other five keys carry, so
                            // readers must use it exactly as written here.
                            PreferenceUtils.putString("key_dordevelSwitchData", FastJsonUtils.toJsonString(item));
                        } else if ("coinSubVipSwitch".equals(item.getSwitchName())) {
                            PreferenceUtils.putString("key_coinSubVipSwitchNameData", FastJsonUtils.toJsonString(item));
                        } else if ("gameSwitch".equals(item.getSwitchName())) {
                            PreferenceUtils.putString("key_gameSwitchNameData", FastJsonUtils.toJsonString(item));
                        } else if ("authorOriginalSwitch".equals(item.getSwitchName())) {
                            PreferenceUtils.putString("key_authorOriginalSwitchNameData", FastJsonUtils.toJsonString(item));
                        } else if ("partnerSwitch".equals(item.getSwitchName())) {
                            PreferenceUtils.putString("key_partnerSwitchNameData", FastJsonUtils.toJsonString(item));
                        } else if ("newBieSwitch".equals(item.getSwitchName())) {
                            PreferenceUtils.putString("key_newBieSwitchNameData", FastJsonUtils.toJsonString(item));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {

    }
}
