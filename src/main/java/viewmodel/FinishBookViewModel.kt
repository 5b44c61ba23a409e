/*
 * Hands paged finished-book list requests straight to one repository held for the ViewModel's
 * lifetime; results come back as LiveData of HttpResult.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import bookstore.IntentBookRepository
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean
import com.tortemex.http.ktnet.HttpResult

/**
 * 完本书单：按书单 id 分页请求
 */
class FinishBookViewModel : ViewModel() {
    private val repository = IntentBookRepository()

    fun getFinishedBooks(id: String, pageNum: Int): LiveData<HttpResult<List<BookStoreTypeIBean>>> {
        return repository.getIntentList(id, pageNum)
    }
}
