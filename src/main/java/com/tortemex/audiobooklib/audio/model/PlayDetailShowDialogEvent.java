/*
 * Immutable event that bundles everything the play page needs to buy: the album, the batch list
 * info, the playing episode, its position, and whether to show the dialog. The constructor stores
 * each argument as given.
 */
package com.tortemex.audiobooklib.audio.model;

/**
 * 请求播放页弹出购买框（或在无需弹框时直接购买）
 */
public class PlayDetailShowDialogEvent {
    /**
     * 所购节目所属的专辑（购买信息按它请求）
     */
    private BookIBean book;
    private AudioBatchListInfo batchListInfo;
    private BookDirectoryBean playingBean;
    /**
     * Position of the playing episode, passed alongside it rather than derived from it.
     */
    private int playPosition;
    private boolean needShow;

    public PlayDetailShowDialogEvent(BookIBean book, AudioBatchListInfo batchListInfo, BookDirectoryBean playingBean, int playPosition, boolean needShow) {
        this.book = book;
        this.batchListInfo = batchListInfo;
        this.playingBean = playingBean;
        this.playPosition = playPosition;
        this.needShow = needShow;
    }

    public BookIBean getBook() {
        return book;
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
