/*
 * Fetches one page of intent-list rows, ten per page, and flattens each modelType 6 module into
 * one row per cell, keeping other modules as they are.
 */
package bookstore

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import api.BookStoreApi
import com.tortemex.fread.bookstore.model.BookStoreCellBean
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean
import com.tortemex.http.ktnet.HttpManager
import com.tortemex.http.ktnet.HttpResult

/**
 * 意图列表数据仓库，处理意图列表的分页网络请求和数据扁平化。
 */
@Suppress("unused")
class IntentBookRepository {

    /**
     * 将 modelType=6 的嵌套列表拆开扁平化处理。
     */
    private fun flattenIntentResult(result: HttpResult<List<BookStoreTypeIBean>>): HttpResult<List<BookStoreTypeIBean>> {
        // Writes the flattened list back into the passed HttpResult and returns that same object;
        // a null or empty list passes through unchanged.
        var data = result.data
        if (data != null && data.isNotEmpty()) {
            val arrayList = mutableListOf<BookStoreTypeIBean>()
            for (iBean in data) {
                // Only type 6 is split; e.g. a type-6 module with two cells becomes rows
                // (6,cell0,0) and (6,cell1,1), and its own list is then cleared.
                if (iBean.modelType == 6) {
                    val beans = iBean.list
                    if (!beans.isNullOrEmpty()) {
                        for (j in beans.indices) {
                            // An element that is not a BookStoreCellBean makes the cast throw.
                            arrayList.add(BookStoreTypeIBean(iBean.modelType, beans[j] as BookStoreCellBean, j))
                        }
                        beans.clear()
                    }
                } else {
                    arrayList.add(iBean)
                }
            }
            data = arrayList
        }
        result.data = data
        return result
    }

    /**
     * 请求指定页码的意图列表数据。
     */
    fun getIntentList(intentId: String, pageNum: Int): LiveData<HttpResult<List<BookStoreTypeIBean>>> {
        val params = HashMap<String, String>()
        params["id"] = intentId
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = "10"

        // Flattening runs on each emitted result while the returned LiveData is observed.
        return Transformations.map(HttpManager.createApi(BookStoreApi::class.java).fetchIntentBooks(params)) { result -> flattenIntentResult(result) }
    }
}
