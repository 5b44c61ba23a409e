/*
 * Receives the directory's new chapter count.
 */
package directory;

/**
 * 目录界面的回调：目录章节数变化
 */
public interface DirectoryCallback {
    void onCountChanged(int count);
}
