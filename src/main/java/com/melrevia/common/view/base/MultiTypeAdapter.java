/*
 * Adapter whose rows inflate a layout chosen by view type from a LayoutTypeMap that subclasses
 * fill in initLayouts. Binding is forwarded to onBindItem together with getItemViewType(position).
 */
package com.melrevia.common.view.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 支持多种item类型
 */
public abstract class MultiTypeAdapter extends BaseRecyclerAdapter {

    private LayoutTypeMap layoutIdMap = new LayoutTypeMap();

    public MultiTypeAdapter(Context context) {
        // Layout id -1 is never inflated because onCreateViewHolder is overridden. initLayouts
        // runs inside this constructor, before the subclass's field initializers.
        super(context, -1, new ArrayList());
        initLayouts();
    }

    public abstract void initLayouts();

    /**
     * 不支持自动绑定，自己在实现的adapter内部绑定吧
     */
    @Override
    public void bindItem(RecyclerView.ViewHolder vhc, Object dataBean, int position) {
        onBindItem(vhc, dataBean, position, getItemViewType(position));
    }

    public void onBindItem(RecyclerView.ViewHolder vhc, Object dataBean, int position, int type) {
    }

    public void registerLayout(Integer type, Integer layoutId) {
        // The type is stored as its string form, matching the key that LayoutTypeMap.lookup
        // builds.
        layoutIdMap.register("" + type, layoutId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates the layout that registerLayout stored for this viewType.
        View view = inflater.inflate(layoutIdMap.lookup(viewType), viewGroup, false);
        return new SimpleViewHolder(view);
    }


    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }
}
