/*
 * Retrofit download with a full per-call URL; @Streaming hands over the body unbuffered, so large
 * files can stream.
 */
package api;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文件下载接口：range 形如 "bytes=1024-"，从该字节续传
 */
public interface ApiService {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("Range") String range, @Url String url);
}
