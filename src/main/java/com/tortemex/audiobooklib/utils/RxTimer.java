/*
 * Holds one static disposable shared by all callers. cancel disposes it if it is still live and
 * then clears it, so repeated calls are harmless.
 */
package com.tortemex.audiobooklib.utils;

/**
 * 播放页的计时任务，页面销毁时取消
 */
public class RxTimer {
    private static Disposable disposable;

    public static void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }
}
