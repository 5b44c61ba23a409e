/*
 * Receives either a byte array result or the exception that ended the operation.
 */
package com.dordevel.ffadsdk.Common.Util;

public interface ByteArrayCallback {
    void onSuccess(byte[] result);
    void onError(Exception e);
}
