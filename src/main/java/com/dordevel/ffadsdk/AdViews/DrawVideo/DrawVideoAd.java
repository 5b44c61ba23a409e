/*
 * Channel-neutral contract for one loaded vertical video ad. Callers read its view and text,
 * attach a video listener, and register their views so that clicks and the ad being shown reach an
 * InteractionListener.
 */
package com.dordevel.ffadsdk.AdViews.DrawVideo;

import androidx.annotation.NonNull;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface DrawVideoAd {
    public interface VideoListener {
        public void onPlay();
        public void onPause();
    }

    public interface InteractionListener {
        public void onAdClicked(View view, DrawVideoAd ad);
        public void onAdShown(View view, DrawVideoAd ad);
        public void onAdDismissed(DrawVideoAd ad);
    }

    public void setVideoListener(VideoListener listener);
    /**
     * Hands the container and both view lists to the channel, which reports clicks and the ad
     * being shown through the given listener.
     */
    public void registerView(@NonNull ViewGroup container,
                             @NonNull List<View> clickViews,
                             @NonNull List<View> creativeViews,
                             InteractionListener listener);
    public void setMute(boolean mute);
    /**
     * bitmap and flag are passed through to the channel unchanged.
     */
    public void setCover(Bitmap bitmap, int flag);

    public View getAdView();
    public String getTitle();
    public String getDescription();
    public Bitmap getIcon();
    public String getSource();
}
