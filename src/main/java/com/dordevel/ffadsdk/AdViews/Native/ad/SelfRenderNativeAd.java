/*
 * Builds a native ad from JSON content carried by the ad item itself, not from a third-party SDK.
 * onStarted reads the click URL and a material array and fills one NativeAdData. It passes that
 * through handleLoaded and the load listener, or reports error 10009 when the JSON cannot be
 * parsed. bindClickViews relies on the stored clickUrl: it waits for exposure through
 * AdViewHelper.showEmptyAd and makes each given view open that URL through UrlJumper.
 */
package com.dordevel.ffadsdk.AdViews.Native.ad;

import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.AdViews.Native.FFNativeViewContainer;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdBase;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdData;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdInteractionListener;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdLoadListener;
import com.dordevel.ffadsdk.Common.Util.AdViewHelper;
import com.dordevel.ffadsdk.Common.Util.UrlJumper;
import com.dordevel.ffadsdk.FFCore.AdResult;
import com.dordevel.ffadsdk.FFCore.layout.FFAdView;

import java.util.ArrayList;
import java.util.List;

import adconfig.AdItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfRenderNativeAd extends NativeAdBase {
    private String clickUrl;

    public SelfRenderNativeAd(Context context, int index, String appId, String adId, AdItem adItem, NativeAdLoadListener loadListener) {
        super(context, index, appId, adId, adItem, loadListener);
    }

    @Override
    public void bindClickViews(FFNativeViewContainer parentView, List<View> clickViews, NativeAdInteractionListener listener) {
        super.setInteractionListener(listener);
        // clickUrl stays null until onStarted has read the content, so binding before that only
        // stores the listener.
        if (clickUrl != null) {
            AdViewHelper.showEmptyAd(context, parentView, new FFAdView.AdShowListener() {
                @Override
                public void onAdExposed() {
                    notifyExposed();
                    sendExposure();
                }

                @Override
                public void onAdHidden() {

                }
            });
            for (int i = 0; i < clickViews.size(); i++) {
                final View view = clickViews.get(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tracking and the app callback run before UrlJumper opens the click URL.
                        onClicked();
                        notifyClick();
                        UrlJumper.getInstance().jump(context, clickUrl);
                    }
                });
            }
        }
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        NativeAdData nad = new NativeAdData();
        try {
            String content = adData.getContent();
            JSONObject jo = new JSONObject(content);
            clickUrl = jo.optString("clickthrough");
            JSONArray materialsArray = jo.getJSONArray("data");
            String style = adData.getStyle();
            ArrayList<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < materialsArray.length(); i++) {
                JSONObject jMaterial = materialsArray.optJSONObject(i);
                int type = jMaterial.optInt("type");
                // Material type 0 is an image and 1 is text; other types are skipped. Later
                // entries overwrite earlier ones, so the last text becomes the title.
                switch (type) {
                    case 0: // 图片
                        // In the group style each image URL is collected and width and height stay
                        // 0; otherwise the last image sets imageUrl and its size, as type 1. In a
                        // non-group style, the data [{type 1, content "T"}, {type 0, content "u",
                        // w 640, h 320}] gives title T, image u, 640 by 320, type 1 and an empty
                        // imageUrls.
                        if (style.equals("I_GROUP_IMAGE_FLOW")) {
                            imageUrls.add(jMaterial.optString("content"));
                            nad.setType(2);
                        } else {
                            nad.setImageUrl(jMaterial.optString("content"));
                            nad.setHeight(jMaterial.optInt("h"));
                            nad.setWidth(jMaterial.optInt("w"));
                            nad.setType(1);
                        }
                        break;
                    case 1: // 文案
                        nad.setTitle(jMaterial.optString("content"));
                        break;
                }
            }
            nad.setSourceName(adData.getIconText());
            nad.setImageUrls(imageUrls);
        } catch (JSONException e) {
            // Setting nad to null keeps the finally block from delivering half-built data after
            // the failure has been reported.
            nad = null;
            onLoadFailed(new AdResult(10009, "自渲染出错"));
        } finally {
            if (nad != null) {
                ArrayList<NativeAdData> models = new ArrayList<>();
                models.add(nad);
                handleLoaded(models);
                notifyLoadListener(models);
            }
        }
    }
}
