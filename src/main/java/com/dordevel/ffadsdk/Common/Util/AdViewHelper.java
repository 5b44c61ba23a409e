package com.dordevel.ffadsdk.Common.Util;

import a.i0_2;

import android.content.Context;
import android.view.ViewGroup;

import com.dordevel.ffadsdk.FFCore.layout.FFAdView;
import com.dordevel.ffadsdk.FFCore.layout.FFEmptyAdView;

public class AdViewHelper {
    /**
     * Adds a placeholder ad view to parent. The listener is set before the view is attached.
     */
    public static void showEmptyAd(@i0_2 Context context,@i0_2 ViewGroup parent,@i0_2 FFAdView.AdShowListener adListener) {
        FFAdView emptyAdView = new FFEmptyAdView(context,parent);
        emptyAdView.setAdShowListener(adListener,true);
        parent.addView(emptyAdView);
    }
}
