/*
 * Base RecyclerView adapter that owns a list of items and wraps each list change in the matching
 * notify call, so the list and the displayed rows stay in step. Subclasses read the shared
 * context, items and inflater fields, inflate and bind their rows, and supply an ItemDecoration.
 * Its onBindViewHolder attaches click and long-click handlers that report the holder's current
 * adapter position to the registered listeners. One click throttle, held in a static field, is
 * shared by every instance.
 */
package com.tortemex.fread.comic.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ItemListAdapter<T> extends Adapter<ViewHolder> {

    /**
     * Static, so a click accepted in one adapter also holds back clicks in every other adapter for
     * the same window.
     */
    private static long lastClickTime = 0;
    Context context;
    List<T> items;
    LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public ItemListAdapter(Context context, List<T> items) {
        // The application context is kept so the adapter does not hold the caller's context, while
        // the inflater below is built from the context as passed, so inflated rows use its theme.
        this.context = context.getApplicationContext();
        // The caller's list is kept and changed in place; it is not copied.
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void addItem(T item) {
        // Notifies only when List.add reports a change, at the new last index.
        if (items.add(item)) {
            int lastAdd = items.size() - 1;
            notifyItemInserted(lastAdd);
        }
    }

    public void insertItems(int positionStart, Collection<T> items) {
        if (this.items.addAll(positionStart, items)) {
            // The count comes from the collection passed in, so a list of 3 added at position 5
            // notifies rows 5 to 7.
            notifyItemRangeInserted(positionStart, items.size());
        }
    }

    public void addItems(Collection<T> items) {
        insertItems(this.items.size(), items);
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * hasItem below gives the same answer by way of indexOf.
     */
    public boolean containsItem(T item) {
        return items.contains(item);
    }

    public boolean hasItem(T item) {
        return items.indexOf(item) == -1 ? false : true;
    }

    /**
     * Returns the live list; changing it directly skips the notify calls that keep the rows up to
     * date.
     */
    public List<T> getItems() {
        return items;
    }

    public T getItem(int index) {
        return items.get(index);
    }

    // Lets a click through at most once every 400 ms across all adapters.
    protected boolean isClickAllowed() {
        long currentClickTime = System.currentTimeMillis();
        // With a last accepted click at 1000 ms, a click at 1300 ms is refused and leaves the
        // stamp at 1000, while one at 1401 ms passes and moves the stamp forward.
        boolean isLongEnough = currentClickTime - lastClickTime > 400;
        if (isLongEnough)
            lastClickTime = currentClickTime;
        return isLongEnough;
    }

    public void removeItemAt(int index) {
        this.items.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Removes only the first element equal to item.
     */
    public boolean removeItem(T item) {
        int index = this.items.indexOf(item);
        if (index != -1) {
            removeItemAt(index);
            return true;
        }
        return false;
    }

    /**
     * Removed elements can lie anywhere in the list, so the whole data set is reported as changed
     * rather than single rows.
     */
    public void removeItems(Collection<T> items) {
        this.items.removeAll(items);
        notifyDataSetChanged();
    }

    public void reverseItems() {
        Collections.reverse(this.items);
        notifyDataSetChanged();
    }

    public void replaceItems(Collection<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Clears the existing list in place and appends the new items through addItems.
     */
    public void setItems(Collection<T> items) {
        if (this.items != null)
            this.items.clear();
        addItems(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Subclasses that override this method must call it to get these click handlers.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener == null)
                    return;
                // The position is read when the click happens, not when the row was bound, so rows
                // that have moved since binding report their new place.
                if (isClickAllowed())
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }

        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener == null)
                    return false;
                // Returning true consumes the long press only when a listener is set; without one
                // the event passes on.
                itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                return true;
            }
        });
    }

    abstract public ItemDecoration createItemDecoration();

    static class BaseViewHolder extends ViewHolder {
        BaseViewHolder(View v) {
            super(v);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }

}
