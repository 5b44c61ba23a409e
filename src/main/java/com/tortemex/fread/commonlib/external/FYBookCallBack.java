package com.tortemex.fread.commonlib.external;

/**
 * Generic result callback between pages: data, a code and the kind of result.
 */
public interface FYBookCallBack {

    void onCallback(Object data, int code, FYCallbackType type);

    enum FYCallbackType {
    }
}
