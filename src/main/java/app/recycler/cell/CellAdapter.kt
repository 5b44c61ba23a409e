/*
 * Binds every bookstore cell to one horizontal small-book view. The view first gets the stats
 * source, channel name and row position, then the activity and bean.
 */
package app.recycler.cell

import android.app.Activity
import android.view.View
import app.recycler.ItemDelegate
import app.recycler.ItemViewHolder
import com.tortemex.fread.bookstore.R
import com.tortemex.fread.bookstore.model.BookStoreCellBean
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView

/**
 * 书城列表的一本书（横排小图），点击与统计由 HBookItemSmallView 处理；statType 为统计来源
 */
class CellAdapter(private val activity: Activity, private val statType: Int, private val channelName: String) :
    ItemDelegate<BookStoreCellBean> {

    override fun getLayoutId(): Int = R.layout.fy_bookstore_tab_adapter_book_hsmall

    override fun bindItem(viewHolder: ItemViewHolder, items: ArrayList<BookStoreCellBean>?, item: BookStoreCellBean?, position: Int) {
        val bookView = viewHolder.findView<HBookItemSmallView>(R.id.book_item_view)
        bookView.setMobclickAgent(statType, channelName, position)
        bookView.setBean(activity, item)
    }

    /**
     * Because this accepts every item, ItemManager's first-match lookup gives this delegate every
     * item not claimed by a delegate added earlier.
     */
    override fun isForItem(item: BookStoreCellBean?, position: Int): Boolean = true

    /**
     * With list clicks off, onItemClick below stays empty.
     */
    override fun isClickable(): Boolean = false

    override fun isEnableDataBinding(): Boolean = false

    override fun onItemClick(view: View, entity: BookStoreCellBean?, position: Int) {
    }
}
