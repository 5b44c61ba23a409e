/*
 * Carries the share arguments through a BackgroundTask. compute downloads and shrinks the
 * thumbnail from imageUrl and turns any failure into null. onResult scales the result, or a
 * bundled fallback image, to a THUMBNAIL_SIZE square. It then sends a UMWeb link share whose
 * callback is a ShareListener holding this task.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melrevia.common.utils.BackgroundTask;
import com.tortemex.android.common.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

class ShareTask implements BackgroundTask.TaskCallback {

    final String imageUrl;
    final Context context;
    final String url;
    final String description;
    final String title;
    final SHARE_MEDIA media;

    ShareTask(String imageUrl, Context context, String url, String description, String title, SHARE_MEDIA media) {
        this.imageUrl = imageUrl;
        this.context = context;
        this.url = url;
        this.description = description;
        this.title = title;
        this.media = media;
    }

    @Override
    public void onResult(Object result) {

        Bitmap bitmap = null;
        if (result != null) {
            // A non-null result comes from compute, so it is always a Bitmap.
            Bitmap temp = (Bitmap) result;
            bitmap = Bitmap.createScaledBitmap(temp,
                    ShareHelper.THUMBNAIL_SIZE, ShareHelper.THUMBNAIL_SIZE, true);
            // createScaledBitmap may return the same object when no resizing is needed, so the
            // source is recycled only when a new bitmap was made.
            if (temp != bitmap) {
                temp.recycle();
            }

        } else {
            // Used when the download failed or produced nothing.
            Bitmap temp = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.fy_group);
            bitmap = Bitmap.createScaledBitmap(temp,
                    ShareHelper.THUMBNAIL_SIZE, ShareHelper.THUMBNAIL_SIZE, true);
            if (temp != bitmap) {
                temp.recycle();
            }
        }
        UMWeb web = new UMWeb(url);
        web.setThumb(new UMImage(context, bitmap));
        // Only the description passes through replaceAppName; the title is sent as given.
        web.setDescription(ShareHelper.replaceAppName(context, description));
        web.setTitle(title);

        new ShareAction((Activity) context).setPlatform(media)
                .withMedia(web)
                .setCallback(new ShareListener(this))
                .share();
    }

    @Override
    public Object compute() {
        // Any exception, including network errors, returns null, and onResult then uses the
        // fallback image.
        try {
            Bitmap bitmap = ShareHelper.loadBitmapFromUrl(imageUrl);
            return bitmap;
        } catch (Exception e) {
            return null;
        }

    }
}
