/*
 * Generic callback that receives either a typed result or the exception that ended the operation.
 */
package com.dordevel.ffadsdk.Common.Util;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onError(Exception e);
}
