/*
 * Contract between callers and the audio player: status getters, commands for playback, chapters,
 * speed and timer, and the nested PlaybackListener through which objects added with addListener
 * receive player events.
 */
package com.tortemex.audiobooklib.audio;

import android.content.Context;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.TimeEntry;

import java.util.List;

/**
 * Playback operations that MusicService forwards to the player, and the base of PlaybackManager.
 * getPlayStatus returns an int state. MusicService treats 1 and 2 as playing and 3 as a
 * state it must not pause or reload in.
 */
public interface PlaybackControl {

    // 状态转发
    int getPlayStatus();
    long getTimerRemaining();
    long getProgress();
    long getDuration();
    long getPlayPosition();
    float getSpeed();
    float getVolume();
    BookIBean getBook();
    BookDirectoryBean getLocalChapter(Context context);
    void setPlayingIndex(int index);
    void clearListeners();
    int getTimerMode();
    int getPlayingIndex();

    void nextSpeed();
    void initSpeedOptions();
    void saveProgress();
    void resetPlayer();
    void initTimerOptions();
    /**
     * MusicService forwards listeners given here to the player and registers itself the same way
     * in its onCreate.
     */
    void addListener(PlaybackListener listener);
    void removeListener(PlaybackListener listener);
    boolean play();
    boolean pause();
    void release();
    boolean playChapters(List<BookDirectoryBean> chapters);

    boolean switchToChapter(BookDirectoryBean chapter);
    void selectChapter(BookDirectoryBean buyChapter, int type);
    void setCurrentChapter(BookDirectoryBean bookDirectoryBean);
    boolean playChapter(List<BookDirectoryBean> chapters, int position);
    BookDirectoryBean playPreviousChapter();
    /**
     * The next action in MusicService's control receiver passes true here.
     */
    BookDirectoryBean playNextChapter(boolean isAutoPlay);
    void setBook(BookIBean audioBookBean);
    void setPlayList(List<BookDirectoryBean> playList);
    void updateChapters(List<BookDirectoryBean> playList);
    boolean seekTo(long positionMs);
    void setAutoPlayEnabled(boolean enabled);
    boolean hasPrevious(boolean force);
    boolean hasNext(boolean force);
    void setSpeed(float playBackSpeed);
    void setTimer(TimeEntry time, boolean isCountDown);
    List<BookDirectoryBean> getChapterList();
    List<TimeEntry> getTimingList();
    List<Float> getSpeedOptions();


    /**
     * 回调
     */
    interface PlaybackListener {
        void onChapterLoaded(BookDirectoryBean currentChapter);

        /**
         * MusicService only stores these two flags.
         */
        void onStateChange(boolean hasPrevious, boolean hasNext);
        void onProgressUpdate(long currentPosition, long duration);
        void onTimerUpdate(long remaining, boolean timedOut);
        void onSpeedChange(float newSpeed);
        void onBufferingUpdate(long percent);

        /**
         * MusicService hides the floating window when previousChapter is null.
         */
        void onChapterSwitch(BookDirectoryBean previousChapter);
        void onChapterPrepared(BookDirectoryBean chapter);
        void onChapterStart(BookDirectoryBean chapter);

        /**
         * The parameter named chapterId is a whole BookDirectoryBean; MusicService reads its
         * isPrepared flag and chapter id.
         */
        void onPlayStateChanged( BookDirectoryBean chapterId, int state);
    }
}
