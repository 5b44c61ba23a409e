package com.tortemex.http.load.upload;

import java.io.File;

/**
 * 上传进度：当前文件、已写字节、文件总字节、百分比、文件序号与文件总数
 */
public interface UploadListener {
    void onProgress(File path, long completeCount, long totalCount, float percent, int index, int totalFileCount);
}
