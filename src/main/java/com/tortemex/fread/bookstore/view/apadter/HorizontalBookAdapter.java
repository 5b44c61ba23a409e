/*
 * Shows a channel's books in a RecyclerView, one bound widget per BookStoreCellBean, passing the
 * channel name and row position to each widget through setMobclickAgent. Books come from setBooks
 * and can be extended with appendBooks, each followed by a full refresh, and getPageCount groups
 * them into pages of 10. getItemViewType reports every position as the small type, so
 * onCreateViewHolder inflates the small horizontal layout and onBindViewHolder binds it.
 */
package com.tortemex.fread.bookstore.view.apadter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.view.widget.HBookItemBigView;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;

import java.util.List;

public class HorizontalBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    /**
     * Passed to every bound widget together with the row position.
     */
    private String channelName;

    /**
     * 向列表中追加元素
     */
    public void appendBooks(List<BookStoreCellBean> books) {
        // Adds to the list stored by setBooks, so that caller's list grows too; before setBooks
        // the call is ignored.
        if (this.books != null) {
            this.books.addAll(books);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取总页数
     */
    public int getPageCount() {
        // Ceiling of count / 10: 10 items give 1, 11 give 11 / 10 + 1 = 2, 0 give 0.
        if (getItemCount() % 10 == 0) {
            return getItemCount() / 10;
        } else {
            return getItemCount() / 10 + 1;
        }
    }

    private class SmallBookViewHolder extends RecyclerView.ViewHolder {
        private HBookItemSmallView bookItemView;

        public SmallBookViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookItemSmallView) itemView.findViewById(R.id.book_item_view);
        }
    }

    private class BigBookViewHolder extends RecyclerView.ViewHolder {
        private HBookItemBigView bookItemView;

        public BigBookViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookItemBigView) itemView.findViewById(R.id.book_item_view);
        }
    }

    private final static int TYPE_BIG = 1;
    private final static int TYPE_SMALL = 2;


    /**
     * Keeps the caller's list by reference and redraws everything; null shows an empty list.
     */
    public void setBooks(List<BookStoreCellBean> books) {
        this.books = books;
        notifyDataSetChanged();


    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }


    private List<BookStoreCellBean> books;

    public HorizontalBookAdapter(Activity activity, String channelName) {
        this.activity = activity;
        this.channelName = channelName;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null entry is skipped without binding.
        BookStoreCellBean book = books.get(position);
        if (book == null) {
            return;
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_BIG:
                BigBookViewHolder bigBookViewHolder = (BigBookViewHolder) holder;
                bigBookViewHolder.bookItemView.setBean(activity, book);
                bigBookViewHolder.bookItemView.setMobclickAgent(2, channelName,position);

                bigBookViewHolder.bookItemView.setRankLabelRes(position == 0 ? R.mipmap.fy_rank_first_label : 0);
                break;
            case TYPE_SMALL:
                SmallBookViewHolder smallBookViewHolder = (SmallBookViewHolder) holder;
                // The tag 2, the channel name and the position reach the widget before the bean is
                // set.
                smallBookViewHolder.bookItemView.setMobclickAgent(2,channelName,position);
                smallBookViewHolder.bookItemView.setBean(activity, book);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null is returned only for a type other than TYPE_BIG or TYPE_SMALL.
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        switch (viewType) {
            case TYPE_BIG:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hbig, parent, false);
                viewHolder = new BigBookViewHolder(v);
                break;
            case TYPE_SMALL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsmall, parent, false);
                viewHolder = new SmallBookViewHolder(v);
                break;
            default:
                break;

        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the small layout, whatever the book.
        return TYPE_SMALL;
    }
}
