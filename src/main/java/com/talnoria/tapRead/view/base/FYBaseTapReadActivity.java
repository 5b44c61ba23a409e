/*
 * Base activity that styles the status bar through ImmersionBar in onCreate and offers a
 * gallery-or-camera dialog driven by a PhotoCapture. Activity results and permission results are
 * forwarded to that PhotoCapture once showPicChooser has created it. The PictureCallback methods
 * are empty here, so subclasses override only the image callbacks they need.
 */
package com.talnoria.tapRead.view.base;

import androidx.annotation.NonNull;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.AppContextHolder;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.common.PhotoCapture;
import com.talnoria.tapRead.common.PictureCallback;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

/**
 * 基类
 */
public abstract class FYBaseTapReadActivity extends FYBaseFragmentActivity implements PictureCallback {

    /**
     * Finishes the activity; the View parameter gives it the signature an android:onClick layout
     * attribute needs.
     */
    public void close(View view) {
        finish();
    }

    protected PhotoCapture picHelper;

    /**
     * A fresh PhotoCapture is created on every call; onActivityResult and
     * onRequestPermissionsResult use it and skip it while this has not run.
     */
    protected void showPicChooser(boolean cropEnabled) {
        picHelper = new PhotoCapture(FYBaseTapReadActivity.this, this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppContextHolder.context.getString(R.string.fy_choose_pic));
        String[] items = {AppContextHolder.context.getString(R.string.fy_chooseloc_pic), AppContextHolder.context.getString(R.string.fy_photograph)};
        builder.setNegativeButton(AppContextHolder.context.getString(R.string.fy_cancel), null);
        // Crop is set before the dialog shows, so either choice below uses it.
        picHelper.setCropEnabled(cropEnabled);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index in items: 0 is the local-picture entry and 1 the photograph
                // entry.
                switch (which) {
                    case 0:
                        picHelper.pickFromGallery();
                        break;
                    case 1:
                        picHelper.takePhoto();
                        break;
                }
            }
        });
        builder.create().show();
    }


    @Override
    public void onImagePrepared(String bitmap, boolean isSmallScale) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (picHelper != null) {
            picHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status bar color, non-dark status bar text, window resizing for the soft
        // keyboard, and fitting the content to system windows.
        ImmersionBar.with(this)
                .statusBarColor(R.color.tap_read_tb_script_color)
                .statusBarAlpha(0f)
                .statusBarDarkFont(false, 0.2f)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void onImageError(String reason) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and result are checked: when granted, CAMERA leads to
        // takePhoto and any other permission to pickFromGallery; a denial or an empty result does
        // nothing.
        if (picHelper != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                picHelper.takePhoto();
            } else {
                picHelper.pickFromGallery();
            }
        }
    }

}
