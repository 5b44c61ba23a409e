/*
 * Generic view holder that caches child views by id in a SparseArray, so each id is looked up with
 * findViewById once per holder. The setters for text, color, background, visibility and click all
 * go through getView. Several setters are plain aliases of others.
 */
package com.tortemex.fread.commonlib.baseview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用 ViewHolder:按 id 缓存子 view,并提供常用的设置方法
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // An id absent from the row caches null, so later calls search again and the setters
            // throw NullPointerException.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: the caller's target type must match the real view, or a
        // ClassCastException appears at the assignment.
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setText2(int viewId, CharSequence text) {
        setText(viewId, text);
    }

    public void setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }

    public void setTextColor2(int viewId, int color) {
        setTextColor(viewId, color);
    }

    public void setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
    }

    public void setViewVisible(int viewId, boolean visible) {
        // Hidden means GONE, so the view also gives up its layout space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisible(int viewId, boolean visible) {
        setViewVisible(viewId, visible);
    }

    public void setViewOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
