package com.tortemex.audiobooklib.audio.model;

/**
 * 请求播放页弹出购买框（或在无需弹框时直接购买）
 */
public class PlayDetailShowDialogEvent {
    private AudioBatchListInfo batchListInfo;
    private BookDirectoryBean playingBean;
    private int playPosition;
    private boolean needShow;

    public PlayDetailShowDialogEvent(AudioBatchListInfo batchListInfo, BookDirectoryBean playingBean, int playPosition, boolean needShow) {
        this.batchListInfo = batchListInfo;
        this.playingBean = playingBean;
        this.playPosition = playPosition;
        this.needShow = needShow;
    }

    public AudioBatchListInfo getBatchListInfo() {
        return batchListInfo;
    }

    public BookDirectoryBean getPlayingBean() {
        return playingBean;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public boolean isNeedShow() {
        return needShow;
    }
}
