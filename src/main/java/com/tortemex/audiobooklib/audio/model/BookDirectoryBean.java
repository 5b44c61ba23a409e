/*
 * Mutable bean for one episode, serializable so it can travel in Intents or Bundles and inside
 * events such as BuySuccessEvent. The VIP and paid flags are kept as ints but exposed as booleans.
 * Two public flags carry playback state that callers set.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * 有声书的一集：目录信息、播放地址和上次播放进度
 */
public class BookDirectoryBean implements Serializable {
    /**
     * Playback state set by callers rather than the server; because the fields are non-transient,
     * they are serialized along with the rest.
     */
    public boolean isPLaying;
    public boolean isPrepared;
    private int chapterNum;
    private String chapterId;
    private String chapterName;
    // 服务端以 1/0 表示
    private int isVipChapter;
    private int isPay;
    private String createTime;
    private String url;
    private long duration;
    private long progress;

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public boolean getIsVipChapter() {
        // Only exactly 1 counts as true; 0, 2 or -1 all read as false.
        return isVipChapter == 1;
    }

    public void setIsVipChapter(boolean isVipChapter) {
        // Stores 1 or 0 so the value reads back the same through the getter.
        this.isVipChapter = isVipChapter ? 1 : 0;
    }

    public boolean getIsPay() {
        // Same rule as the VIP flag: true only for 1.
        return isPay == 1;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay ? 1 : 0;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
