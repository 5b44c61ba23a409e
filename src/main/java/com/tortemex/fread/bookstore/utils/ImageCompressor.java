/*
 * Shrinks an image in two passes and remembers the chosen JPEG quality for each bitmap.
 * compressImage reads only the bounds to choose a power-of-two sample size, decodes at that size,
 * then re-encodes at falling quality until the output fits. The final quality goes into a weak map
 * keyed by the bitmap. saveBitmap writes at that quality, or at 90 for a bitmap the map does not
 * hold.
 */
package com.tortemex.fread.bookstore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 上传前压缩图片：先按尺寸采样，再降 JPEG 质量到 maxSizeKb 以内
 */
public class ImageCompressor {

    /** compressImage 给出的图片所降到的 JPEG 质量，saveBitmap 按它保存 */
    private static final Map<Bitmap, Integer> QUALITY = new WeakHashMap<>();

    public static Bitmap compressImage(String path, int maxWidth, int maxHeight, int maxSizeKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until both scaled sides fit. For example, 4000x3000 with limits
        // of 1080x1920 tries 1, 2 and then 4, which gives 1000x750.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down by 10 from 100 and stops at 10 even if the output is still over the
        // limit. out.size()/1024 rounds down, so 200.9 KB counts as 200.
        while (out.size() / 1024 > maxSizeKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        QUALITY.put(bitmap, quality);
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            Integer quality = QUALITY.get(bitmap);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality != null ? quality : 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
