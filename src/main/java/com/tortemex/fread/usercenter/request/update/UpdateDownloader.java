/*
 * Downloads a file on its own thread into a folder under external storage and reports progress and
 * the final result to a DownloadCallback on the main thread. run performs a blocking download
 * through DefaultHttpRequest. Progress and the result are posted through a Handler bound to the
 * main Looper. cancel stops the HTTP request and drops pending posts, and once it nulls the
 * handler, no further callbacks are delivered.
 */
package com.tortemex.fread.usercenter.request.update;

import android.os.Handler;
import android.os.Looper;

import com.melrevia.common.http.DefaultHttpRequest;
import com.melrevia.common.utils.CommonUtils;
import callback.DownloadCallback;

public class UpdateDownloader extends Thread {
    private String url;
    /**
     * Joined between the external storage path and fileName to form the target path.
     */
    private String folder = "/fread/";

    private String fileName;
    private DownloadCallback listener;
    private Handler handler;
    private DefaultHttpRequest httpClient;

    public UpdateDownloader(String url, String fileName, DownloadCallback listener) {
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * With a null listener nothing is delivered; a false result reaches the listener as onFailure
     * with the string "false".
     */
    private void notifyResult(final boolean success) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && success) {
                        listener.onSuccess(Boolean.TRUE);
                    } else {
                        if (listener != null) {
                            listener.onFailure("false");
                        }
                    }
                }
            });
        }

    }

    public void cancel() {
        if (httpClient != null) {
            httpClient.cancel();
            httpClient = null;
        }

        if (handler != null) {
            // Removing with a null token clears every pending progress and result post queued on
            // this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Thread.start may be called only once, so each instance downloads once; a second call throws
     * IllegalThreadStateException.
     */
    public void startDownload() {
        start();
    }

    @Override
    public void run() {
        super.run();
        String path = CommonUtils.getExternalStoragePath() + folder;
        try {
            httpClient = new DefaultHttpRequest();
            final boolean success = httpClient.downloadSync(url, path + fileName, new DownloadCallback() {
                @Override
                public void onProgress(final long current, final long total) {
                    if (listener != null) {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Byte counts arrive as long and are narrowed to int for the
                                    // listener.
                                    listener.onProgress((int) current, (int) total);
                                }
                            });
                        }
                    }
                }

                // Success and failure are taken from the return value of downloadSync, so these
                // inner callbacks are left empty.
                @Override
                public void onFailure(String error) {

                }

                @Override
                public void onSuccess(Object o) {

                }
            });
            notifyResult(success);
        } catch (Exception e) {
            e.printStackTrace();
            notifyResult(false);

        }
    }
}
