/*
 * Plays the chapters of one audiobook through a single shared ExoMediaPlayer and reports every
 * change to registered PlaybackListeners. Callers load a chapter list and an index (playChapter,
 * updateChapters, switchToChapter), then play() either resumes a paused stream or checks the
 * chapter's VIP and payment flags, starts a purchase or login request, or resets the player and
 * prepares the chapter URL asynchronously. Once prepared, it seeks to the chapter's saved
 * progress, reapplies the speed and starts a one-second handler loop. That loop refreshes the
 * progress and the sleep timer while the player is playing. onCompletion either advances, stops at
 * the last chapter, or ends playback for the end-of-chapter timer, and pause, play and seek save
 * the position through AudioBookCacheManager.
 */
package com.tortemex.audiobooklib.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.melrevia.common.utils.SpUtils;
import com.melrevia.common.utils.ToastUtils;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.NeedLoginEvent;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.audiobooklib.utils.BatchBuyHelper;
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.commonlib.database.dao.AudioBookCacheManager;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mediaplayer.library_exo.ExoMediaPlayer;
import com.tortemex.mediaplayer.library_exo.IMediaPlayer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地播放器，管理单首歌，包括上次播放的，手动设置的，本地缓存的信息
 */
public class AudioPlayer implements PlaybackControl, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built player;
     * release() sets it back to null, so the next getInstance creates a new one.
     */
    private volatile static AudioPlayer sInstance;
    /**
     * 播放实例
     */
    private ExoMediaPlayer mediaPlayer;

    /**
     * Kept for the singleton's lifetime and used for string resources, toasts and the purchase
     * helper.
     */
    private Context context;
    /**
     * 逻辑层传过来的章节信息
     */
    private List<BookDirectoryBean> chapters = new ArrayList<>();

    /**
     * 添加的播放回调
     */
    private List<PlaybackListener> callbacks = new ArrayList<>(2);

    /**
     * Index into chapters of the current chapter; restoreLastPlayed can leave it at -1,
     * getPlayingIndex reports negatives as 0, and getLocalChapter returns null whenever it is out
     * of range.
     */
    private int currentIndex = 0;
    /**
     * Index held before the last switch, -1 when there is none; seekTo compares it with
     * currentIndex to decide whether the next play() resumes.
     */
    private int previousIndex = -1;

    /**
     * Chapter most recently switched away from; onPrepared clears its isPLaying and isPrepared
     * flags once the new chapter actually starts.
     */
    private BookDirectoryBean previousBook;

    /**
     * True after a user-driven switch until the new chapter is prepared; while it is true,
     * onCompletion does not auto-advance even if a next chapter exists.
     */
    private boolean manualSwitch = false;

    /**
     * Current playback rate, reapplied in every onPrepared because reset() precedes each new
     * chapter; nextSpeed looks it up by exact Float equality in speeds.
     */
    private float speed = 1.0f;

    /**
     * When false, restoreLastPlayed and saveProgress return without doing anything.
     */
    private boolean autoPlayEnabled = true;
    BookIBean book;

    public final static int STATE_LOADING = 0;
    public final static int STATE_PREPARED = 1;
    public final static int STATE_PLAYING = 2;

    /**
     * Values kept in playStatus and sent through onPlayStateChanged: PREPARING while loading or
     * buying, PLAYING after prepare, RESUMED after resuming a pause, and STOPPED after pause,
     * completion or a failed load.
     */
    public final static int PLAY_STATUS_PREPARING = 0;
    public final static int PLAY_STATUS_PLAYING = 1;
    public final static int PLAY_STATUS_RESUMED = 2;
    public final static int PLAY_STATUS_STOPPED = 3;

    private int playStatus = PLAY_STATUS_STOPPED;

    /**
     * Sleep-timer options offered to the UI, built by initTimerOptions; entry 0 is the mode-0
     * entry that clearSleepTimer marks as checked again.
     */
    private List<TimeEntry> timeEntries;
    /**
     * Private copy of the chosen option made by setTimer, so counting down its time leaves the
     * option list's durations unchanged; mode 0 clears at once, mode 1 tracks the rest of the
     * chapter, mode 2 counts down one unit per tick.
     */
    private TimeEntry sleepTimer;
    /**
     * Raw list of Float values cycled by nextSpeed; getSpeedOptions hands it out as List<Float>.
     */
    private List speeds = new ArrayList();
    /**
     * True when the stream is held at a position, so play() calls start() to resume instead of
     * reloading and re-preparing the chapter.
     */
    private boolean isPaused;
    private static final int PROGRESS_MESSAGE = 100;
    /**
     * Handler built with the no-argument constructor, so it runs on the looper of the thread that
     * first creates the player; each message re-runs scheduleProgressTick only while the player
     * reports isPlaying, so the loop ends by itself after pause or completion and play() restarts
     * it.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_MESSAGE:
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        scheduleProgressTick();
                    }
                    break;

            }
        }
    };

    /**
     * Counts ticks from 1 to 5; scheduleProgressTick resets it to 0 on reaching 5 and then
     * increments.
     */
    private int progressTicks = 5;

    /**
     * Only buffering and completion listeners are set here; the prepared listener is attached anew
     * by each play() that loads a chapter.
     */
    public AudioPlayer(Context context) {
        this.context = context;
        mediaPlayer = new ExoMediaPlayer(context);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Reached from play() when a VIP chapter is unpaid and the user center is ready; it passes the
     * current book, the chapter and its index to BatchBuyHelper in batch mode, and playback is not
     * started here.
     */
    private void buyChapter(BookDirectoryBean bookDirectoryBean, int realIndex) {
        LogUtils.i("-----Player", "准备去购买");
        BatchBuyHelper batchBuyHelper = new BatchBuyHelper();
        batchBuyHelper.requestBuyInfo(BatchBuyHelper.BUY_MODE_BATCH, false, context, book, bookDirectoryBean, realIndex);
    }

    /**
     * The context matters only on the call that creates the instance; later calls return the
     * existing player and ignore their argument.
     */
    public static AudioPlayer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AudioPlayer.class) {
                if (sInstance == null) {
                    sInstance = new AudioPlayer(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Selects, without playing, the chapter stored by SpUtils as last played, or the first chapter
     * when nothing is stored; currentIndex is set to -1 first, so selectChapter records no
     * previous chapter.
     */
    private void restoreLastPlayed() {
        if (!autoPlayEnabled)
            return;
        currentIndex = -1;
        String sp_chapter = SpUtils.getLastPlayChapter(context);
        BookDirectoryBean last = FastJsonUtils.parseObject(sp_chapter, BookDirectoryBean.class);
        if (chapters != null && chapters.size() > 0) {
            if (last != null) {
                for (int i = 0; i < chapters.size(); i++) {
                    // The loop does not break, so if several chapters share the id the last match
                    // is selected; with no match currentIndex stays -1 and getLocalChapter returns
                    // null.
                    if (last.getChapterId().equals(chapters.get(i).getChapterId())) {
                        LogUtils.i("----Player", "从sp中读取:" + sp_chapter + "playnigIndex" + currentIndex);
                        selectChapter(last, i);
                    }
                }
            } else {
                selectChapter(chapters.get(0), 0);
            }
        }
    }

    /**
     * Sends the buffered position computed in onBufferingUpdate to each listener.
     */
    private void notifyProgress(long progress) {
        for (PlaybackListener item : callbacks) {
            item.onBufferingUpdate(progress);
        }
    }

    /**
     * 通知改变上一首和下一首的UI
     */
    private void notifyNavigationState(boolean prev, boolean next) {
        for (PlaybackListener item : callbacks) {
            item.onStateChange(prev, next);
        }
    }

    /**
     * 通知切换上一首按钮
     */
    private void notifyChapterStarted(BookDirectoryBean chapter) {
        // Fires onChapterLoaded; playPreviousChapter uses it after stepping back.
        for (PlaybackListener item : callbacks) {
            item.onChapterLoaded(chapter);
        }
    }

    /**
     * 通知切换章节
     */
    private void notifyChapterPlaying(BookDirectoryBean chapter) {
        // Fires onChapterStart for manual switches and for the end-of-list case in onCompletion.
        for (PlaybackListener item : callbacks) {
            item.onChapterStart(chapter);
        }
    }

    /**
     * 通知切换下一首按钮
     */
    private void notifyChapterPlayingNext(BookDirectoryBean chapter) {
        for (PlaybackListener item : callbacks) {
            item.onChapterStart(chapter);
        }
    }

    /**
     * 通知改变播放速度
     */
    private void notifySpeedChanged(float speed) {
        for (PlaybackListener item : callbacks) {
            item.onSpeedChange(speed);
        }
    }

    /**
     * onCompletion passes null here to tell listeners that there is no further chapter.
     */
    private void notifyChapterChanged(BookDirectoryBean chapter) {
        for (PlaybackListener item : callbacks) {
            item.onChapterSwitch(chapter);
        }
    }

    /**
     * The chapter may be null when currentIndex is out of range, for example after a failed load
     * with an empty list.
     */
    private void notifyStatusChanged(BookDirectoryBean chapter, int status) {
        for (PlaybackListener item : callbacks) {
            item.onPlayStateChanged(chapter, status);
        }
    }

    private void notifyProgressUpdate(long position, long total) {
        for (PlaybackListener item : callbacks) {
            item.onProgressUpdate(position, total);
        }
    }

    /**
     * 同步播放进度
     */
    private void updateProgress() {
        long position = getPlayPosition();
        long duration = getDuration();
        // Clamps the position to the duration, e.g. position 125000 with duration 120000 is
        // reported as 120000 of 120000.
        notifyProgressUpdate(position > duration ? duration : position, duration);
    }

    private void notifyTimeChanged(long time, boolean isTimeOut) {
        for (PlaybackListener item : callbacks) {
            item.onTimerUpdate(time, isTimeOut);
        }
    }

    /**
     * 刷新定时关闭的状态
     */
    private void tickSleepTimer(boolean advance) {
        // advance is true only from the one-second loop, so setTimer and seekTo refresh the
        // display without spending a second of a countdown.
        if (sleepTimer == null) {
            return;
        }
        switch (sleepTimer.getMode()) {
            // Mode 0 reports zero time and timed out, then resets the option list and drops the
            // timer.
            case 0:
                notifyTimeChanged(0, true);
                clearSleepTimer();
                break;
            case 1:
                // Mode 1 only reports duration minus position clamped at 0, e.g. 300000 - 290000 =
                // 10000, not timed out; the actual stop happens in onCompletion.
                long p1 = getPlayPosition();
                long duration = getDuration();
                long remainder = duration - p1;
                sleepTimer.setTime(remainder < 0 ? 0 : remainder);
                notifyTimeChanged(sleepTimer.getTime(), sleepTimer.getTime() > 0 ? false : true);
                break;
            case 2:
                // Mode 2 reports the value before decrementing it; from 900, the tick that reports
                // 1 sets 0 and the next tick reports 0, pauses and clears, so the countdown only
                // moves while ticks run during playback.
                notifyTimeChanged(sleepTimer.getTime(), sleepTimer.getTime() > 0 ? false : true);
                if (sleepTimer.getTime() <= 0) {
                    pause();
                    clearSleepTimer();
                } else if (advance) {
                    sleepTimer.setTime(sleepTimer.getTime() > 0 ? sleepTimer.getTime() - 1 : 0);
                }
                break;

        }
    }

    /**
     * 清除定时器副本
     */
    private void clearSleepTimer() {
        // Marks entry 0 checked and every other entry unchecked so the UI shows the timer as off.
        if (timeEntries != null && timeEntries.size() > 0) {
            for (int i = 0; i < timeEntries.size(); i++) {
                if (i == 0) {
                    timeEntries.get(i).isChecked = true;
                } else {
                    timeEntries.get(i).isChecked = false;
                }
            }
        }
        if (sleepTimer != null) {
            sleepTimer.isChecked = false;
            sleepTimer = null;
        }
    }


    /**
     * Runs one tick now, then queues the next one for 1000 ms later; removing pending messages
     * first keeps a single loop alive even when play, resume and the handler all call this.
     */
    private void scheduleProgressTick() {
        tickSleepTimer(true);
        updateProgress();
        if (progressTicks >= 5) {
            progressTicks = 0;
        }
        progressTicks++;
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler.sendEmptyMessageDelayed(PROGRESS_MESSAGE, 1000);
        }
    }

    @Override
    public void setPlayList(List<BookDirectoryBean> chapters) {
        // Appends to the existing list, unlike updateChapters, which replaces it; the list is
        // recreated if release() left it null.
        if (this.chapters == null) {
            this.chapters = new ArrayList<>();
        }
        if (chapters != null) {
            this.chapters.addAll(chapters);
        }
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void setTimer(final TimeEntry timeEntry, boolean force) {
        if (timeEntry == null) {
            return;
        }
        sleepTimer = new TimeEntry();
        sleepTimer.setTime(timeEntry.getTime());
        sleepTimer.setMode(timeEntry.getMode());
        sleepTimer.setShow(timeEntry.getShow());
        sleepTimer.isChecked = timeEntry.isChecked;
        tickSleepTimer(false);
    }

    @Override
    public float getVolume() {
        return mediaPlayer.getVolume();
    }

    @Override
    public long getDuration() {
        // Whenever a current chapter exists, its stored duration is used, even while playing, and
        // the player's duration is used only when none is selected; negatives become 0, and it
        // returns 0 after release.
        long duration = 0;
        if (mediaPlayer != null) {
            if (getLocalChapter(context) == null) {
                duration = mediaPlayer.getDuration();
            } else {
                duration = getLocalChapter(context).getDuration();
            }
            if (duration < 0) {
                duration = 0;
            }
        }
        return duration;
    }

    @Override
    public List<BookDirectoryBean> getChapterList() {
        // Returns the internal list itself, so changes by callers alter the player's chapters.
        return chapters;
    }

    @Override
    public void setAutoPlayEnabled(boolean enabled) {
        this.autoPlayEnabled = enabled;
    }

    /**
     * Rebuilds the speed cycle used by nextSpeed().
     */
    @Override
    public void initSpeedOptions() {
        speeds = new ArrayList();
        // Order defines the cycle: 1, 1.25, 1.5, 2, then back to 1.
        speeds.add(1f);
        speeds.add(1.25f);
        speeds.add(1.5f);
        speeds.add(2f);
    }

    /**
     * 改变播放速度
     */
    @Override
    public void nextSpeed() {
        if (speeds != null && speeds.size() > 0) {
            // indexOf boxes speed to Float and compares exactly: 1.5 is at 2, so 2f is chosen; 2
            // is at 3, 4 wraps to 0 and gives 1f; a rate not in the list gives -1 + 1 = 0, i.e.
            // 1f.
            int i = speeds.indexOf(speed) + 1;
            if (i >= speeds.size()) {
                i = 0;
            }
            setSpeed((Float) speeds.get(i));
            speed = (Float) speeds.get(i);
            notifySpeedChanged(speed);
        }
    }

    @Override
    public List<Float> getSpeedOptions() {
        return speeds;
    }

    @Override
    public void updateChapters(List<BookDirectoryBean> chapters) {
        LogUtils.i("-----Player", "设置了数据");
        if (chapters == null) {
            this.chapters.clear();
        } else {
            // Copying before clear() keeps the data when the caller passes this player's own list,
            // which clear() would otherwise empty before addAll.
            List<BookDirectoryBean> copy = new ArrayList<>(chapters);
            this.chapters.clear();
            this.chapters.addAll(copy);
        }
        // Speed and timer options are built lazily on the first load; currentIndex is left as it
        // is.
        if (speeds == null || speeds.isEmpty()) {
            initSpeedOptions();
        }
        if (timeEntries == null || timeEntries.isEmpty()) {
            initTimerOptions();
        }
    }

    @Override
    public void saveProgress() {
        // Nothing is saved when auto-play is off or the book has no id.
        if (mediaPlayer == null || !autoPlayEnabled) {
            return;
        }
        if (book != null && !StringHelper.isEmpty(book.getBookId())) {
            BookShelfManager.getInstance().getBookInfo(book.getBookId(), new BookShelfManager.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // The chapter and position are read when the callback runs, and the record is
                    // stored only when BookShelfManager returns a non-null result; a null chapter
                    // id is stored as an empty string.
                    if (result != null) {
                        BookDirectoryBean play = getLocalChapter(context);
                        if (play == null) {
                            return;
                        }
                        AudioBookCacheInfo audioBookCacheInfo = new AudioBookCacheInfo();
                        audioBookCacheInfo.setBookId((book != null && book.getBookId() != null) ? book.getBookId() : "");
                        audioBookCacheInfo.setChapterId((play.getChapterId() != null) ? play.getChapterId() : "");
                        audioBookCacheInfo.setProgress(getPlayPosition());
                        AudioBookCacheManager.getInstance().saveBook(audioBookCacheInfo);
                    }
                }
            });
        }
    }

    @Override
    public boolean hasPrevious(boolean force) {
        // With force, true only when currentIndex is above 0; without force, any non-empty list
        // counts as having a previous chapter.
        if (chapters.isEmpty())
            return false;
        if (force)
            return currentIndex - 1 >= 0;
        return true;
    }

    @Override
    public void initTimerOptions() {
        // Five options: mode 0 checked by default, mode 1 for the end of the chapter, then mode 2
        // with 900, 1800 and 3600 as countdown values; index 0 must stay the mode-0 entry for
        // clearSleepTimer.
        timeEntries = new ArrayList<>();
        TimeEntry timerOff = new TimeEntry();
        timerOff.setShow(context.getString(R.string.string_no_start));
        timerOff.setMode(0);
        timerOff.isChecked = true;
        timeEntries.add(timerOff);

        TimeEntry timerChapter = new TimeEntry();
        timerChapter.setShow(context.getString(R.string.string_after_hear_chapter));
        timerChapter.setMode(1);
        timeEntries.add(timerChapter);

        TimeEntry timer15Min = new TimeEntry();
        timer15Min.setShow(context.getString(R.string.string_15_miniuts));
        timer15Min.setMode(2);
        timer15Min.setTime(15 * 60);
        timeEntries.add(timer15Min);

        TimeEntry timer30Min = new TimeEntry();
        timer30Min.setShow(context.getString(R.string.string_30_miniuts));
        timer30Min.setMode(2);
        timer30Min.setTime(30 * 60);
        timeEntries.add(timer30Min);

        TimeEntry timer60Min = new TimeEntry();
        timer60Min.setShow(context.getString(R.string.string_60_miniuts));
        timer60Min.setMode(2);
        timer60Min.setTime(60 * 60);
        timeEntries.add(timer60Min);
    }


    @Override
    public void resetPlayer() {
        // Stops the stream and resets index and status, but keeps chapters, listeners, speed and
        // the sleep timer; the tick loop stops on its next message because the player no longer
        // plays.
        mediaPlayer.stop();
        mediaPlayer.reset();
        currentIndex = 0;
        previousIndex = -1;
        playStatus = PLAY_STATUS_STOPPED;
        isPaused = false;
    }

    /**
     * 当前播放的进度
     */
    @Override
    public long getPlayPosition() {
        long res = 0;
        if (mediaPlayer != null) {
            // Before the current chapter is prepared, its saved progress is shown instead of the
            // player's position, so the UI starts at the resume point.
            res = (getLocalChapter(context) == null || getLocalChapter(context).isPrepared) ?
                    mediaPlayer.getCurrentPosition() : getLocalChapter(context).getProgress();
            if (res < 0) {
                res = 0;
            }
        }
        return res;
    }

    @Override
    public void clearListeners() {
        callbacks.clear();
    }

    @Override
    public BookIBean getBook() {
        return book;
    }

    @Override
    public void removeListener(PlaybackListener callback) {
        LogUtils.i("----Player", "unregisterCallback--" + callback.toString());
        callbacks.remove(callback);
    }

    @Override
    public int getPlayingIndex() {
        // Reports -1 as 0, so callers cannot tell whether a chapter is selected.
        return currentIndex < 0 ? 0 : currentIndex;
    }

    @Override
    public void setCurrentChapter(BookDirectoryBean chapter) {
        for (int i = 0; i < chapters.size(); i++) {
            // Finds the chapter by id; an unknown id leaves every field and flag unchanged.
            if (chapter.getChapterId().equals(chapters.get(i).getChapterId())) {
                if (currentIndex != i) {
                    previousIndex = currentIndex;
                    if (previousIndex >= 0 && previousIndex < chapters.size()) {
                        previousBook = chapters.get(previousIndex);
                        previousBook.isPLaying = false;
                    }
                }
                currentIndex = i;
                chapters.get(currentIndex).isPLaying = true;
                // manualSwitch stops onCompletion from advancing before the new chapter is
                // prepared, and clearing isPaused makes the next play() load instead of resume.
                manualSwitch = true;
                isPaused = false;
                boolean prev = hasPrevious(true);
                boolean next = hasNext(true);
                notifyNavigationState(prev, next);
                break;
            }
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Integer division happens before the multiply, e.g. duration 123456 at 40 percent gives
        // 1234 * 40 = 49360; a value of 100 is not reported.
        if (percent != 100) {
            long buffer = getDuration() / 100 * percent;
            notifyProgress(buffer);
        }
    }

    public BookDirectoryBean playPrevious() {
        // playPreviousChapter calls it only after hasPrevious(true) confirms that currentIndex - 1
        // >= 0.
        previousIndex = currentIndex;
        int index = currentIndex - 1;
        if (index <= 0 && index >= chapters.size())
            index = 0;
        selectChapter(chapters.get(index), index);
        return chapters.get(currentIndex);
    }

    @Override
    public void setPlayingIndex(int index) {
        // Sets the index without bounds checks or notifications; getLocalChapter returns null
        // while it is out of range.
        this.currentIndex = index;
    }

    /**
     * Wraps to index 0 after the last chapter. Callers check hasNext(true) first.
     */
    public BookDirectoryBean moveToNext() {
        previousIndex = currentIndex;
        int index = currentIndex + 1;
        if (index >= chapters.size()) {
            index = 0;
        }
        // selectChapter has moved currentIndex, so the return reads the newly selected chapter.
        selectChapter(chapters.get(index), index);
        return chapters.get(currentIndex);
    }

    @Override
    public void selectChapter(BookDirectoryBean chapter, int position) {
        // Selection works from position only; it neither starts playback nor sets manualSwitch,
        // unlike setCurrentChapter and switchToChapter.
        if (currentIndex != position) {

            LogUtils.i("----setPlayingCheck", "playnigIndex" + currentIndex);

            previousIndex = currentIndex;
            // The guard skips the -1 case left by restoreLastPlayed.
            if (previousIndex >= 0) {
                previousBook = chapters.get(previousIndex);
                previousBook.isPLaying = false;
            }
        }
        currentIndex = position;
        chapters.get(currentIndex).isPLaying = true;
        boolean prev = hasPrevious(true);
        boolean next = hasNext(true);
        notifyNavigationState(prev, next);
    }

    @Override
    public long getProgress() {
        long res = 0;
        if (mediaPlayer != null) {
            // Same choice as getPlayPosition: saved progress until the chapter is prepared, then
            // the live position, never below 0.
            res = getLocalChapter(context) == null || getLocalChapter(context).isPrepared ? mediaPlayer.getCurrentPosition() : getLocalChapter(context).getProgress();
            res = res < 0 ? 0 : res;
        }
        return res;
    }

    /**
     * 手动默认切换下一首
     */
    @Override
    public BookDirectoryBean playNextChapter(boolean force) {
        // force false is used by the end-of-chapter timer to select the next chapter without
        // playing it; at the last chapter it returns null after only resetting the flags.
        manualSwitch = true;
        isPaused = false;
        if (hasNext(true)) {
            BookDirectoryBean next = moveToNext();
            if (force) {
                play();
            }
            notifyChapterPlayingNext(next);
            return next;
        } else {
            return null;
        }
    }

    @Override
    public int getTimerMode() {
        // No timer and the mode-0 option both report 0.
        return sleepTimer == null ? 0 : sleepTimer.getMode();
    }

    @Override
    public int getPlayStatus() {
        return playStatus;
    }

    @Override
    public List<TimeEntry> getTimingList() {
        return timeEntries;
    }

    @Override
    public void addListener(PlaybackListener callback) {
        callbacks.add(callback);
    }

    /**
     * 手动切换到播放列表
     */
    @Override
    public boolean switchToChapter(BookDirectoryBean chapter) {
        // Clears the pause, selects by chapter id, loads the chapter and then fires
        // onChapterStart.
        if (chapters != null && chapters.size() >= 0) {
            isPaused = false;
            setCurrentChapter(chapter);
            play();
            notifyChapterPlaying(chapter);
            return true;
        } else {
            manualSwitch = true;
            return true;
        }
    }

    @Override
    public boolean playChapter(List<BookDirectoryBean> list, int chapterIndex) {
        // The index is checked against the new list and set before it replaces the current one,
        // then the chapter is loaded.
        if (list != null && chapterIndex >= 0 && chapterIndex < list.size()) {
            isPaused = false;
            currentIndex = chapterIndex;
            updateChapters(list);
            return play();
        } else {
            return false;
        }
    }

    @Override
    public BookDirectoryBean playPreviousChapter() {
        // Only acts when a previous chapter exists; it steps back, loads that chapter and fires
        // onChapterLoaded.
        manualSwitch = true;
        isPaused = false;
        if (hasPrevious(true)) {
            BookDirectoryBean previous = playPrevious();
            play();
            notifyChapterStarted(previous);
            return previous;
        } else {
            return null;
        }
    }

    @Override
    public BookDirectoryBean getLocalChapter(Context context) {
        // Returns null for a null or empty list or an index outside it.
        if (chapters != null && chapters.size() > 0 && currentIndex >= 0 && currentIndex < chapters.size())
            return chapters.get(currentIndex);
        return null;
    }

    /**
     * 当前播放完毕
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Reports position equal to duration so the progress bar shows the chapter as finished.
        notifyProgressUpdate(getDuration(), getDuration());
        boolean next = hasNext(true);
        // End-of-chapter timer: at the last chapter it shows a toast and stops; otherwise it
        // selects the next chapter unplayed and reports STOPPED, and either way the timer is
        // reported as expired and cleared.
        if (sleepTimer != null && sleepTimer.getMode() == 1) {
            if (!next) {
                ToastUtils.show(context.getString(R.string.string_last_chapter));
                previousIndex = currentIndex;
                isPaused = false;
                playStatus = PLAY_STATUS_STOPPED;
                notifyStatusChanged(getLocalChapter(context), playStatus);
                notifyChapterPlaying(getLocalChapter(context));
                notifyChapterChanged(null);
            } else {
                BookDirectoryBean chapter = playNextChapter(false);
                playStatus = PLAY_STATUS_STOPPED;
                notifyStatusChanged(chapter, playStatus);
            }
            notifyTimeChanged(0, true);
            clearSleepTimer();
        } else {
            // Auto-advance needs a next chapter and no pending manual switch; with a next chapter
            // but manualSwitch true, nothing is done here.
            if ((next) && (!manualSwitch)) {
                LogUtils.i("----Player", "--onCompletion存在下一首歌并且是自己播放完成的没有手动切换");
                playNextChapter(true);
            } else if (!next) {
                LogUtils.i("----Player", "--onCompletion已经没有下一首");
                ToastUtils.show(context.getString(R.string.string_last_chapter));
                previousIndex = currentIndex;
                isPaused = false;
                playStatus = PLAY_STATUS_STOPPED;
                notifyStatusChanged(getLocalChapter(context), playStatus);
                notifyChapterPlaying(getLocalChapter(context));
                notifyChapterChanged(null);
            }
        }
    }

    @Override
    public boolean pause() {
        if (mediaPlayer != null) {

            // From PLAYING or RESUMED it saves progress and sets isPaused so play() resumes; from
            // PREPARING it leaves isPaused false so play() reloads the chapter. It returns true
            // whenever a player exists, even if nothing changed.
            if (getPlayStatus() == PLAY_STATUS_PLAYING || getPlayStatus() == PLAY_STATUS_RESUMED) {
                saveProgress();
                mediaPlayer.pause();
                isPaused = true;
                playStatus = PLAY_STATUS_STOPPED;
                notifyStatusChanged(getLocalChapter(context), playStatus);
            } else if (getPlayStatus() == PLAY_STATUS_PREPARING) {
                mediaPlayer.pause();
                isPaused = false;
                playStatus = PLAY_STATUS_STOPPED;
                notifyStatusChanged(getLocalChapter(context), playStatus);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean play() {
        boolean result = false;
        // Saves the old position before any switch or reload.
        saveProgress();
        // The resume path restarts the tick loop and does not re-check VIP or payment.
        if (isPaused) {//说明是从暂停过来
            LogUtils.i("-----play", "继续播放");
            mediaPlayer.start();
            scheduleProgressTick();
            playStatus = PLAY_STATUS_RESUMED;
            notifyStatusChanged(getLocalChapter(context), playStatus);
            return true;
        } else {
            // Loading a new chapter needs a valid currentIndex; otherwise it returns false without
            // changing the status.
            if (chapters == null || currentIndex < 0 || currentIndex >= chapters.size())
                return result;
            BookDirectoryBean playing = getLocalChapter(context);
            playStatus = PLAY_STATUS_PREPARING;
            notifyStatusChanged(playing, playStatus);
            boolean isVip = playing.getIsVipChapter();
            boolean isBought = playing.getIsPay();
            /**
             * 判断章节是否购买，没购买就购买
             */
            if (isVip && !isBought) {
                // The player is paused and reset so earlier audio stops; the purchase or login
                // request follows and the method returns false, so playback needs another play()
                // call afterwards.
                pause();
                mediaPlayer.reset();
                if (AppConstants.isUserCenterReady()) {
                    playStatus = PLAY_STATUS_PREPARING;
                    notifyStatusChanged(playing, playStatus);
                    buyChapter(playing, currentIndex);
                } else {
                    EventBus.getDefault().post(new NeedLoginEvent());
                }
                return result;
            }
            /**
             * 进行播放
             */
            try {
                // Drops the previous chapter's pending tick so it does not run during preparation.
                if (progressHandler != null) {
                    progressHandler.removeCallbacksAndMessages(null);
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(playing.getUrl());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        LogUtils.i("-----play", "初始播放");
                        mediaPlayer.start();
                        BookDirectoryBean chapter = getLocalChapter(context);
                        // Resumes from the saved progress once, then zeroes it so later loads of
                        // this chapter start from the beginning.
                        if (chapter != null && chapter.getProgress() > 0) {
                            seekTo(chapter.getProgress());//上次播放的进度
                            chapter.setProgress(0);
                        }
                        // reset() came before this prepare, so the chosen speed is applied again.
                        setSpeed(speed);
                        // From here getPlayPosition and getProgress switch from saved progress to
                        // the live position.
                        playing.isPrepared = true;
                        isPaused = false;
                        scheduleProgressTick();
                        // Clearing the manual flag lets a natural completion of this chapter
                        // auto-advance.
                        manualSwitch = false;
                        playing.isPLaying = true;
                        if (previousBook != null) {
                            previousBook.isPLaying = false;
                            previousBook.isPrepared = false;
                        }
                        playStatus = PLAY_STATUS_PLAYING;
                        notifyStatusChanged(playing, playStatus);
                    }
                });
                // true means preparation has started, not that audio is playing.
                result = true;
            } catch (Exception e) {
                playStatus = PLAY_STATUS_STOPPED;
                notifyStatusChanged(getLocalChapter(context), playStatus);
                result = false;
            }
            return result;
        }
    }

    @Override
    public boolean hasNext(boolean force) {
        if (chapters.isEmpty())
            return false;
        // With force, e.g. 10 chapters at index 9 gives 10 < 10, false; without force, any
        // non-empty list counts as having a next chapter.
        if (force)
            return currentIndex + 1 < chapters.size();
        return true;
    }

    @Override
    public void setBook(BookIBean b) {
        this.book = b;
    }

    @Override
    public boolean seekTo(long progress) {
        boolean success = false;
        try { // 播放进度
            // The argument is scaled by 1000 before reaching the player, e.g. 90 becomes 90000.
            mediaPlayer.seekTo(progress * 1000);
            // When no chapter switch is pending, the next play() resumes with start() instead of
            // reloading the chapter.
            if (previousIndex == currentIndex) {
                isPaused = true;
            }
            saveProgress();
            updateProgress();
            // Recomputes the mode-1 remaining time after the jump without consuming a countdown
            // second.
            tickSleepTimer(false);
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }


    @Override
    public boolean playChapters(List<BookDirectoryBean> downloadChapterList) {
        // Replaces the list but keeps currentIndex, so the caller must have set the index that the
        // new list should play.
        if (downloadChapterList == null) {
            return false;
        }
        isPaused = false;
        updateChapters(downloadChapterList);
        return play();
    }


    @Override
    public long getTimerRemaining() {
        // Returns 0 when no timer is set.
        return (sleepTimer == null) ? 0 : sleepTimer.getTime();
    }


    @Override
    public void release() {
        // Stops the tick loop, drops the chapters, releases the player and clears the singleton so
        // getInstance builds a fresh player; this instance's mediaPlayer is null afterwards.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        this.chapters = null;
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        sInstance = null;
    }


    @Override
    public void setSpeed(float value) {
        // Applies the rate at once and stores it for later prepares; the value is not checked
        // against speeds, so nextSpeed then restarts its cycle at 1.
        speed = value;
        mediaPlayer.setSpeed(speed);
    }

}
