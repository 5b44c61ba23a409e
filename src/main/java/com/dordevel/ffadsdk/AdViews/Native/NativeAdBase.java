/*
 * Base for the native ad backends, which keeps the app's load and interaction listeners on top of
 * AdUnit. A backend loads its data, builds NativeAdData, then calls handleLoaded and after that
 * notifyLoadListener. Later, bindClickViews attaches the ad to views, and the backend reports
 * clicks and exposure through notifyClick and notifyExposed. Each notify method does nothing when
 * its listener is null or the unit is released. onResume and onPause do nothing here.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.Common.Util.AdUtils;
import com.dordevel.ffadsdk.FFCore.AdUnit;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import adconfig.AdItem;

public abstract class NativeAdBase extends AdUnit {

    protected  NativeAdLoadListener loadListener;//加载回调
    protected NativeAdInteractionListener interactionListener; //交互回调

    public NativeAdBase(Context context, int index, String appId, String adId, AdItem adItem, NativeAdLoadListener loadListener) {
        super(context, index, appId, adId, adItem);
        this.loadListener = loadListener;
    }

    public abstract void bindClickViews(FFNativeViewContainer parentView, List<View> clickViews, NativeAdInteractionListener listener);

    public void onResume() {

    }

    public void onPause() {

    }

    public void setInteractionListener(NativeAdInteractionListener iListener) {
        this.interactionListener = iListener;
    }


    protected void reportMaterials(ArrayList<NativeAdData> data) {
        // Runs only for a non-empty list when the ad item's type is 1, and uses only the first
        // entry. The title comes first, then each group URL for type 2 or the single URL for type
        // 1, joined with "," and URL-encoded. For title "A" and single URL "u", setAdContent gets
        // the encoded "A,u".
        if (data.size() > 0 && adData.getAdType() == 1) {
            NativeAdData da = data.get(0);
            int type = da.getType();
            ArrayList<String> materialsList = new ArrayList<>();
            materialsList.add(da.getTitle());
            if (type == 2) {
                for (int i = 0; i < da.getImageUrls().size(); i++) {
                    materialsList.add(da.getImageUrls().get(i));
                }
            } else if (type == 1) {
                materialsList.add(da.getImageUrl());
            }
            setAdContent(URLEncoder.encode(AdUtils.join(materialsList, ",")));
        }

    }
    /**
     * Records the materials and then calls the inherited onShown; the backends call this before
     * notifyLoadListener.
     */
    protected void handleLoaded(ArrayList<NativeAdData> data) {
        reportMaterials(data);
        super.onShown();
    }
    protected void notifyClick() {
        if (interactionListener != null && !released) {
            interactionListener.onClicked();
        }
    }
    protected void notifyLoadListener(ArrayList<NativeAdData> data) {
        if (loadListener != null && !released) {
            loadListener.onAdLoaded(data);
        }
    }
    protected void notifyExposed() {
        if (interactionListener != null && !released) {
            interactionListener.onExposed();
        }
    }
}
