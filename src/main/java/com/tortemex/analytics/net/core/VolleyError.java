/*
 * Checked exception that carries the original failure of a request as its cause.
 */
package com.tortemex.analytics.net.core;

/**
 * 请求失败
 */
public class VolleyError extends Exception {
    public VolleyError(Throwable cause) {
        super(cause);
    }
}
