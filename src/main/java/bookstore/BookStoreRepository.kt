/*
 * Builds the bookstore home list. getStoreList picks an endpoint by titleId, sends paging only
 * from page 1 up, and maps each emitted HttpResult through filterStoreResult. That filter flattens
 * card modules into one row per cell, drops a leading "猜你喜欢" module after page 1, and on page 0
 * round-trips the rows through a preference cache keyed by titleId. getCachedStoreList reads that
 * same key back into a LiveData with a fixed code of 100, so it only has data after a page-0 load
 * has stored it.
 */
package bookstore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import api.BookStoreApi
import com.tortemex.fread.bookstore.model.BookStoreCellBean
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean
import com.tortemex.fread.commonlib.external.SessionCookieCapture
import com.tortemex.fread.commonlib.external.SessionCookieInterceptor
import com.tortemex.fread.framework.utils.FastJsonUtils
import com.tortemex.fread.framework.utils.PreferenceUtils
import com.tortemex.http.ktnet.HttpManager
import com.tortemex.http.ktnet.HttpResult

/**
 * 书城首页数据仓库，处理书城列表的网络请求、数据扁平化和缓存。
 */
@Suppress("unused")
class BookStoreRepository {

    /**
     * 扁平化 API 返回的模块列表；页码大于 1 时去掉开头的"猜你喜欢"模块，
     * 页码为 0 时写入本地缓存并从缓存读回。
     */
    private fun filterStoreResult(
        pageNum: Int,
        titleId: String,
        result: HttpResult<List<BookStoreTypeIBean>>
    ): HttpResult<List<BookStoreTypeIBean>> {
        // Works on a mutable copy, so the HttpResult's list is only replaced at the end, never
        // edited.
        var data: MutableList<BookStoreTypeIBean>? = result.data?.toMutableList()
        if (data != null && data.isNotEmpty()) {
            val typeIBeans = mutableListOf<BookStoreTypeIBean>()
            for (iBean in data) {
                when (iBean.modelType) {
                    // Each module of these types becomes one row per cell, carrying the module
                    // type and the cell's index; e.g. a type-6 module with three cells followed by
                    // a type-2 module gives four rows: (6,cell0,0), (6,cell1,1), (6,cell2,2), then
                    // the type-2 module unchanged.
                    6, 7, 8, 9, 12, 11 -> {
                        val beans = iBean.list
                        if (!beans.isNullOrEmpty()) {
                            for (j in beans.indices) {
                                // Every element must be a BookStoreCellBean or the cast throws.
                                typeIBeans.add(BookStoreTypeIBean(iBean.modelType, beans[j] as BookStoreCellBean, j))
                            }
                            // The module itself is not added to the result once its cells are
                            // copied out, and its own list is emptied.
                            beans.clear()
                        }
                    }

                    else -> typeIBeans.add(iBean)
                }
            }
            data = typeIBeans
        }

        if (pageNum > 1) {
            // Only the first row is checked, so a "猜你喜欢" module further down is kept.
            if (data != null && data.isNotEmpty() && data[0].modelType == 5 && "猜你喜欢" == data[0].title) {
                data.removeAt(0)
            }
        }
        // On page 0 the rows are stored and then read back, so the caller gets the cached copy;
        // when data is null, the earlier cache for this titleId is returned instead.
        if (pageNum == 0) {
            if (data != null) {
                PreferenceUtils.putString("key_b_store_list_v2_$titleId", FastJsonUtils.toJsonString(data))
            }
            data = FastJsonUtils.parseArray(PreferenceUtils.getString("key_b_store_list_v2_$titleId"), BookStoreTypeIBean::class.java)
        }
        result.data = data
        return result
    }

    /**
     * 从网络获取书城列表数据，并对结果做扁平化处理。
     */
    fun getStoreList(titleId: String, pageNum: Int): LiveData<HttpResult<List<BookStoreTypeIBean>>> {
        val params = HashMap<String, String>()
        params["titleID"] = titleId
        // Page 0 sends only titleID, and pages from 1 up ask for 15 rows; page 0 is also the only
        // page the filter caches.
        if (pageNum >= 1) {
            params["pageNum"] = pageNum.toString()
            params["pageSize"] = "15"
        }

        // Any exception while creating the API call triggers one HttpManager.init and a single
        // retry; a second failure propagates to the caller.
        val httpLiveData = try {
            if (titleId == "9") {
                HttpManager.createApi(BookStoreApi::class.java).fetchHomeStore(params)
            } else {
                HttpManager.createApi(BookStoreApi::class.java).fetchStore(params)
            }
        } catch (e: Exception) {
            // 创建接口出错时先初始化 HttpManager 再重试
            HttpManager.init(com.tortemex.fread.commonlib.external.AppConstants.getApiHost(), SessionCookieInterceptor(), SessionCookieCapture())
            if (titleId == "9") {
                HttpManager.createApi(BookStoreApi::class.java).fetchHomeStore(params)
            } else {
                HttpManager.createApi(BookStoreApi::class.java).fetchStore(params)
            }
        }

        // The filter runs on each value the source emits, and only while the returned LiveData is
        // observed.
        return Transformations.map(httpLiveData) { result -> filterStoreResult(pageNum, titleId, result) }
    }

    /**
     * 从本地缓存读取上次加载的书城数据。
     */
    fun getCachedStoreList(titleId: String): LiveData<HttpResult<List<BookStoreTypeIBean>>> {
        val beans = FastJsonUtils.parseArray(
            PreferenceUtils.getString("key_b_store_list_v2_$titleId"),
            BookStoreTypeIBean::class.java
        )
        val httpResult = HttpResult<List<BookStoreTypeIBean>>(null).apply {
            code = 100
            data = beans
        }
        val liveData = MutableLiveData<HttpResult<List<BookStoreTypeIBean>>>()
        // Setting value directly means this must be called on the main thread; observers receive
        // the cached result at once.
        liveData.value = httpResult
        return liveData
    }
}
