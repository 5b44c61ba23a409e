package com.tortemex.fread.comic.view.comicView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.framework.utils.ImageLoader;

/**
 * Callback for one ImageLoader request that keeps the reader, the placeholder container, the
 * loading text, the image view and the URL, so the same load can be started again. On success it
 * hides the placeholder and, in vertical mode, sizes the image; on failure it posts a
 * RetryRunnable to the reader's handler.
 */
class ImageLoadListener implements ImageLoader.DrawableCallback {
    /**
     * These fields are read back by RetryClickListener through the RetryRunnable to repeat the
     * loadImage call.
     */
    final ComicReaderView reader;
    final View container;
    final ImageView image;
    final TextView content;
    final String url;

    ImageLoadListener(ComicReaderView reader, View container, ImageView
            image, TextView content, String url) {
        this.reader = reader;
        this.container = container;
        this.image = image;
        this.content = content;
        this.url = url;
    }

    /**
     * No retry is scheduled for pages without placeholder views, since nothing would be there to
     * show it.
     */
    @Override
    public void onFailed() {
        // Offers a retry after one second.
        if (container != null && content != null)
            reader.handler.postDelayed(new RetryRunnable(this), 1000);
    }

    @Override
    public void onReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable) {
        if (container != null)
            container.setVisibility(View.GONE);
        // In vertical mode the image fills the screen width, at most 4096 px tall.
        if (reader.readMode == 0) {
            int width = CommonUtils.getScreenWidth();
            float aspectRatio = (float) drawable.getIntrinsicHeight() / drawable
                    .getIntrinsicWidth();
            // On a 1080 px wide screen, an 800 x 6000 image has a ratio of 7.5 and would be 8100
            // px tall, so it is capped at 4096.
            int height = Math.min((int) (width * aspectRatio), 4096);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = width;
            params.height = height;
            // In horizontal mode the layout params are left as inflated, and the PhotoView fits
            // the image itself.
            image.setLayoutParams(params);
        }


    }
}
