/*
 * Shows the user's bookshelf as a three-column grid with a recommendation area, and lets the user
 * enter an edit mode to select and delete books. initViews builds the grid and its adapter, then
 * starts three loads: the shelf list (loaded asynchronously through BookShelfManager),
 * recommendations and the gift bag. The two presenters report back through onRequestSuccess and
 * onRequestError, which branch on the action strings "ACTION_RECOMMAND" and
 * "ACTION_GET_GIFT_BAG_INFO". A non-empty recommendation is cached in preferences and read back
 * when the request fails. goToEditModel and exitEditMode swap the title-bar controls, and
 * handleBackPressed reads airView's visibility to tell whether edit mode is on. createPresenters
 * returns the fields that initPresenter assigns, so it only yields real presenters once
 * initPresenter has run.
 */
package com.tortemex.fread.bookshelf.view;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ShelfCallback;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.model.HomeRecommendInfo;
import com.tortemex.fread.bookshelf.mvp.presenter.GiftBagPresenter;
import com.tortemex.fread.bookshelf.mvp.presenter.RecommendPresenter;
import com.tortemex.fread.bookshelf.view.adapter.BookshelfAdapter;
import com.tortemex.fread.bookshelf.view.adapter.SelectionListener;
import com.tortemex.fread.bookshelf.view.evendialog.EventDialog;
import com.tortemex.fread.bookshelf.view.widget.FYScrollLayout;
import com.tortemex.fread.bookshelf.view.widget.OpenBookView;
import com.tortemex.fread.bookstore.view.gift.GiftDialog;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.dialog.DialogManager;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import callback.RequestCallback;
import callback.LoadingView;
import mvpview.GiftBagView;
import mvpview.RecommendView;
import callback.RequestView;
import app.touch.DragSwipeCallback;
import app.user.account.UserSpaceTask;
import statistics.EventStatistics;
import com.tortemex.mvp.BasePresenter;
import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class FYShelfFragment extends BaseFragment implements View.OnClickListener, RequestView, LoadingView, RecommendView, GiftBagView {

    private TextView submitView;
    private TextView selectAllView;
    private TextView bottomButton;
    private RecyclerView recyclerView;
    /**
     * The list handed to the adapter. It is created empty in initViews if still null, and each
     * non-null result of the shelf query replaces it.
     */
    private List<BookInfo> bookList;
    private ShelfCallback shelfCallback;

    private FYScrollLayout scrollLayout;
    private RecommendPresenter recommendPresenter;
    private GiftBagPresenter giftPresenter;
    /**
     * Only stopped when the page is hidden, and only if it is currently running.
     */
    private AnimationDrawable animationDrawable;
    private BookshelfAdapter shelfAdapter;
    private ImageView searchView;
    /**
     * Its visibility doubles as the edit-mode flag: goToEditModel sets it to GONE and exitEditMode
     * sets it to VISIBLE.
     */
    private ImageView airView;
    private ImageView signImage;
    private View bottomDeleteLayout;
    private SmartRefreshLayout refreshLayout;
    private boolean isShowContent;

    /**
     * Keeps the select-all label in step with selection changes made inside the adapter. The label
     * reads the cancel text when every book is selected and SelectAll otherwise, and onClick
     * compares that text to decide whether to select or clear.
     */
    private SelectionListener adapterListener = new SelectionListener() {
        @Override
        public void onNotAllSelected() {
            if (selectAllView != null) {
                selectAllView.setText(AppContextHolder.context.getString(R.string.SelectAll));
            }
        }

        @Override
        public void onAllSelected() {
            if (selectAllView != null) {
                selectAllView.setText(AppContextHolder.context.getString(R.string.fy_cancel));
            }
        }
    };

    /**
     * Uses the same key that prepareEvenDialog registers the event dialog under.
     */
    public void showEvenDialog() {
        DialogManager.getInstance().show("EvenDialogEven");
    }

    /**
     * Returns true, consuming the back press, only while airView is GONE, which means edit mode is
     * on. It then leaves edit mode, clears the adapter's pending edit flag and reloads the shelf.
     * It returns false before initViews (airView null) or outside edit mode, so the host handles
     * back as usual.
     */
    public boolean handleBackPressed() {
        if (airView == null || airView.getVisibility() != View.GONE) {
            return false;
        } else {
            exitEditMode();
            this.shelfAdapter.setPendingEditMode(false);
            loadBookList();
            return true;
        }
    }

    @Override
    public void hideLoading(String action) {
        // Only the recommend action closes the dialog and the refresh. action must not be null.
        if (action.equals("ACTION_RECOMMAND")) {
            dismissDialog();
            finishRefresh();
        }
    }

    /**
     * Ends both the refresh and the load-more indicators. It can run several times for one pull,
     * from the request callbacks, from hideLoading and from the 3-second timer. refreshLayout must
     * already exist, so it needs initViews to have run.
     */
    public void finishRefresh() {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    public void setShelfCallback(ShelfCallback shelfCallback) {
        this.shelfCallback = shelfCallback;
    }

    @Override
    protected BasePresenter[] createPresenters() {
        return new BasePresenter[]{this.recommendPresenter, this.giftPresenter};
    }

    public void dismissEvenDialog() {
        DialogManager.getInstance().hide("EvenDialogEven");
    }

    @Override
    public void showLoading(String action, boolean isTop) {
        LogUtils.debug("action：" + action);
        if (action.equals("ACTION_RECOMMAND")) {
            LogUtils.trace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_shelfnews_fragment;
    }

    @Override
    protected void initPresenter() {
        this.recommendPresenter = new RecommendPresenter(this);
        this.giftPresenter = new GiftBagPresenter(this);
    }

    @Override
    protected void initViews() {
        // This button gets a listener, but refreshTitleUI hides it at the end of initViews.
        this.rootView.findViewById(R.id.fy_back_tv).setOnClickListener(this);
        this.selectAllView = (TextView) this.rootView.findViewById(R.id.shelf_selectall);
        this.selectAllView.setOnClickListener(this);
        this.submitView = (TextView) this.rootView.findViewById(R.id.shelf_submit);
        this.submitView.setOnClickListener(this);
        this.searchView = (ImageView) this.rootView.findViewById(R.id.shelf_search);
        this.searchView.setOnClickListener(this);
        this.rootView.findViewById(R.id.shelf_sdk_search).setOnClickListener(this);
        this.airView = (ImageView) this.rootView.findViewById(R.id.shelf_air);
        this.airView.setOnClickListener(this);
        this.bottomDeleteLayout = this.rootView.findViewById(R.id.home_bottom_delete_lay);
        this.bottomButton = (TextView) this.rootView.findViewById(R.id.home_bottom_tv_btn);
        this.bottomButton.setOnClickListener(this);
        this.refreshLayout = (SmartRefreshLayout) this.rootView.findViewById(R.id.smart_refresh_layout);
        this.refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // A pull reloads the shelf, re-registers and shows the event dialog, and asks for
                // fresh recommendations.
                FYShelfFragment.this.loadBookList();
                FYShelfFragment.this.prepareEvenDialog();
                FYShelfFragment.this.recommendPresenter.requestRecommend();
                // Ends the refresh animation after 3000 ms even if no recommendation response
                // arrives.
                FYShelfFragment.this.refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FYShelfFragment.this.finishRefresh();
                    }
                }, 3000);
            }
        });
        this.refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // No load-more action on the shelf
            }
        });
        // Three columns; the grid itself reports that it cannot scroll vertically.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        this.scrollLayout = (FYScrollLayout) this.rootView.findViewById(R.id.scrollView);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recycleView);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // Normal book cells and empty cells take 1 of the 3 spans, so three share a row. Any other
        // view type takes all 3 spans, which is a full-width row. shelfAdapter is only assigned
        // further down, but the lookup runs at layout time, when it exists.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = FYShelfFragment.this.shelfAdapter.getItemViewType(position);
                if (BookshelfAdapter.TYPE_NORMAL == viewType || BookshelfAdapter.TYPE_EMPTY == viewType) {
                    return 1;
                }
                return 3;
            }
        });
        if (this.bookList == null) {
            this.bookList = new ArrayList();
        }
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // 5 dp base unit; SpacingItemDecoration multiplies it per column.
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(5));
        DragSwipeCallback baseItemTouchCallback = new DragSwipeCallback();
        // The same ItemTouchHelper is attached to the grid and passed to the adapter.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(baseItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
        // shelfCallback is read here, once. setShelfCallback must be called before initViews for
        // the adapter to receive it; later calls only update the fragment's field, which the
        // history dialog uses.
        this.shelfAdapter = new BookshelfAdapter(getActivity(), itemTouchHelper, this.shelfCallback, this.adapterListener);
        this.recyclerView.setAdapter(this.shelfAdapter);
        this.shelfAdapter.setBookList(this.bookList);
        this.shelfAdapter.setItemActionListener(new BookshelfAdapter.ItemActionListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // After 600 ms, collapses the scroll layout and passes the clicked position and 0
                // to updateBookOrder.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FYShelfFragment.this.scrollLayout.collapse();
                        FYShelfFragment.this.shelfAdapter.updateBookOrder(position, 0);
                    }
                }, 600);

            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Locks the scroll layout while editing; exitEditMode unlocks it.
                if (FYShelfFragment.this.scrollLayout != null) {
                    FYShelfFragment.this.scrollLayout.setNeedLock(true);
                }
                FYShelfFragment.this.goToEditModel();
            }

            @Override
            public void onListEmpty() {
                FYShelfFragment.this.exitEditMode();
            }
        });
        // The sign icon stays hidden until setPageVisible(true) picks its state.
        signImage = (ImageView) this.rootView.findViewById(R.id.shelf_sign_iv);
        this.signImage.setVisibility(View.GONE);
        this.signImage.setOnClickListener(this);
        refreshTitleUI();
        // Unlike earlier calls, this one does work, because shelfAdapter now exists.
        loadBookList();
        // Recommendation and gift requests start on every view creation. Their results come back
        // through onRequestSuccess and onRequestError.
        this.recommendPresenter.requestRecommend();
        checkGiftBag();
    }

    public void prepareEvenDialog() {
        // The activity is attached before registering, so the dialog has a host when show runs.
        // getActivity must return an AppCompatActivity.
        EventDialog.getInstance().attachActivity((AppCompatActivity) getActivity());
        DialogManager.getInstance().putDialog("EvenDialogEven", EventDialog.getInstance());
        DialogManager.getInstance().show("EvenDialogEven");
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the activity is missing, destroyed or finishing.
        if (!(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing())) {
            if (view.getId() == R.id.shelf_selectall) {
                // If the label reads SelectAll, it selects every book and flips the label to the
                // cancel text. Otherwise, including an empty label, it clears the selections and
                // restores SelectAll.
                if (!TextUtils.isEmpty(this.selectAllView.getText()) && this.selectAllView.getText().equals(AppContextHolder.context.getString(R.string.SelectAll))) {
                    this.selectAllView.setText(AppContextHolder.context.getString(R.string.fy_cancel));
                    if (this.shelfAdapter != null) {
                        this.shelfAdapter.selectAll();
                    }
                } else {
                    this.selectAllView.setText(AppContextHolder.context.getString(R.string.SelectAll));
                    if (this.shelfAdapter != null) {
                        this.shelfAdapter.clearSelections();
                    }
                }
            } else if (view.getId() == R.id.shelf_search) {
                StatisticsHelper.onEvent(getActivity(), "IF_BOOKSHELF_SEARCH_CLICK");
                AppConstants.openWebPage(getActivity(), PreferenceUtils.getString("home_search_key") + "", "", AppConstants.defaultEntry);
            } else if (view.getId() == R.id.shelf_submit) {
                if (this.shelfAdapter != null) {
                    // The submit button clears the selection and leaves edit mode; it deletes
                    // nothing.
                    this.shelfAdapter.deselectAllAndExit();
                }
                this.exitEditMode();
            } else if (view.getId() == R.id.shelf_air) {
                // History is only opened for a logged-in user. ShelfHistoryFragment calls the
                // callback from its onDestroy, so the shelf reloads whenever the dialog goes away.
                if (AppConstants.checkLogin(getActivity())) {
                    StatisticsHelper.onEvent(getActivity(), "IF_BOOKSHELF_HISTORY_CLICK");
                    ShelfHistoryFragment.newInstance(new FYBookCallBack() {
                        @Override
                        public void onCallback(Object data, int code, FYBookCallBack.FYCallbackType type) {
                            FYShelfFragment.this.loadBookList();
                        }
                    }, FYShelfFragment.this.shelfCallback).show(getFragmentManager(), "shelfhistory_fragment");
                }
            } else if (view.getId() == R.id.home_bottom_tv_btn) {
                if (this.shelfAdapter != null) {
                    this.shelfAdapter.deleteSelectedBooks();
                }
            } else if (view.getId() == R.id.fy_back_tv) {
                getActivity().finish();
            } else if (view.getId() == R.id.shelf_sdk_search) {
                AppConstants.openWebPage(getActivity(), PreferenceUtils.getString("home_search_key") + "", "", AppConstants.defaultEntry);
            } else if (view.getId() == R.id.shelf_sign_iv && AppConstants.checkLogin(this.activity)) {
                UserManager manager = new UserManager();
                UserInfo userInfo = manager.getUserInfo();
                String signInUrl = userInfo == null ? "" : userInfo.getSignInUrl();
                AppConstants.openWebPage(getActivity(), signInUrl, "", AppConstants.defaultEntry);
                StatisticsHelper.onEvent(getActivity(), "IF_SHELF_SIGN_CLICK");
                EventStatistics.onEvent(this, "IF_SHELF_SIGN_CLICK");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // OpenBookView.activeView is shared static state. It is released here and restored in
        // onResume.
        OpenBookView openBookView = OpenBookView.activeView;
        if (openBookView != null) {
            openBookView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setPageVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dereferences shelfAdapter without a null check, so this assumes initViews has run. It
        // then drops any pending edit state, reloads the shelf, restores the shared open-book view
        // and forces edit mode off.
        this.shelfAdapter.setPendingEditMode(false);
        loadBookList();
        OpenBookView openBookView = OpenBookView.activeView;
        if (openBookView != null) {
            openBookView.restore();
        }
        exitEditMode();
        if (shelfAdapter != null) {
            shelfAdapter.startBannerAutoPlay();
        }
        setPageVisible(true);
    }

    @Override
    public void onStop() {
        // The banner stops here and restarts in onResume.
        super.onStop();
        if (shelfAdapter != null) {
            shelfAdapter.stopBannerAutoPlay();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.info("------FYShelfFragment", "setUserVisibleHint:" + isVisibleToUser);
        // Visibility from the pager follows the same path as onPause and onResume.
        setPageVisible(isVisibleToUser);
    }

    @Override
    public void onRequestSuccess(String action, Object obj) {
        if (!action.equals("ACTION_GET_GIFT_BAG_INFO")) {
            if (action.equals("ACTION_RECOMMAND")) {
                finishRefresh();
                HomeRecommendInfo homeRecommendInfo = (HomeRecommendInfo) obj;
                if (homeRecommendInfo != null) {
                    cacheRecommend(homeRecommendInfo);
                }
                if (this.shelfAdapter != null) {
                    this.shelfAdapter.setRecommendInfo(homeRecommendInfo);
                }
            }
        } else if (obj != null) {
            showGiftDialog();
        }
    }

    @Override
    public void onRequestError(String action, int code, String message) {
        // On a failed recommendation, ends the refresh and falls back to the last cached copy.
        if (action.equals("ACTION_RECOMMAND")) {
            LogUtils.trace();
            finishRefresh();
            loadCachedBookList();
        }
    }

    private void loadCachedBookList() {
        // Reads the JSON that cacheRecommend wrote under the same key.
        HomeRecommendInfo homeRecommendInfo = FastJsonUtils.parseObject(PreferenceUtils.getString("KEY_B_SHELF_BOOK_LIST_V1"), HomeRecommendInfo.class);
        if (homeRecommendInfo != null && this.shelfAdapter != null) {
            this.shelfAdapter.setRecommendInfoIfAbsent(homeRecommendInfo);
        }
    }

    /**
     * refreshTitleUI switches the title bar to shelf-specific buttons.
     * The back button is hidden and the search/air icons are shown.
     */
    private void refreshTitleUI() {
        this.rootView.findViewById(R.id.fy_back_tv).setVisibility(View.GONE);
        this.rootView.findViewById(R.id.shelf_home_sdk_title).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.shelf_home_title).setVisibility(View.GONE);
        this.rootView.findViewById(R.id.shelf_air).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.shelf_search).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.shelf_sdk_search).setVisibility(View.GONE);
    }

    private void cacheRecommend(HomeRecommendInfo homeRecommendInfo) {
        // Only a result with at least one book is cached, so an empty response never overwrites an
        // earlier good copy.
        if (homeRecommendInfo != null && homeRecommendInfo.getBookInfoList() != null && homeRecommendInfo.getBookInfoList().size() > 0) {
            PreferenceUtils.putString("KEY_B_SHELF_BOOK_LIST_V1", FastJsonUtils.toJsonString(homeRecommendInfo));
        }
    }

    private void showSignedIcon() {
        signImage.setVisibility(View.VISIBLE);
        signImage.setImageResource(R.mipmap.shelf_addsign_bg);
    }

    private void hideSignIcon() {
        signImage.setVisibility(View.GONE);
    }

    private void showUnsignedIcon() {
        signImage.setVisibility(View.VISIBLE);
        signImage.setImageResource(R.mipmap.shelf_sign_bg);
    }

    private void checkSignInState() {
        // When logged in, it runs UserSpaceTask and refreshes the icon in either callback, success
        // or failure. When logged out, it refreshes at once from whatever UserInfo is stored.
        if (AppConstants.isLogin()) {
            new UserSpaceTask(activity, new RequestCallback() {
                @Override
                public void onFailure(String error) {
                    refreshSignState();
                }

                @Override
                public void onSuccess(Object data) {
                    refreshSignState();
                }
            });
        } else {
            refreshSignState();
        }
    }

    private void refreshSignState() {
        UserInfo userInfo = new UserManager().getUserInfo();
        // The sign-in flag "1" shows the signed icon and "2" hides the icon. Anything else,
        // including a missing user, shows the unsigned icon.
        if (userInfo != null && "1".equals(userInfo.getIsSignIn())) {
            showSignedIcon();
        } else if (userInfo != null && "2".equals(userInfo.getIsSignIn())) {
            hideSignIcon();
        } else {
            showUnsignedIcon();
        }
    }

    private void updateSignIcon() {
        // Does nothing before initViews has found signImage. A logged-out user always sees the
        // unsigned icon.
        if (signImage != null) {
            if (AppConstants.isLogin()) {
                updateSignState();
            } else {
                showUnsignedIcon();
            }
        }
    }

    // Refreshes the sign-in icon when the page is shown and stops the animation when it is hidden.
    private void setPageVisible(boolean visible) {
        // Setting the page visible re-evaluates the sign icon, which may start a UserSpaceTask.
        if (visible) {
            updateSignIcon();
            isShowContent = true;
        } else {
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            isShowContent = false;
        }
    }

    private void updateSignState() {
        // If the stored last-sign date is not today, it asks the server through checkSignInState.
        // Otherwise the cached shelf_sign_key decides: empty or "2" hides the icon, "0" shows
        // unsigned, "1" shows signed. Any other value leaves the icon as it was.
        if (!CommonUtils.getTodayDate().equals(PreferenceUtils.getString("lastSignKey"))) {
            checkSignInState();
        } else if (TextUtils.isEmpty(PreferenceUtils.getString("shelf_sign_key")) || PreferenceUtils.getString("shelf_sign_key") == null || PreferenceUtils.getString("shelf_sign_key").equals("2")) {
            hideSignIcon();
        } else if (!TextUtils.isEmpty(PreferenceUtils.getString("shelf_sign_key")) && PreferenceUtils.getString("shelf_sign_key").equals("0")) {
            showUnsignedIcon();
        } else if (!TextUtils.isEmpty(PreferenceUtils.getString("shelf_sign_key")) && PreferenceUtils.getString("shelf_sign_key").equals("1")) {
            showSignedIcon();
        }
    }

    private void checkGiftBag() {
        // The flag is written as "1" just before it is read, so the gift request runs whenever
        // giftPresenter is set.
        PreferenceUtils.putString("fy_gift_key", "1");
        if (PreferenceUtils.getString("fy_gift_key").equals("1")) {
            if (this.giftPresenter != null) {
                this.giftPresenter.requestGiftBag();
            }
        }
    }

    /**
     * exitEditMode restores the top title bar to its normal
     * state: airView + searchView visible, selection controls
     * hidden. Also hides the bottom edit bar and unlocks
     * scrollLayout.
     */
    private void exitEditMode() {
        airView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        selectAllView.setVisibility(View.GONE);
        submitView.setVisibility(View.GONE);
        bottomDeleteLayout.setVisibility(View.GONE);
        // Before the label reset below, scrollLayout is unlocked so the shelf can move again.
        if (scrollLayout != null) {
            scrollLayout.setNeedLock(false);
        }
        // Resets the label only if it shows the cancel text, so the next edit session starts in
        // select-all state.
        if (selectAllView != null && !TextUtils.isEmpty(selectAllView.getText()) && selectAllView.getText().equals(AppContextHolder.context.getString(R.string.fy_cancel))) {
            selectAllView.setText(AppContextHolder.context.getString(R.string.SelectAll));
        }
    }

    // goToEditModel enters edit mode: title bar shows
    // selectAllView/submitView, hides airView/searchView,
    // and shows the bottom edit bar (bottomDeleteLayout).
    private void goToEditModel() {
        airView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        selectAllView.setVisibility(View.VISIBLE);
        submitView.setVisibility(View.VISIBLE);
        bottomDeleteLayout.setVisibility(View.VISIBLE);
    }

    private void showGiftDialog() {
        new GiftDialog((AppCompatActivity) getActivity());
    }

    public void loadBookList() {
        // In edit mode the shelf is not re-read; the adapter is handed its own current list.
        // Before initViews there is no adapter yet: initViews loads the list itself.
        if (this.shelfAdapter == null) {
            return;
        }
        if (!this.shelfAdapter.isEditMode()) {
            // The query answers asynchronously. A null result leaves bookList and the adapter
            // untouched, while an empty result installs a fresh empty list.
            BookShelfManager.getInstance().queryShelfHistory(new BookShelfManager.ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    if (obj != null) {
                        FYShelfFragment.this.bookList = (List) obj;
                        if (FYShelfFragment.this.bookList != null && FYShelfFragment.this.bookList.size() > 0) {
                            FYShelfFragment.this.shelfAdapter.setBookList(FYShelfFragment.this.bookList);
                        } else {
                            FYShelfFragment.this.bookList = new ArrayList();
                            FYShelfFragment.this.shelfAdapter.setBookList(FYShelfFragment.this.bookList);
                        }
                    }
                }
            });
        } else {
            this.shelfAdapter.setBookList(this.shelfAdapter.getBookList());
        }
    }

    // Horizontal spacing for the three-column book grid; the first item gets none.
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int dp) {
            // Converts dp to pixels once, at construction.
            this.spacing = CommonUtils.dp2px(dp);
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            // Each cell gets 4 units of horizontal offset in total, so the columns stay equal
            // width. Position % 3 gives 1 → left 3, right 1; 2 → 2 and 2; 0 → 1 and 3. For
            // example, position 4 with 5 dp gives left 15 dp, right 5 dp. This lines up with the
            // grid only if position 1 starts a row. NO_POSITION (-1) gives -1 % 3 = -1, so no
            // branch matches and the rect is left unchanged.
            int position = recyclerView.getChildAdapterPosition(view);
            if (position != 0) {
                int column = position % 3;
                if (column == 1) {
                    rect.left = spacing * 3;
                    rect.right = spacing;
                    rect.bottom = 0;
                    rect.top = 0;
                } else if (column == 2) {
                    rect.left = spacing * 2;
                    rect.right = spacing * 2;
                    rect.bottom = 0;
                    rect.top = 0;
                } else if (column == 0) {
                    rect.left = spacing;
                    rect.right = spacing * 3;
                    rect.bottom = 0;
                    rect.top = 0;
                }
            }
        }
    }
}
