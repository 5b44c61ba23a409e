/*
 * A Runnable that changes the listener's content text to the retry string and puts a
 * RetryClickListener, built with this runnable, on the container.
 */
package com.tortemex.fread.comic.view.comicView;

import com.tortemex.fread.comic.R;

/**
 * 图片加载失败一秒后，把占位提示换成“重试”，点一下重新加载
 */
class RetryRunnable implements Runnable {
    final ImageLoadListener listener;

    RetryRunnable(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.content.setText(R.string.retry);
        listener.container.setOnClickListener(new RetryClickListener(this));
    }
}
