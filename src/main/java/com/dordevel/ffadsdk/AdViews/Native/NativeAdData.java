/*
 * A plain holder for one loaded native ad's materials; the backends fill it and pass it in a list
 * to NativeAdLoadListener.onAdLoaded. The type field says which image field holds data: imageUrl
 * for 1, imageUrls for 2. It stays 0 when a backend sets neither.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import java.util.ArrayList;

public class NativeAdData {

    private int type; //1 单图 2 组图
    private String title; //广告标题
    private String desc; //广告描述
    /**
     * For Toutiao group ads this holds the last image's size; self-rendered group ads leave height
     * and width at 0.
     */
    private int height;//广告素材高度
    private int width;//广告素材宽度
    private String imageUrl; //图片地址
    /**
     * Self-render and Toutiao always set this list, so a single image leaves it empty. Baidu sets
     * it only for groups, so it may be null.
     */
    private ArrayList<String> imageUrls; //组图url
    private String sourceName; //广告来源标识
    private String extra;
    private int extraType;
    private int extraSize;

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}
