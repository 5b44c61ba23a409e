/*
 * Generic RecyclerView adapter holding a list of items and one row layout; subclasses supply
 * bindItem and an item decoration. Each mutation method changes the list in place and then sends
 * the matching RecyclerView notice, either a positional one or a full dataset change.
 * onBindViewHolder calls bindItem and wires click and long-click listeners. Clicks pass through
 * isClickAllowed, whose timestamp is static and so shared by every adapter instance.
 */
package com.tortemex.fread.blockchain.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 列表 adapter 的基类
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Time of the last accepted click, shared across all instances and lists.
     */
    private static long lastClickTime;
    Context context;
    List<T> items;
    LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private View headerView;
    int layoutId;

    /**
     * AccountAdapter and AccountDetailsAdapter both return null here.
     */
    public abstract RecyclerView.ItemDecoration getItemDecoration();

    public BaseListAdapter(Context context, int layoutId, List<T> items) {
        // Keeps the application context rather than the one passed in, while the inflater below is
        // built from the passed context.
        this.context = context.getApplicationContext();
        // Keeps the caller's list itself, so changes made here show in that list and the reverse.
        // It must be mutable for the add and remove methods.
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    public void addAt(int pos, T item) {
        items.add(pos, item);
        notifyItemInserted(pos);
    }

    public void add(T item) {
        // The result of add is checked, so nothing is notified when the list rejects the item.
        if (items.add(item)) {
            notifyItemInserted(items.size() - 1);
        }
    }

    public void insertAll(int pos, Collection<T> newItems) {
        // Notifies only when something was added, so an empty collection sends nothing. pos must
        // lie between 0 and the list size, or the list throws.
        if (items.addAll(pos, newItems)) {
            notifyItemRangeInserted(pos, newItems.size());
        }
    }

    public void addAll(Collection<T> newItems) {
        insertAll(items.size(), newItems);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    /**
     * Gives the same result as contains, since both go by equals.
     */
    public boolean exists(T item) {
        return items.indexOf(item) != -1;
    }

    /**
     * Returns the live list; changing it directly skips the notifications.
     */
    public List<T> getItems() {
        return items;
    }

    public T getItem(int pos) {
        return items.get(pos);
    }

    /**
     * Accepts a click only if more than 400 ms have passed since the last accepted one. Example: a
     * click accepted at 1000 means one at 1300 is refused (300) without moving the stamp, and one
     * at 1401 is accepted (401).
     */
    protected boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean result = currentTime - lastClickTime > 400;
        if (result) {
            lastClickTime = currentTime;
        }
        return result;
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, T item, int position);

    public void removeAt(int pos) {
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * Removes only the first element equal to item and reports whether one was found.
     */
    public boolean remove(T item) {
        int pos = items.indexOf(item);
        if (pos != -1) {
            removeAt(pos);
            return true;
        }
        return false;
    }

    public void removeAll(Collection<T> c) {
        // Removes every element equal to any in c, then redraws the whole list, since the removed
        // positions are not tracked.
        items.removeAll(c);
        notifyDataSetChanged();
    }

    public void reverse() {
        Collections.reverse(items);
        notifyDataSetChanged();
    }

    /**
     * Clears, copies newItems in, then redraws everything once. A null collection makes addAll
     * throw after the list is already empty.
     */
    public void replaceAll(Collection<T> newItems) {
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

    /**
     * Clears with a full redraw, then appends newItems through addAll with a range insert notice.
     */
    public void setItems(Collection<T> newItems) {
        if (items != null) {
            clear();
        }
        addAll(newItems);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Listeners are replaced on every bind and pass holder.getLayoutPosition() at click time, not the bound
        // position.
        this.bindItem(holder, items.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != onItemClickListener && isClickAllowed()) {
                    onItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {

                if (null == onItemLongClickListener) {
                    // Returning false leaves the long press unconsumed when no listener is set.
                    return false;
                }
                onItemLongClickListener.onItemLongClick(v, holder.getLayoutPosition());
                return true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When headerView is set, it is returned for every holder. Otherwise the row layout is
        // inflated without attaching, since RecyclerView adds the view itself.
        if (headerView != null) {
            return new ItemHolder(headerView);
        }
        View v = inflater.inflate(layoutId, parent, false);
        return new ItemHolder(v);
    }

    /**
     * This interface is designed for item click.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * This interface is designed for item long click.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    /**
     * Plain holder; bindItem implementations look up their views in itemView by id.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
