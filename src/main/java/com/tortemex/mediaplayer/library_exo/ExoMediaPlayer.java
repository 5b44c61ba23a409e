/*
 * Adapts android.media.MediaPlayer to the IMediaPlayer callback types. Each call goes straight to
 * one wrapped platform player, and each listener setter wraps the caller's listener so it receives
 * this object rather than the platform player. Calls follow the platform's order: setDataSource,
 * prepareAsync, then start once the prepared listener fires; after release the platform player can
 * no longer be used. Positions and durations are in milliseconds.
 */
package com.tortemex.mediaplayer.library_exo;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;

/**
 * 基于 android.media.MediaPlayer 的音频播放器，时间单位为毫秒
 */
public class ExoMediaPlayer implements IMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();

    public ExoMediaPlayer(Context context) {
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    @SuppressWarnings("deprecation")
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    /**
     * The platform takes int milliseconds; the cast keeps values up to Integer.MAX_VALUE (about
     * 24.8 days), and larger positions overflow.
     */
    public void seekTo(long positionMs) {
        player.seekTo((int) positionMs);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * The platform's int is widened to long; it is -1 when no duration is available, for example
     * for live streams.
     */
    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * 播放器不单独调节音量，始终为满音量
     */
    public float getVolume() {
        return 1f;
    }

    /**
     * 倍速播放；只在已准备好的音源上生效
     */
    public void setSpeed(float speed) {
        // Below API 23 (M) this does nothing. Before the source is prepared the platform throws
        // IllegalStateException; it is printed and the speed stays as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A later call to this setter replaces the earlier listener on the platform
                // player, so only one prepared listener is active at a time.
                listener.onPrepared(ExoMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(ExoMediaPlayer.this);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // percent is passed on as the platform reports it, from 0 to 100.
                listener.onBufferingUpdate(ExoMediaPlayer.this, percent);
            }
        });
    }
}
