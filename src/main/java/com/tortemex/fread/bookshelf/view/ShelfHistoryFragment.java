/*
 * Shows the reading history in a dialog that slides in on the right, 82.4% of the screen wide and
 * full height. onCreate loads the shelf's books into allBooks asynchronously. initViews then
 * starts a pull-to-refresh that sends HistoryTimelineRequest. A non-empty reply replaces
 * historyBooks, flags every entry that is also on the shelf, and toggles the empty view. The empty
 * view's button asks the host to switch to tab 1 and closes the dialog. onDestroy notifies the
 * FYBookCallBack so the opener can reload.
 */
package com.tortemex.fread.bookshelf.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DisplayUtils;
import app.ui.ShelfCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.model.HistoryInfo;
import com.tortemex.fread.bookshelf.request.HistoryTimelineRequest;
import com.tortemex.fread.bookshelf.view.adapter.HistoryAdapter;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.MvpAppCompatActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class ShelfHistoryFragment extends DialogFragment {
    private RecyclerView historyList;
    private HistoryAdapter historyAdapter;
    /**
     * Starts as an empty list given to the adapter. A successful request replaces the reference
     * rather than filling it, so the adapter is handed the new list explicitly.
     */
    private List<BookInfo> historyBooks = new ArrayList();
    private FYBookCallBack bookCallBack;
    private ShelfCallback shelfCallback;
    /**
     * Stays null until the shelf query in onCreate answers; until then updateEmptyState flags
     * nothing.
     */
    private List<BookInfo> allBooks;
    private RelativeLayout emptyView;
    private SmartRefreshLayout refreshLayout;

    /**
     * The adapter calls this to make the dialog show its empty view.
     */
    public interface OnEmptyActionListener {
        void onAction();
    }

    private void hideEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        this.refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        // Only pull-to-refresh is used; load-more is switched off.
        this.refreshLayout.setEnableLoadMore(false);
        this.historyList = (RecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.historyList.setLayoutManager(linearLayoutManager);
        // The runnable runs after initViews returns, so the refresh listener set at the end of
        // this method is already attached when autoRefresh fires.
        this.refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("autoRefresh");
                ShelfHistoryFragment.this.refreshLayout.autoRefresh();
            }
        }, 100);
        this.emptyView = (RelativeLayout) view.findViewById(R.id.shelf_history_empty);
        // The host activity must be an MvpAppCompatActivity, or this cast fails.
        this.historyAdapter = new HistoryAdapter((MvpAppCompatActivity) getActivity(), this.historyBooks, new OnEmptyActionListener() {
            @Override
            public void onAction() {
                ShelfHistoryFragment.this.showEmptyView();
            }
        });
        this.historyList.setAdapter(this.historyAdapter);
        view.findViewById(R.id.fy_history_empty_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a shelfCallback the click does nothing, not even dismissing the dialog.
                if (ShelfHistoryFragment.this.shelfCallback != null) {
                    ShelfHistoryFragment.this.shelfCallback.onSwitchTab(1);
                    ShelfHistoryFragment.this.dismiss();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                CommonUtils.printDebug("onRefreshBegin");
                LogUtils.trace();
                // The request is only sent while the dialog is attached to an activity.
                if (ShelfHistoryFragment.this.getActivity() != null) {
                    new HistoryTimelineRequest((AppCompatActivity) ShelfHistoryFragment.this.getActivity(), new RequestCallback() {
                        @Override
                        public void onFailure(String message) {
                            LogUtils.debug(message);
                            ShelfHistoryFragment.this.finishRefreshing();
                            // On failure the current list stays; the empty view is re-evaluated
                            // and the message is toasted.
                            ShelfHistoryFragment.this.updateEmptyState();
                            CommonUtils.showToast(message, false);
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            ShelfHistoryFragment.this.finishRefreshing();
                            if (obj != null) {
                                HistoryInfo historyInfo = (HistoryInfo) obj;
                                // Only a non-empty reply replaces the list. A null or empty reply
                                // keeps the previous entries and the current empty-view state.
                                if (historyInfo.getBookList() != null && historyInfo.getBookList().size() > 0) {
                                    // Clearing empties the old list, which the adapter still holds
                                    // until setBookList runs below.
                                    ShelfHistoryFragment.this.historyBooks.clear();
                                    ShelfHistoryFragment.this.historyBooks = historyInfo.getBookList();
                                    // Runs before the adapter gets the list, so the to-read flags
                                    // are already set when it redraws.
                                    ShelfHistoryFragment.this.updateEmptyState();
                                    ShelfHistoryFragment.this.historyAdapter.setBookList(ShelfHistoryFragment.this.historyBooks);
                                    ShelfHistoryFragment.this.historyAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
                // Ends the refresh after 3000 ms even if the request never answers.
                ShelfHistoryFragment.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShelfHistoryFragment.this.finishRefreshing();
                    }
                }, 3000);
            }
        });
    }

    /**
     * Compares every shelf book with every history book by id. Matches are flagged, and no flag is
     * ever cleared. For example, shelf ids {a, b} and history ids {b, c} flag only b. Shelf books
     * must have a non-null id.
     */
    private void updateEmptyState() {
        if (this.allBooks != null && this.historyBooks != null) {
            for (BookInfo shelfBook : this.allBooks) {
                for (BookInfo historyBook : this.historyBooks) {
                    if (shelfBook.getBookId().equals(historyBook.getBookId())) {
                        historyBook.setToRead(true);
                    }
                }
            }
        }
        if (this.historyBooks == null || this.historyBooks.size() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    private void showEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The callbacks are stored in fields through setCallbacks, not in fragment arguments.
     */
    public static ShelfHistoryFragment newInstance(FYBookCallBack bookCallBack, ShelfCallback shelfCallback) {
        ShelfHistoryFragment shelfHistoryFragment = new ShelfHistoryFragment();
        shelfHistoryFragment.setCallbacks(bookCallBack, shelfCallback);
        return shelfHistoryFragment;
    }

    /**
     * Can run twice for one refresh, from the request callback and from the 3-second timer.
     */
    public void finishRefreshing() {
        this.refreshLayout.finishRefresh(true);
        this.refreshLayout.finishLoadMore(true);
    }

    public void setCallbacks(FYBookCallBack bookCallBack, ShelfCallback shelfCallback) {
        this.bookCallBack = bookCallBack;
        this.shelfCallback = shelfCallback;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        return super.onCreateDialog(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        // Asynchronous; allBooks is only set for a non-null result.
        BookShelfManager.getInstance().queryShelfHistory(new BookShelfManager.ResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj != null) {
                    ShelfHistoryFragment.this.allBooks = (List) obj;
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = layoutInflater.inflate(R.layout.fy_shelf_history_layout, viewGroup, false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.RIGHT;
        // Width is 82.4% of the screen, truncated; a 1080 px screen gives (int) 889.92 = 889 px.
        attributes.width = (int) (((double) DisplayUtils.getScreenWidth(getActivity())) * 0.824d);
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.bookCallBack != null) {
            // Sent with null data, code 0 and a null type. FYShelfFragment reacts to it by
            // reloading its shelf.
            this.bookCallBack.onCallback(null, 0, null);
        }
    }
}
