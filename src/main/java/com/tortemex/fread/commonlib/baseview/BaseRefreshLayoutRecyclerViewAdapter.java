/*
 * Base RecyclerView adapter that owns the item list and hands view holder creation and typed
 * binding to subclasses. onBindViewHolder looks up the item, calls the subclass bind, then
 * attaches the row click listener if one is set. getItemCount goes through getDataCount so a
 * subclass can cap how many rows show.
 */
package com.tortemex.fread.commonlib.baseview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 adapter 的基类:持有数据,子类创建 ViewHolder 并绑定每一项
 */
public abstract class BaseRefreshLayoutRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private List<T> data;
    private OnItemClickListener onItemClickListener;

    public BaseRefreshLayoutRecyclerViewAdapter(List<T> data) {
        // Null becomes an empty list, so size and get never run on null.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, T itemData, int position);

    /**
     * Rows that are already bound get the listener only when they are rebound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** 换成新数据;null 视为空列表 */
    public void replaceData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** 显示的项数,子类可限制 */
    public int getDataCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final T item = getItem(position);
        onBindViewHolder(holder, item, position);
        if (onItemClickListener != null) {
            // The item is captured at bind time, but the position is read at click time, so it
            // reflects moves made after binding.
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, item, holder.getAdapterPosition()));
        }
    }
}
