package app.recycler

/**
 * Holds the item delegates in the order they were added. An item's view type is the index of the
 * first delegate that accepts it, or -1 when none does.
 */
class ItemManager<T> {
    private val delegates: ArrayList<ItemDelegate<T>> = ArrayList()

    fun add(itemDelegate: ItemDelegate<T>) {
        delegates.add(itemDelegate)
    }

    fun getViewType(item: T?, position: Int): Int {
        return delegates.indexOfFirst { it.isForItem(item, position) }
    }

    fun getDelegate(viewType: Int): ItemDelegate<T>? {
        return delegates.getOrNull(viewType)
    }

    fun bind(holder: ItemViewHolder, items: ArrayList<T>, item: T?, position: Int) {
        getDelegate(holder.itemViewType)?.bindItem(holder, items, item, position)
    }
}
