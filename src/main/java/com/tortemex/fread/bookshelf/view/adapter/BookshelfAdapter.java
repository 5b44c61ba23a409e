/*
 * Drives the bookshelf grid in a RecyclerView: position 0 is a recommendation banner header, the
 * next positions hold the books of bookList, and editMode decides what the last two positions
 * show. Long-pressing a book cover enters edit mode. There, checkboxes mark books for selectAll,
 * clearSelections or deleteSelectedBooks, and a second long-press starts a drag that ends in
 * onItemMove. setBookList and deleteSelectedBooks go through refreshAfterChange, which recomputes
 * fillHeight so the fill cell pads a short grid to the screen height. pendingEditMode carries the
 * edit state across setBookList reloads.
 */
package com.tortemex.fread.bookshelf.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.model.HomeRecommendInfo;
import com.tortemex.fread.bookshelf.model.RecommandBook;
import com.tortemex.fread.bookshelf.view.widget.OpenBookView;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.viewpager.LoopVPIndicator;
import com.tortemex.fread.commonlib.view.viewpager.LoopViewPager;
import com.tortemex.fread.commonlib.view.widget.RoundShadowLayout;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.framework.utils.BookUpdateHelper;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.LogUtils;
import com.melrevia.common.utils.CommonUtils;
import app.ui.DisplayUtils;
import app.ui.ShelfCallback;
import app.ui.LinkOpener;
import touch.ItemTouchAdapter;
import touch.ItemTouchViewHolder;
import statistics.EventStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Bookshelf grid adapter: handles normal book grid, edit mode with multi-select,
 * drag reordering, header (recommendation), empty slot, fill and bottom areas.
 */
public class BookshelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {

    /**
     * Books shown at adapter positions 1..n, one ahead of their list index because of the header;
     * replaced by reference in setBookList and changed in place by deletion, selection and moves.
     */
    private List<BookInfo> bookList;
    private LayoutInflater inflater;
    /**
     * Decides both the view type of the last two positions and whether book cells show their
     * checkbox; a change takes effect only on the next notify.
     */
    private boolean editMode = false;
    private ItemActionListener itemActionListener;
    private ShelfCallback shelfCallback;
    private Activity activity;
    /**
     * When the grid is not full, calculates how much extra height to add so the empty space
     * takes up the available screen height.
     */
    private int fillHeight;
    /**
     * Edit state restored on the next setBookList, which copies it into editMode; enterEditMode
     * sets it, while deselectAllAndExit, exitEditMode and an emptied list clear it.
     */
    private boolean pendingEditMode;
    /**
     * Last pager bound in the header, kept so startBannerAutoPlay and stopBannerAutoPlay can act
     * on it; stays null until a header with recommendations is bound.
     */
    private LoopViewPager bannerPager;
    private SelectionListener selectionListener;
    private BookUpdateHelper bookStateHelper;
    private HomeRecommendInfo recommendInfo;
    /**
     * Used only to start a drag from a book's long-press while already in edit mode.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * View type ids run from 1 to 5; onCreateViewHolder maps each one to its layout and holder
     * class.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_NORMAL = TYPE_HEADER + 1;
    public static final int TYPE_EMPTY = TYPE_NORMAL + 1;
    public static final int TYPE_FILL = TYPE_EMPTY + 1;
    public static final int TYPE_BOTTOM = TYPE_FILL + 1;


    /**
     * Starts with an empty list, so getItemCount is 3 until setBookList is called; activity also
     * feeds display metrics and must be an AppCompatActivity for the cast in setBookList.
     */
    public BookshelfAdapter(Activity mActivity, ItemTouchHelper itemTouchHelper, ShelfCallback shelfCallback, SelectionListener selectionListener) {
        inflater = LayoutInflater.from(mActivity);
        this.shelfCallback = shelfCallback;
        this.selectionListener = selectionListener;
        this.activity = mActivity;
        this.itemTouchHelper = itemTouchHelper;
        bookList = new ArrayList<BookInfo>();
        bookStateHelper = new BookUpdateHelper();

    }


    /**
     * Holds the padding cell whose height onBindViewHolder sets from fillHeight.
     */
    static class FillViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout fillContainer;

        public FillViewHolder(View view) {
            super(view);
            fillContainer = view.findViewById(R.id.fy_shelf_fill);
        }

    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout emptyContainer;

        public EmptyViewHolder(View view) {
            super(view);
            emptyContainer = view.findViewById(R.id.rl_empty_layout);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        LoopViewPager bannerPager;

        LoopVPIndicator bannerIndicator;

        TextView recommendText;

        public HeaderViewHolder(View view) {
            super(view);
            recommendText = view.findViewById(R.id.shelf_recommand_tv1);
            bannerPager = view.findViewById(R.id.scroll_top_recommand_three);
            bannerIndicator = view.findViewById(R.id.scroll_recommand_point);

        }

    }

    static class BottomViewHolder extends RecyclerView.ViewHolder {

        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Book cell with two alternative containers: bookContainer for types 0 and 1, audioContainer
     * for type 2; onBindViewHolder shows one and hides the other.
     */
    static class BookViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        private ImageView coverImage, audioBg, audioCover, audioUpdate;
        private RoundShadowLayout shadowLayout;

        private RelativeLayout editContainer, audioContainer, bookContainer;

        private CheckBox checkBox;

        private OpenBookView bookView;
        private View comicMark;
        private View updateMark;
        private View voiceMark;
        private View recommendTips;

        public BookViewHolder(View view) {
            super(view);
            shadowLayout = view.findViewById(R.id.rl_shadow);
            coverImage = view.findViewById(R.id.history_scroll_iv);
            editContainer = view.findViewById(R.id.rl_history_scroll_edit_iv);
            checkBox = view.findViewById(R.id.history_scroll_edit_iv);
            bookView = view.findViewById(R.id.history_scroll_anim_bg);
            comicMark = view.findViewById(R.id.history_comic_mark);
            updateMark = view.findViewById(R.id.history_update_mark);
            voiceMark = view.findViewById(R.id.rl_book_voice);
            recommendTips = view.findViewById(R.id.tv_recommend_tips);

            bookContainer = view.findViewById(R.id.rl_book);
            audioContainer = view.findViewById(R.id.rl_audio_book);
            audioBg = view.findViewById(R.id.img_audio_bg);
            audioCover = view.findViewById(R.id.img_audio);
            audioUpdate = view.findViewById(R.id.img_audio_update);

        }

        /**
         * Idle and active drag states set the same background, so a dragged cell keeps its look.
         */
        @Override
        public void showIdleState() {
            coverImage.setBackgroundResource(R.mipmap.fy_history_item_bg);
        }

        @Override
        public void showActiveState() {
            coverImage.setBackgroundResource(R.mipmap.fy_history_item_bg);
        }
    }

    /**
     * Appropriately increases the height of the bottom filler cell so all items fill the screen.
     */
    private int computeFillHeight() {
        // Rows are ceil(items / 3) cards of 155 dp each. The method returns the gap to the content
        // height, or -1 when the rows already reach it. Example: 4 books give 5 items and 2 rows;
        // at 3 px per dp that is 930 px, so a content height of 1800 px yields 870.
        int usableScreenHeight = DisplayUtils.getContentHeight(activity);
        int cardHeight = DisplayUtils.dipIntToPx(activity, 155);
        // books plus the empty slot
        int dataSize = bookList.size() + 1;
        int addHeight = -1;
        // dataSize is at least 1 here, so this branch is always taken.
        if (dataSize > 0) {
            int maxCounts = 3;
            int counts = dataSize / maxCounts;
            // Rounds up so a partly filled last row still counts as a full card height.
            if (0 != dataSize % maxCounts) {
                counts++;
            }
            int gridOccupyHeight = counts * cardHeight;
            if (gridOccupyHeight < usableScreenHeight) {
                addHeight = usableScreenHeight - gridOccupyHeight;
            }
        }
        return addHeight;
    }

    /**
     * Checks if all books are selected and notifies the selection listener.
     */
    private void updateSelectAllState() {
        // A null or empty list counts as not all selected, so onNotAllSelected fires.
        boolean isSelectAll = false;
        if (bookList != null && bookList.size() > 0) {
            isSelectAll = true;
            // Stops at the first unselected book.
            for (BookInfo bookInfo : bookList) {
                if (!bookInfo.isSelect()) {
                    isSelectAll = false;
                    break;
                }
            }
        }
        if (isSelectAll) {
            if (selectionListener != null) {
                selectionListener.onAllSelected();
            }
        } else {
            if (selectionListener != null) {
                selectionListener.onNotAllSelected();
            }
        }
    }

    /**
     * Removes selected books from the given iterator and from the bookshelf storage.
     */
    private void removeSelectedBooks(Iterator<BookInfo> iterator) {
        // Deletes from shelf storage before removing through the iterator; passing bookList's own
        // iterator is what shrinks the adapter's list without a ConcurrentModificationException.
        while (iterator.hasNext()) {
            BookInfo bookInfo = iterator.next();
            if (bookInfo.isSelect()) {
                BookShelfManager.getInstance().deleteBook(bookInfo.getBookId());
                iterator.remove();
            }
        }
    }

    /**
     * Handles post-modification cleanup: exits edit mode if list is empty,
     * recalculates fill height and refreshes the RecyclerView.
     */
    private void refreshAfterChange() {
        // An emptied list forces edit mode off and clears pendingEditMode too, so the next
        // setBookList does not reopen it, then tells the listener.
        if (bookList == null || bookList.size() <= 0) {
            this.editMode = false;
            this.pendingEditMode = false;
            if (itemActionListener != null) {
                itemActionListener.onListEmpty();
            }
        }
        // Recomputed on every change because the row count depends on the book count.
        this.fillHeight = computeFillHeight();
        this.notifyDataSetChanged();
    }


    /**
     * Callbacks receive the book's index in bookList, not the adapter position.
     */
    public interface ItemActionListener {

        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);

        void onListEmpty();

    }

    /**
     * Books plus header, fill cell and one trailing cell
     * (the empty slot outside edit mode, the bottom cell in edit mode).
     */
    @Override
    public int getItemCount() {
        // The total is n + 3 in both modes, so toggling edit mode changes only the types of the
        // last two positions, never the count. Example: 4 books give 7 positions, 0 to 6.
        int header = 1;
        int fill = 1;
        int dataSize = bookList.size();
        int trailing = 1;
        return header + fill + trailing + dataSize;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * Only sets the flag; callers must notify the adapter, and unlike enterEditMode this leaves
     * pendingEditMode as it is.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Determines view type based on position and edit mode:
     * 0 = header, 1..n = book items, then the empty slot (outside edit mode),
     * the fill area and the bottom cell.
     */
    @Override
    public int getItemViewType(int position) {
        // Example with 4 books: outside edit mode positions 5 and 6 are the empty slot and the
        // fill cell; in edit mode they are the fill cell and the bottom cell.
        if (!editMode) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position > 0 && position < bookList.size() + 1) {
                return TYPE_NORMAL;
            } else if (position == bookList.size() + 1) {
                return TYPE_EMPTY;
            } else if (position == bookList.size() + 2){
                return TYPE_FILL;
            }
            else {
                return TYPE_BOTTOM;
            }
        } else {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position > 0 && position < bookList.size() + 1) {
                return TYPE_NORMAL;
            } else if (position == bookList.size() + 1) {
                return TYPE_FILL;
            } else {
                return TYPE_BOTTOM;
            }
        }
    }

    /**
     * Stops any running auto-scroll before swapping in a new RecommendBookAdapter, then restarts
     * it, links the indicator and records the pager for the start and stop methods. Runs on every
     * header bind.
     */
    public void bindBannerPager(LoopViewPager pager, LoopVPIndicator indicator,
                                List<RecommandBook> recommendationList) {
        pager.stopAutoScroll();
        pager.setAdapter(new RecommendBookAdapter(activity, recommendationList));
        pager.startAutoScroll(5*1000);
        indicator.setViewPager(pager);
        bannerPager = pager;
    }

    /**
     * Resumes auto-scroll on the last bound pager with 3000 as the interval argument, not the
     * 5*1000 used when binding; does nothing before a header has been bound.
     */
    public void startBannerAutoPlay() {
        if (bannerPager != null) {
            bannerPager.startAutoScroll(3000);
        }
    }

    public void stopBannerAutoPlay() {
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * Dispatches on the holder class rather than the view type; each branch sets the size,
     * visibility and listeners for its kind of cell.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header stays unbound, and its banner never starts, until recommendInfo with a
            // non-null list is set.
            if (this.recommendInfo != null && this.recommendInfo.getBookInfoList() != null) {
                List<RecommandBook> bookInfoList = recommendInfo.getBookInfoList();
                bindBannerPager(headerViewHolder.bannerPager, headerViewHolder.bannerIndicator,
                        bookInfoList);
                headerViewHolder.recommendText.setText(recommendInfo.getRecommendInfo().getContent()+"");
                headerViewHolder.recommendText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsHelper.onEvent(activity, "IF_BOOKSHELFRUN_BOOK_CLICK");
                        AppConstants.openUrl(activity,  recommendInfo.getRecommendInfo().getUrl() + "",
                                "", AppConstants.defaultEntry);
                    }
                });
            }
        }
        if (holder instanceof BookViewHolder) {
            final BookViewHolder bookViewHolder = (BookViewHolder) holder;
            // Position 0 is the header, so the book index is the position minus one; the listeners
            // below capture this index at bind time.
            final int index = position - 1;
            final BookInfo book = bookList.get(index);
            //set params
            RelativeLayout.LayoutParams bookViewHolderParam = new RelativeLayout.LayoutParams(DisplayUtils.dipIntToPx(activity,100),DisplayUtils.dipIntToPx(activity,155));
            bookViewHolder.bookView.setLayoutParams(bookViewHolderParam);

            bookViewHolder.shadowLayout.setShadowRadius(DisplayUtils.dipIntToPx(activity,3));

            // edit status
            if (editMode) {
                bookViewHolder.editContainer.setVisibility(View.VISIBLE);
                if (bookList.get(index).isSelect()) {
                    bookViewHolder.checkBox.setChecked(true);
                } else {
                    bookViewHolder.checkBox.setChecked(false);
                }
            } else {
                bookViewHolder.editContainer.setVisibility(View.INVISIBLE);
            }

            // editing
            bookViewHolder.editContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.log("onclick");
                    if (bookList.get(index).isSelect()) {
                        LogUtils.log("isSelect");
                        bookViewHolder.checkBox.setChecked(false);
                        bookList.get(index).setSelect(false);

                    } else {
                        LogUtils.log("no isSelect");
                        bookViewHolder.checkBox.setChecked(true);
                        bookList.get(index).setSelect(true);
                    }
                    updateSelectAllState();
                }
            });

            final int recommendType = book.getRecommendType();
            LogUtils.log("recommendType:" + recommendType);

            // A positive recommendType shows the recommendation tip; zero or below hides it.
            if (recommendType > 0) {
                bookViewHolder.recommendTips.setVisibility(View.VISIBLE);
            } else {
                bookViewHolder.recommendTips.setVisibility(View.GONE);
            }

            int bookType = book.getType();

            // if it's audio book
            if (bookType == 2) {
                bookViewHolder.bookContainer.setVisibility(View.GONE);
                bookViewHolder.audioContainer.setVisibility(View.VISIBLE);
                // Outside edit mode a tap notifies the listener, then opens the audio player link
                // for this book id; in edit mode the tap does nothing.
                bookViewHolder.audioBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.trace();
                        if (!editMode) {
                            if (itemActionListener != null) {
                                LogUtils.trace();
                                itemActionListener.onItemClick(v, index);
                            }
                            if (bookViewHolder.bookView != null) {
                                LogUtils.trace();
                                String url = "fread://fyreader?type=audioPlayer&id=" + book.getBookId();
                                LinkOpener.openLink(activity,url);
                            }
                        }
                    }
                });
            } else if (bookType == 0 || bookType == 1) {
                // if it's book or comic
                bookViewHolder.bookContainer.setVisibility(View.VISIBLE);
                bookViewHolder.audioContainer.setVisibility(View.GONE);
                bookViewHolder.coverImage.setImageResource(R.mipmap.fy_history_item_bg);
                // Outside edit mode a tap sends the recommend-click statistics for recommended
                // books, notifies the listener and runs the open sequence on this cell's
                // OpenBookView. Both the statistics and the listener call need a listener to be
                // set.
                bookViewHolder.coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editMode) {
                            if (itemActionListener != null) {
                                if (recommendType > 0) {
                                    EventStatistics.onEvent(this,
                                            "IF_BOOK_SHELF_BOOK_RECOMMEND_CLICK", new HashMap<String, String>());
                                    StatisticsHelper.onEvent(activity, "IF_BOOK_SHELF_BOOK_RECOMMEND_CLICK");
                                }
                                itemActionListener.onItemClick(v, index);
                            }
                            if (bookViewHolder.bookView != null) {
                                // The cell's view is stored in the static activeView, and
                                // setBookId and open are then called through that static.
                                OpenBookView.activeView = bookViewHolder.bookView;
                                OpenBookView.activeView.setBookId(book.getBookId() + "", book.getType());
                                OpenBookView.activeView.open();
                            }
                        }
                    }
                });
                // The first long-press enters edit mode; once in edit mode it starts a drag of
                // this holder instead. Returning true consumes the event, so no click follows.
                bookViewHolder.coverImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!editMode) {
                            enterEditMode();
                        } else {
                            itemTouchHelper.startDrag(holder);
                        }
                        if (itemActionListener != null) {
                            itemActionListener.onItemLongClick(v, index);
                        }
                        return true;
                    }
                });
                String iconUrl = bookList.get(index).getBookCoverPicUrl();
                ImageLoader.displayWithTransform(bookViewHolder.coverImage, iconUrl, 3);

                bookViewHolder.comicMark.setVisibility(book.getType() == 1 ? View.VISIBLE : View.GONE);

                // Badge state comes from bookStateHelper, which setBookList fills through
                // loadUpdateInfo.
                bookStateHelper.refreshUpdateBadge(book, bookViewHolder.updateMark);
            }

            // audio book long click, cover and badges
            if (bookType == 2 ) {
                // Same long-press rule as the cover: enter edit mode, or start a drag when already
                // editing.
                bookViewHolder.audioBg.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        if (!editMode) {
                            enterEditMode();
                        } else {
                            itemTouchHelper.startDrag(holder);
                        }
                        if (itemActionListener != null) {
                            itemActionListener.onItemLongClick(view, index);
                        }
                        return true;
                    }
                });

                String iconUrl = bookList.get(index).getBookCoverPicUrl();
                ImageLoader.displayWithTransformAndSize(bookViewHolder.audioCover, iconUrl, 3, R.mipmap.fy_big_book_default_icon);

                bookStateHelper.refreshUpdateBadge(book, bookViewHolder.audioUpdate);

                bookViewHolder.voiceMark.setVisibility(book.getType() == 2 ? View.VISIBLE : View.GONE);
            }
        }
        if (holder instanceof EmptyViewHolder) {
            final EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
            // Tapping the empty slot asks the shelf callback to switch to tab 1.
            viewHolder.emptyContainer.setVisibility(View.VISIBLE);
            viewHolder.emptyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shelfCallback != null) {
                        shelfCallback.onSwitchTab(1);
                    }
                }
            });

            // Sized like a book card so it sits in the grid as one more cell.
            RelativeLayout.LayoutParams emptyParam = new RelativeLayout.LayoutParams(DisplayUtils.dipIntToPx(activity, 100), DisplayUtils.dipIntToPx(activity,155));
            viewHolder.itemView.setLayoutParams(emptyParam);
        }

        if (holder instanceof FillViewHolder) {
            FillViewHolder fillViewHolder = (FillViewHolder) holder;
            // The -1 from computeFillHeight means no padding is needed, so the height becomes 0.
            int fillActualHeight = fillHeight;
            if (-1 == fillHeight) {
                fillActualHeight = 0;
            }
            fillViewHolder.itemView
                    .setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.scaleToDisplayWidthOf(activity, 1f),
                            fillActualHeight));
        }
        if (holder instanceof BottomViewHolder) {
            // A spacer 1 px wide and 64 dp tall, which by getItemViewType appears only as the last
            // cell in edit mode.
            holder.itemView.setLayoutParams(
                    new RelativeLayout.LayoutParams(1, DisplayUtils.dipIntToPx(activity, 64)));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type constant inflates its own layout and wraps it in the matching holder.
        switch (viewType) {
            case TYPE_HEADER:
                View header = inflater.inflate(R.layout.fy_shelf_headerview, parent, false);
                return new HeaderViewHolder(header);
            case TYPE_NORMAL:
                View normal = inflater.inflate(R.layout.fy_shelf_normal, parent, false);
                return new BookViewHolder(normal);
            case TYPE_EMPTY:
                View empty = inflater.inflate(R.layout.fy_shelf_empty, parent, false);
                return new EmptyViewHolder(empty);
            case TYPE_FILL:
                View fill = inflater.inflate(R.layout.fy_shelf_fill, parent, false);
                return new FillViewHolder(fill);
            case TYPE_BOTTOM:
                View bottom = inflater.inflate(R.layout.fy_shelf_bottom, parent, false);
                return new BottomViewHolder(bottom);
        }

        return null;
    }

    /**
     * Returns the live list, not a copy; changes made through it skip the fillHeight update and
     * the notify.
     */
    public List<BookInfo> getBookList() {
        return bookList;
    }

    /**
     * Enters edit (delete) mode.
     */
    public void enterEditMode() {
        // to judge whether to show editBtn for viewHolder
        editMode = true;
        // to judge whether editBtn should be shown if reload the adapter with newly books.
        pendingEditMode = true;
        notifyDataSetChanged();
    }

    /**
     * Keeps only the first recommendInfo and ignores later calls; setRecommendInfo always replaces
     * it.
     */
    public void setRecommendInfoIfAbsent(HomeRecommendInfo recommendInfo) {
        if (this.recommendInfo == null) {
            this.recommendInfo = recommendInfo;
            notifyDataSetChanged();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setPendingEditMode(boolean pendingEditMode) {
        this.pendingEditMode = pendingEditMode;
    }

    /**
     * editMode is restored from pendingEditMode before the refresh, so cells rebound during a
     * reload in the middle of editing still show their checkboxes.
     */
    public void setBookList(List<BookInfo> bookList) {
        this.editMode = this.pendingEditMode;
        this.bookList = bookList;
        this.refreshAfterChange();

        // activity must be an AppCompatActivity or this cast throws ClassCastException; once the
        // update info loads, the grid is refreshed a second time to show badges.
        bookStateHelper.loadUpdateInfo((AppCompatActivity) activity, bookList,
                new BookUpdateHelper.UpdateLoadCallback() {
                    @Override
                    public void onLoaded() {
                        refreshAfterChange();
                    }
                });
    }

    /**
     * selectAllAction
     */
    public void selectAll() {
        // Marks every book and rebinds; the selection listener is not called here.
        for (int i = 0; i < bookList.size(); i++) {
            if (!bookList.get(i).isSelect()) {
                bookList.get(i).setSelect(true);
            }
        }
        notifyDataSetChanged();
    }

    public void setRecommendInfo(HomeRecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
        notifyDataSetChanged();
    }

    /**
     * cancel selected all action
     */
    public void clearSelections() {
        // Unmarks every book and rebinds; the selection listener is not called here either.
        for (int i = 0; i < bookList.size(); i++) {
            if (bookList.get(i).isSelect()) {
                bookList.get(i).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * delete selected action
     */
    public void deleteSelectedBooks() {
        // Nothing to delete on a null or empty list.
        if (bookList == null || bookList.size() == 0) {
            return;
        }
        // Selected books leave storage and bookList together; refreshAfterChange then leaves edit
        // mode if no books remain.
        removeSelectedBooks(bookList.iterator());
        refreshAfterChange();
    }

    /**
     * Clears every selection and leaves edit mode, pendingEditMode included, in a single rebind.
     */
    public void deselectAllAndExit() {
        for (int i = 0; i < bookList.size(); i++) {
            if (bookList.get(i).isSelect()) {
                bookList.get(i).setSelect(false);
            }
        }
        editMode = false;
        pendingEditMode = false;
        notifyDataSetChanged();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adapter positions are one ahead of list indices because of the header. Example: a drag
        // from position 1 to 3 moves bookList[0] to bookList[2]. Only memory and the view change
        // here; updateBookOrder is what saves an order.
        BookInfo bookInfo = bookList.get(fromPosition - 1);
        bookList.remove(fromPosition - 1);
        bookList.add(toPosition - 1, bookInfo);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void updateBookOrder(int fromPosition, int toPosition) {
        // Takes list indices directly, without the header offset. The moved book gets the current
        // time and is saved alone through addToShelf, and no notify is sent. Example: (0, 2) moves
        // the first book to index 2.
        BookInfo bookInfo = bookList.get(fromPosition);
        bookList.remove(fromPosition);
        bookInfo.setTime(CommonUtils.getCurrentTime());
        bookList.add(toPosition, bookInfo);

        List<BookInfo> bookInfos = new ArrayList<BookInfo>();
        bookInfos.add(bookInfo);

        BookShelfManager bookShelfManager = BookShelfManager.getInstance();
        bookShelfManager.addToShelf(bookInfos);
    }

    public void exitEditMode(RecyclerView mRecyclerView) {
        // Clears both flags so a later setBookList stays out of edit mode, then rebinds every
        // cell.
        this.editMode = false;
        this.pendingEditMode = false;
        notifyDataSetChanged();
    }
}
