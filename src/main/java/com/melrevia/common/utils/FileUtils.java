/*
 * Resolves paths under the app data root and wraps java.io for writing, checking, deleting and
 * copying assets. file() decides whether dir is already under the root, and writeFile and its two
 * aliases build on it. copyAssetFile reads through the app-wide context holder and prints IO
 * errors instead of throwing them.
 */
package com.melrevia.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.AppContextHolder;

/**
 * 文件读写。目录参数为存储根目录（CommonUtils.getDataDir()）下的相对路径，也可直接给出其下的完整路径。
 */
public class FileUtils {

    private static File file(String dir, String fileName) {
        String root = CommonUtils.getDataDir();
        // root + dir is concatenated with no separator inserted, so a relative dir lands inside
        // the root only if one side supplies the slash.
        return new File(dir.startsWith(root) ? dir : root + dir, fileName);
    }

    public static boolean exists(String dir, String fileName) {
        return file(dir, fileName).exists();
    }

    /**
     * createNew 为 true 时先删除旧文件，append 为 true 时追加到末尾
     */
    public static void writeFile(byte[] data, String dir, String fileName, boolean createNew, boolean append) throws IOException {
        File file = file(dir, fileName);
        // Deleting first matters only when append is true, since a non-append FileOutputStream
        // truncates anyway.
        if (createNew && file.exists()) {
            file.delete();
        }
        // The mkdirs result is ignored; if the parent still is missing, the FileOutputStream
        // constructor throws an IOException.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public static void saveFile(byte[] data, String dir, String fileName, boolean createNew, boolean append) throws IOException {
        writeFile(data, dir, fileName, createNew, append);
    }

    public static void writeBytes(byte[] data, String dir, String fileName, boolean createNew, boolean append) throws IOException {
        writeFile(data, dir, fileName, createNew, append);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 已完成的百分比（0-100），总数未知时为 0
     */
    public static float getPercent(long current, long total) {
        // For example, 512 of 2048 gives 25.0; a total of 0 or less returns 0 instead of dividing.
        return total > 0 ? current * 100f / total : 0f;
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static void deleteRecursively(String path) {
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        // listFiles returns null for plain files, which ends the recursion; children go first
        // because a non-empty directory can't be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * 路径非空、文件存在且以 suffix 结尾
     */
    public static boolean isValidPath(String path, String suffix) {
        return path != null && path.length() > 0 && path.endsWith(suffix) && new File(path).exists();
    }

    /**
     * 把 assets 中的文件拷到 destPath；目标已存在且不要求覆盖时跳过
     */
    public static void copyAssetFile(boolean overwrite, String assetName, String destPath) {
        File dest = new File(destPath);
        if (dest.exists() && !overwrite) {
            return;
        }
        try {
            InputStream in = AppContextHolder.context.getAssets().open(assetName);
            OutputStream out;
            try {
                out = new FileOutputStream(dest);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                // Removing the partial copy stops a later non-overwrite call from skipping a
                // truncated file.
                dest.delete();
                throw e;
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
