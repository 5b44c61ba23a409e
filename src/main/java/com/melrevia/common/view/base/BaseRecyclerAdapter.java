/*
 * Generic RecyclerView adapter over a caller-supplied list, with helpers that change the list and
 * send the matching change notification. Rows are bound through the abstract bindItem, and each
 * bind also sets click and long-click listeners on the row view. Clicks pass through a debounce
 * shared by every adapter instance. Rows inflate from one layout id unless a subclass overrides
 * onCreateViewHolder.
 */
package com.melrevia.common.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    LayoutInflater inflater;
    /**
     * The constructor's list is used directly, so the helpers' changes are visible to its owner,
     * and the owner's changes are visible here.
     */
    List<T> items;
    private View headerView;
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    int layoutId;

    /**
     * Static: the click debounce time is shared across all adapter instances.
     */
    private static long lastClickTime;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object data);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> items) {
        // The application context is stored, while the inflater is built from the context passed
        // in.
        this.context = context.getApplicationContext();
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, T item, int position);

    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void addItem(T t) {
        if (items.add(t)) {
            notifyItemInserted(items.size() - 1);
        }
    }

    public void insertItems(int position, Collection<T> collection) {
        // addAll returns false for an empty collection, so no notification is sent then.
        if (items.addAll(position, collection)) {
            notifyItemRangeInserted(position, collection.size());
        }
    }

    public void addItems(Collection<T> collection) {
        // Appends by inserting at the current size.
        insertItems(this.items.size(), collection);
    }

    public void insertItemsAndRefresh(int position, Collection<T> collection) {
        if (items.addAll(position, collection)) {
            notifyDataSetChanged();
        }
    }

    public abstract RecyclerView.ItemDecoration createItemDecoration();

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean containsItem(T t) {
        return items.contains(t);
    }

    /**
     * Gives the same result as containsItem; both rely on equals.
     */
    public boolean hasItem(T t) {
        return items.indexOf(t) != -1;
    }

    public List<T> getItems() {
        return this.items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    protected boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // A click is allowed only when more than 400 ms have passed since the last allowed one,
        // and refused clicks leave the timestamp unchanged. For example, clicks at 1000, 1300 and
        // 1401 ms are allowed, refused (300) and allowed (401).
        boolean allow = now - lastClickTime > 400;
        if (allow)
            lastClickTime = now;
        return allow;
    }

    public void removeItemAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public boolean removeItem(T obj) {
        // Only the first equal element is removed.
        int idx = items.indexOf(obj);
        if (idx != -1) {
            removeItemAt(idx);
            return true;
        }
        return false;
    }

    public void removeItems(Collection<T> collection) {
        items.removeAll(collection);
        notifyDataSetChanged();
    }

    public void reverseItems() {
        Collections.reverse(items);
        notifyDataSetChanged();
    }

    public void replaceItems(Collection<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void resetItems(Collection<T> itemData) {

        // The list is cleared without a notification, and addItems then reports one insertion
        // range starting at 0 with the new size.
        if (items != null)
            items.clear();
        addItems(itemData);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected boolean isPlaceholder(int position) {
        return false;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Placeholder rows get a null item and no listeners.
        if (!isPlaceholder(position)) {
            bindItem(holder, items.get(position), position);
            // setup listeners
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The data passed is the item at the holder's adapter position at click time.
                    int adapterPosition = holder.getAdapterPosition();
                    // The reported position is the layout position, while the data comes from the
                    // adapter position. Clicks during a pending update or inside the debounce
                    // window are dropped.
                    if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION && isClickAllowed())
                        onItemClickListener.onItemClick(v, holder.getLayoutPosition(), items.get(adapterPosition));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Without a listener, returning false leaves the long click unconsumed.
                    if (onItemLongClickListener == null)
                        return false;

                    onItemLongClickListener.onItemLongClick(v, holder.getLayoutPosition());
                    // consume event
                    return true;
                }
            });
        } else {
            bindItem(holder, null, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // When headerView is set, it is returned for every view type; otherwise a new row is
        // inflated from layoutId.
        if (headerView != null) {
            return new SimpleViewHolder(headerView);
        }

        View view = inflater.inflate(layoutId, viewGroup, false);
        return new SimpleViewHolder(view);
    }

    static class SimpleViewHolder extends RecyclerView.ViewHolder {

        SimpleViewHolder(View itemView) {
            super(itemView);
        }

    }

}
