/*
 * Receives either a String result or the exception that ended the operation.
 */
package com.dordevel.ffadsdk.Common.Util;

public interface StringCallback {
    void onSuccess(String result);
    void onError(Exception e);
}
