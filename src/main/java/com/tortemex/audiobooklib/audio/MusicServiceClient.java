/*
 * Starts a music playback service, binds to it, and forwards each PlaybackManager call to the
 * PlaybackControl that the service's local binder hands back. While no control object is held,
 * each forwarded call is skipped and returns a neutral default: false, 0, 1 for speed and volume,
 * or null. The expected order is onCreate to start the service, attachControl to register the
 * lifecycle callback, bindPlaybackService to connect, and unbind when finished. One playback
 * listener is remembered between calls so unbind can detach it before the connection is dropped.
 */
package com.tortemex.audiobooklib.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.TimeEntry;

import java.util.List;

public class MusicServiceClient implements PlaybackManager{
    /**
     * Read by onCreate, bindPlaybackService, stopPlaybackService and unbind; unbind sets it to
     * null.
     */
    private Context context;
    /**
     * Created by onCreate or bindPlaybackService, whichever runs first; while it is null,
     * stopPlaybackService does nothing.
     */
    private Intent serviceIntent;
    /**
     * Gate for every forwarding method: null before the first connection and after
     * onServiceDisconnected.
     */
    private PlaybackControl player;
    /**
     * Set by attachControl, told once per onServiceConnected, and cleared by unbind.
     */
    private PlaybackManager.LifecycleCallback connectionListener;
    /**
     * Last listener given to addListener, kept so unbind can remove it from the service.
     */
    private PlaybackControl.PlaybackListener listener;

    public MusicServiceClient(Context context){
        this.context = context;
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type leaves player unchanged, yet the callback below still
            // runs.
            if(service instanceof MusicService.LocalBinder){
                player = ((MusicService.LocalBinder)service).getService();
            }
            // Runs after player is assigned, so code in the callback can already use the
            // forwarding methods.
            if(connectionListener != null){
                connectionListener.onCreate();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection is lost, not as a result of unbindService.
            player = null;
        }
    };

    @Override
    public void setPlayList(List<BookDirectoryBean> bookDirectoryBeans) {
        if(player == null) return;
        player.setPlayList(bookDirectoryBeans);
    }

    @Override
    public void stopPlaybackService() {
        // If neither onCreate nor bindPlaybackService has run, there is no intent and no service
        // is stopped.
        if(serviceIntent != null){
            context.stopService(serviceIntent);
        }
    }

    @Override
    public float getSpeed() {
        // 1 stands for the normal rate when no service is connected.
        if(player == null) return 1;
        return player.getSpeed();
    }

    @Override
    public void setTimer(TimeEntry timer, boolean cycle) {
        if(player == null) return;
        player.setTimer(timer, cycle);
    }

    @Override
    public float getVolume() {
        if(player == null) return 1;
        return player.getVolume();
    }

    @Override
    public long getDuration() {
        if(player == null) return 0;
        return player.getDuration();
    }

    @Override
    public List<BookDirectoryBean> getChapterList() {
        // Returns null rather than an empty list when unbound, so callers must check for null.
        return player == null?null:player.getChapterList();
    }

    @Override
    public void setAutoPlayEnabled(boolean enabled) {
        if(player == null) return;
        player.setAutoPlayEnabled(enabled);
    }

    @Override
    public void initSpeedOptions() {
        if(player == null) return;
        player.initSpeedOptions();
    }

    @Override
    public void nextSpeed() {
        if(player == null) return;
        player.nextSpeed();
    }

    @Override
    public List<Float> getSpeedOptions() {
        if(player == null) return null;
        return player.getSpeedOptions();
    }

    @Override
    public void unbind() {
        // detach the listener that was registered through addListener before unbinding
        if(listener != null) {
            // Must come before unbindService, since removeListener only reaches the service while
            // player is set.
            removeListener(listener);
        }
        context.unbindService(serviceConnection);
        connectionListener= null;
        // After this point the instance cannot start or bind again, because onCreate and bindPlaybackService
        // need the context.
        context = null;
    }

    @Override
    public void updateChapters(List<BookDirectoryBean> chapters) {
        if(player == null) return;
        player.updateChapters(chapters);
    }

    @Override
    public void saveProgress() {
        if(player == null) return;
        player.saveProgress();
    }

    @Override
    public boolean hasPrevious(boolean force) {
        if(player == null) return false;
        return player.hasPrevious(force);
    }

    @Override
    public void initTimerOptions() {
        if(player == null) return;
        player.initTimerOptions();
    }

    @Override
    public void resetPlayer() {
        if(player == null) return;
        player.resetPlayer();
    }

    @Override
    public long getPlayPosition() {
        if(player == null) return 0;
        return player.getPlayPosition();
    }

    @Override
    public void clearListeners() {
        if(player == null) return;
        player.clearListeners();
    }

    @Override
    public BookIBean getBook() {
        return player == null?null:player.getBook();
    }

    @Override
    public void removeListener(PlaybackControl.PlaybackListener listener) {
        if(player == null) return;
        player.removeListener(listener);
        // The stored listener is cleared only when a player was present; with no player the field
        // keeps its value.
        this.listener = null;
    }

    @Override
    public int getPlayingIndex() {
        if(player == null) return 0;
        return player.getPlayingIndex();
    }

    @Override
    public void setCurrentChapter(BookDirectoryBean currentItem) {
        if(player == null) return;
        player.setCurrentChapter(currentItem);
    }

    @Override
    public void setPlayingIndex(int index) {
        if(player == null) return;
        player.setPlayingIndex(index);
    }

    @Override
    public void selectChapter(BookDirectoryBean chapter, int index) {
        if(player == null) return;
        player.selectChapter(chapter, index);
    }

    @Override
    public void attachControl(PlaybackManager.LifecycleCallback control) {
        // Only stored; if the service is already connected, onCreate is not called again for that
        // connection.
        connectionListener = control;
    }

    @Override
    public long getProgress() {
        if(player == null) return 0;
        return player.getProgress();
    }

    @Override
    public BookDirectoryBean playNextChapter(boolean next) {
        // Null means either no connection or whatever null result the player itself gives.
        return player == null?null:player.playNextChapter(next);
    }

    @Override
    public int getTimerMode() {
        if(player == null) return 0;
        return player.getTimerMode();
    }

    @Override
    public int getPlayStatus() {
        if(player == null) return 0;
        return player.getPlayStatus();
    }

    @Override
    public List<TimeEntry> getTimingList() {
        return player == null?null:player.getTimingList();
    }

    @Override
    public void addListener(PlaybackControl.PlaybackListener listener) {
        // Stored even when no player exists, but passed on only to a player that is already
        // connected; onServiceConnected does not add it later.
        this.listener = listener;
        if(player == null) return;
        player.addListener(listener);
    }

    @Override
    public boolean switchToChapter(BookDirectoryBean chapter) {
        if(player == null) return false;
        return player.switchToChapter(chapter);
    }

    @Override
    public boolean playChapter(List<BookDirectoryBean> chapterList, int chapterIndex) {
        if(player == null) return false;
        return player.playChapter(chapterList, chapterIndex);
    }

    @Override
    public BookDirectoryBean playPreviousChapter() {
        return player == null?null:player.playPreviousChapter();
    }

    @Override
    public BookDirectoryBean getLocalChapter(Context context) {
        // Uses the context passed in by the caller, not the context field.
        return player == null?null:player.getLocalChapter(context);
    }

    @Override
    public void onCreate() {
        // Any exception from starting the service is printed and swallowed, so the caller gets no
        // signal of failure.
        try {
            // Kept in a field so bindPlaybackService and stopPlaybackService reuse the same intent.
            serviceIntent = new Intent(context, MusicService.class);
            // From API 26 a started service that must keep running is launched with
            // startForegroundService, and that service must then call startForeground within the
            // platform's time limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean pause() {
        if(player == null) return false;
        return player.pause();
    }

    @Override
    public boolean play() {
        if(player == null) return false;
        return player.play();
    }

    @Override
    public boolean hasNext(boolean force) {
        if(player == null) return false;
        return player.hasNext(force);
    }

    @Override
    public void bindPlaybackService() {
        // Reuses the intent from onCreate when there is one, so binding and stopping target the
        // same service.
        if(serviceIntent == null){
            serviceIntent = new Intent(context, MusicService.class);
        }
        // BIND_AUTO_CREATE creates the service if it is not running, so binding works without
        // onCreate; the connection arrives later through onServiceConnected, so calls made right
        // after this still see a null player.
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void setBook(BookIBean book) {
        if(player == null) return;
        player.setBook(book);
    }

    @Override
    public boolean seekTo(long position) {
        if(player == null) return false;
        return player.seekTo(position);
    }

    @Override
    public boolean playChapters(List<BookDirectoryBean> chapters) {
        if(player == null) return false;
        return player.playChapters(chapters);
    }

    @Override
    public long getTimerRemaining() {
        if(player == null) return 0;
        return player.getTimerRemaining();
    }

    @Override
    public void release() {
        if(player == null) return;
        // Forwards only; it neither unbinds nor stops the service.
        player.release();
    }

    @Override
    public void setSpeed(float trueSpeed) {
        if(player == null) return;
        player.setSpeed(trueSpeed);
    }
}
