package com.dordevel.ffadsdk.AdViews.Insert.ad;

public class SilentInsertAd {
}
