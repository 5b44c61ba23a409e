/*
 * Adapter holding the rows of type T and handing type, creation and binding decisions to an
 * ItemManager: getItemViewType asks it for a type, onCreateViewHolder maps that type back to a
 * delegate to inflate, and onBindViewHolder lets it bind.
 */
package app.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class RvAdapter<T> : RecyclerView.Adapter<ItemViewHolder>() {
    private var items: ArrayList<T> = ArrayList()

    private var itemManager: ItemManager<T> = ItemManager()

    fun setItems(items: ArrayList<T>) {
        // An empty list is swapped for a fresh one, while a non-empty list is kept by reference,
        // so the caller's edits reach the adapter.
        if (items.isEmpty()) {
            this.items = ArrayList()
        } else {
            this.items = items
        }
        this.notifyDataSetChanged()
    }

    fun addItems(items: ArrayList<T>) {
        if (!items.isEmpty()) {
            this.items.addAll(items)
        }
        // Every call, even with nothing appended, redraws all rows via notifyDataSetChanged.
        this.notifyDataSetChanged()
    }

    fun addItem(itemDelegate: ItemDelegate<T>) {
        itemManager.add(itemDelegate)
    }

    fun getItems(): ArrayList<T> {
        return items
    }

    fun setItemManager(itemManager: ItemManager<T>) {
        this.itemManager = itemManager
    }

    fun getItemManager() = itemManager

    override fun getItemViewType(position: Int): Int {
        return itemManager.getViewType(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemDelegate = itemManager.getDelegate(viewType)
        // With no delegate for this view type, the row gets a blank holder that shows nothing.
        if (itemDelegate == null) {
            return ItemViewHolder.createEmptyHolder(parent)
        } else {
            val itemViewHolder: ItemViewHolder =
                ItemViewHolder.createHolder(parent, itemDelegate.getLayoutId(), itemDelegate.isEnableDataBinding())
            if (itemDelegate.isClickable()) {
                itemViewHolder.getItemView().setOnClickListener {
                    // The position is read at click time because the holder may have moved; with
                    // NO_POSITION there is no valid row, so the tap is dropped.
                    val position = itemViewHolder.layoutPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemDelegate.onItemClick(it, items[position], position)
                    }
                }
            }
            return itemViewHolder
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        itemManager.bind(holder, items, items[position], position)
    }
}
