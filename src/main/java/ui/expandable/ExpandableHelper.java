/*
 * Tracks an expanded flag and an id hint for the child shown when expanded, on behalf of a view
 * that implements ExpandableView. Whenever the expanded state changes, a CoordinatorLayout parent
 * is told so that views depending on this one can react. Both values are saved to and restored
 * from a Bundle under fixed keys, and restoring an expanded state notifies the parent again.
 */
package ui.expandable;

import androidx.annotation.IdRes;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableHelper {

    private final View view;

    private boolean expanded = false;

    @IdRes
    private int expandedComponentIdHint = 0;

    /**
     * The argument must itself be a View; anything else makes the cast throw ClassCastException.
     */
    public ExpandableHelper(ExpandableView expandable) {
        view = (View) expandable;
    }

    @IdRes
    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Missing keys fall back to collapsed and hint 0; when the restored state is collapsed, no
     * notification is sent.
     */
    public void onRestoreInstanceState(Bundle bundle) {
        expanded = bundle.getBoolean("expanded", false);
        expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);

        if (expanded) {
            dispatchDependents();
        }
    }

    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    /**
     * Returns true only when the state really changed; setting the current value again sends no
     * notification.
     */
    public boolean setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            dispatchDependents();
            return true;
        }
        return false;
    }

    /**
     * Changing the hint alone does not notify dependent views.
     */
    public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }

    /**
     * Only a direct CoordinatorLayout parent is notified; any other parent, or no parent at all,
     * makes this a no-op.
     */
    private void dispatchDependents() {
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
        }
    }
}
