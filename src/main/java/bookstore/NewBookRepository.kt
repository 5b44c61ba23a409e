/*
 * Requests one page of new books by moreType, always sending page and a fixed size of 10, and
 * returns the API's LiveData without any mapping.
 */
package bookstore

import androidx.lifecycle.LiveData
import api.BookStoreApi
import com.tortemex.fread.bookstore.model.NewBookBean
import com.tortemex.http.ktnet.HttpManager
import com.tortemex.http.ktnet.HttpResult

/**
 * 新书列表数据仓库，处理新书列表的分页网络请求。
 */
@Suppress("unused")
class NewBookRepository {

    /**
     * 请求指定页码的新书列表数据。
     */
    fun getNewBooks(moreType: String, pageNum: Int): LiveData<HttpResult<NewBookBean>> {
        val params = HashMap<String, String>()
        params["moreType"] = moreType
        // There is no range check, so page 0 or a negative page is sent as given.
        params["page"] = pageNum.toString()
        params["size"] = "10"
        return HttpManager.createApi(BookStoreApi::class.java).fetchNewBooks(params)
    }
}
