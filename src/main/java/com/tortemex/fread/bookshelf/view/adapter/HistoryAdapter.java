/*
 * Binds reading-history rows, each showing the record's date, title, author and a progress icon in
 * quarter steps, plus an action button and a delete button. When the record is marked toRead, the
 * action button opens the book or comic reader; otherwise it marks the record and adds it to the
 * shelf. Delete sends a DeleteHistoryRequest and, on success, drops every record with that id from
 * the list and calls the empty listener when none remain. The list is the caller's own reference,
 * and setBookList swaps it without notifying.
 */
package com.tortemex.fread.bookshelf.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.view.ShelfHistoryFragment;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.bookview.request.DeleteHistoryRequest;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.comic.common.ComicNavigator;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.mvp.MvpAppCompatActivity;
import app.ui.DisplayUtils;
import callback.RequestCallback;
import app.AppContextHolder;

import java.util.Iterator;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private List<BookInfo> bookList;
    private MvpAppCompatActivity activity;
    private ShelfHistoryFragment.OnEmptyActionListener emptyListener;

    public HistoryAdapter(MvpAppCompatActivity activity, List<BookInfo> bookList, ShelfHistoryFragment.OnEmptyActionListener emptyListener) {
        this.activity = activity;
        this.emptyListener = emptyListener;
        this.bookList = bookList;
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText;
        private TextView nameText;
        private TextView authorText;
        private TextView actionText;
        private TextView deleteText;

        private ImageView lineIcon;
        private ImageView coverImage;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.history_left_tv);
            lineIcon = itemView.findViewById(R.id.history_line_iv);
            coverImage = itemView.findViewById(R.id.history_book_iv);
            nameText = itemView.findViewById(R.id.history_book_name);
            authorText = itemView.findViewById(R.id.history_book_authr);
            actionText = itemView.findViewById(R.id.history_book_open_download);
            deleteText = itemView.findViewById(R.id.history_book_delete);
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // A screen width below 720 selects the compact 480 item layout.
        if (DisplayUtils.getScreenWidth(activity) < 720) {
            view = LayoutInflater.from(activity).inflate(R.layout.fy_shelfhistory_480item_layout, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.fy_shelfhistory_item_layout, parent, false);
        }
        HistoryViewHolder viewHolder = new HistoryViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder viewHolder, int position) {
        final BookInfo book = bookList.get(position);
        //date format: MM month dd day
        String dateformat = "MM" + AppContextHolder.context.getString(R.string.pickerview_month) + "dd" + AppContextHolder.context.getString(R.string.pickerview_day);
        viewHolder.dateText.setText(CommonUtils.formatDate(book.getCreateTime(), dateformat) + "");
        viewHolder.nameText.setText( book.getBookName() + "");
        viewHolder.authorText.setText(book.getBookAuthor() + "");

        // Casting both counts to double avoids integer division. Example: 30 of 100 chapters gives
        // 0.3 and the second icon. 0 of 0 gives NaN and the first icon, and any chapters read out
        // of 0 gives infinity and the fourth.
        double readPersent = (double) book.getReadChapterNum() / (double) book.getChapterTotalSize();
        if (readPersent <= 0.25 || Double.isNaN(readPersent)) {
            viewHolder.lineIcon.setImageResource(R.mipmap.fy_timeline_01);
        } else if (readPersent > 0.25 && readPersent <= 0.5) {
            viewHolder.lineIcon.setImageResource(R.mipmap.fy_timeline_02);
        } else if (readPersent > 0.5 && readPersent <= 0.75) {
            viewHolder.lineIcon.setImageResource(R.mipmap.fy_timeline_03);
        } else if (readPersent > 0.75) {
            viewHolder.lineIcon.setImageResource(R.mipmap.fy_timeline_04);
        }

        viewHolder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 opens the book reader; any other type goes to the comic reader.
                if (book.isToRead()) {
                    if (book.getType() == 0) {
                        BookStorage.openBook(activity, book.getBookId());
                    } else {
                        ComicNavigator.startComicReader(activity, book.getBookId());
                    }
                } else {
                    // add book to shelf
                    book.setToRead(true);
                    // A null result means the add succeeded, and anything else is reported as a
                    // repeat. The button switches to the reading state at once, without waiting
                    // for the result.
                    BookShelfManager.getInstance().addShelfHistory(book, new BookShelfManager.ResultCallback() {
                        @Override
                        public void onResult(Object object) {
                            if (object == null) {
                                CommonUtils.showToast(R.string.fy_add_bookshelf_success, false);
                            } else {
                                CommonUtils.showToast(R.string.fy_add_bookshelf_repeat, false);
                            }
                        }
                    });
                    viewHolder.actionText.setText(AppContextHolder.context.getString(R.string.fy_reading));
                    viewHolder.actionText.setBackgroundResource(R.drawable.fy_history_time_blue_selector);
                }
            }
        });

        // Button text and background are set from toRead on each bind because holders are
        // recycled.
        if (book.isToRead()) {
            viewHolder.actionText.setText(AppContextHolder.context.getString(R.string.fy_reading));
            viewHolder.actionText.setBackgroundResource(R.drawable.fy_history_time_blue_selector);
        } else {
            viewHolder.actionText.setText(AppContextHolder.context.getString(R.string.fy_download));
            viewHolder.actionText.setBackgroundResource(R.drawable.fy_history_time_red_selector);
        }
        String infoUrl = book.getBookCoverPicUrl();

        ImageLoader.displaySimple(viewHolder.coverImage, infoUrl);

        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed only after the request reports success; on failure it stays.
                DeleteHistoryRequest deleteHistoryRequest = new DeleteHistoryRequest(activity, book.getBookId(), new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // Removes every record with this id, not only this position, then rebinds
                        // the whole list.
                        removeBookById(bookList.iterator(), book);
                        if (bookList == null || bookList.size() == 0) {
                            if (emptyListener != null) {
                                emptyListener.onAction();
                            }
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errTips) {

                    }
                });
            }
        });
    }

    /**
     * Removes books with the same id as the given book from the iterator.
     */
    private void removeBookById(Iterator<BookInfo> iterator,BookInfo bookInfo) {
        // Matches ids with equals, so all duplicates are removed; the iterator must come from
        // bookList for the removal to reach the adapter.
        while (iterator.hasNext()) {
            BookInfo book = iterator.next();
            if (book.getBookId().equals(bookInfo.getBookId())) {
                iterator.remove();
            }
        }
    }

    @Override
    public int getItemCount() {
        // bookList must be non-null from construction on.
        return bookList.size();
    }

    /**
     * Replaces the reference without a notify, so callers must refresh the adapter themselves.
     */
    public void setBookList(List<BookInfo> bookList) {
        this.bookList = bookList;
    }
}
