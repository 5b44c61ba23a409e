/*
 * Asks the API host, at /api/app/getApiUrl, for a report path tied to an activation type, then
 * sends a second request to that path on the same host. requestActiveApi sends the type, the
 * next-day flag, the channel info and an RSA-encrypted identity. On success it stores any
 * non-blank scheme under "Active_Scheme" and dispatches on the type. Types 1, 2 and 3 each pass
 * the returned apiUrl to their own reporter; any other type stores the scheme but sends no
 * follow-up request. Failures and cancellations are ignored at both stages.
 */
package com.tortemex.android.activeapi;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.httpservice.JsonResultCallback;
import com.tortemex.fread.commonlib.httpservice.RequestHeaders;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.RsaUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.http.request.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActiveApiClient {

    /**
     * type is captured by the callback, so it must stay final. isNextDay and channelInfo are
     * concatenated with "", so a null argument is sent as the text "null".
     */
    public void requestActiveApi(final int type, String isNextDay, String channelInfo) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type + "");
        params.put("isNextDay", isNextDay + "");
        params.put("channelInfo", channelInfo + "");
        // The identity is the system identity with the version tag appended, encrypted as one
        // string with the RSA public key before it is sent.
        String identity = RsaUtils.encryptWithPublicKey(CommonUtils.getSystemIdentity() + AppConstants.getAppVersionTag());
        params.put("identity", identity);

        new RequestBuilder().newRequest().baseUrl(AppConstants.getApiHost()).
                path("/api/app/getApiUrl").params(params).headers(RequestHeaders.getHeaders()).build().execute(new JsonResultCallback<ActiveApiBean>() {
            @Override
            public void onFailed(int code, String desc) {
            }

            @Override
            public void onCancelTask() {
            }

            @Override
            public void onSuccess(ActiveApiBean bean) {
                // Only a non-blank scheme overwrites the stored one, so an empty or missing scheme
                // leaves any earlier value in place.
                if (bean != null && !TextFormatUtils.isBlank(bean.getScheme())) {
                    PreferenceUtils.putString("Active_Scheme", bean.getScheme());
                }

                // A null bean still reaches the reporter, as a null URL, and the reporter's blank
                // check turns that into no request. An unmatched type such as 5 sends nothing
                // further.
                switch (type) {
                    case 1:
                        reportActiveUrlType1(bean != null ? bean.getApiUrl() : null);
                        break;
                    case 2:
                        reportActiveUrlType2(bean != null ? bean.getApiUrl() : null);
                        break;
                    case 3:
                        reportActiveUrlType3(bean != null ? bean.getApiUrl() : null);
                        break;
                }
            }
        });

    }

    private void reportActiveUrlType1(String url) {
        // A null or blank path means the server returned nothing to report, so no second request
        // is made.
        if (TextFormatUtils.isBlank(url))
            return;
        // The returned path is resolved against the same API host, but unlike the first request no
        // params or common headers are attached.
        new RequestBuilder().newRequest().baseUrl(AppConstants.getApiHost())
                .path(url).build().execute(new JsonResultCallback<ActiveApiBean>() {
            @Override
            public void onFailed(int code, String desc) {
            }

            @Override
            public void onCancelTask() {
            }

            @Override
            public void onSuccess(ActiveApiBean bean) {
            }
        });
    }

    private void reportActiveUrlType2(String url) {
        if (TextFormatUtils.isBlank(url))
            return;
        new RequestBuilder().newRequest().baseUrl(AppConstants.getApiHost())
                .path(url).build().execute(new JsonResultCallback<ActiveApiBean>() {
            @Override
            public void onFailed(int code, String desc) {
            }

            @Override
            public void onCancelTask() {
            }

            @Override
            public void onSuccess(ActiveApiBean bean) {
            }
        });
    }

    /**
     * 激活次日回传
     */
    private void reportActiveUrlType3(String url) {
        // Same flow as the other two reporters; it is used for the next-day report that
        // ActivePresenter sends with isNextDay "1".
        if (TextFormatUtils.isBlank(url))
            return;
        new RequestBuilder().newRequest().baseUrl(AppConstants.getApiHost())
                .path(url).build().execute(new JsonResultCallback<ActiveApiBean>() {
            @Override
            public void onFailed(int code, String desc) {
            }

            @Override
            public void onCancelTask() {
            }

            @Override
            public void onSuccess(ActiveApiBean bean) {
            }
        });
    }
}
