/*
 * Describes one row kind; RvAdapter inflates its getLayoutId layout and routes taps to onItemClick
 * when isClickable returns true.
 */
package app.recycler

import android.view.View

interface ItemDelegate<T> {
    fun getLayoutId(): Int
    fun bindItem(viewHolder: ItemViewHolder, items: ArrayList<T>?, item: T?, position: Int)
    fun isForItem(item: T?, position: Int): Boolean
    fun isClickable(): Boolean
    fun isEnableDataBinding(): Boolean
    fun onItemClick(view: View, entity: T?, position: Int)
}
