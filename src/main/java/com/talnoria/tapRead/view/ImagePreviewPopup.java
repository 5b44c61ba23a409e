/*
 * Wraps a drawable in a full-screen ImageView popup that tapping the image dismisses. The caller
 * still has to show it.
 */
package com.talnoria.tapRead.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 全屏预览故事里的图片，点一下关闭
 */
public class ImagePreviewPopup extends PopupWindow {

    public ImagePreviewPopup(Activity activity, Drawable drawable) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(activity);
        // FIT_CENTER scales the whole image to fit while keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageDrawable(drawable);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
        // ARGB colour: alpha 0xE6 (230 of 255) over black gives a mostly opaque dark backdrop.
        // With focus set, the popup also takes key events.
        setBackgroundDrawable(new ColorDrawable(0xE6000000));
        setFocusable(true);
    }
}
