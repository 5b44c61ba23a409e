/*
 * Callbacks a download can drive; onProgress carries index and total, so a receiver can show
 * progress such as 3 of 10.
 */
package listener;

/**
 * 下载进度回调：消息、每个文件的进度、完成标记、当前序号和全部完成
 */
public interface ProgressListener {
    void onMessage(String message);

    void onProgress(String format, String url, String filePath, int index, int total);

    void onFlag(String bookId, boolean flag);

    void onIndex(int index);

    void onComplete();
}
