/*
 * A vertical RecyclerView that shows story entries through a StoryAdapter and pairs its edits with
 * scrolling: adding scrolls to the end, and inserting or replacing scrolls to the changed
 * position. When its bottom edge moves up it scrolls back to the last entry. It forwards actor-bar
 * and item listeners to the adapter so entry views can report taps. Removing an entry also removes
 * its story from the StoryEditor singleton.
 */
package com.talnoria.tapRead.view.story;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.model.FYStoryBean;
import com.talnoria.tapRead.view.adapter.StoryAdapter;
import com.talnoria.tapRead.view.adapter.TypedListAdapter;
import com.talnoria.tapRead.view.operation.StoryEditor;

import java.util.List;

public class FYStoryRecycleView extends RecyclerView {
    private StoryAdapter adapter;
    private FYActorBar.ActorBarListener actorBarListener;
    private TypedListAdapter.OnItemListener itemListener;

    public FYStoryRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The adapter supplies its own item decoration, added before the adapter is attached.
        setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new StoryAdapter(getContext());
        addItemDecoration(adapter.createItemDecoration());
        setAdapter(adapter);

        // When the bottom edge moves up, scroll to the last item after a short delay
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a move of the bottom edge upward triggers this, for example bottom 1800 to
                // 1200; growth, or a change in any other edge, does nothing.
                if (bottom < oldBottom) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The count is read when the task runs, 100 ms later, so entries added
                            // in between are included; an empty list skips the scroll.
                            int count = adapter.getItemCount();
                            if (count > 0) {
                                smoothScrollToPosition(count - 1);
                            }
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Resumes Glide image requests while the list is idle or dragged and pauses them while it
     * settles after a fling. Any exception thrown there is printed and the scroll goes on.
     * onScrolled only passes through to the superclass.
     */
    public class ScrollListener extends OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    try {
                        if (getContext() != null) {
                            com.bumptech.glide.Glide.with(getContext()).resumeRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    try {
                        if (getContext() != null) {
                            com.bumptech.glide.Glide.with(getContext()).resumeRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    try {
                        if (getContext() != null) {
                            com.bumptech.glide.Glide.with(getContext()).pauseRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public void addInditeBean(FYInditeBean bean) {
        adapter.addItem(bean);
        // Scrolls to the new last index, the count minus one, after the adapter takes the bean.
        smoothScrollToPosition(adapter.getItemCount() - 1);
    }


    public void insertInditeBean(FYInditeBean bean, int position) {
        adapter.insertItem(position, bean);
        // Scrolls to the same index the bean was inserted at.
        smoothScrollToPosition(position);
    }

    public void setInditeBeans(List<FYInditeBean> bean) {
        // Passes the list to addItems without scrolling.
        adapter.addItems(bean);
    }

    public void removeInditeBean(int index) {
        // The story is read and removed from StoryEditor before the adapter drops the row, while
        // the index still names that entry.
        FYStoryBean storyBean = adapter.getItem(index).getStoryBean();
        StoryEditor.getInstance().removeStory(storyBean);
        adapter.removeItemAt(index);
    }

    public void replaceInditeBean(FYInditeBean bean, int index) {
        adapter.replaceItem(index, bean);
        smoothScrollToPosition(index);
    }


    /**
     * The field records the listener and the adapter receives the same one.
     */
    public void setActorBarEven(FYActorBar.ActorBarListener actorBarListener) {
        this.actorBarListener = actorBarListener;
        adapter.setActorBarListener(actorBarListener);
    }

    public void setOnItemListener(TypedListAdapter.OnItemListener itemListener) {
        this.itemListener = itemListener;
        adapter.setOnItemListener(itemListener);
    }

    /**
     * Narrows the return type to StoryAdapter so callers need no cast.
     */
    @Override
    public StoryAdapter getAdapter() {
        return adapter;
    }
}
