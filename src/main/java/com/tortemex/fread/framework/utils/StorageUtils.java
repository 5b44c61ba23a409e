/*
 * Writes a byte array to the path made by joining a directory and a file name, creating any
 * missing parent folders first.
 */
package com.tortemex.fread.framework.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件存储
 */
public class StorageUtils {

    /**
     * 写入 dir + fileName;dir 为空时写在 DeviceInfoUtils.getStoragePath() 下。
     * createNew 为 true 时先删除旧文件,append 为 true 时追加到末尾。
     */
    public static void writeFile(byte[] data, String dir, String fileName, boolean createNew, boolean append) throws IOException {
        // dir and fileName are joined with no separator, so dir must end with "/", as in "/a/b/" +
        // "c.txt".
        File file = new File((TextUtils.isEmpty(dir) ? DeviceInfoUtils.getStoragePath() : dir) + fileName);
        if (createNew && file.exists()) {
            file.delete();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // With append false the file is truncated anyway, so createNew only changes the outcome
        // when append is true.
        FileOutputStream out = new FileOutputStream(file, append);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
