/*
 * Lists an audiobook album's chapters, lets the user reverse their order and jump to a numbered
 * range, and opens the player for a tapped chapter. initViews wires the views, adapters and
 * listeners, registers with two event buses and calls loadDirectory. AlbumDirectoryPresenter
 * answers through showNumberList, showDirectory, hideLoading or onDirectoryLoadFailed. The chapter
 * list, reverseOrder and the selectedStart/selectedEnd range are shared state: showDirectory
 * resets the range and reapplies the reversal, applyOrder reverses the adapter data in place, and
 * scrollToSelected turns the range into a list position. The host must be an AlbumDetailActivity,
 * because many methods cast getActivity to reach its current book, chapter and playback manager.
 */
package com.tortemex.audiobooklib.audio.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.utils.EventBus;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.PlaybackControl;
import com.tortemex.audiobooklib.audio.adapter.AlbumChapterAdapter;
import com.tortemex.audiobooklib.audio.adapter.NumberSelectAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.NumberBean;
import com.tortemex.audiobooklib.audio.model.PlayDetailsRefreshEvent;
import com.tortemex.audiobooklib.audio.model.SetOrderEvent;
import com.tortemex.audiobooklib.audio.presenter.AlbumDirectoryPresenter;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.utils.BatchBuyHelper;
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.talnoria.tapRead.view.widget.GridSpacingItemDecoration;
import com.tortemex.fread.commonlib.view.widget.ListDividerDecoration;
import com.tortemex.fread.framework.utils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import contract.AudioShowView;
import display.DensityUtils;
import mvp.Presenter;
import app.deeplink.AudioActivityLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 目录列表
 */
public class ShowFragment extends BaseFragment implements AudioShowView, View.OnClickListener, PlaybackControl.PlaybackListener {
    private static final String KEY_BUNDLE = "key_bundle";
    private static final String KEY_TYPE = "key_type";
    private AlbumDirectoryPresenter directoryPresenter;
    private BookIBean book;

    private View tabContainer;
    private TextView totalText;

    private RecyclerView recyclerView;
    private AlbumChapterAdapter chapterAdapter;
    private SmartRefreshLayout refreshLayout;
    private MyRefreshAnimHeader refreshHeader;
    private RelativeLayout recyclerContainer;
    private LinearLayout selectChapterLayout;
    private LinearLayout recyclerLayout;
    private ImageView selectChapterArrow;
    private int recyclerHeightUnused;
    /**
     * True while the range picker is shown. While it is true, chapter taps are ignored and the
     * order button is disabled.
     */
    private boolean chapterPanelOpen = false;
    /**
     * The measured height of recyclerContainer, refreshed on every global layout pass. The expand
     * and collapse animators use it as the full height.
     */
    private int chapterPanelHeight;
    private TextView selectChapterText;
    private RecyclerView selectRecyclerView;
    private NumberSelectAdapter numberAdapter;

    private LinearLayout orderLayout;
    private ImageView orderIcon;
    private TextView orderText;

    /**
     * Whether the adapter data is currently in reversed order. It is passed to the player screen
     * as is_reverse.
     */
    private boolean reverseOrder = false;
    /**
     * selectedStart and selectedEnd are 1-based chapter numbers in the original, unreversed order.
     * showDirectory resets them to cover the whole list.
     */
    private int selectedStart;
    private int selectedEnd;
    private int pageNumber = 1; //页码，默认1
    /**
     * Set by onNumberChecked and reset to 0 before every reload.
     */
    private int currentNumberId = 0;
    private ArrayList<BookDirectoryBean> chapters;
    private ArrayList<NumberBean> numberList;
    private BatchBuyHelper buyHelper;
    /**
     * The chapter treated as playing. Its progress and playing flag are cleared when the user taps
     * a different chapter.
     */
    private BookDirectoryBean playingChapter;
    private EmptyLayout emptyLayout;
    private SmartRefreshLayout listRefreshLayout;
    private boolean initialized;

    /**
     * Set to true when a directory response reaches showDirectory; this class never sets it back.
     */
    public boolean directoryLoaded = false;

    /**
     * Packs the book with putSerializable and the type with putInt under the keys that initViews
     * reads.
     */
    public static ShowFragment newInstance(int type, BookIBean book) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE, book);
        bundle.putInt(KEY_TYPE, type);
        ShowFragment fragment = new ShowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{directoryPresenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show;
    }

    @Override
    protected void initPresenter() {
        directoryPresenter = new AlbumDirectoryPresenter(this);
    }


    @Override
    protected void initViews() {
        Bundle arguments = getArguments();
        arguments.getInt("key_type");
        // Registers this fragment for the @Subscribe handlers for BuySuccessEvent and
        // SetOrderEvent; onDestroy unregisters it.
        com.melrevia.common.utils.EventBus.getDefault().register(this);
        book = (BookIBean) arguments.getSerializable(KEY_BUNDLE);

        tabContainer = rootView.findViewById(R.id.ll_tab_container);
        selectChapterLayout = rootView.findViewById(R.id.ll_select_chapter);
        selectChapterArrow = rootView.findViewById(R.id.iv_select_chapter);
        selectChapterText = rootView.findViewById(R.id.tv_select_chapter);
        orderLayout = rootView.findViewById(R.id.ll_order);
        orderIcon = rootView.findViewById(R.id.iv_order);
        orderText = rootView.findViewById(R.id.tv_order);
        totalText = rootView.findViewById(R.id.tv_total);
        listRefreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.addItemDecoration(new ListDividerDecoration(this.activity, 0, 1, this.activity.getResources().getColor(R.color.cEEEEEE)));
        recyclerView.setLayoutManager(manager);
        chapterAdapter = new AlbumChapterAdapter(null, activity);
        recyclerView.setAdapter(chapterAdapter);
        // This looks up the same view id as listRefreshLayout, so both fields refer to one
        // SmartRefreshLayout.
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshHeader = new MyRefreshAnimHeader(getActivity());
        refreshLayout.setRefreshHeader(refreshHeader);
        selectRecyclerView = rootView.findViewById(R.id.recyclerview_select);
        GridLayoutManager manager1 = new GridLayoutManager(activity, 4);
        selectRecyclerView.setLayoutManager(manager1);
        numberAdapter = new NumberSelectAdapter(null, activity);
        selectRecyclerView.setAdapter(numberAdapter);
        // The spacing is 15 dp converted to pixels, and the first argument matches the grid's 4
        // columns.
        selectRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dpToPx(getActivity(), 15), false));
        recyclerContainer = rootView.findViewById(R.id.rl_recycler);
        recyclerLayout = rootView.findViewById(R.id.ll_recycler);

        // The listener is not removed here, so the height is re-read on every layout pass, and
        // chapterPanelHeight stays 0 until the first pass.
        recyclerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                chapterPanelHeight = recyclerContainer.getMeasuredHeight();
            }
        });

        buyHelper = new BatchBuyHelper();


        resetOrderViews();
        initListeners();

        // The first load starts from range 0 and from pageNumber, which starts at 1.
        currentNumberId = 0;
        loadDirectory();
    }

    public void loadDirectory() {
        // Passes the total part count as a string, or an empty string when the book is null or
        // reports 0 parts; for example, 120 parts gives "120".
        directoryPresenter.loadDirectory(this, book, (book != null && book.getTotalPartNum() != 0) ? book.getTotalPartNum() + "" : "", pageNumber, 0, 1);
    }

    /**
     * Sets the down arrow, the forward-order icon and the label for the other order. applyOrder
     * keeps the label showing the order that a tap would switch to.
     */
    private void resetOrderViews() {
        selectChapterArrow.setImageResource(R.mipmap.ic_arrow_down_audio);
        orderIcon.setImageResource(R.mipmap.ic_order);
        orderText.setText(getString(R.string.string_reverse_orer));
    }

    private void initListeners() {
        orderLayout.setOnClickListener(this);
        selectChapterLayout.setOnClickListener(this);
        chapterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Taps on chapters do nothing while the range picker is open.
                if (chapterPanelOpen) return;
                BookDirectoryBean bean = (BookDirectoryBean) item;
                if (bean == null) return;

                // Hands this album to the playback manager before the player opens, unless the
                // manager already holds the same book id.
                ensurePlayList();

                // Tapping a chapter whose non-blank id differs from the playing one clears the old
                // chapter's progress and playing flag, so the list stops showing it as playing.
                if (playingChapter != null && !StringHelper.isBlank(bean.getChapterId())
                        && !bean.getChapterId().equals(playingChapter.getChapterId())) {
                    playingChapter.setProgress(0L);
                    playingChapter.isPLaying = false;
                }

                // The player screen receives the book, the tapped chapter and the current order,
                // with both source flags set to true.
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_fromalbum", true);
                bundle.putSerializable("book_info", book);
                bundle.putBoolean("is_fromlist", true);
                bundle.putSerializable("select_item", bean);
                bundle.putBoolean("is_reverse", reverseOrder);

                AudioActivityLauncher.startPlayDetailWithExtras(getActivity(), bundle, false);
            }
        });
        numberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                NumberBean bean = (NumberBean) item;
                // A blank range title falls back to the generic selection string.
                selectChapterText.setText(StringHelper.isBlank(bean.getTitle()) ? getString(R.string.string_selection) : bean.getTitle());
                // Picking a range always closes the picker.
                toggleChapterPanel();

                // Only an unchecked range moves the list; tapping the range that is already
                // checked just closes the picker. For example, id 21 and endId 40 set the range to
                // 21–40.
                if (!bean.isChecked) {
                    selectedStart = bean.getId();
                    selectedEnd = bean.getEndId();
                    scrollToSelected();
                }
                // Checks only the tapped position, so exactly one range is marked at a time.
                for (int i = 0; i < numberAdapter.getData().size(); i++) {
                    numberAdapter.getData().get(i).isChecked = position == i;
                }
                numberAdapter.notifyDataSetChanged();
            }
        });
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        // Retry shows the loading state and reloads from the first range and page.
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                currentNumberId = 0;
                pageNumber = 1;
                loadDirectory();
            }
        });

        // After a login the directory reloads from the start; onDestroy removes the EVENT_LOGIN
        // registration by event name.
        EventBus.getInstance().register("EVENT_LOGIN", new EventBus.EventListener() {
            @Override
            public void onEvent(Object data) {
                currentNumberId = 0;
                pageNumber = 1;
                loadDirectory();
            }
        });

    }

    /**
     * Opening the picker shows it, turns the arrow up, and greys out and disables the order button
     * while keeping its forward or reverse icon, so the order cannot change while the picker is
     * shown. Closing it restores all of these.
     */
    private void toggleChapterPanel() {
        chapterPanelOpen = !chapterPanelOpen;
        if (chapterPanelOpen) {
            StatisticsHelper.onEvent(getActivity(), "IF_AUDIOBOOK_SELECT_CHAPTER_CLICK");
            recyclerLayout.setVisibility(View.VISIBLE);
            rotateArrowUp();
            orderIcon.setImageResource(reverseOrder ? R.mipmap.ic_reverse_order_diable : R.mipmap.ic_order_disable);
            orderText.setTextColor(getResources().getColor(R.color.cBCBEC5));
            orderLayout.setClickable(false);
        } else {
            recyclerLayout.setVisibility(View.GONE);
            rotateArrowDown();
            orderIcon.setImageResource(reverseOrder ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
            orderText.setTextColor(getResources().getColor(R.color.c646977));
            orderLayout.setClickable(true);
        }
    }

    /**
     * Turns the arrow from -180 to 0 degrees around its centre in 100 ms; fillAfter keeps the
     * final angle once the animation ends.
     */
    private void rotateArrowDown() {
        float from = -180.0f;
        float to = 0.0f;
        Animation animation = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(100);
        selectChapterArrow.startAnimation(animation);
    }

    /**
     * Turns the arrow from 0 to 180 degrees around its centre in 100 ms and holds it there through
     * fillAfter.
     */
    private void rotateArrowUp() {
        float from = 0.0f;
        float to = 180.0f;
        Animation animation = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(100);
        selectChapterArrow.startAnimation(animation);
    }

    /**
     * Makes the view visible first and then grows its height from 0 to chapterPanelHeight over 300
     * ms.
     */
    private void expandView(final View view) {
        view.setVisibility(View.VISIBLE);
        final ValueAnimator valueAnimator = createHeightAnimator(view, 0, chapterPanelHeight);
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Shrinks the view to 0 with the animator's default duration and hides it only when the
     * animation ends, so it stays visible while it shrinks.
     */
    private void collapseView(final View view) {
        final ValueAnimator valueAnimator = createHeightAnimator(view, chapterPanelHeight, 0);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        valueAnimator.start();
    }

    /**
     * Each frame writes the animated int into the view's layout height and sets the params again,
     * so the view lays out at the new height.
     */
    private ValueAnimator createHeightAnimator(final View view, int start, int end) {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return valueAnimator;
    }

    @Override
    public void showValue(String key, Object value) {

    }


    @Override
    public void showNumberList(List<NumberBean> numberList, boolean isAlbumPaid) {
        // The range picker is clickable, and its label uses the active colour, only when
        // isAlbumPaid is true.
        numberAdapter.replaceData(numberList);
        selectChapterLayout.setClickable(isAlbumPaid);
        selectChapterText.setTextColor(isAlbumPaid ? getResources().getColor(R.color.c646977) : getResources().getColor(R.color.cBCBEC5));
    }

    @Override
    public void showDirectory(List<BookDirectoryBean> chapters, BookDirectoryBean playingChapter) {
        if (emptyLayout != null) {
            emptyLayout.reset();
        }
        directoryLoaded = true; //设置为已经请求过数据状态

        // The label is the all-string, then the chapter count, then the unit string; for example,
        // 120 chapters gives the count 120 between the two strings.
        totalText.setText(getString(R.string.string_all) + chapters.size() + getString(R.string.string_number));
        // The range resets to the whole list; for example, 120 chapters gives 1 to 120.
        selectedStart = 1;
        selectedEnd = chapters.size();

        this.playingChapter = playingChapter;
        // If the activity is playing this same album, matched by non-blank book id, its current
        // chapter is marked in the new list. playingChapter then becomes the entry at the position
        // that markPlayingChapter returns, and syncPlayList passes the new list to the player.
        BookIBean playBook = ((AlbumDetailActivity) getActivity()).getCurrentBook();
        if (playBook != null && !StringHelper.isBlank(playBook.getBookId()) && book != null && !StringHelper.isBlank(book.getBookId())
                && playBook.getBookId().equals(book.getBookId())) {
            BookDirectoryBean playingBean = ((AlbumDetailActivity) getActivity()).getCurrentChapter();
            if (playingBean != null && !StringHelper.isBlank(playingBean.getChapterId())) {
                int playingPosition = directoryPresenter.markPlayingChapter(chapters, playingBean);
                this.playingChapter = chapters.get(playingPosition);
            }
            chapterAdapter.replaceData(chapters);

            syncPlayList();
        } else {
            chapterAdapter.replaceData(chapters);
        }
        // When reverseOrder is set, the newly replaced adapter data is reversed in place so the
        // list matches the current order.
        if (reverseOrder) {
            Collections.reverse(chapterAdapter.getData());
            chapterAdapter.notifyDataSetChanged();
        }
        // The order button is re-enabled only when the picker is closed; while it is open,
        // toggleChapterPanel keeps the button disabled.
        if (!chapterPanelOpen) {
            orderIcon.setImageResource(reverseOrder ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
            orderText.setTextColor(getResources().getColor(R.color.c646977));
            orderLayout.setClickable(true);
        }

        ((AlbumDetailActivity) getActivity()).updateReadButton(this.playingChapter);
        ((AlbumDetailActivity) getActivity()).setChapterList(chapters);
        ((AlbumDetailActivity) getActivity()).resetEmptyLayout();
    }

    @Override
    public void onNumberChecked(NumberBean number) {
        // Records the checked range's id for later loads.
        currentNumberId = number.getId();
        number.getEndId();
    }

    @Override
    public void hideLoading() {
        ((AlbumDetailActivity) getActivity()).resetEmptyLayout();
        ((AlbumDetailActivity) getActivity()).updateReadButton(null);

        // Shows the empty state and greys out and disables both the range picker and the order
        // button. The activity's read button receives a null chapter.
        emptyLayout.showEmpty();
        selectChapterLayout.setClickable(false);
        selectChapterText.setTextColor(getResources().getColor(R.color.cBCBEC5));
        orderIcon.setImageResource(R.mipmap.ic_order_disable);
        orderText.setTextColor(getResources().getColor(R.color.cBCBEC5));
        orderLayout.setClickable(false);
    }

    @Override
    public void onDirectoryLoadFailed() {
        ((AlbumDetailActivity) getActivity()).resetEmptyLayout();
        ((AlbumDetailActivity) getActivity()).updateReadButton(null);

        // A failed load shows the error view, whose retry reloads, and setLoadMoreState(true) ends
        // refreshing with no-more-data turned off.
        emptyLayout.showError();
        setLoadMoreState(true);
    }

    /**
     * 点击切换排序或展开章节选择
     */
    @Override
    public void onClick(View view) {
        // A tap on the order button flips reverseOrder, tells the activity, then reverses the
        // list. A tap on the range button opens or closes the picker.
        if (view.getId() == R.id.ll_order) {//切换排序
            StatisticsHelper.onEvent(getActivity(), "IF_AUDIOBOOK_ORDER_CLICK");
            reverseOrder = !reverseOrder;
            ((AlbumDetailActivity) getActivity()).setReverse(reverseOrder);
            applyOrder(reverseOrder);
        } else if (view.getId() == R.id.ll_select_chapter) {//选择章节
            toggleChapterPanel();
        }
    }

    /**
     * Reverses the adapter list in place instead of reloading it, so each call flips the list once
     * whatever isReverse says; only the icon and label follow the argument. It then passes the
     * range adapter to the presenter's onNumberSelected and scrolls to the selected range.
     */
    private void applyOrder(boolean isReverse) {
        orderIcon.setImageResource(isReverse ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
        orderText.setText(isReverse ? R.string.string_positive_orer : R.string.string_reverse_orer);
        Collections.reverse(chapterAdapter.getData());
        chapterAdapter.notifyDataSetChanged();
        directoryPresenter.onNumberSelected(numberAdapter);
        scrollToSelected();
    }

    /**
     * Turns the 1-based range into a list index. In forward order the index is selectedStart minus
     * 1, or 0 when the start is 0 or less, so a start of 21 gives 20. In reversed order it is the
     * item count minus selectedEnd, where the range's last chapter sits after reversal, so 120
     * items with an end of 40 gives 80.
     */
    private void scrollToSelected() {
        LogUtils.trace();
        int selectedPosition;
        if (reverseOrder) {
            selectedPosition = chapterAdapter.getItemCount() - selectedEnd;
        } else {
            selectedPosition = selectedStart > 0 ? selectedStart - 1 : 0;
        }
        recyclerView.scrollToPosition(selectedPosition);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Puts the target row at the top of the list with zero offset.
        layoutManager.scrollToPositionWithOffset(selectedPosition, 0);
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showCodedMessage(String code, int defaultRes, String message) {
    }

    @Override
    public void showToggleMessage(String msg, boolean tag) {
        // Only the directory-post action is handled, and it only logs a trace.
        switch (msg) {
            case "ACTION_POST_AUDIO_DIRECTORY":
                LogUtils.trace();

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in initViews.
        com.melrevia.common.utils.EventBus.getDefault().unregister(this);
        EventBus.getInstance().unregisterAll("EVENT_LOGIN");
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(BuySuccessEvent event) {
        // Reloads the directory after an album-buy, album-buy event or batch-buy event that
        // carries a playing chapter. Any other type, or a null chapter, is ignored.
        int type = event.getType();
        event.getPlayPosition();
        BookDirectoryBean playingBean = event.getPlayingBean();
        if ((type == BatchBuyHelper.BUY_MODE_ALBUM || type == BatchBuyHelper.EVENT_ALBUM_BUY || type == BatchBuyHelper.EVENT_BATCH_BUY)
                && playingBean != null) {
            LogUtils.i("-----ShowFragment", "刷新了列表type：" + type);
            loadDirectory();
        }
    }

    /**
     * Ends both refresh and load-more. A failed load (true) still allows more data, and a
     * successful one (false) marks that there is no more data.
     */
    public void setLoadMoreState(boolean isLoadFailed) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(!isLoadFailed);
    }


    public void refreshAdapter() {
        // Returns early if called before initViews has created the adapter.
        if (chapterAdapter == null) return;
        chapterAdapter.notifyDataSetChanged();
    }


    /**
     * Passes the adapter's chapters to the activity's playback manager and posts a
     * PlayDetailsRefreshEvent. It does nothing while the activity has no playback manager.
     */
    public void syncPlayList() {
        if (((AlbumDetailActivity) getActivity()).getPlaybackManager() == null) return;
        ((AlbumDetailActivity) getActivity()).getPlaybackManager().updateChapters(chapterAdapter.getChapters());

        com.melrevia.common.utils.EventBus.getDefault().post(new PlayDetailsRefreshEvent());
    }

    /**
     * Does nothing without a playback manager. For a book the manager does not already hold, it
     * calls nextSpeed, then syncPlayList, then setBook, in that order.
     */
    public void ensurePlayList() {
        PlaybackControl playControl = ((AlbumDetailActivity) getActivity()).getPlaybackManager();
        if (playControl == null) return;
        // If the control already holds this book, matched by id, the queue is kept. A null book or
        // blank id always falls through to the code below.
        if (book != null && !StringHelper.isBlank(book.getBookId()) && book.getBookId().equals(playControl.getBook() == null ? "" : playControl.getBook().getBookId()))
            return;


        ((AlbumDetailActivity) getActivity()).getPlaybackManager().nextSpeed();
        syncPlayList();
        ((AlbumDetailActivity) getActivity()).getPlaybackManager().setBook(book);
    }

    @Override
    public void onPlayStateChanged(BookDirectoryBean bean, int state) {
        // State changes and changes in previous/next availability both redraw the whole chapter
        // list; the other playback callbacks do nothing here.
        chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChapterStart(BookDirectoryBean bean) {

    }

    @Override
    public void onChapterSwitch(BookDirectoryBean bean) {

    }

    @Override
    public void onChapterPrepared(BookDirectoryBean bean) {

    }

    @Override
    public void onChapterLoaded(BookDirectoryBean bean) {

    }

    @Override
    public void onProgressUpdate(long currentPosition, long duration) {

    }

    @Override
    public void onTimerUpdate(long remaining, boolean timedOut) {

    }

    @Override
    public void onStateChange(boolean hasPrevious, boolean hasNext) {
        chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBufferingUpdate(long loadingDuration) {

    }

    @Override
    public void onSpeedChange(float speed) {

    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(SetOrderEvent event) {
        // Applies an order chosen elsewhere: it stores the new value, tells the activity and flips
        // the adapter list through applyOrder.
        reverseOrder = event.isReverse();
        ((AlbumDetailActivity) getActivity()).setReverse(reverseOrder);
        applyOrder(reverseOrder);
    }
}
