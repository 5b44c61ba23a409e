/*
 * Shows a paged book list. initViews wires the title bar, a RecyclerBinder, pull-to-refresh,
 * load-more and an empty-state retry, then starts the first load. Every load goes through
 * loadData, which requests the current pageNum from the view model and either replaces the list
 * (page 1) or appends to it. pageNum is the shared state: refresh resets it, load-more increments
 * it, and a failed later page rolls it back. updateLoadState ends both spinners and picks the
 * empty or content view.
 */
package com.tortemex.fread.bookstore.view.activity

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.recycler.RecyclerBinder
import app.recycler.cell.CellAdapter
import com.tortemex.fread.bookstore.R
import com.tortemex.fread.bookstore.model.BookStoreCellBean
import com.tortemex.fread.bookstore.model.NewBookBean
import com.tortemex.fread.bookstore.viewmodel.MasterRecommendViewModel
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity
import com.tortemex.fread.commonlib.view.widget.EmptyLayout
import com.tortemex.http.ktnet.HttpResult
import com.tortemex.http.ktnet.HttpResultObserver
import com.tortemex.http.ktnet.ResponseException
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 大咖推荐
 */
class MasterRecommendActivity : FYBaseFragmentActivity() {

    private lateinit var mMasterRecommendViewModel: MasterRecommendViewModel

    private lateinit var rvHelper: RecyclerBinder<BookStoreCellBean>

    /**
     * Page to request next; page 1 replaces the list in loadData, any higher page appends.
     */
    private var pageNum = 1

    /**
     * Each access calls findViewById, so these only resolve once the activity's content view is
     * set.
     */
    private val recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
    private val smart_refresh_layout: SmartRefreshLayout get() = findViewById(R.id.smart_refresh_layout)
    private val empty_layout: EmptyLayout get() = findViewById(R.id.empty_layout)

    override fun getLayoutId(): Int = R.layout.activity_master_recommend_layout

    override fun initViews() {
        mMasterRecommendViewModel = ViewModelProviders.of(this)
            .get(MasterRecommendViewModel::class.java)
        val titleView = findViewById<View>(R.id.nva_title) as TextView
        titleView.paint.isFakeBoldText = true
        titleView.text = "大咖推荐"
        findViewById<View>(R.id.nva_back).setOnClickListener {
            finish()
        }

        rvHelper = RecyclerBinder.Builder<BookStoreCellBean>()
            .setRecycleView(recycler_view)
            .addItem(CellAdapter(this, 5, ""))
            .build()

        smart_refresh_layout.setOnRefreshListener {
            pageNum = 1
            loadData()
        }

        smart_refresh_layout.setOnLoadMoreListener {
            // Incremented before the request; if it fails, onError steps it back, e.g. 3 becomes
            // 2, so the next load-more asks for page 3 again.
            pageNum++
            loadData()
        }

        empty_layout.setLoadDataOnClick {
            empty_layout.showLoading()
            loadData()
        }
        empty_layout.showLoading()
        loadData()
    }

    fun loadData() {
        mMasterRecommendViewModel.loadBooks("potential", pageNum).observe(this,
            object : HttpResultObserver<HttpResult<NewBookBean>>() {
                override fun onError(error: ResponseException?) {
                    // The guard keeps a failed first page at 1 instead of 0.
                    if (pageNum > 1) pageNum--
                    updateLoadState(false)
                }

                override fun onSuccess(t: HttpResult<NewBookBean>) {
                    val data = t.data?.potentialNewBooks
                    // An empty or missing page leaves the list unchanged and reports no more data;
                    // pageNum is not rolled back on this path.
                    if (data.isNullOrEmpty()) {
                        updateLoadState(false)
                    } else {
                        if (pageNum == 1) {
                            rvHelper.setItems(data)
                        } else {
                            rvHelper.addItems(data)
                        }
                        updateLoadState(true)
                    }
                }
            })
    }

    override fun createLayoutView(): View? {
        return null
    }

    private fun updateLoadState(isHasMore: Boolean) {
        // Checks the accumulated list, not the last page, so a failed load-more over existing
        // items still shows content.
        if (rvHelper.getItems().isNullOrEmpty()) {
            empty_layout.showEmpty()
        } else {
            empty_layout.reset()
        }
        smart_refresh_layout.finishRefresh()
        smart_refresh_layout.finishLoadMore()
        smart_refresh_layout.setEnableRefresh(true)
        smart_refresh_layout.setEnableLoadMore(true)
        // Errors and empty pages pass false, marking load-more as exhausted until a later success
        // passes true.
        smart_refresh_layout.setNoMoreData(!isHasMore)
    }
}
