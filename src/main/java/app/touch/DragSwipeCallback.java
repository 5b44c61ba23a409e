/*
 * An ItemTouchHelper callback that lets list items be dragged to reorder but never swiped. Grid
 * layouts allow drags in four directions; other layouts allow only up and down. Each move between
 * same-type items is forwarded to the adapter if it implements ItemTouchAdapter. Holders
 * implementing ItemTouchViewHolder show an active state when picked up and an idle state when
 * released.
 */
package app.touch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import touch.ItemTouchAdapter;
import touch.ItemTouchViewHolder;

/**
 * <p>
 * FileName: DragSwipeCallback
 */
public class DragSwipeCallback extends ItemTouchHelper.Callback {

    public DragSwipeCallback() {
        super();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag begins only when the helper's startDrag is called.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags;
        if ((layoutManager instanceof GridLayoutManager) || (layoutManager instanceof StaggeredGridLayoutManager)) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT |
                    ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // The swipe flags are 0, so no swipe direction is allowed.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // A move between items of different view types is refused, so the helper does not swap
        // them.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof ItemTouchAdapter) {
            ItemTouchAdapter adapter = (ItemTouchAdapter) recyclerView.getAdapter();
            adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returns true even when the adapter is not an ItemTouchAdapter, so the helper treats the
        // move as done though no data was moved.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {}

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The helper reports the idle state when a drag ends, so the active style is applied only
        // when a drag starts.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.showActiveState();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.showIdleState();
        }
        // Calling super after showIdleState lets the helper reset the view's drag translation.
        super.clearView(recyclerView, viewHolder);
    }
}
