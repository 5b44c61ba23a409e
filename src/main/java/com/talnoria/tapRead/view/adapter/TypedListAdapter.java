/*
 * Generic RecyclerView adapter over a mutable list of T with one row layout. Its mutators change
 * the list and send the matching fine-grained notification, or notifyDataSetChanged for bulk
 * changes; subclasses supply bindItem and createItemDecoration. onBindViewHolder calls bindItem
 * first, then attaches the optional item click and long-click listeners. Item clicks pass through
 * a 400 ms throttle shared by all adapters.
 */
package com.talnoria.tapRead.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.model.FYInditeBean;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class TypedListAdapter <T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list passed to the constructor is stored and changed in place; getItems hands out this
     * same list, so changes made through it send no notification.
     */
    List<T> items;

    public TypedListAdapter(Context context, int layoutId, List<T> items) {
        // The context field keeps the application context, while the inflater is built from the
        // context given, so rows are inflated with that context.
        this.context = context.getApplicationContext();
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void addItem(T item) {
        // Notifies only when add reports a change, using the new last index.
        if (items.add(item))
            notifyItemInserted(items.size() - 1);
    }

    /**
     * Here items is the inserted collection, shadowing the field. Inserting 3 at position 2 passes
     * 2 and 3. An empty collection changes nothing and skips the call.
     */
    public void insertItems(int position, Collection<T> items) {
        if (this.items.addAll(position, items))
            notifyItemRangeInserted(position, items.size());
    }

    public void addItems(Collection<T> items) {
        insertItems(this.items.size(), items);
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public boolean containsItem(T item) {
        return this.items.contains(item);
    }

    public boolean hasItem(T item) {
        return items.indexOf(item) != -1;
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Throws for an index out of range, as List.remove does.
     */
    public void removeItemAt(final int i) {
        items.remove(i);
        notifyItemRemoved(i);
    }

    public boolean removeItem(final T item) {
        // Matches by equals; only the first equal element is removed, and false means nothing
        // changed.
        int indexOf = items.indexOf(item);
        if (indexOf != -1) {
            removeItemAt(indexOf);
            return true;
        }
        return false;
    }

    public void removeItems(Collection<T> items) {
        this.items.removeAll(items);
        notifyDataSetChanged();
    }

    public void reverseItems() {
        Collections.reverse(this.items);
        notifyDataSetChanged();
    }

    public void replaceItem(final int position, T item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void replaceItems(Collection<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void resetItems(Collection<T> datas) {
        if (null != items) {
            items.clear();
        }
        addItems(datas);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // bindItem runs before the listeners are set, so when a listener is present the ones below
        // replace any itemView listener a subclass set.
        bindItem(holder, items.get(position), position);

        if (clickListener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (clickListener != null && checkClickInterval()) {
                                                // getLayoutPosition is read at click time, so the
                                                // reported position follows moves made since the row
                                                // was bound.
                                                clickListener.onItemClick(view, holder.getLayoutPosition());
                                            }
                                        }
                                    }
            );

        if (longClickListener != null)
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(view, holder.getLayoutPosition());
                        // Returning true consumes the long press so no click follows it.
                        return true;
                    }
                    return false;
                }
            });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (emptyView != null) {
            holder = new ItemViewHolder(emptyView);
        } else {
            holder = new ItemViewHolder(inflater.inflate(layoutId, parent, false));
        }
        return holder;
    }


    public abstract void bindItem(RecyclerView.ViewHolder holder, T item, int position);

    public abstract RecyclerView.ItemDecoration createItemDecoration();

    /**
     * item列表点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * item点击监听
     */
    public interface OnItemListener {
        void onItemSelected(View view, int position, FYInditeBean item);
    }


    /**
     * item列表长按点击监听
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    Context context;
    LayoutInflater inflater;
    int layoutId;
    public OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Accepts a click only if more than 400 ms passed since the last accepted one, and records the
     * time only on success: after an accepted click at 1000 ms, a click at 1300 is rejected and
     * one at 1500 accepted. lastClickTime is static, so a click accepted in any adapter blocks
     * clicks in all of them for that window.
     */
    protected boolean checkClickInterval() {
        long current = System.currentTimeMillis();
        boolean result = (current - lastClickTime) > 400;
        if (result) {
            lastClickTime = current;
        }
        return result;
    }

    private static long lastClickTime;

    private View emptyView;

}
