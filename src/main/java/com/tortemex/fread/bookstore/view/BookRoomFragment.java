/*
 * Shows one book-room tab as a three-column grid, filled either from the list handed in at
 * creation or from a page request keyed by the tab's class ID. newInstance packs the data bean and
 * tab index into the arguments, and initViews unpacks them, builds the grid, the refresh layout
 * and the empty view, and then calls loadData. loadData shares the page counter and the cached
 * roomList with the refresh and retry handlers. Those handlers reset both before reloading, so a
 * pull-down or a retry always goes to the network instead of reusing the handed-in list.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.bookstore.model.BookRoomIBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request.BookRoomListRequest;
import com.tortemex.fread.bookstore.view.apadter.BookRoomAdapter;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class BookRoomFragment extends BaseFragment {

    /**
     * newInstance writes these argument keys and initViews reads them back, so the two must match.
     */
    private static final String ARG_INDEX = "key_bundle_index";
    private static final String ARG_DATA = "key_bundle_data";

    /**
     * Holds the bean's content list for index 0 only. While it is non-empty on page 1, loadData
     * shows it without making a request.
     */
    private List<BookRoomIBean> roomList = new ArrayList<BookRoomIBean>();
    private RecyclerView recyclerView;
    private BookRoomAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    /**
     * Page number sent with the request; refresh and retry both set it back to 1.
     */
    private int page = 1;
    private TabTitleIBean tabTitle;

    /**
     * The index chooses which title item this fragment uses, and whether it takes the bean's
     * content list (only index 0 does).
     */
    public static BookRoomFragment newInstance(BookRoomDataBean dataBean, int index) {
        BookRoomFragment fragment = new BookRoomFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        args.putSerializable(ARG_DATA, dataBean);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadData() {
        // Cached first-page path: a tab 0 created with 20 books shows those 20 with no request.
        // The refresh-state update is posted to run later on the view's message queue.
        if (page == 1 && roomList != null && !roomList.isEmpty()) {
            adapter.setItems(roomList);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateRefreshState(true);
                }
            });
            return;
        }
        // An empty class ID is sent when no tab title is known. The cast requires the host
        // activity to be an AppCompatActivity.
        new BookRoomListRequest((AppCompatActivity) getActivity(), false,
                tabTitle == null ? "" : tabTitle.getClsID(),
                page, new RequestCallback() {
            @Override
            public void onFailure(String msg) {
                // On failure the error view is shown and both refresh indicators are stopped.
                emptyLayout.showError();
                updateRefreshState(true);
            }

            @Override
            public void onSuccess(Object o) {
                BookRoomDataBean data = (BookRoomDataBean) o;
                List<BookRoomIBean> books = null;
                if (data != null) {
                    books = data.getContentList();
                }
                // A non-empty page 1 replaces the adapter contents and later pages append to them.
                // An empty page 1 clears the adapter and shows the empty view, while an empty
                // later page leaves the existing items in place.
                if (books != null && !books.isEmpty()) {
                    if (page == 1) {
                        adapter.setItems(books);
                    }else {
                        adapter.appendItems(books);
                    }
                    emptyLayout.reset();
                } else {
                    //第一页是空数据页时，设置空视图
                    if (page == 1) {
                        emptyLayout.showEmpty();
                        adapter.setItems(null);
                    }
                }
                // The argument is true only for a full page of at least 16 items. For example, 12
                // books gives false, and so does a null list.
                updateRefreshState(books == null || books.size() < 16 ? false : true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_room_item_layout;
    }

    /**
     * Ends both the refresh and the load-more animations and marks the list as having no more
     * data.
     */
    public void updateRefreshState(boolean toLoad) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(true);
    }

    @Override
    protected void initViews() {
        // Cleared first so that running initViews again does not add the handed-in list a second
        // time.
        roomList.clear();
        Bundle bundle = getArguments();
        // Expects arguments set by newInstance, and an index that is a valid position in the
        // bean's title list.
        BookRoomDataBean dataBean = (BookRoomDataBean) bundle.getSerializable(ARG_DATA);
        int index = bundle.getInt(ARG_INDEX);
        if (dataBean != null ) {
            tabTitle = dataBean.getTitleItems() == null ? null : dataBean.getTitleItems().get(index);
            if (index == 0 && dataBean.getContentList() != null) {
                roomList.addAll(dataBean.getContentList());
            }
        }
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The adapter gets the tab's title name, or an empty string when no title is known.
        adapter = new BookRoomAdapter(getActivity(), tabTitle == null ? "" : tabTitle.getTitleName());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refresh) {
                // Resetting the page and the cache forces loadData onto the network path.
                page = 1;
                roomList.clear();
                loadData();
            }


        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refresh) {
                // Pulling up only ends the gesture and marks the list complete; no request is
                // made.
                refreshLayout.finishLoadMore(true);
                refreshLayout.setNoMoreData(true);
            }
        });
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the empty or error view shows loading, then reloads page 1 from the
                // network.
                roomList.clear();
                emptyLayout.showLoading();
                page = 1;
                loadData();
            }
        });
        loadData();
    }
}
