/*
 * Turns each observed value into exactly one onSuccess or onError call, which subclasses
 * implement. Every failure reaches onError as a ResponseException whose flag is true for transport
 * or format problems and false for a failing business code.
 */
package com.tortemex.http.ktnet

import androidx.lifecycle.Observer

abstract class HttpResultObserver<T> : Observer<T> {
    override fun onChanged(value: T?) {
        when (value) {
            is HttpResult<*> -> { // 这里就是 code msg data 格式返回，业务层在这里处理业务code

                if(value.isResultSuccess){
                    onSuccess(value)
                }else{
                    // For a transport-level failure the wrapped exception is reused; if it is
                    // null, onError receives null.
                    if(value.isResponseException){
                        val responseException = value.responseException
                        responseException?.setResponseException(true)
                        onError(value.responseException)
                    }else{
                        // The server answered with a failing business code, so its code and msg
                        // are wrapped.
                        val responseException = ResponseException(value.code, value.msg)
                        responseException.setResponseException(false)
                        onError(responseException)
                    }

                }
            }
            else -> {
                // Any value that is not an HttpResult, including null, is reported as a
                // data-format error.
                val responseException = ExceptionHandler.handle(Throwable("数据格式异常"))
                responseException.setResponseException(true)
                onError(responseException)
            }

        }
    }

    abstract fun onSuccess(data: T)
    abstract fun onError(e: ResponseException?)
}
