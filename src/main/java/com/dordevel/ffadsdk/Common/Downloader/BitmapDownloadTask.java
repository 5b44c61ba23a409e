/*
 * Downloads one image over HTTP on a background thread and gives the decoded Bitmap to a callback
 * on the main thread. doInBackground calls decodeFromUrl until one attempt returns a Bitmap or
 * three attempts fail. onPostExecute then passes the result, which may be null, to the callback.
 * The address comes from the constructor; the execute arguments are not read.
 */
package com.dordevel.ffadsdk.Common.Downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapDownloadTask extends AsyncTask<String, Integer, Bitmap> {
    private static final String TAG = BitmapDownloadTask.class.getSimpleName();
    private String url;
    private BitmapCallback callback;
    /**
     * Attempts still allowed. The constructor sets it to 3, and each failed attempt in
     * doInBackground takes one away.
     */
    private int retriesLeft;
    public Context context;

    public BitmapDownloadTask(Context context, String url, BitmapCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.retriesLeft = 3;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // An attempt fails when it returns null, either from a caught exception or because
        // BitmapFactory could not decode the data. Starting from 3, this allows at most three
        // tries.
        while (retriesLeft > 0) {
            Bitmap bitmap = decodeFromUrl();
            if (bitmap != null) {
               return bitmap;
            }
            retriesLeft--;
        }
        return null;
    }

    private Bitmap decodeFromUrl() {
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        HttpURLConnection connection = null;
        try {
            URL imageUrl = new URL(url);
            connection = (HttpURLConnection) imageUrl.openConnection();
            inputStream = connection.getInputStream();
            bufferedInputStream = new BufferedInputStream(inputStream);
            // Returning here still runs the finally block, so the streams are closed and the
            // connection dropped before the Bitmap reaches doInBackground.
            return BitmapFactory.decodeStream(bufferedInputStream);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // With no callback the result is dropped. A null result is still delivered when a callback
        // is set.
        if (callback != null) {
            callback.onBitmapLoaded(result);
        }
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
