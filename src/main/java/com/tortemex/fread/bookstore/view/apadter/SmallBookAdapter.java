/*
 * Binds store cells into a RecyclerView of small horizontal book rows, delegating each row's
 * display to an HBookItemSmallView. The owner replaces the contents with setItems or extends them
 * with appendItems. getPageCount reports how many 10-item pages the current items span.
 */
package com.tortemex.fread.bookstore.view.apadter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;

import java.util.List;

public class SmallBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BookStoreCellBean> items;
    private Activity activity;

    public SmallBookAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ceiling of item count over 10: e.g. 25 items give 2 full pages plus 1, so 3; 20 give exactly
     * 2; zero gives 0.
     */
    public int getPageCount() {
        return getItemCount() % 10 == 0 ? getItemCount() / 10 : getItemCount() / 10 + 1;
    }

    /**
     * Stores the caller's list object, which appendItems later grows in place.
     */
    public void setItems(List<BookStoreCellBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Ignored until setItems has supplied a list.
     */
    public void appendItems(List<BookStoreCellBean> items) {
        if (this.items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmallBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsmall, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SmallBookViewHolder bookHolder = (SmallBookViewHolder) holder;
        // Every row passes the same fixed arguments plus its own position to the item view's
        // tracking setup before the cell data is bound.
        bookHolder.bookItemView.setMobclickAgent(4, "", position);
        bookHolder.bookItemView.setBean(activity, items.get(position));
    }

    private class SmallBookViewHolder extends RecyclerView.ViewHolder {
        private HBookItemSmallView bookItemView;

        public SmallBookViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookItemSmallView) itemView.findViewById(R.id.book_item_view);
        }
    }
}
