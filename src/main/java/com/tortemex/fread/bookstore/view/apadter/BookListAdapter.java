/*
 * Feeds a ListView-style list with vertical book rows, recycling each row view through a holder
 * stored in its tag so findViewById runs once per inflated row. Books arrive through setBooks,
 * while getItem always returns null and getItemId always 0.
 */
package com.tortemex.fread.bookstore.view.apadter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.view.widget.VBookItemView;

import java.util.List;

public class BookListAdapter extends BaseAdapter {

    private Activity activity;

    private List<BookStoreCellBean> books;

    public BookListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so a list already on
     * screen keeps its old rows until notified.
     */
    public void setBooks(List<BookStoreCellBean> books) {
        this.books = books;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BookItemViewHolder holder;
        View contentView;
        // A null convertView means a fresh row: inflate it and keep the holder in its tag;
        // otherwise reuse the holder saved there.
        if (view == null) {
            holder = new BookItemViewHolder();
            contentView = View.inflate(viewGroup.getContext(), R.layout.fy_bookstore_tab_adapter_book_v, null);
            holder.bookItemView = contentView.findViewById(R.id.book_item_view);
            contentView.setTag(holder);
        } else {
            contentView = view;
            holder = (BookItemViewHolder)contentView.getTag();
        }
        // Every call rebinds the row, so a reused view never keeps the previous book.
        holder.bookItemView.setBookStoreCellBean(activity, books.get(i));
        return contentView;
    }

    public class BookItemViewHolder {
        VBookItemView bookItemView;
    }
}
