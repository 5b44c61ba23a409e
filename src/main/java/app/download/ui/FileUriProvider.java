/*
 * Resolves a Uri for a download from its id, book id and path.
 */
package app.download.ui;

import android.net.Uri;

/**
 * 文件 URI 提供者。
 */
public interface FileUriProvider {
    Uri getFileUri(int downloadId, String bookId, String path);
}
