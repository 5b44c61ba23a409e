/*
 * Callback contract for download task events (added, failed, paused, canceled), each given the
 * downloader's DownloadInfo and a message.
 */
package app.download.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * FileName: DownloadTaskListener
 */
public interface DownloadTaskListener {

    void onTaskAdded(@NonNull DownloadInfo task);

    void onTaskFailed(@NonNull DownloadInfo downloadInfo, BaseException error, String msg);

    /**
     * Unlike the other callbacks, the task may be null here.
     */
    void onTaskPaused(@Nullable DownloadInfo task, String msg);

    void onTaskCanceled(@NonNull DownloadInfo task, String msg);

}
