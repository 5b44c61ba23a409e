/*
 * Downloads the image at the first execute argument in the background, trying up to three times,
 * and shows the result in the ImageView given to the constructor. The Context parameter is not
 * stored.
 */
package com.dordevel.ffadsdk.Common.Downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView;

    public ImageLoadTask(Context context, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only params[0] is read, so executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        return downloadWithRetry(params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Runs on the main thread. If all three attempts failed, the view is given a null bitmap.
        imageView.setImageBitmap(result);
    }

    private Bitmap downloadWithRetry(String url) {
        int retries = 3;
        Bitmap bitmap = null;

        while (retries > 0) {
            bitmap = downloadBitmap(url);
            if (bitmap != null) {
                break;
            }
            retries--;
        }

        return bitmap;
    }

    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;

        try {
            URL imageUrl = new URL(url);
            // try-with-resources closes the stream on every path. BitmapFactory returns null for
            // data it cannot decode, and that null counts as a failed attempt.
            try (InputStream in = imageUrl.openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
