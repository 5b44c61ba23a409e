/*
 * Writes a response body into a file starting at the download's currentSize, so a partly
 * downloaded file can be continued. currentSize rises after each chunk, keeping the Download
 * object in step with the bytes on disk, and totalSize is filled in when it is still 0. Both
 * streams are closed whether or not writing succeeds; saving the updated Download is up to the
 * caller.
 */
package httputils;

import com.tortemex.http.model.Download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

/**
 * 把下载的正文从 download 已有的字节处接着写入文件，并随写随记已下载字节数
 */
public class DownloadWriter {
    private static final DownloadWriter instance = new DownloadWriter();

    public static DownloadWriter getInstance() {
        return instance;
    }

    public void write(ResponseBody body, File file, Download download) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            // The result of mkdirs is not checked; if the folder can't be made, opening the file
            // below throws.
            parent.mkdirs();
        }
        if (download.getTotalSize() == 0) {
            // On a resumed request the body holds only the remaining bytes, so the total is bytes
            // already written plus the body length: 4,000 written and a 6,000-byte body give
            // 10,000. When the length is unknown, contentLength is -1 and the total becomes
            // currentSize - 1.
            download.setTotalSize(download.getCurrentSize() + body.contentLength());
        }
        InputStream in = body.byteStream();
        RandomAccessFile out;
        // If the file can't be opened, the input stream is closed here, since the finally below
        // has not been entered yet.
        try {
            out = new RandomAccessFile(file, "rw");
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            // "rw" mode creates the file when missing; seeking to currentSize keeps the bytes
            // already written and overwrites anything after them.
            out.seek(download.getCurrentSize());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                // The count rises only after a chunk is written, so if a read or write fails
                // partway, currentSize still equals the bytes actually in the file; three
                // 8192-byte chunks before a failure add 24,576.
                download.setCurrentSize(download.getCurrentSize() + len);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
