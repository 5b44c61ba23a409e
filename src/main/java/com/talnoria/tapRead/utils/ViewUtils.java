/*
 * View helpers for hiding the soft keyboard, loading images through ImageLoader, and asking for
 * the camera permission. The two callback-based loaders work in two stages. They first set a
 * provisional layout size and a placeholder. When ImageLoader reports the drawable ready, they
 * resize the ImageView from its intrinsic size. loadStoryImage also writes the fitted size back
 * into the FYBaseImageBean, so a later call on the same bean starts at that size.
 * PERMISSION_REQUEST_CODE is used unqualified here, so it comes through the PermissionUtils
 * superclass.
 */
package com.talnoria.tapRead.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PermissionUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYBaseImageBean;
import com.tortemex.fread.framework.utils.ImageLoader;

import java.util.concurrent.Executors;

public class ViewUtils extends PermissionUtils {

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the edit text's window token, so the EditText has to be
        // attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * placeholderResId is shown while loading and on error.
     */
    public static void loadImage(ImageView imageView, String url, int placeholderResId) {
        ImageLoader.displayResized(imageView, url, placeholderResId, placeholderResId);
    }

    public static void loadStoryImage(final ImageView imageView, final String url, final FYBaseImageBean imageBean) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The view starts at the size stored in the bean, which keeps the layout from jumping
        // while the image loads.
        layoutParams.width = imageBean.width;
        layoutParams.height = imageBean.height;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackground(imageView.getContext().getResources().getDrawable(R.drawable.fy_story_img_bg));
        // Clearing the drawable stops a reused view from showing its previous image until the new
        // one arrives.
        imageView.setImageDrawable(null);
        ImageLoader.displayWithDrawableCallback(imageView, url, true, com.tortemex.android.common.R.mipmap.fy_history_item_bg, com.tortemex.android.common.R.mipmap.fy_history_item_bg, new ImageLoader.DrawableCallback() {
            @Override
            public void onReady(GlideDrawable bitmapDrawable) {
                // The drawable is applied only when the view's tag equals this url; with a null or
                // different tag, the loaded result is dropped.
                if ((imageView.getTag() != null && imageView.getTag().equals(url))) {
                    float width = bitmapDrawable.getIntrinsicWidth();
                    float height = bitmapDrawable.getIntrinsicHeight();
                    float maxw = imageView.getContext().getResources().getDimension(R.dimen.tap_story_max_w_size);
                    float maxh = imageView.getContext().getResources().getDimension(R.dimen.tap_story_max_h_size);
                    float scale = width / height;
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // The image is fitted into the max box with its aspect ratio kept. With a
                    // 300x400 box (ratio 0.75), a 1000x500 image (scale 2) gets 300x150, and a
                    // 500x1000 image (scale 0.5) gets 200x400.
                    if (maxw / maxh > scale) {
                        layoutParams.width = (int) (maxh * scale);
                        layoutParams.height = (int) maxh;
                    } else {
                        layoutParams.width = (int) (maxw);
                        layoutParams.height = (int) (maxw / scale);
                    }
                    imageView.setLayoutParams(layoutParams);
                    // The fitted size is stored back so the next loadStoryImage with this bean
                    // starts at it.
                    imageBean.width = layoutParams.width;
                    imageBean.height = layoutParams.height;
                    imageView.setImageDrawable(bitmapDrawable);
                }
            }

            @Override
            public void onFailed() {
            }
        });

    }

    public static void loadCoverImage(final ImageView imageView, String url) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Width is fixed at 180dp here and again in onReady; only the height follows the image.
        layoutParams.width = CommonUtils.dpToPx(180);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(imageView.getResources().getDrawable(com.tortemex.android.common.R.mipmap.fy_history_item_bg));
        ImageLoader.displayWithDrawableCallback(imageView, url, true, com.tortemex.android.common.R.mipmap.fy_history_item_bg, com.tortemex.android.common.R.mipmap.fy_history_item_bg, new ImageLoader.DrawableCallback() {
            @Override
            public void onReady(GlideDrawable bitmapDrawable) {
                float width = bitmapDrawable.getIntrinsicWidth();
                float height = bitmapDrawable.getIntrinsicHeight();
                float maxw = CommonUtils.dpToPx(180);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = (int) maxw;
                // The height is the image height times maxw/width. With maxw at 540 px, a
                // 1080x1620 image gets a height of 810.
                layoutParams.height = (int) (height / (width / maxw));
                imageView.setLayoutParams(layoutParams);
                imageView.setImageDrawable(bitmapDrawable);
            }

            @Override
            public void onFailed() {
            }
        });

    }

    /**
     * Returns true only if camera permission is already held or the API level is below 23.
     * Otherwise it asks asynchronously with PERMISSION_REQUEST_CODE and returns false at once. The
     * answer arrives through the activity's permission result callback.
     */
    public static boolean requestCameraPermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                // The background step does nothing; onPostExecute runs on the main thread, so
                // requestPermissions is issued there after a pass through the thread pool.
                new AsyncTask<String, Integer, Object>() {
                    @Override
                    protected Object doInBackground(String... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                return true;
            }
        } else {
            return true;
        }
        // False means a request has been issued and the answer is still pending.
        return false;
    }
}
