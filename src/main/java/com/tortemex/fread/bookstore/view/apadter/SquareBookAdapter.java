/*
 * Binds a list of BookStoreCellBean to square book widgets in a RecyclerView with a single view
 * type, so every row is inflated from the square layout. The list is set with setBooks and grown
 * with appendBooks, each followed by a full refresh.
 */
package com.tortemex.fread.bookstore.view.apadter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.view.widget.HBookSquareView;

import java.util.List;

public class SquareBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    /**
     * 向列表中追加元素
     */
    public void appendBooks(List<BookStoreCellBean> books) {
        // Appends into the list given to setBooks, so that list itself grows; nothing happens
        // before a list is set.
        if (this.books != null) {
            this.books.addAll(books);
            notifyDataSetChanged();
        }
    }

    private class SquareBookViewHolder extends RecyclerView.ViewHolder {
        private HBookSquareView bookItemView;

        public SquareBookViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookSquareView) itemView.findViewById(R.id.book_item_view);
        }
    }


    public void setBooks(List<BookStoreCellBean> books) {
        this.books = books;
        // Redraws all rows; a null list shows none.
        notifyDataSetChanged();


    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }


    private List<BookStoreCellBean> books;

    public SquareBookAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BookStoreCellBean book = books.get(position);
        // Null entries are skipped without binding.
        if (book == null) {
            return;
        }
        SquareBookViewHolder squareBookViewHolder = (SquareBookViewHolder) holder;
        squareBookViewHolder.bookItemView.setBean(activity, book);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is no getItemViewType override, so each row gets the same square holder and the
        // cast in onBindViewHolder holds.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsquare, parent, false);
        RecyclerView.ViewHolder viewHolder = new SquareBookViewHolder(v);
        return viewHolder;
    }
}
