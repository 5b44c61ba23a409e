/*
 * Immutable event carrying the purchase type, the play position at the time of purchase and the
 * episode then playing. Values are stored as given, null included.
 */
package com.tortemex.audiobooklib.audio.model;

/**
 * 购买成功：购买方式、购买时播放的位置和那一集
 */
public class BuySuccessEvent {
    private int type;
    private int playPosition;
    private BookDirectoryBean playingBean;

    public BuySuccessEvent(int type, int playPosition, BookDirectoryBean playingBean) {
        this.type = type;
        this.playPosition = playPosition;
        this.playingBean = playingBean;
    }

    public int getType() {
        return type;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public BookDirectoryBean getPlayingBean() {
        return playingBean;
    }
}
