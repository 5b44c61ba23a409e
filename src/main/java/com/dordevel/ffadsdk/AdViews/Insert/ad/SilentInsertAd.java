/*
 * Adds nothing to CustomInsertAd: the constructor passes every argument up, so loading, display
 * and reporting are identical.
 */
package com.dordevel.ffadsdk.AdViews.Insert.ad;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Insert.InsertListener;

import adconfig.AdItem;

/**
 * 代码类（type 2）插屏，展示方式与平台自有插屏相同
 */
public class SilentInsertAd extends CustomInsertAd {

    public SilentInsertAd(Context context, int adIndex, String appId, String adId, AdItem adItem, InsertListener listener) {
        super(context, adIndex, appId, adId, adItem, listener);
    }
}
