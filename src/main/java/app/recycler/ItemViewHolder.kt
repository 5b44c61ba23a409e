/*
 * Wraps one RecyclerView row, built from a layout id or as a blank placeholder, and caches child
 * views by id so repeated lookups skip findViewById.
 */
package app.recycler

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var views: SparseArray<View> = SparseArray()

    companion object {
        fun createEmptyHolder(parent: ViewGroup): ItemViewHolder {
            return ItemViewHolder(View(parent.context))
        }

        fun createHolder(parent: ViewGroup, layoutId: Int, isEnableDataBinding: Boolean): ItemViewHolder {
            // Passing parent with attachToRoot false keeps its layout params without adding the
            // view, since RecyclerView attaches it later.
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return ItemViewHolder(view)
        }
    }

    fun getItemView(): View {
        return itemView
    }

    fun <T : View> findView(viewId: Int): T {
        // A cache miss calls findViewById once and stores the result for the lifetime of this
        // holder.
        var view: View? = views[viewId]
        if (view == null) {
            view = itemView.findViewById(viewId)
            views.put(viewId, view)
        }
        return view as T
    }
}
