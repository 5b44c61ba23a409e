/*
 * Retrofit form-POST calls: each sends its params map as url-encoded fields and returns LiveData
 * of HttpResult, which requires a LiveData call adapter on the Retrofit instance. The leading
 * slash makes each path resolve from the host root, replacing any path in the base URL.
 */
package api;

import androidx.lifecycle.LiveData;

import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.model.NewBookBean;
import com.tortemex.http.ktnet.HttpResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 书城列表接口（HttpManager 创建）
 */
public interface BookStoreApi {

    @FormUrlEncoded
    @POST("/api/bookstore/list")
    LiveData<HttpResult<List<BookStoreTypeIBean>>> fetchStore(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/bookstore/homeList")
    LiveData<HttpResult<List<BookStoreTypeIBean>>> fetchHomeStore(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/bookstore/intentList")
    LiveData<HttpResult<List<BookStoreTypeIBean>>> fetchIntentBooks(@FieldMap Map<String, String> params);

    /**
     * Returns one NewBookBean, not a list.
     */
    @FormUrlEncoded
    @POST("/api/bookstore/moreList")
    LiveData<HttpResult<NewBookBean>> fetchNewBooks(@FieldMap Map<String, String> params);
}
