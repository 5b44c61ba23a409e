/*
 * Wires a RecyclerView to an RvAdapter: Builder collects the view, an optional layout manager and
 * the row delegates, and build hands them to the constructor, which installs the adapter; later
 * item calls are forwarded to it.
 */
package app.recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerBinder<T> private constructor(
    recycleView: RecyclerView?,
    layoutManager: RecyclerView.LayoutManager?,
    itemList: ArrayList<ItemDelegate<T>>
) {
    private val rvAdapter: RvAdapter<T> = RvAdapter()

    init {
        // Fails at build() when setRecycleView was never called or was given null.
        if (recycleView == null) {
            throw java.lang.IllegalStateException("recyclerView不能为空")
        } else {
            recycleView.adapter = rvAdapter
            // A null layout manager falls back to a vertical LinearLayoutManager.
            recycleView.layoutManager = layoutManager ?: LinearLayoutManager(recycleView.context)
            itemList.forEach {
                rvAdapter.addItem(it)
            }
        }
    }

    fun addItems(entityList: List<T>) {
        // Other List types are copied into an ArrayList because RvAdapter only accepts ArrayList.
        rvAdapter.addItems(if (entityList is ArrayList<T>) entityList else ArrayList(entityList))
    }

    fun getItems(): ArrayList<T> {
        return rvAdapter.getItems()
    }

    fun setItems(entityList: List<T>) {
        // A non-empty ArrayList is kept as-is by RvAdapter.setItems, so later edits to it by the
        // caller change the shown data without any notify.
        rvAdapter.setItems(if (entityList is ArrayList<T>) entityList else ArrayList(entityList))
    }

    /**
     * Builder的作用是不让外部访问RecyclerBinder，让外部只能通过setXxx添加属性
     */
    class Builder<T> {
        private var recycleView: RecyclerView? = null
        private var layoutManager: RecyclerView.LayoutManager? = null
        private var items: ArrayList<ItemDelegate<T>> = ArrayList()

        fun setRecycleView(recycleView: RecyclerView?): Builder<T> {
            this.recycleView = recycleView
            return this
        }

        fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?): Builder<T> {
            this.layoutManager = layoutManager
            return this
        }

        fun addItem(item: ItemDelegate<T>): Builder<T> {
            this.items.add(item)
            return this
        }

        fun build(): RecyclerBinder<T> {
            return RecyclerBinder(recycleView, layoutManager, items)
        }
    }
}
