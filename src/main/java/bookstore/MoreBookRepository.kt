/*
 * Wraps the new-books endpoint for the more page with one unpaged and one paged request; both
 * return the API's LiveData directly, without mapping.
 */
package bookstore

import androidx.lifecycle.LiveData
import api.BookStoreApi
import com.tortemex.fread.bookstore.model.NewBookBean
import com.tortemex.http.ktnet.HttpManager
import com.tortemex.http.ktnet.HttpResult

/**
 * 更多页数据仓库。
 */
class MoreBookRepository {

    /**
     * 按类型请求数据，不带分页参数。
     */
    fun getMoreBooks(moreType: String): LiveData<HttpResult<NewBookBean>> {
        val params = HashMap<String, String>()
        params["moreType"] = moreType
        return HttpManager.createApi(BookStoreApi::class.java).fetchNewBooks(params)
    }

    /**
     * 请求指定页码数据；页码不大于 1 时不带任何参数。
     */
    fun getMorePagedBooks(moreType: String, pageNum: Int): LiveData<HttpResult<NewBookBean>> {
        val params = HashMap<String, String>()
        // For page 1 or lower the map stays empty, so moreType is not sent either; e.g. page 2
        // sends moreType, page=2 and size=10.
        if (pageNum > 1) {
            params["moreType"] = moreType
            params["page"] = pageNum.toString()
            params["size"] = "10"
        }
        return HttpManager.createApi(BookStoreApi::class.java).fetchNewBooks(params)
    }
}
