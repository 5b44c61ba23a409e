/*
 * Builds a native-express ad from JSON content in the ad config rather than from a third-party
 * SDK. onStarted parses the content into adInfoBuilder, then creates the view, marks it shown,
 * attaches a click handler that opens the clickthrough URL, and reports load and render. A parse
 * failure ends in onLoadFailed with code 10009 before any view is created. render is empty because
 * rendering already happens in onStarted.
 */
package com.dordevel.ffadsdk.AdViews.NativeExpress.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dordevel.ffadsdk.AdViews.NativeExpress.BaseNativeExpressAd;
import com.dordevel.ffadsdk.AdViews.NativeExpress.NativeExpressListener;
import com.dordevel.ffadsdk.Common.Util.SdkLog;
import com.dordevel.ffadsdk.Common.Util.UrlJumper;
import com.dordevel.ffadsdk.FFCore.AdResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adconfig.AdItem;

public class SelfRenderNativeExpressAd extends BaseNativeExpressAd {


    public SelfRenderNativeExpressAd(Context context, int adIndex, String appId, String adId, AdItem adData, NativeExpressListener adViewListener) {
        super(context, adIndex, appId, adId, adData, adViewListener);
    }

    @Override
    public void render() {

    }

    protected void parseAdData(JSONObject adObject) throws JSONException {
        // Only these three styles are accepted, and any other throws JSONException. With data
        // [{type 1, content T}, {type 0, content a}] the title becomes T and the tags [a]; entries
        // of other types are skipped.
        switch (this.adData.getStyle()) {
            case "I_GROUP_IMAGE_INFO":
            case "I_SINGLE_IMAGE_INFO":
            case "I_IMAGE_TEXT_INFO":
                //填充图片
                adInfoBuilder.setImageUrl(this.adData.getIconText());
                adInfoBuilder.setSubtitle(this.adData.getStyle());
                //填充标题，描述
                try {
                    // If data is missing, optJSONArray returns null. The resulting
                    // NullPointerException, like a ClassCastException from a non-object element,
                    // is rethrown as JSONException and so becomes a load failure.
                    JSONArray arrayData = adObject.optJSONArray("data");
                    ArrayList<String> tags = new ArrayList<>();
                    for (int i = 0; i < arrayData.length(); i++) {
                        JSONObject item = (JSONObject) arrayData.opt(i);
                        int type = item.optInt("type");
                        if (type == 0) {
                            tags.add(item.optString("content"));
                            adInfoBuilder.setTags(tags);
                        } else if (type == 1) {//标题
                            adInfoBuilder.setTitle(item.optString("content"));
                        }
                    }
                } catch (Exception e) {
                    throw new JSONException(e.getMessage());
                }
                reportInfo();
                break;
            default:
                 throw new JSONException(this.adData.getStyle() + "不存在");
        }
    }

    @Override
    protected void sendExposure() {
        super.sendExposure();
        notifyExpose();
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        try {
            parseAdData(new JSONObject(adData.getContent()));
        } catch (JSONException e) {
            onLoadFailed(new AdResult(10009, e.getMessage()));
            return;
        }
        // The view is built from the parsed data before the click handler is attached, since
        // setClickListener uses nativeExpress.
        createNativeExpress();
        onShown();
        setClickListener();
        notifyLoaded();
        notifyRendered();
    }

    private void setClickListener() {
        nativeExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read again from the content on every click. optString gives an empty
                // string when clickthrough is absent, and then the click is neither counted nor
                // followed.
                String url = "";
                try {
                    JSONObject adObject = new JSONObject(adData.getContent());
                    url = adObject.optString("clickthrough");
                } catch (JSONException e) {
                }
                if (TextUtils.isEmpty(url)) {
                    SdkLog.debug("落地页地址为null");
                    return;
                }
                onClicked();
                notifyClick();
                UrlJumper.getInstance().jump(context, url);
            }
        });
    }


}
