/*
 * Lists the bookmarks of one book and lets the user open or delete them. initViews reads the book
 * id and theme from the arguments, styles the views for night or day, builds a BookmarkAdapter
 * over the shared bookmarks list and starts an asynchronous query. Query results are posted
 * through the handler and appended. Every change to the list ends in updateEmptyState, which hands
 * the list back to the adapter and toggles the empty view. Row taps and deletions go to the
 * DirectoryListener given to newInstance or setListener.
 */
package com.tortemex.fread.bookview.view.directoryView;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.directoryView.adapter.BookmarkAdapter;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.LinkedList;
import java.util.List;

public class BookmarkListFragment extends BaseFragment {

    public static final String BUNDLE_KEY_BOOK_ID = "bookId";
    public static final String BUNDLE_KEY_BOOK_NAME = "bookName";
    public static final String BUNDLE_KEY_CHAPTER_NUM = "chapterNum";
    public static final String BUNDLE_KEY_CHAPTER_NAME = "chapterName";
    public static final String BUNDLE_KEY_THEME_NUM = "themeNum";
    private SmartRefreshLayout refreshLayout;

    private ListView listView;
    private BookmarkAdapter adapter;
    private DirectoryListener listener;
    private RelativeLayout markLayout;
    private RelativeLayout listContainerLayout;
    private RelativeLayout emptyLayout;
    private RelativeLayout displayLayout;

    /**
     * The single backing list, shared by reference with the adapter and changed only by
     * appendBookmarks and the delete callback; each change is followed by updateEmptyState so the
     * rows and the empty view match it.
     */
    private LinkedList<BookMarkInfo> bookmarks = new LinkedList<>();

    /**
     * Created along with the fragment, so query results are handled on that thread's looper before
     * they touch the list and the adapter.
     */
    private Handler handler = new Handler();

    /**
     * A non-null pull-to-refresh frame is told when loading ends; initViews passes null, so only
     * the append happens. Results are appended, not replaced, so loading the same id twice lists
     * each bookmark twice.
     */
    private void loadBookmarks(String bookId, final PtrFrameLayout ptrLayout) {
        BookMarkManager.getInstance().queryBookmarks(bookId, new BookMarkManager.ResultCallback() {
            @Override
            public void onResult(final Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unchecked cast: the result must be a List of BookMarkInfo or null, and
                        // null only refreshes the empty state.
                        appendBookmarks((List<BookMarkInfo>) result);
                        if (ptrLayout != null) {
                            ptrLayout.refreshComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * The listener is kept in a field, not in the bundle, so a fragment rebuilt from its arguments
     * has no listener until setListener is called again.
     */
    public static BookmarkListFragment newInstance(DirectoryListener listener, Bundle bundle) {
        BookmarkListFragment fragment = new BookmarkListFragment();
        fragment.setArguments(bundle);
        fragment.setListener(listener);
        return fragment;
    }

    private String bookId = "";
    private int themeNum = 0;

    private void readArguments(Bundle savedInstanceState) {
        // Missing keys give null for the id and 0 for the theme, which replace the field defaults.
        bookId = savedInstanceState.getString(BUNDLE_KEY_BOOK_ID);
        themeNum = savedInstanceState.getInt(BUNDLE_KEY_THEME_NUM);
    }

    private boolean isEditMode = true;


    /**
     * 更新空页面显示
     */
    private void updateEmptyState() {
        // The list is handed to the adapter first, so the rows refresh even when the empty view
        // does not change.
        if (adapter != null) {
            adapter.setBookmarks(bookmarks);
        }
        // displayLayout serves as the empty view: it is visible with zero bookmarks and gone
        // otherwise.
        if (bookmarks == null || bookmarks.size() == 0) {
            displayLayout.setVisibility(View.VISIBLE);
        } else {
            displayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_recyclelist_contain_layout;
    }

    private boolean isNightTheme = false;
    @Override
    protected void initViews() {
        if (PreferenceUtils.getBoolean("SettingThemeNight", false)){
            isNightTheme = true;
        }
        LogUtils.debug("isNight:"+isNightTheme);
        // Arguments must be read before the adapter is built, because themeNum goes into its
        // constructor.
        readArguments(getArguments());
        markLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mark);
        displayLayout = (RelativeLayout) rootView.findViewById(R.id.fy_recycle_display_layout);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.shelf_history_empty);

        if (isNightTheme){
            markLayout.setBackgroundColor(Color.parseColor("#222222"));
            displayLayout.setBackgroundColor(Color.parseColor("#222222"));
            emptyLayout.setBackgroundColor(Color.parseColor("#222222"));
        }else {
            markLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            displayLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            emptyLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        ImageView emptyIv = (ImageView) rootView.findViewById(R.id.fy_empty_iv);
        emptyIv.setImageResource(R.mipmap.fy_book_child_commnetlist_bookmark_null);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);

        listView = (ListView) rootView.findViewById(R.id.fy_lv);
        if (isNightTheme){
            listView.setDivider(new ColorDrawable(0xff111111));
        }else {
            listView.setDivider(new ColorDrawable(0xffd1d1d1));
        }
        listView.setDividerHeight(CommonUtils.dp(0.5f));

        adapter = new BookmarkAdapter(bookmarks, isEditMode, new BookmarkAdapter.OnDeleteListener() {
            @Override
            public void onDelete(final int position) {
                // An empty list or an index past the end is ignored without calling the manager.
                if (bookmarks == null || bookmarks.size() <= 0) {
                    return;
                }
                if (position >= bookmarks.size()) {
                    return;
                }
                // The bookmark is captured before the asynchronous delete, so the listener
                // receives the deleted item even if the list changes meanwhile.
                final BookMarkInfo bookmark = bookmarks.get(position);
                BookMarkManager.getInstance().deleteBookmark(bookmark.get_id(), new BookMarkManager.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        if (listener != null) {
                            listener.onBookmarkDeleted(bookmark);
                        }
                        // The size is checked again because the list may have shrunk while the
                        // delete ran. Example: position 3 with only 3 items left skips the removal
                        // but still refreshes the empty state.
                        if (position < bookmarks.size()) {
                            bookmarks.remove(position);
                        }
                        updateEmptyState();
                    }
                });
            }
        }, themeNum);
        listView.setAdapter(adapter);
        loadBookmarks(bookId, null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (listener != null && position < bookmarks.size()) {
                    listener.onBookmarkSelected(bookmarks.get(position));
                }
            }
        });
    }

    /**
     * Adds items at the end in their given order and keeps duplicates; 2 existing and 3 new items
     * give 5. A null or empty list still refreshes the empty state.
     */
    public void appendBookmarks(List<BookMarkInfo> appendBookmarks) {
        if (appendBookmarks != null) {
            if (appendBookmarks.size() > 0) {
                for (int i = 0; i < appendBookmarks.size(); i++) {
                    bookmarks.add(appendBookmarks.get(i));
                }
            }
        }
        updateEmptyState();
    }

    public void setListener(DirectoryListener listener) {
        this.listener = listener;
    }
}
