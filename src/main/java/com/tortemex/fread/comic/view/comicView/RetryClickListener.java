package com.tortemex.fread.comic.view.comicView;

import android.view.View;

/**
 * Click handler that repeats a failed page load by passing the URL and views held in the
 * RetryRunnable's ImageLoadListener back to ComicReaderView.loadImage.
 */
class RetryClickListener implements View.OnClickListener {
    final RetryRunnable runnable;

    RetryClickListener(RetryRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        // Reloading creates a new ImageLoadListener, so another failure schedules another retry.
        ImageLoadListener listener = runnable.listener;
        listener.reader.loadImage(listener.url, listener.image, listener.container,
                listener.content);
    }
}
