package com.tortemex.fread.commonlib.httpservice;

/**
 * Something holding requests that can be cancelled, such as a presenter when its page closes.
 */
public interface Cancelable {
    void cancel();
}
