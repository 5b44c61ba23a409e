/*
 * Holds one process-wide Retrofit instance whose base URL comes from ApiConfig. Its OkHttp client
 * chains logging, request and response interceptors with 10-second connect and read timeouts. init
 * must run before createApi: it stores the URL and interceptors, then builds Retrofit, and calling
 * createApi first throws because retrofit is lateinit.
 */
package com.tortemex.http.ktnet

import interceptor.BaseRequestInterceptor
import interceptor.BaseResponseInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 *## Desc:   网络管理类
 *##
 */
object HttpManager {

    private lateinit var retrofit: Retrofit
    private var requestIntercept: Interceptor =
        BaseRequestInterceptor()
    private var responseIntercept: Interceptor =
        BaseResponseInterceptor()

    private fun createClient(): OkHttpClient {
        // Interceptors run in the order added, so the logger sees each request before the custom
        // interceptors change it and each response after they have handled it.
        return OkHttpClient.Builder()
            .addInterceptor(createLoggingInterceptor())
            .addInterceptor(requestIntercept)
            .addInterceptor(responseIntercept)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // BODY level logs headers and full bodies of every request and response.
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    private fun setupRetrofit() {
        retrofit = Retrofit.Builder()
            .baseUrl(ApiConfig.config.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(ResultCallAdapterFactory())
            .client(createClient())
            .build()
    }

    fun <T> createApi(tClass: Class<T>): T {
        // Services created before a later init stay bound to the earlier Retrofit instance.
        return retrofit.create(tClass)
    }

    fun init(baseUrl:String,requestIntercept: BaseRequestInterceptor, responseIntercept: BaseResponseInterceptor){
        ApiConfig.config.baseUrl = baseUrl
        this.requestIntercept = requestIntercept
        this.responseIntercept = responseIntercept
        setupRetrofit()
    }
}
