/*
 * Clears and measures the app's Glide image caches through one lazily created shared instance.
 * clearAllCache clears Glide's disk cache and then its memory cache. It then recursively deletes
 * the image_manager_disk_cache folder under the external cache directory. getCacheSize sums the
 * file sizes under the folder of the same name in the internal cache directory and formats the
 * total in megabytes. Each step catches and prints its own exceptions, so callers never receive
 * one.
 */
package com.tortemex.fread.usercenter.common;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;

public class CacheManager {

    private static CacheManager instance;

    public static CacheManager getInstance() {
        // The instance is made on the first call and returned unchanged after that; the check
        // takes no lock.
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * 清除所有cache
     */
    public void clearAllCache(Context context) {
        clearGlideDiskCache(context);
        clearGlideMemoryCache(context);
        deleteRecursive(context.getExternalCacheDir() + "/image_manager_disk_cache", true);
    }

    /**
     * 递归删除文件夹
     */
    private void deleteRecursive(String fileOrDirectory, boolean deleteParent) {
        // Works depth-first because a directory is deleted only once its listing is empty, so its
        // children must go first. With deleteParent false, the folder itself is kept and only its
        // contents are removed. Any exception, such as a null listing from an unreadable folder,
        // is printed and ends the walk at that point.
        if (TextUtils.isEmpty(fileOrDirectory))
            return;
        try {
            File file = new File(fileOrDirectory);
            if (file.isDirectory()) {
                // 递归删除目录中的子文件
                File[] files = file.listFiles();
                for (File f : files) {
                    deleteRecursive(f.getAbsolutePath(), true);
                }
            }
            if (deleteParent) {// 是否删除父目录
                if (!file.isDirectory()) {
                    file.delete();
                } else if (file.listFiles().length == 0) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件夹的size
     */
    private long getFolderSize(File f) throws Exception {
        // Adds plain file lengths and recurses into subfolders; if anything throws, the total
        // gathered so far is returned.
        long size = 0;
        try {
            File[] fileList = f.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 将获取到的文件大小 /1024/1024 ,转换为 MB
     */
    private static String formatSize(double size) {
        // The pattern keeps one decimal place, e.g. 1,572,864 bytes / 1,048,576 = 1.5MB.
        DecimalFormat formater = new DecimalFormat("0.0");
        return formater.format(size / (1024 * 1024)) + "MB";
    }


    /**
     * 清除glide磁盘缓存
     */
    public void clearGlideDiskCache(final Context context) {
        try {
            // Glide's disk clear must not run on the main thread, so there it is moved to a new
            // thread and this method returns before clearing ends; elsewhere it runs in place.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 主线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除glide内存缓存
     */
    public void clearGlideMemoryCache(Context context) {
        try {
            // Glide's memory clear must run on the main thread, so a call from any other thread
            // does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 主线程
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取glide disk得cache
     */
    public String getCacheSize(Context context) {
        try {
            return formatSize(getFolderSize(new File(context.getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
