package app.download.callback;

import annotation.NonNull;
import annotation.Nullable;

import com.ss.android.socialbase.downloader.d.a_2;
import com.ss.android.socialbase.downloader.f.c_2;

/**
 * FileName: DownloadTaskListener
 */
public interface DownloadTaskListener {

    void onTaskAdded(@NonNull c_2 task);

    void onTaskFailed(@NonNull c_2 downloadInfo, a_2 error, String msg);

    /**
     * Unlike the other callbacks, the first argument may be null here.
     */
    void onTaskPaused(@Nullable c_2 task, String msg);

    void onTaskCanceled(@NonNull c_2 task, String msg);

}
