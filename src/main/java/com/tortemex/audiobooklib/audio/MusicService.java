/*
 * Bound and started Android Service that fronts the AudioPlayer: PlaybackControl calls are
 * forwarded to player, and the service registers itself as one of the player's PlaybackListeners.
 * onCreate wires call-state and audio-focus listeners, the LocalBinder, the player listener, a
 * receiver for control broadcasts and EventBus, and onDestroy releases them. Play-state callbacks
 * become local broadcasts that show or hide a floating window and, for a newly playing chapter, a
 * history report. EventBus events for purchases, pause requests and login changes switch chapters,
 * pause, or reload the chapter list.
 */
package com.tortemex.audiobooklib.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import audiobook.AddHistoryRequest;
import audiobook.DirectoryRequest;
import callback.RequestCallback;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailsRefreshEvent;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.audiobooklib.utils.AndroidUtils;
import com.tortemex.audiobooklib.utils.BatchBuyHelper;
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.framework.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class MusicService extends Service implements PlaybackControl, PlaybackControl.PlaybackListener {

    Drawable coverDrawable;
    BitmapDrawable coverBitmapDrawable;
    Bitmap coverBitmap, thumbBitmap;

    /**
     * Actions registered on the IntentFilter in onCreate and switched on in ControlReceiver.
     */
    private static final String ACTION_PLAY = "play";
    private static final String ACTION_CLOSE = "close";
    private static final String ACTION_PLAY_LAST = "playLast";
    private static final String ACTION_PLAY_NEXT = "playNext";
    private static final String ACTION_TIMING = "timing";
    private static final String ACTION_CAPTURE = "capture";
    private static final String ALBUM_DETAIL_ACTIVITY_NAME = "AlbumDetailActivity";
    /**
     * Handled in ControlReceiver's second switch but not added to the IntentFilter built in
     * onCreate.
     */
    private static final String ACTION_GO_DETAIL = "go_detail";
    private static final String PLAY_DETAIL_ACTIVITY_NAME = "PlayDetailActivity";
    /**
     * Assigned in onCreate; the service both forwards calls to it and listens to it.
     */
    private AudioPlayer player;
    /**
     * Created in onCreate, which Android runs before onBind, so onBind returns the instance made
     * there.
     */
    private LocalBinder binder;
    /**
     * Set by requestAudioFocus and used in onDestroy to abandon the same focus request.
     */
    private AudioManager audioManager = null;

    /**
     * Returned from onBind; an in-process client casts the IBinder to this type and calls
     * getService to reach the service object directly.
     */
    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private boolean started = false;
    private ControlReceiver controlReceiver;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews notificationViews;
    private TelephonyManager telephonyManager;
    private PhoneCallListener phoneListener;
    /**
     * Each call state is only logged; no state pauses or resumes playback here.
     */
    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            LogUtils.i("qcl111", "state" + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: //空闲
                    try {
                        LogUtils.i("myService", "空闲状态");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    try {
                        LogUtils.i("myService", "铃响状态");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //接通
                    try {
                        LogUtils.i("myService", "通话状态");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Focus changes are only logged, so losing focus does not pause the player here; this same
     * instance must be passed to abandonAudioFocus in onDestroy.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.i("qcl111", "focusChange----------" + focusChange);
        }
    };
    /**
     * Chapter id last sent by reportPlayProgress; empty means nothing sent yet, and a failed
     * request resets it to empty so that chapter is reported again on its next playing state.
     */
    private String lastChapterId = "";

    /**
     * Builds an AddHistoryRequest for the current book and the given chapter, and returns without
     * one when there is no book or its id is blank. The parameter shadows the field, so the
     * failure callback writes MusicService.this.lastChapterId explicitly.
     */
    private void reportPlayProgress(String lastChapterId) {
        BookIBean book = getBook();
        if (book != null) {
            if (StringHelper.isBlank(book.getBookId())) return;
            String bookId = book.getBookId();
            new AddHistoryRequest(
                    bookId,
                    lastChapterId,
                    new RequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {

                        }

                        @Override
                        public void onFailure(String error) {
                            MusicService.this.lastChapterId = "";
                        }
                    }
            );
        }
    }

    /**
     * Asks for lasting focus (AUDIOFOCUS_GAIN) on STREAM_SYSTEM through audioFocusListener; the
     * grant result is not checked, so onCreate continues whether focus is granted or not.
     */
    private void requestAudioFocus() {

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.getMode();

        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_SYSTEM,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // An exception from getting the telephony service or registering the listener is printed
        // and the rest of onCreate still runs.
        try {
            telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            phoneListener = new PhoneCallListener();
            telephonyManager.listen(phoneListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestAudioFocus();
        binder = new LocalBinder();
        player = AudioPlayer.getInstance(this);
        // Registering the service as a PlaybackListener is what routes player events to
        // onPlayStateChanged, onChapterSwitch and onStateChange below.
        player.addListener(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_CLOSE);
        filter.addAction(ACTION_PLAY_LAST);
        filter.addAction(ACTION_PLAY_NEXT);
        filter.addAction(ACTION_TIMING);
        filter.addAction(ACTION_CAPTURE);
        // Receiver for the control actions above; onDestroy unregisters it first.
        controlReceiver = new ControlReceiver();
        registerReceiver(controlReceiver, filter);
        // Needed for the @Subscribe handlers below to receive BuySuccessEvent, PauseMusicEvent and
        // LoginInOutEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Undoes onCreate: unregisters the receiver, detaches from the player before releasing it,
     * leaves EventBus, stops listening to call state and gives up audio focus.
     */
    @Override
    public void onDestroy() {
        if (controlReceiver != null) unregisterReceiver(controlReceiver);
        player.removeListener(this);
        release();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        phoneListener = null;
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Only single-buy and batch-buy types are handled; the bought chapter is flagged as VIP and
     * paid before switchToChapter, so the player receives it with its paid state already set. A
     * null chapter or any other type does nothing.
     */
    @Subscribe
    public void onEventMainThread(BuySuccessEvent buySuccessEvent) {
        int type = buySuccessEvent.getType();
        buySuccessEvent.getPlayPosition();
        BookDirectoryBean buyChapter = buySuccessEvent.getPlayingBean();
        if (type == BatchBuyHelper.EVENT_SINGLE_BUY || type == BatchBuyHelper.EVENT_BATCH_BUY) {
            //刷新单章
            if (buyChapter != null) {
                LogUtils.i("-----Service", "刷新了单章" + buyChapter.getChapterName() + "type：" + type);
                buyChapter.setIsVipChapter(true);
                buyChapter.setIsPay(true);
                switchToChapter(buyChapter);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 26 the service makes a silent channel named music and calls startForeground
        // with a notification that has no content set; Android requires a service started with
        // startForegroundService to do this soon after starting. Below API 26 nothing extra runs.
        if (Build.VERSION.SDK_INT >= 26) {

            if (notificationManager == null) {
                notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            }
            // Creating a channel whose id already exists does not add a second one, so repeated
            // starts keep a single channel.
            NotificationChannel notificationChannel = new NotificationChannel("music", "音频", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);

            notificationManager.createNotificationChannel(notificationChannel);

            Notification notification = new NotificationCompat.Builder(getApplicationContext(), "music")
                    .build();
            // The same id on every start, so later calls replace the one foreground notification
            // instead of adding more.
            startForeground(1000, notification);

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This and the other PlaybackControl getters and commands below forward straight to player and
     * return its result unchanged.
     */
    @Override
    public List<BookDirectoryBean> getChapterList() {
        return player.getChapterList();
    }

    @Override
    public int getPlayStatus() {
        return player.getPlayStatus();
    }

    @Override
    public long getTimerRemaining() {
        return player.getTimerRemaining();
    }

    @Override
    public long getProgress() {
        return player.getProgress();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getPlayPosition() {
        return player.getPlayPosition();
    }

    @Override
    public float getSpeed() {
        return player.getSpeed();
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    public BookIBean getBook() {
        return player.getBook();
    }

    @Override
    public BookDirectoryBean getLocalChapter(Context context) {
        return player.getLocalChapter(context);
    }

    @Override
    public void setPlayingIndex(int index) {
        player.setPlayingIndex(index);
    }

    @Override
    public void removeListener(PlaybackListener listener) {
        player.removeListener(listener);
    }

    @Override
    public void addListener(PlaybackListener listener) {
        player.addListener(listener);
    }

    @Override
    public void onChapterLoaded(BookDirectoryBean chapter) {
    }

    boolean hasPrevious = false;
    boolean hasNext = false;

    /**
     * Caches the player's flags; hasPrevious(boolean) and hasNext(boolean) below ask the player
     * instead of reading these fields.
     */
    @Override
    public void onStateChange(boolean hasPrevious, boolean hasNext) {
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;
    }

    /**
     * Progress, timer, speed, buffering, prepared and start callbacks have empty bodies; only
     * state changes and chapter switches act in this service.
     */
    @Override
    public void onProgressUpdate(long currentPosition, long duration) {

    }

    @Override
    public void onTimerUpdate(long remaining, boolean timedOut) {

    }

    @Override
    public void onSpeedChange(float newSpeed) {

    }

    @Override
    public int getTimerMode() {
        return player.getTimerMode();
    }

    @Override
    public void clearListeners() {
        player.clearListeners();
    }

    @Override
    public void resetPlayer() {
        player.resetPlayer();
    }

    @Override
    public boolean play() {
        return player.play();
    }

    @Override
    public boolean pause() {
        return player.pause();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public boolean playChapters(List<BookDirectoryBean> chapters) {
        return player.playChapters(chapters);
    }

    @Override
    public boolean switchToChapter(BookDirectoryBean chapter) {
        return player.switchToChapter(chapter);
    }

    @Override
    public void selectChapter(BookDirectoryBean chapter, int index) {
        player.selectChapter(chapter, index);
    }

    /**
     * 在列表中标记当前章节的播放状态，其余章节清除状态，返回当前章节的位置
     */
    public int markCurrentChapter(List<BookDirectoryBean> bigList, BookDirectoryBean chapter) {
        // Returns 0 both for a match at index 0 and when inputs are null, blank or empty or no id
        // matches, so 0 alone does not prove a match. With duplicate ids the last matching index
        // wins.
        int currentItem = 0;
        if (chapter != null && !StringHelper.isBlank(chapter.getChapterId()) && bigList != null && bigList.size() > 0) {
            for (int i = 0; i < bigList.size(); i++) {
                BookDirectoryBean bigChapter = bigList.get(i);
                if (bigChapter != null) {
                    // Example: ids [a, b, c] with chapter b gives b the isPLaying and isPrepared
                    // values of chapter, sets progress 0 and both flags false on a and c, and
                    // returns 1. Null entries are skipped.
                    if (chapter.getChapterId().equals(bigChapter.getChapterId())) {
                        bigChapter.isPLaying = chapter.isPLaying;
                        bigChapter.isPrepared = chapter.isPrepared;
                        currentItem = i;
                    } else {
                        bigChapter.setProgress(0L);
                        bigChapter.isPrepared = false;
                        bigChapter.isPLaying = false;
                    }
                }
            }
        }
        return currentItem;
    }

    @Override
    public void setCurrentChapter(BookDirectoryBean bookDirectoryBean) {
        player.setCurrentChapter(bookDirectoryBean);
    }

    @Override
    public boolean playChapter(List<BookDirectoryBean> chapters, int index) {
        return player.playChapter(chapters, index);
    }

    @Override
    public void onBufferingUpdate(long percent) {

    }

    @Override
    public BookDirectoryBean playPreviousChapter() {
        return player.playPreviousChapter();
    }

    @Override
    public BookDirectoryBean playNextChapter(boolean reversed) {
        return player.playNextChapter(reversed);
    }

    /**
     * A null previous chapter hides the floating window; a non-null one leaves it as it is.
     */
    @Override
    public void onChapterSwitch(BookDirectoryBean previousChapter) {
        if (previousChapter == null) hideFloatWindow();
    }

    @Override
    public void onChapterPrepared(BookDirectoryBean chapter) {

    }

    @Override
    public void onChapterStart(BookDirectoryBean chapter) {

    }

    @Override
    public void onPlayStateChanged(BookDirectoryBean chapter, int state) {
        // Stopped and preparing hide the floating window; every other state shows it.
        switch (state) {
            case AudioPlayer.PLAY_STATUS_STOPPED:
            case AudioPlayer.PLAY_STATUS_PREPARING:
                hideFloatWindow();
                break;
            default:
                showFloatWindow();
        }
        // History is reported only while playing a prepared chapter with the user center ready,
        // and only when the chapter id differs from the last one reported. Example: play A reports
        // A; pause then play A again reports nothing; play B reports B; going back to A reports A
        // again.
        if (state == AudioPlayer.PLAY_STATUS_PLAYING && chapter.isPrepared && AppConstants.isUserCenterReady()) {
            if (chapter.getChapterId() != null && !lastChapterId.equals(chapter.getChapterId())) {
                reportPlayProgress(chapter.getChapterId());
                lastChapterId = chapter.getChapterId();
            }
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it in this process for
     * action_float_hide get it.
     */
    public void hideFloatWindow() {
        Intent intent = new Intent("action_float_hide");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Carries the book's cover URL as the action_float_img extra, or an empty string when there is
     * no book or no cover.
     */
    public void showFloatWindow() {
        Intent intent = new Intent("action_float_show");
        String coverUrl = "";
        if(getBook() != null &&
                getBook().getCoverImage() != null){
            coverUrl = getBook().getCoverImage();
        }
        intent.putExtra("action_float_img", coverUrl);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Two switches run in turn on each broadcast: the first handles playback actions, the second
     * only the detail action. ACTION_CLOSE, ACTION_TIMING, ACTION_CAPTURE and unknown actions do
     * nothing.
     */
    class ControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            final String action = intent.getAction();
            switch (action) {
                case ACTION_PLAY:
                    // getPlayStatus values 1 and 2 lead to pause. Any other value starts playback.
                    if (getPlayStatus() == AudioPlayer.PLAY_STATUS_PLAYING || getPlayStatus() == AudioPlayer.PLAY_STATUS_RESUMED) {
                        MusicService.this.pause();
                    } else {
                        MusicService.this.play();
                    }

                    break;
                case ACTION_PLAY_NEXT:
                    // Passes true as the flag of playNextChapter, which PlaybackControl names
                    // isAutoPlay.
                    MusicService.this.playNextChapter(true);
                    break;
                case ACTION_PLAY_LAST:
                    MusicService.this.playPreviousChapter();

                    break;
                case ACTION_CLOSE:

                    break;
                case ACTION_TIMING:
                    break;
                case ACTION_CAPTURE:
                default:
            }
            switch (action) {
                case ACTION_GO_DETAIL:
                    // When AndroidUtils.getTopActivityState returns 0 the detail screen is not
                    // opened and the method returns.
                    if (AndroidUtils.getTopActivityState(context, context.getPackageName()) == 0) {
                        LogUtils.i("----", "杀死了进程");
                        return;
                    }
                    Intent detailIntent = new Intent(context, PlayDetailActivity.class);
                    // NEW_TASK is needed because the receiver's context is not an Activity.
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(detailIntent);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void setBook(BookIBean audioBookBean) {
        player.setBook(audioBookBean);
    }

    @Override
    public void setPlayList(List<BookDirectoryBean> playList) {
        // Before onCreate assigns the player, setPlayList, saveProgress and setAutoPlayEnabled do nothing. The
        // other forwarding methods would throw.
        if (player == null) return;
        player.setPlayList(playList);
    }

    /**
     * loadChapterList calls this with a freshly marked list so the player takes over the reloaded
     * chapters.
     */
    @Override
    public void updateChapters(List<BookDirectoryBean> playList) {
        player.updateChapters(playList);
    }

    @Override
    public void saveProgress() {
        if (player != null) player.saveProgress();

    }

    @Override
    public boolean seekTo(long positionMs) {
        return player.seekTo(positionMs);
    }

    @Override
    public void nextSpeed() {
        player.nextSpeed();
    }

    @Override
    public void initSpeedOptions() {
        player.initSpeedOptions();
    }

    @Override
    public void setAutoPlayEnabled(boolean enabled) {
        if (player == null) return;
        player.setAutoPlayEnabled(enabled);
    }

    @Override
    public void setSpeed(float playBackSpeed) {
        player.setSpeed(playBackSpeed);
    }

    @Override
    public boolean hasNext(boolean force) {
        return player.hasNext(force);
    }

    @Override
    public boolean hasPrevious(boolean force) {
        return player.hasPrevious(force);
    }

    @Override
    public void setTimer(TimeEntry time, boolean isResume) {
        player.setTimer(time, isResume);
    }

    @Override
    public List<TimeEntry> getTimingList() {
        return player.getTimingList();
    }

    @Override
    public List<Float> getSpeedOptions() {
        return player.getSpeedOptions();
    }

    @Override
    public int getPlayingIndex() {
        return player.getPlayingIndex();
    }

    @Override
    public void initTimerOptions() {
        player.initTimerOptions();
    }

    /**
     * Removes the foreground notification set in onStartCommand before asking the framework to
     * stop the service named by the intent.
     */
    @Override
    public boolean stopService(Intent name) {
        stopForeground(true);
        return super.stopService(name);
    }

    @Subscribe
    public void onEventMainThread(PauseMusicEvent pauseMusicEvent){
        // Pauses unless the player is stopped or not yet created.
        if (player != null){
            if (player.getPlayStatus() != AudioPlayer.PLAY_STATUS_STOPPED) {
                pause();
            }
        }
    }


    @Subscribe
    public void onEventMainThread(LoginInOutEvent loginInOutEvent){
        // While a book is loaded and playback is not stopped, a login change reloads that book's
        // chapter list; a blank book id skips the reload.
        if (player.getPlayStatus() != AudioPlayer.PLAY_STATUS_STOPPED && getBook() != null) {
            if (StringHelper.isBlank(getBook().getBookId())) return;
            loadChapterList(player.getBook());
        }
    }

    /**
     * The book id is sent as an empty string when missing, and the part count as its decimal
     * string (3 becomes "3") or empty when it is 0; the other two arguments are fixed values
     * passed through.
     */
    public void loadChapterList(BookIBean bean){
        String fyBookId = "";
        String partNum = "";
        if (bean != null && bean.getBookId() != null) {
            fyBookId = bean.getBookId();
        }
        if (bean != null && bean.getTotalPartNum() != 0) {
            partNum = bean.getTotalPartNum() + "";
        }
        new DirectoryRequest(
                this,
                fyBookId,
                1,
                partNum,
                0,
                new RequestCallback() {
                    @Override
                    public void onSuccess( Object bookList) {
                        // On success the list is marked against the locally stored chapter, handed
                        // to the player, and a PlayDetailsRefreshEvent is posted. Marking comes
                        // before updateChapters so the player gets the list with the current
                        // chapter's flags set; with no local chapter or a blank id nothing
                        // changes.
                        BookDirectoryList directory = (BookDirectoryList) bookList;
                        if (directory != null) {
                            List<BookDirectoryBean> chapters = directory.getChapterList();
                            BookDirectoryBean chapter = getLocalChapter(MusicService.this);
                            if (chapter == null || StringHelper.isBlank(chapter.getChapterId())) return;

                            markCurrentChapter(chapters, chapter);
                            updateChapters(chapters);
                            EventBus.getDefault().post(new PlayDetailsRefreshEvent());

                        }
                    }

                    // Failures are ignored and the player keeps its previous chapter list.
                    @Override
                    public void onFailure( String error) {
                    }
                }
        );
    }
}
