/*
 * Extends RecyclerView so that a separate view is shown only while the attached adapter reports
 * zero items, and is hidden otherwise. setAdapter moves one shared data observer from the old
 * adapter to the new one. That observer's onChanged, setAdapter and setmEmptyView all re-run the
 * same visibility check, so the empty view may be set before or after the adapter.
 */
package com.tortemex.fread.blockchain.view.widget.filepicker.widget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only onChanged is overridden, so the empty view is refreshed on notifyDataSetChanged;
     * item-range notifications do not reach updateEmptyView.
     */
    AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }
    };

    private void updateEmptyView() {
        // Does nothing until both an empty view and an adapter exist; for example, 0 items makes
        // the empty view VISIBLE and 3 items makes it GONE.
        if (emptyView != null && getAdapter() != null) {
            final boolean hasItems = getAdapter().getItemCount() > 0;
            emptyView.setVisibility(hasItems ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering first stops a replaced adapter from driving this view's empty state
            // after it is detached.
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        updateEmptyView();
    }

    public void setmEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }
}
