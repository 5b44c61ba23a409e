/*
 * Shows a book's chapter directory in a pull-to-refresh list and drives batch chapter downloads
 * from it. initViews first asks for the book detail; that reply, whether data or error, triggers a
 * directory load, and the directory result fills the list or the empty layout through showValue
 * and showCodedMessage. Download progress, login and user-info events arrive through EventBus and
 * presenter callbacks and reload the list or reopen the purchase dialog. The isDownloading and
 * isPendingDownload flags carry state between these asynchronous callbacks.
 */
package com.tortemex.fread.bookview.view.fragment;

import androidx.annotation.NonNull;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.AppContextHolder;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.adapter.BookDirectoryAdapter;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.bookview.model.BookDetailInfo;
import com.tortemex.fread.bookstore.model.BookIBean;
import com.tortemex.fread.bookview.mvp.presenter.BookDetailPresenter;
import com.tortemex.fread.bookview.presenter.BookDirectoryPresenter;
import com.tortemex.fread.bookview.utils.BatchBuyDialogManager;
import com.tortemex.fread.bookview.view.directoryView.DirectoryListener;
import com.tortemex.fread.bookview.view.dialog.BatchBuyDialog;
import com.tortemex.fread.bookview.view.dialog.BuySpecialOfferBookDialog;
import com.tortemex.fread.bookview.view.dialog.DownloadDialog;
import com.tortemex.fread.bookview.view.download.util.DownloadConfirmManager;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.mvp.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.SingleClickListener;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import directory.DirectoryCallback;

import download.DownloadCallback;

import event.DownloadProgressEvent;
import event.LoginEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contract.BookDetailView;
import app.mvp.MvpView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import mvp.Presenter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import statistics.EventStatistics;

import task.ChapterInfo2;

public class DirectoryFragment extends BaseFragment implements DirectoryCallback, MvpView, DownloadCallback, AdapterView.OnItemClickListener, DownloadDialog.DownloadDialogListener, BatchBuyDialogManager.DismissCallback, BookDetailView {

    /**
     * Displays directoryList in its current order, ascending or reversed, and is built with the
     * starting chapter number.
     */
    private BookDirectoryAdapter directoryAdapter;
    private ListView listView;
    private String bookId = "";
    private String bookName;
    private EmptyLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * Chapters in the order currently shown, so list positions map directly to its entries; null
     * until the first non-empty directory result.
     */
    private List<BookDirectoryInfo> directoryList;
    /**
     * Loads the directory and answers with the "ACTION_GET_DIR_INFO" action; it is detached from
     * this view in onDestroy.
     */
    private BookDirectoryPresenter bookDetailPresenter;
    /**
     * One-based number of the current chapter, used both as the scroll target and as the start
     * chapter of a download; an argument of 0 is turned into 1.
     */
    private int chapterNum = 1;
    private boolean isAscending = true;
    private DirectoryListener directoryListener;
    private LinearLayout downloadButton;
    /**
     * Loads book detail and answers with the "API_GET_BOOK_DETAIL_DATE" action.
     */
    private BookDetailPresenter directoryPresenter;
    private TextView downloadProgressView;
    private BatchBuyDialogManager downloadManager;
    /**
     * Default type used until book detail supplies one; startDownload and the batch dialog read
     * it.
     */
    private String bookType = "5";

    private boolean isDownloading = false;  //为true时刷新目录不定位到当前章节
    /**
     * Set when the error dialog sends the user to log in, so the next user-info update reopens the
     * batch dialog instead of only refreshing the user info.
     */
    private boolean isPendingDownload = false;
    private UserInfoPresenter userInfoPresenter;
    /**
     * Book detail from the last successful detail reply; null until then, and cacheBookInfo and
     * the user-info update depend on it.
     */
    private BookIBean bookInfo;

    /**
     * loadFromNet is true only for pull-to-refresh; every other reload passes false.
     */
    private void loadDirectory(boolean loadFromNet) {
        bookDetailPresenter.loadDirectory(activity, bookId, loadFromNet);
    }

    private void reportEvent(String action) {
        StatisticsHelper.onEvent(activity, action);
        EventStatistics.logEvent(activity, action);
    }

    /**
     * When the user centre is ready, the download button is disabled until onDialogDismiss
     * re-enables it through the dismiss callback. Otherwise the error dialog is shown with this
     * fragment as its listener, so its button leads to onDownloadClick.
     */
    private void startDownload(ChapterInfo2 downloadInfo) {
        if (AppConstants.isUserCenterReady()) {
            if (downloadButton != null) {
                downloadButton.setEnabled(false);
            }
            downloadManager.setDismissCallback(this);
            downloadManager.showBatchDialog(0, 10, false, activity, downloadInfo);
        } else {
            downloadManager.showErrorDialog(activity, downloadInfo, this.bookType.equals("2"), this.bookType.equals("3"), this);
        }
    }

    /**
     * Adds the book to shelf history only when the shelf lookup returns null. If book detail has
     * not arrived, bookInfo.getBookId() throws inside the try and nothing is cached; a non-numeric
     * chapter total makes parseInt throw as well.
     */
    private void cacheBookInfo() {
        try {
            BookShelfManager.getInstance().getBookInfo(bookInfo.getBookId(), new BookShelfManager.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if (result == null) {
                        if (bookInfo != null) {
                            BookInfo bookInfo2 = new BookInfo();
                            bookInfo2.setBookId(bookId);
                            bookInfo2.setBookName(bookName);
                            bookInfo2.setSerial(CommonUtils.toSerial(bookInfo == null ? "" : bookInfo.getStatus()));
                            bookInfo2.setChapterTotalSize(Integer.parseInt(bookInfo.getChapterTotal()));
                            bookInfo2.setBookCoverPicUrl(bookInfo != null ? bookInfo.getImageUrl() : "");
                            bookInfo2.setTime(CommonUtils.getCurrentTime());

                            BookShelfManager.getInstance().addShelfHistory(bookInfo2, new BookShelfManager.ResultCallback() {
                                @Override
                                public void onResult(Object result) {
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The listener is set directly on the instance, not stored in the bundle.
     */
    public static DirectoryFragment newInstance(DirectoryListener listener, Bundle bundle) {
        DirectoryFragment fragment = new DirectoryFragment();
        fragment.setArguments(bundle);
        fragment.setDirectoryListener(listener);
        return fragment;
    }

    public void setDirectoryListener(DirectoryListener listener) {
        this.directoryListener = listener;
    }

    /**
     * Reverses the list already shown rather than sorting by chapter number, so each call flips
     * the order. After an ascending flip with chapterNum 5 the list scrolls to position 4; after a
     * descending flip it scrolls to the top.
     */
    public void sortDirectory(boolean isAscending) {
        this.isAscending = isAscending;
        if (directoryList != null && !directoryList.isEmpty()) {
            Collections.reverse(directoryList);
            directoryAdapter.setChapters(directoryList);
            directoryAdapter.notifyDataSetChanged();
            if (isAscending) {//正序
                listView.setSelection(chapterNum - 1);
            } else {//倒序
                listView.setSelection(0);
            }
        }
    }

    /**
     * Called when the batch dialog closes; re-enables the button that startDownload disabled.
     */
    @Override
    public void onDialogDismiss() {
        if (null != downloadButton) {
            downloadButton.setEnabled(true);
        }
    }


    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{directoryPresenter, userInfoPresenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_fragment_book_catalog_layout;
    }

    /**
     * States -1 and 1 restore the button text and reload the directory from cache, with
     * isDownloading set so the reload keeps the scroll position. State 0 shows the percentage, for
     * example 40 becomes "(40%)" after the label. Other states are ignored.
     */
    public void updateDownloadProgress(DownloadProgressEvent downloadProgressEvent) {
        int progress = downloadProgressEvent.getState();
        switch (progress) {
            case -1:
            case 1://下载完成
                if (downloadProgressView != null) {
                    downloadProgressView.setText(AppContextHolder.context.getString(R.string.fy_batch_download_btn_text));
                }
                isDownloading = true;
                loadDirectory(false);
                break;
            case 0://下载中
                if (downloadProgressView != null) {
                    downloadProgressView.setText(AppContextHolder.context.getString(R.string.fy_batch_download_doing_text) + "(" + downloadProgressEvent.getProgress() + "%)");
                }
                break;
        }
    }

    /**
     * Only the descending branch reverses, because a freshly loaded directoryList is taken to be
     * in ascending order. The ascending branch waits 100 ms before scrolling, giving the adapter
     * time to lay out its new rows. Both branches clear isDownloading and hide the loading or
     * empty state.
     */
    public void refreshList() {
        if (this.isAscending) {//正序
            directoryAdapter.setChapters(directoryList);
            directoryAdapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A reload after a download or login leaves the scroll position alone, and the
                    // flag is cleared so the next load scrolls again.
                    if (!isDownloading) {
                        listView.setSelection(chapterNum - 1);
                    }
                    isDownloading = false;
                    emptyLayout.reset();
                }
            }, 100);
        } else {//倒序
            Collections.reverse(directoryList);
            directoryAdapter.setChapters(directoryList);
            directoryAdapter.notifyDataSetChanged();
            if (!isDownloading) {
                listView.setSelection(0);
            }
            isDownloading = false;
            emptyLayout.reset();
        }
    }

    /**
     * Any plain message ends a download-triggered reload. A message about book detail still leads
     * to a directory load, so the list does not depend on the detail succeeding.
     */
    @Override
    public void showMessage(final String action) {
        isDownloading = false;
        switch (action) {
            case "API_GET_BOOK_DETAIL_DATE":
                loadDirectory(false);
                break;
        }
    }

    @Override
    public void onCountChanged(int count) {

    }

    /**
     * Presenters and the dialog manager are created before the views so the listeners set up below
     * can use them. Book detail is requested first; the directory is loaded only from its reply.
     */
    @Override
    protected void initViews() {
        bookDetailPresenter = new BookDirectoryPresenter(this);
        directoryPresenter = new BookDetailPresenter(this);
        userInfoPresenter = new UserInfoPresenter(this);
        downloadManager = new BatchBuyDialogManager();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            chapterNum = bundle.getInt("chapterNum");
            // A missing chapterNum argument reads as 0, which would give a scroll position of -1,
            // so it is raised to chapter 1.
            if (chapterNum == 0) {
                chapterNum = 1;
            }
        }
        //目录布局
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadDirectory(true);
            }
        });
        //目录--listView
        listView = (ListView) rootView.findViewById(R.id.list_view);
        // The adapter is given the starting chapter only once, here; later changes to chapterNum
        // do not reach it.
        directoryAdapter = new BookDirectoryAdapter(chapterNum);
        listView.setAdapter(directoryAdapter);
        listView.setOnItemClickListener(this);

        //批量下载
        downloadProgressView = (TextView) rootView.findViewById(R.id.tv_download_progress);
        downloadButton = (LinearLayout) rootView.findViewById(R.id.ll_download_btn);
        rootView.findViewById(R.id.ll_download_btn).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Shelf caching and click statistics happen before the blank-bookId check, so they
                // run even when no download starts.
                cacheBookInfo();

                StatisticsHelper.onEvent(activity, "IF_DIRECTORY_DOWN_CLICK");
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("bookid", !TextFormatUtils.isBlank(bookId) ? bookId : "");
                infoMap.put("url", "");
                infoMap.put("chapter", "");
                infoMap.put("type", "bookDetail");
                EventStatistics.logEventWithParams(activity, "IF_DIRECTORY_DOWN_CLICK", infoMap);
                // No book id means no download request; the click ends after its statistics.
                if (TextSpanUtils.isBlankString(bookId)) {
                    return;
                }
                final ChapterInfo2 downloadInfo = new ChapterInfo2();
                downloadInfo.setBookId(bookId);
                downloadInfo.setBookName(bookName);
                downloadInfo.setBookType(bookType);
                // Download type 3 is also used when the batch dialog is reopened after login in
                // showValue.
                downloadInfo.setDownloadType(3);
                downloadInfo.setChapterNum(chapterNum);
                // Only onProceed starts the download; the other three outcomes only report an
                // event.
                DownloadConfirmManager.getInstance().checkAndStartDownload(activity,
                        new DownloadConfirmManager.DownloadConfirmListener() {
                            @Override
                            public void onCancel() {
                                reportEvent("IF_FLOW_POPUP_CLOSE");//关闭
                            }

                            @Override
                            public void onNotifyOff() {
                                reportEvent("IF_FLOW_POPUP_NO_REMIND");//不再提醒
                            }

                            @Override
                            public void onContinueDownload() {
                                reportEvent("IF_FLOW_POPUP_CONTINUE");
                            }

                            @Override
                            public void onProceed() {
                                startDownload(downloadInfo);
                            }
                        });
            }
        });
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        // Retry reloads only the directory, not the book detail.
        emptyLayout.setLoadDataOnClick(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                emptyLayout.showLoading();
                loadDirectory(false);
            }
        });
        emptyLayout.showLoading();
        directoryPresenter.loadBookDetail(activity, bookId);

        // Registration pairs with the unregister in onDestroyView, so events stop as soon as the
        // view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the dismiss callback and detaches the presenter so late dialog or network
        // callbacks do not reach a destroyed fragment.
        if (null != downloadManager) {
            downloadManager.clearDismissCallback();
        }
        if (null != bookDetailPresenter) {
            bookDetailPresenter.setView(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Despite its name, this handler runs on a background thread (ASYNC), so the UI update is
     * posted to the activity's main thread. Events for other books, or with a blank book id, are
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final DownloadProgressEvent downloadProgressEvent) {
        if (downloadProgressEvent != null && activity != null) {
            final String bid = downloadProgressEvent.getBookId();
            if (!TextSpanUtils.isBlankString(bid) && bookId.equals(bid)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDownloadProgress(downloadProgressEvent);
                    }
                });
            }
        }
    }

    /**
     * The position indexes directoryList in display order, so in descending order position 0 is
     * the last chapter; the chapter number is read from the entry, never derived from the
     * position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (directoryList != null && directoryList.size() > position) {//防止报错
            if (directoryListener != null && directoryList.get(position) != null) {
                directoryListener.onChapterSelected(bookId, directoryList.get(position).getChapterNum());
            }
        }
    }

    /**
     * If a purchase dialog is still showing, for example after returning from recharge or login,
     * the user info is fetched again so the dialog shows a current balance.
     */
    @Override
    public void onResume() {
        super.onResume();
        //购买弹窗显示时更新用户信息
        if (null != downloadManager) {
            BatchBuyDialog dialog = downloadManager.getInfoDialog();
            BuySpecialOfferBookDialog buy = downloadManager.getBuyDialog();
            if ((null != dialog && dialog.isDialogShowing()) || (null != buy && buy.isDialogShowing())) {
                if (null != userInfoPresenter) {
                    userInfoPresenter.updateUserInfo(activity);
                }
            }
        }
    }

    @Override
    public void showToggleMessage(String action, boolean toggle) {

    }

    /**
     * Three presenter replies arrive here. Book detail stores the type, name and info only when a
     * non-blank type is present, then always loads the directory. A directory reply rebuilds
     * directoryList as a new copy, or shows the empty state for a null or empty list. A user-info
     * reply saves the user and then either resumes a pending download or updates the open dialogs.
     */
    @Override
    public void showValue(final String action, Object value) {
        switch (action) {
            case "API_GET_BOOK_DETAIL_DATE":
                BookDetailInfo info = (BookDetailInfo) value;
                if (null != info && null != info.getBookInfo() && !TextSpanUtils.isBlankString(info.getBookInfo().getBookType())) {
                    bookType = info.getBookInfo().getBookType();
                    bookName = info.getBookInfo().getBookName();
                    bookInfo = info.getBookInfo();
                }
                loadDirectory(false);
                break;
            case "ACTION_GET_DIR_INFO":
                // The refresh indicator is stopped for both full and empty results.
                refreshLayout.finishRefresh();
                if (value != null) {
                    BookDirectoryList bll = (BookDirectoryList) value;
                    if (bll.getList() != null && !bll.getList().isEmpty()) {
                        directoryList = new ArrayList<>();
                        directoryList.addAll(bll.getList());
                        refreshList();
                        return;
                    }
                }
                emptyLayout.showEmpty();
                break;
            case "ACTION_POST_UPDATE_USERINFO":
                UserInfoBean userInfoBean = (UserInfoBean) value;
                if (userInfoBean != null) {
                    UserManager userManager = new UserManager();
                    userManager.saveUserInfo(userInfoBean.getUserInfo());
                    // Pending only after onDownloadClick. The batch dialog is reopened with the
                    // same download info that the download button builds, and only if the error
                    // dialog is still showing.
                    if (isPendingDownload) {
                        isPendingDownload = false;
                        if (null != downloadManager) {
                            DownloadDialog errDialog = downloadManager.getErrorDialog();
                            if (null != errDialog && errDialog.isShowing()) {
                                errDialog.dismiss();
                                final ChapterInfo2 downloadInfo = new ChapterInfo2();
                                downloadInfo.setBookId(bookId);
                                downloadInfo.setBookName(bookName);
                                downloadInfo.setBookType(bookType);
                                downloadInfo.setDownloadType(3);
                                downloadInfo.setChapterNum(chapterNum);
                                downloadManager.setDismissCallback(this);
                                downloadManager.showBatchDialog(0, 10, false, activity, downloadInfo);
                            }
                        }
                    } else {
                        if (null != value && null != userInfoBean.getUserInfo()) {
                            UserInfo userInfo = userInfoBean.getUserInfo();
                            if (null != downloadManager) {
                                // The flag is true only when the loaded book's type is "4"; a
                                // missing bookInfo or blank type gives false.
                                downloadManager.updateUserInfo(userInfo, !(null == bookInfo || TextSpanUtils.isBlankString(bookInfo.getBookType())) && bookInfo.getBookType().equals("4"));
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * A book-detail error still loads the directory, leaving bookType at "5" and bookName null. A
     * directory error changes the screen only when nothing is listed yet, so a failed refresh
     * keeps the old list. A message containing "没有目录" shows the empty state; any other message is
     * toasted and shows the error state.
     */
    @Override
    public void showCodedMessage(String action, int errorCode, String message) {
        switch (action) {
            case "API_GET_BOOK_DETAIL_DATE":
                loadDirectory(false);
                break;
            case "ACTION_GET_DIR_INFO":
                refreshLayout.finishRefresh();
                if (directoryList == null || directoryList.isEmpty()) {
                    if (message != null && message.contains("没有目录")) {
                        emptyLayout.showEmpty();
                    } else {
                        CommonUtils.showToast(message, false);
                        emptyLayout.showError();
                    }
                }
                isDownloading = false;
                break;
        }
    }

    /**
     * Only logins refresh user info; the reply goes to showValue with
     * "ACTION_POST_UPDATE_USERINFO", which may resume a pending download.
     */
    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        if (event.isLogin()) {
            if (userInfoPresenter != null) {
                userInfoPresenter.updateUserInfo(getActivity());
            }
        }
    }

    /**
     * After a login the directory is reloaded from cache without scrolling, the same way as after
     * a download finishes.
     */
    @Subscribe
    public void onEventMainThread(LoginEvent event) {
        isDownloading = true;
        loadDirectory(false);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onDownloadInfo(String bookId, String bookName, String downloadNum, int downloadStart, int downloadEnd) {

    }

    /**
     * Called from the error dialog's button. The flag makes the user-info update that follows
     * login reopen the batch dialog.
     */
    @Override
    public void onDownloadClick() {
        isPendingDownload = true;
        AppConstants.openUserCenterForResult(activity);

        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("bookid", !TextSpanUtils.isBlankString(bookId) ? bookId : "");
        infoMap.put("url", "");
        infoMap.put("chapter", "");
        infoMap.put("type", "bookDetail");
        EventStatistics.logEventWithParams(activity, "IF_DIRECTORY_DOWN_POPUP_ALL", infoMap);
    }
}
