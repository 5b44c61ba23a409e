/*
 * Decodes an image file at reduced size and re-encodes it as JPEG until the encoded data is
 * roughly 100 KB or smaller. loadScaledBitmap first reads only the image bounds. It derives an
 * integer divisor from the long side against 720 or 1280, decodes the file, and draws that decode
 * onto a smaller RGB_565 canvas. It then passes the result to compressBitmap, which lowers the
 * JPEG quality in steps of 10 and decodes the final bytes back into a Bitmap.
 */
package com.talnoria.tapRead.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Quality is lowered only after each attempt, so attempts run at 100, 100, 90 and so on
        // down to 0. The loop stops once the whole-KB size is 100 or less, or after the quality-0
        // attempt. Because of integer division, a result of up to 103423 bytes still counts as 100
        // KB.
        int options = 100;
        //循环判断如果压缩后图片是否大于100kb,大于继续压缩  
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
            if (options < 0) break;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap rbitmap = BitmapFactory.decodeStream(isBm, null, null);
        return rbitmap;
    }

    public static Bitmap loadScaledBitmap(Activity activity, Uri uri) throws FileNotFoundException, IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//只读边,不读内容
        opts.inDither = true;//设置让解码器以最佳方式解码
        opts.inPreferredConfig = Bitmap.Config.RGB_565;//输出格式
        BitmapFactory.decodeFile(uri.getPath(), opts);
        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;
        // BitmapFactory reports -1 for the bounds when the file cannot be decoded, so unreadable
        // paths yield null before any pixels are read.
        if (imgWidth == -1 || imgHeight == -1) {
            return null;
        }
        int wRatio = 1;
        int hRatio = 1;
        int wRadio = 720;
        int hRadio = 1280;
        // Landscape 3000x2000 gives (int)(3000/720) = 4, and portrait 1000x4000 gives
        // (int)(4000/1280) = 3. Square images match neither branch and keep a divisor of 1.
        if (imgWidth > imgHeight && imgWidth > wRadio) {
            wRatio = (int) (imgWidth / (float) wRadio);
        } else if (imgWidth < imgHeight && imgHeight > hRadio) {
            hRatio = (int) (imgHeight / (float) hRadio);
        }
        int inSampleSize = imgWidth > imgHeight ? wRatio : hRatio;
        if (inSampleSize <= 0)
            inSampleSize = 1;

        Bitmap scaledBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;//设置让解码器以最佳方式解码
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        scaledBitmap = BitmapFactory.decodeFile(uri.getPath(), options);
        // A 1000x1200 image enters this branch because its width exceeds 720, but its divisor is
        // 1, so it is only copied at the same size.
        if (imgWidth > wRadio || imgHeight > hRadio) {
            Canvas canvas;
            // A divisor of 4 on a 3000x2000 decode gives a 750x500 canvas, and the whole source is
            // drawn scaled into it.
            Bitmap canvasBitmap = Bitmap.createBitmap(scaledBitmap.getWidth() / inSampleSize, scaledBitmap.getHeight() / inSampleSize, Bitmap.Config.RGB_565);
            canvas = new Canvas(canvasBitmap);
            canvas.drawBitmap(scaledBitmap, null, new Rect(0, 0, scaledBitmap.getWidth() / inSampleSize, scaledBitmap.getHeight() / inSampleSize), null);
            return compressBitmap(canvasBitmap);
        } else {
            return compressBitmap(scaledBitmap);
        }
    }
}
