/*
 * Bottom-sheet dialog that finds a book's chapter directory, starts the download for the assigned
 * downloadTask and shows its progress. setupView shows the loading state and, unless the task
 * status is 2, runs loadDirectory: the cache is read first, the server is asked on a miss, and
 * after a server fetch the cache is read again before the directory goes to
 * DirectoryManager.startDownloadTask. Progress comes back as DownloadProgressEvent through
 * EventBus, is filtered by book id, handled off the main thread in updateProgressView and applied
 * to views with runOnUiThread. Errors swap the detail area for EmptyLayout with a retry button
 * that restarts loadDirectory. onCreate registers with EventBus, so a matching unregisterEventBus
 * call is needed, and downloadTask must be set before setupView runs or events arrive.
 */
package com.tortemex.fread.bookview.view.download.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.download.util.DirectoryManager;
import com.tortemex.fread.bookview.view.download.util.DownloadDirectoryManager.DirectoryCallback;
import com.tortemex.fread.bookview.view.download.util.DownloadDirectoryManager;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.framework.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import threading.ThreadUtils;

import task.ChapterInfo2;

import event.DownloadProgressEvent;

/**
 * 下载弹框
 */

public class DownloadDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Key string offered to callers; nothing in this class reads it.
     */
    public final static String DOWNLOAD_INFO_KEY = "DOWNLOAD_INFO";
    /**
     * Only assigned by addDetailView; the error views and progress updates dereference it, so
     * addDetailView must run before any of them.
     */
    private RelativeLayout detailContentLayout;
    /**
     * Found in onCreate; the three error views do nothing while it is null.
     */
    private EmptyLayout emptyLayout;
    private LinearLayout loadingLayout;
    private RelativeLayout progressLayout;
    private TextView currentChapterView;
    private TextView downloadTipsView;
    private ImageView finishImage;
    private BGAProgressBar progressBar;
    /**
     * Used for inflation, runOnUiThread and as the context passed to both directory managers.
     */
    private AppCompatActivity activity;
    /**
     * Not assigned in this class; it supplies the book id for loading and for event filtering, and
     * several paths dereference it without a null check.
     */
    protected ChapterInfo2 downloadTask;

    /**
     * The bottom dialog theme, together with configureWindow, gives the full-width bottom sheet.
     */
    public DownloadDialog(AppCompatActivity activity) {
        super(activity, R.style.bottom_dialog_theme);
        this.activity = activity;
    }

    /**
     * 从缓存加载目录
     */
    private void loadDirectoryFromCache() {
        // Loads from the cache only. This runs after a server fetch. A missing or unreadable
        // cache ends in the network error view and never triggers
        // another server request.
        LogUtils.logCaller();
        // Without a task there is no book id, so nothing happens and the loading view stays up.
        if (downloadTask == null)
            return;
        DownloadDirectoryManager.getInstance().loadCachedDirectory(downloadTask.getBookId(), false, new DirectoryCallback() {
            @Override
            public void onError(String errorMsg) {
                showNetworkError();
            }

            @Override
            public void onSuccess(BookDirectoryList bookDirectoryList) {
                LogUtils.logCaller();
                // A successful callback that carries a null list is handled like an error.
                if (bookDirectoryList != null) {
                    startDownload(bookDirectoryList);
                } else {
                    LogUtils.logError("cache is null");
                    showNetworkError();
                }
            }
        });
    }

    /**
     * 加载目录
     */
    private void loadDirectory() {
        LogUtils.logCaller();
        // Entry point for setupView and every retry button; a cache error and a null cached list
        // both fall through to the server.
        if (downloadTask != null) {
            DownloadDirectoryManager.getInstance().loadCachedDirectory(downloadTask.getBookId(), false, new DirectoryCallback() {
                @Override
                public void onError(String errorMsg) {
                    loadDirectoryFromServer();
                }

                @Override
                public void onSuccess(BookDirectoryList bookDirectoryList) {
                    if (bookDirectoryList != null) {
                        startDownload(bookDirectoryList);
                    } else {
                        loadDirectoryFromServer();
                    }
                }
            });
        }
    }

    /**
     * 从服务端加载目录
     */
    private void loadDirectoryFromServer() {
        LogUtils.logCaller();
        if (downloadTask != null) {
            // The list handed to onSuccess is ignored; the download always starts from what
            // loadDirectoryFromCache reads afterwards.
            DownloadDirectoryManager.getInstance().requestDirectory(activity, downloadTask.getBookId(), false, new DirectoryCallback() {
                @Override
                public void onError(String errorMsg) {
                    LogUtils.logError("errorMsg:" + errorMsg);
                    showNetworkError();
                }

                @Override
                public void onSuccess(BookDirectoryList bookDirectoryList) {
                    loadDirectoryFromCache();
                }
            });

        }
    }

    private void initEmptyLayout() {
        // Needs the content view set in onCreate first, otherwise the lookup finds nothing.
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
    }

    /**
     * Must run after onCreate has set the content view; the three click listeners point at
     * onClick, whose body is empty.
     */
    private void initViews() {
        LogUtils.logCaller();
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_data);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressBar = (BGAProgressBar) findViewById(R.id.progress_bar);
        downloadTipsView = (TextView) findViewById(R.id.tv_download_tips);
        currentChapterView = (TextView) findViewById(R.id.tv_download_current_chapter);
        finishImage = (ImageView) findViewById(R.id.img_finish);
        progressBar.setOnClickListener(this);
        downloadTipsView.setOnClickListener(this);
        currentChapterView.setOnClickListener(this);
    }

    /**
     * Like the network and storage views, this hides the detail area, shows a message, an icon and
     * a retry button, and retry restores the detail area before reloading from the cache first.
     */
    private void showDownloadFailed() {
        if (emptyLayout != null) {
            detailContentLayout.setVisibility(View.GONE);//隐藏详情布局
            emptyLayout.setEmptyMsg(getContext().getString(R.string.fy_download_error_fail));
            emptyLayout.setImgEmptyIcon(R.mipmap.ic_download_no_book);
            emptyLayout.setEmptyTvBtnVisiable(View.VISIBLE);
            emptyLayout.setEmptyTvBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailContentLayout.setVisibility(View.VISIBLE);
                    emptyLayout.reset();
                    loadDirectory();
                }
            });
            emptyLayout.showEmpty();
        }
    }

    private void showNetworkError() {
        if (emptyLayout != null) {
            detailContentLayout.setVisibility(View.GONE);//隐藏详情布局
            emptyLayout.setEmptyMsg(getContext().getString(R.string.fy_download_error_net));
            emptyLayout.setImgEmptyIcon(R.mipmap.ic_download_network);
            emptyLayout.setEmptyTvBtnVisiable(View.VISIBLE);
            emptyLayout.setEmptyTvBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailContentLayout.setVisibility(View.VISIBLE);
                    emptyLayout.reset();
                    // After a network error, retry runs the full cache-then-server load, as the
                    // failure and storage views do.
                    loadDirectory();
                }
            });
            emptyLayout.showEmpty();
        }
    }

    /**
     * Shown for the "内存不足" (insufficient memory) failure message from updateProgressView.
     */
    private void showStorageFull() {
        if (emptyLayout != null) {
            detailContentLayout.setVisibility(View.GONE);//隐藏详情布局
            emptyLayout.setEmptyMsg(getContext().getString(R.string.fy_download_error_sd));
            emptyLayout.setImgEmptyIcon(R.mipmap.ic_download_no_sd);
            emptyLayout.setEmptyTvBtnVisiable(View.VISIBLE);
            emptyLayout.setEmptyTvBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailContentLayout.setVisibility(View.VISIBLE);
                    emptyLayout.reset();
                    loadDirectory();
                }
            });
            emptyLayout.showEmpty();
        }
    }

    /**
     * Resets to loading: the progress area and finish icon are hidden and the progress bar is
     * shown again, since a 100% update hides it.
     */
    private void showLoadingState() {
        LogUtils.logCaller();
        loadingLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        finishImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 开始下载
     */
    private void startDownload(BookDirectoryList cache) {
        // No-op without a task; the results come back only as DownloadProgressEvent posts.
        if (downloadTask != null)
            DirectoryManager.getInstance().startDownloadTask(activity, cache, downloadTask);
    }

    public void addDetailView(int detailLayout) {
        // Inflated with a null parent, so its size comes from the layout params given to addView
        // below.
        View detailView = LayoutInflater.from(activity).inflate(detailLayout, null);
        // Dialog.findViewById needs the content view from onCreate, so this method must be called
        // after the dialog is created.
        detailContentLayout = (RelativeLayout) findViewById(R.id.rl_detail_content);
        detailContentLayout.addView(detailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected void configureWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Clearing the decor padding, together with MATCH_PARENT width and bottom gravity,
            // makes the window span the full screen width at the bottom.
            if (dialogWindow.getDecorView() != null) {
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            }

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
    }

    public void registerEventBus() {
        // EventBus keeps a reference to this dialog until unregisterEventBus is called.
        EventBus.getDefault().register(DownloadDialog.this);
    }

    public void setupView() {
        LogUtils.logCaller();
        initViews();
        showLoadingState();
        LogUtils.logCaller();
        // With a task status of 2 nothing is loaded, and the dialog stays in the loading state
        // until a progress event arrives.
        if (downloadTask != null && downloadTask.getStatus() != 2) {
            loadDirectory();
        }
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(DownloadDialog.this);
    }

    /**
     * 分发下载事件
     */
    public void dispatchProgressEvent(DownloadProgressEvent progressEvent) {
        LogUtils.logCaller();
        // updateProgressView is never run on the main thread here: from the main thread a new
        // thread is started, from any other thread it runs in place, and every view change is
        // posted back through runOnUiThread.
        if (ThreadUtils.isMainThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateProgressView(progressEvent);
                }
            }).start();
        } else {
            updateProgressView(progressEvent);
        }
    }

    protected void updateProgressView(final DownloadProgressEvent event) {
        // Event type -1 picks an error view by message, 1 shows progress, 0 marks a start, and any
        // other type is ignored.
        if (event == null)
            return;
        int type = event.getType();
        final String message = event.getMessage();
        switch (type) {
            case -1://下载失败
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message must exactly match one of three texts, "网络连接失败" (network
                        // connection failed), "下载失败" (download failed) or "内存不足" (insufficient
                        // memory); any other text leaves the views unchanged, and a null message
                        // throws inside the posted Runnable.
                        switch (message) {
                            case "网络连接失败":
                                showNetworkError();
                                break;
                            case "下载失败":
                                showDownloadFailed();
                                break;
                            case "内存不足":
                                showStorageFull();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case 1://更新进度
                if (activity != null) {
                    String bookId = event.getBookId();
                    // Filtered again here because dispatchProgressEvent is public and can be
                    // called without the check in onEventMainThread.
                    if (TextSpanUtils.isEmpty(bookId) || TextSpanUtils.isEmpty(downloadTask.getBookId()))
                        return;
                    if (bookId.equals(downloadTask.getBookId())) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                detailContentLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);
                                // Exactly 100 means done: progress 100 shows the completion tip
                                // and the finish icon and hides the bar, while 57 shows the
                                // in-progress tip and sets the bar to 57.
                                if (100 == event.getProgress()) {
                                    downloadTipsView.setText(getContext().getString(R.string.fy_string_download_complete_tips));
                                    finishImage.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                } else {
                                    downloadTipsView.setText(getContext().getString(R.string.fy_string_download_tips));
                                    progressBar.setProgress(event.getProgress());
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                                progressLayout.setVisibility(View.VISIBLE);
                                currentChapterView.setText(event.getChapterName());
                            }
                        });
                    }
                }
                break;
            // Same handling as type 1, except that the tip is always the in-progress text, even at
            // 100.
            case 0://开始下载
                if (activity != null) {
                    String bookId = event.getBookId();
                    if (TextSpanUtils.isEmpty(bookId) || TextSpanUtils.isEmpty(downloadTask.getBookId()))
                        return;
                    if (bookId.equals(downloadTask.getBookId())) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                detailContentLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);
                                if (100 == event.getProgress()) {
                                    finishImage.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                } else {
                                    progressBar.setProgress(event.getProgress());
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                                progressLayout.setVisibility(View.VISIBLE);
                                downloadTipsView.setText(getContext().getString(R.string.fy_string_download_tips));
                                currentChapterView.setText(event.getChapterName());
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the clicks registered in initViews; with an empty body those taps do nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.logCaller();
        // The content view must be set before initEmptyLayout and any later findViewById, and
        // registering here lets events reach the dialog as soon as it is created.
        setContentView(R.layout.fy_download_root);
        setCanceledOnTouchOutside(true);
        registerEventBus();
        super.initDialog(savedInstanceState);
        initEmptyLayout();
        configureWindow();
    }

    /**
     * Despite the method name, ASYNC mode delivers on an EventBus background thread, so
     * dispatchProgressEvent runs updateProgressView in place.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(DownloadProgressEvent event) {
        if (event == null)
            return;
        String bookId = event.getBookId();
        // downloadTask is dereferenced before the event's book id is checked, so it must be
        // assigned before any event is posted.
        if (TextSpanUtils.isEmpty(downloadTask.getBookId()) || TextSpanUtils.isEmpty(bookId))
            return;
        if (bookId.equals(downloadTask.getBookId())) {
            dispatchProgressEvent(event);
        }
    }


}
