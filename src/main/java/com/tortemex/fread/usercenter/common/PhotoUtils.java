/*
 * Starts the system camera, gallery picker and crop activities for a result, and decodes an image
 * from a Uri. Each starter only launches an intent, and its result reaches the given activity's
 * onActivityResult under the request code passed in. cropImageUri reads sourceUri and writes to
 * outputUri, which getBitmapFromUri can then decode.
 */
package com.tortemex.fread.usercenter.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.talnoria.tapRead.utils.FilePathUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 头像：拍照、选图、系统裁剪和读出裁剪结果
 */
public class PhotoUtils {

    /**
     * The camera saves the full image to outputUri and returns no thumbnail. The write grant lets
     * the camera app write to a content Uri that this app owns.
     */
    public static void takePicture(Activity activity, Uri outputUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The chosen image's Uri comes back as the data of the result Intent.
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void cropImageUri(Activity activity, Uri sourceUri, Uri outputUri, int aspectX, int aspectY, int width, int height, int requestCode) {
        // If no app handles this action, startActivityForResult throws ActivityNotFoundException.
        // The read grant lets the cropper open sourceUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY set the shape of the crop box, so 1 and 1 give a square. outputX and
        // outputY set the pixel size of the result.
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // With return-data false, the cropper writes to EXTRA_OUTPUT and does not put a bitmap in
        // the result Intent, which keeps large images out of it.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    public static Bitmap getBitmapFromUri(Uri uri, Context context) throws IOException {
        // try-with-resources closes the stream. openInputStream may throw FileNotFoundException,
        // and decodeStream returns null when the data is not an image.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** 返回 file:/// 形式的路径 */
    public static String getPath(Context context, Uri uri) {
        return FilePathUtils.getPath(context, uri);
    }
}
