/*
 * Mutable bean for one splash ad: its type, image or video media, three kinds of link, how long it
 * shows and the window in which it is valid. Every field has a getter and a setter, and no value
 * is checked.
 */
package com.tortemex.android.model;

/**
 * 开屏广告
 */
public class AdInfo {
    private String adType;
    private String imgUrl;
    private String videoUrl;
    private String linkUrl;
    private String extLinkUrl;
    private String nativeUrl;
    /**
     * Stored as an int while the validity bounds are longs; the class attaches no unit to any of
     * them.
     */
    private int showTime;
    /**
     * Start and end of the validity window. Nothing here checks that start comes first or compares
     * either bound with the current time.
     */
    private long validStartData;
    private long validEndData;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getExtLinkUrl() {
        return extLinkUrl;
    }

    public void setExtLinkUrl(String extLinkUrl) {
        this.extLinkUrl = extLinkUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public long getValidStartData() {
        return validStartData;
    }

    public void setValidStartData(long validStartData) {
        this.validStartData = validStartData;
    }

    public long getValidEndData() {
        return validEndData;
    }

    public void setValidEndData(long validEndData) {
        this.validEndData = validEndData;
    }
}
