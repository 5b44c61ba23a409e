/*
 * Chooses between two repository calls by page. A pageNum of 1 or lower, 0 included, fetches by
 * type only; a pageNum of 2 or more also passes the page, for example loadBooks(t, 3).
 */
package com.tortemex.fread.bookstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import bookstore.MoreBookRepository
import com.tortemex.fread.bookstore.model.NewBookBean
import com.tortemex.http.ktnet.HttpResult

/**
 * 大咖推荐：第一页按类型请求，之后按页请求
 */
class MasterRecommendViewModel : ViewModel() {
    private val repository = MoreBookRepository()

    fun loadBooks(moreType: String, pageNum: Int): LiveData<HttpResult<NewBookBean>> {
        return if (pageNum <= 1) repository.getMoreBooks(moreType) else repository.getMorePagedBooks(moreType, pageNum)
    }
}
