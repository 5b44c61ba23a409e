/*
 * Adds an empty placeholder ad to a parent layout. It builds an FFEmptyAdView for that parent,
 * attaches the caller's show listener, and then adds the view to the parent.
 */
package com.dordevel.ffadsdk.Common.Util;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.ViewGroup;

import com.dordevel.ffadsdk.FFCore.layout.FFAdView;
import com.dordevel.ffadsdk.FFCore.layout.FFEmptyAdView;

public class AdViewHelper {
    public static void showEmptyAd(@NonNull Context context,@NonNull ViewGroup parent,@NonNull FFAdView.AdShowListener adListener) {
        FFAdView emptyAdView = new FFEmptyAdView(context,parent);
        emptyAdView.setAdShowListener(adListener,true);
        parent.addView(emptyAdView);
    }
}
